/*
 * Shows a banner whose background and action image come from resource ids held by an
 * IndexBannerAdapter, and turns clicks on its close and action images into IndexBannerListener
 * calls. The view registers an observer on its adapter. Each time the adapter reports a change,
 * the observer reads the adapter's resource map and either paints and shows the banner or hides
 * it. On an action click, the adapter's permission type chooses the listener method, which
 * receives the line type and current index. Decoded bitmaps are shared by every banner through a
 * static cache of weak references keyed by resource id.
 */
package com.nortevio.chart.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nortevio.chart.R;
import com.nortevio.chart.adapter.IndexBannerAdapter;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class IndexBannerView extends RelativeLayout {
    /**
     * Static, so all banner instances reuse one decoded bitmap per resource id; weak references
     * let a bitmap be reclaimed once no view holds it, after which getDrawable decodes it again.
     */
    private static Map<Integer, WeakReference<Bitmap>> drawableCache = new HashMap<>();
    private ImageView closeVIew;
    private ImageView action1View;

    private IndexBannerAdapter indexBannerAdapter;
    private IndexBannerListener indexBannerListener;

    public IndexBannerAdapter getIndexBannerAdapter() {
        return indexBannerAdapter;
    }

    public void setIndexBannerAdapter(IndexBannerAdapter indexBannerAdapter) {
        // Registers only when the adapter is non-null and differs from the current one, so passing
        // the same adapter again adds no second observer; passing null just clears the field.
        if (indexBannerAdapter != null && indexBannerAdapter != this.indexBannerAdapter) {
            indexBannerAdapter.registerObserver(indexBannerObserver);
        }
        this.indexBannerAdapter = indexBannerAdapter;
    }

    public IndexBannerView(Context context) {
        this(context, null);
    }

    public IndexBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.widget_index_banner, this, true);
        closeVIew = (ImageView) findViewById(R.id.iv_close);
        action1View = (ImageView) findViewById(R.id.iv_action1);
        // A default adapter exists from construction, so the click handler and
        // setOnCurrentIndexChanged can use it before any setIndexBannerAdapter call; the observer
        // field is already set because field initializers run before the constructor body.
        indexBannerAdapter = new IndexBannerAdapter(context);
        indexBannerAdapter.registerObserver(indexBannerObserver);

        closeVIew.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(indexBannerListener != null) {
                    indexBannerListener.onClose(v);
                }
            }
        });
        action1View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(indexBannerListener != null) {
                    String lineType = indexBannerAdapter.getLineType();
                    String currentIndex = indexBannerAdapter.getCurrentIndex();
                    // QK_PERMISSION and QKT_PERMISSION both lead to onApplyPermission,
                    // BY_PERMISSION and APPLY_ALL_TJ_PERMISSION share callPhone, and a type with
                    // no case does nothing.
                    switch (indexBannerAdapter.getPermissionType()) {
                        case QK_PERMISSION:
                            indexBannerListener.onApplyPermission(v, lineType, currentIndex);
                            break;
                        case QKT_PERMISSION:
                            indexBannerListener.onApplyPermission(v, lineType, currentIndex);
                            break;
                        case OPEN_ACCOUNT:
                            indexBannerListener.onOpenAccount(v, lineType, currentIndex);
                            break;
                        case BIND_PHONE:
                            indexBannerListener.onBindPhone(v, lineType, currentIndex);
                            break;
                        case LOGIN:
                            indexBannerListener.onLogin(v, lineType, currentIndex);
                            break;
                        case REGISTER_TJ:
                            indexBannerListener.onRegister(v, lineType, currentIndex);
                            break;
                        case BY_PERMISSION:
                        case APPLY_ALL_TJ_PERMISSION:
                            indexBannerListener.callPhone(v, lineType, currentIndex);
                            break;
                    }

                }
            }
        });
    }

    /**
     * Only hands the values to the adapter; the banner itself changes only when the adapter then
     * calls the registered observer.
     */
    public void setOnCurrentIndexChanged(String s, String lineType, String currentIndex) {
        indexBannerAdapter.setOnLineTypeChanged(s, lineType, currentIndex);
    }

    public void setIndexBannerListener(IndexBannerListener indexBannerListener) {
        this.indexBannerListener = indexBannerListener;
    }

    private IndexBannerAdapter.IndexBannerObserver indexBannerObserver = new IndexBannerAdapter.IndexBannerObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            // A null map collapses the whole banner with GONE; otherwise both images are set
            // before the view is made visible.
            Map<String, Integer> indexBannerResMap = indexBannerAdapter.getIndexBannerResMap();
            if(indexBannerResMap != null) {
                // A key missing from the map gives a null bitmap here, leaving the background or
                // action image without content.
                setBackgroundDrawable(new BitmapDrawable(getResources(), getDrawable(indexBannerResMap, "background_res")));
                action1View.setImageBitmap(getDrawable(indexBannerResMap, "action1_res"));
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }
        }
    };

    public interface IndexBannerListener {
        void onApplyPermission(View view, String lineType, String currentIndex);
        void onClose(View view);
        void onHowUse(View view, String lineType, String currentIndex);
        void onOpenAccount(View view, String lineType, String currentIndex);
        void onBindPhone(View view, String lineType, String currentIndex);
        void onLogin(View view, String lineType, String currentIndex);
        void onRegister(View view, String lineType, String currentIndex);
        void callPhone(View view, String lineType, String currentIndex);
    }

    @Nullable
    private Bitmap getDrawable(Map<String, Integer> indexBannerResMap, String key) {
        Integer value = indexBannerResMap.get(key);
        Bitmap bitmap = null;
        if(value == null) {
            return bitmap;
        }
        // A hit needs both a stored reference and a bitmap that has not yet been collected.
        if(drawableCache.get(value) != null && drawableCache.get(value).get() != null) {
            bitmap = drawableCache.get(value).get();
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // RGB_565 uses two bytes per pixel instead of four and has no alpha, so a 1080 by 300
            // image takes about 648 KB instead of 1.3 MB; dithering softens the colour banding
            // this causes.
            options.inPreferredConfig= Bitmap.Config.RGB_565;
            options.inDither = true;
            bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), value, options);
            drawableCache.put(value, new WeakReference<>(bitmap));
        }
        return bitmap;
    }
}
