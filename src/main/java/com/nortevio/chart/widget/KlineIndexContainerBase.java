/*
 * Base for a strip of k-line index tabs with a settings button, where subclasses supply the
 * layout, the tabs, the per-index settings adapters and the tab selected first. Construction
 * inflates the subclass layout, lets the subclass fill the adapter map, then fills the tab map,
 * selects the starting tab and puts a click handler on every tab. A tab click moves the selection
 * and reports the old and new index types to an OnIndexChangedListener. The settings button
 * reports the current index type to its own listener, and its image is decoded through a static
 * cache of weak references keyed by resource id.
 */
package com.nortevio.chart.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nortevio.chart.R;
import com.nortevio.chart.adapter.IndexSettingBaseAdapter;
import com.nortevio.chart.config.ThemeConfig;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public abstract class KlineIndexContainerBase extends RelativeLayout {

    private static SparseArray<WeakReference<Bitmap>> drawableCache = new SparseArray<>(2);
    protected IndexTab currentIndex;
    protected Map<String,IndexTab> indexes = new HashMap<>();
    public Map<String,IndexSettingBaseAdapter> indexSettingAdapters = new HashMap<>();
    /**
     * Starts as DEFAULT so the tab handler and the settings lambda can call it without a null
     * check.
     */
    protected OnIndexChangedListener onIndexChangedListener = OnIndexChangedListener.DEFAULT;
    /**
     * Reads onIndexChangedListener on each call instead of capturing it, so a listener set later
     * through setOnIndexChangedListener still receives setting changes.
     */
    protected IndexSettingBaseAdapter.OnIndexSettingChangedListener onIndexSettingChangedListener = (indexName) -> onIndexChangedListener.onIndexSettingChanged(indexName);
    private ImageView indexSetting;
    public  OnSettingButtonClickListener mOnSettingButtonClickListener = null;
    private View anchor;

    protected abstract int getLayoutResource();
    protected abstract void addIndexSettingAdapters(Context context, Map<String, IndexSettingBaseAdapter> indexSettingBaseAdapters);
    protected abstract void addIndexes(Map<String, IndexTab> indexes);
    protected abstract void setCurrentIndex();

    public void setAnchor(View view) {
        anchor = view;
    }

    public void setOnIndexChangedListener(OnIndexChangedListener onIndexChangedListener) {
        this.onIndexChangedListener = onIndexChangedListener;
    }

    public KlineIndexContainerBase(Context context) {
        super(context);
        init(context, null);
    }

    public KlineIndexContainerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public KlineIndexContainerBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The abstract hooks run from the constructor, before a subclass's own field initializers, so
     * their implementations cannot rely on subclass fields; setCurrentIndex must leave
     * currentIndex non-null because initIndexes selects it right after.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(getLayoutResource(), this);
        addIndexSettingAdapters(context, indexSettingAdapters);
        initIndexes();
        anchor = this;
        setupStyle();
    }

    private void setupStyle() {
        setBackgroundColor(ThemeConfig.themeConfig.indexType.background);
    }

    private Bitmap getBitmap(int imageId) {
        Bitmap bmp = null;
        if(drawableCache.get(imageId) != null && drawableCache.get(imageId).get() != null) {
            bmp = drawableCache.get(imageId).get();
        } else {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = false;
            opt.inPreferredConfig= Bitmap.Config.RGB_565;
            // RGB_565 halves memory per pixel and drops alpha, and inPurgeable is a platform hint
            // that lets decoded pixels be reclaimed under memory pressure.
            opt.inDither = false;
            opt.inPurgeable = true;
            bmp = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), imageId, opt);
            drawableCache.put(imageId, new WeakReference<>(bmp));
        }
        return bmp;
    }

    public void initIndexes() {
        addIndexes(indexes);
        setCurrentIndex();
        currentIndex.setSelected(true);
        // Each tab gets its own listener, but all of them read and write the shared currentIndex
        // field, so the selection lives in one place.
        for(IndexTab t: indexes.values()) {
            t.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Comparing view ids ignores a click on the tab already selected, so the
                    // listener fires only on a real switch; this relies on every tab having a
                    // distinct id.
                    if (v.getId() != currentIndex.getId()) {
                        IndexTab previousIndex = currentIndex;
                        currentIndex = (IndexTab) v;
                        currentIndex.setSelected(true);
                        previousIndex.setSelected(false);
                        enableIndexSetting(currentIndex);
                        onIndexChangedListener.onIndexSwitched(previousIndex.getIndexType(), currentIndex.getIndexType());
                    }
                }
            });
        }
    }

    public void initSettingButton(OnSettingButtonClickListener onSettingButtonClickListener){
        mOnSettingButtonClickListener = onSettingButtonClickListener;
        indexSetting = (ImageView) findViewById(R.id.btn_index_setting);
        // A layout without btn_index_setting keeps the listener stored but wires no button.
        if (indexSetting !=null){
            indexSetting.setImageBitmap(getBitmap(ThemeConfig.themeConfig.indexSetting.btn_setting_enable));
            enableIndexSetting(currentIndex);


            indexSetting.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("indexSettingAdapters.size:" + indexSettingAdapters.get("BOLL"));
                    if (mOnSettingButtonClickListener!=null){
                        // Reports the tab selected at click time, not the one selected when the
                        // button was set up.
                        mOnSettingButtonClickListener.onSettingButtonClick(currentIndex.getIndexType());
                    }
                }
            });
        }
    }
    
    
    public String getCurrentIndex(){
    	return currentIndex.getIndexType();
    }

    public void enableIndexSetting(IndexTab index) {
        if(indexSetting == null) {
            return;
        }
    }

    public void setSettingViewBackground(int color){
        // Gives the same colour to every settings adapter the subclass registered.
        for(IndexSettingBaseAdapter indexSettingAdapter:indexSettingAdapters.values()){
            indexSettingAdapter.setBackground(color);
        }
    }

    public interface OnSettingButtonClickListener{
        void onSettingButtonClick(String currentIndex );
    }
}
