/*
 * Builds a settings panel for one chart index and reports the user's confirm or cancel to
 * registered observers. Nothing is inflated in the constructor; initView inflates the subclass
 * layout once, wires the confirm, cancel and reset buttons plus an optional back icon and toolbar
 * text, calls the subclass init(), then applies theme colors. Confirm and cancel clicks go through
 * a shared Observable that calls every observer in registration order and passes this adapter.
 * Subclasses supply the layout, the field setup, the reset behaviour and the reload from index
 * config.
 */
package com.nortevio.chart.adapter;

import android.content.Context;
import android.database.Observable;
import android.graphics.drawable.PaintDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortevio.chart.R;
import com.nortevio.chart.config.ThemeConfig;
import com.nortevio.chart.util.DeviceUtil;

public abstract class IndexSettingBaseAdapter {
    protected View indexSettingView;
    /**
     * Set on the first initView call, so later calls neither inflate a second view nor attach a
     * second set of click handlers.
     */
    private boolean initialed;
    protected String indexName;
    protected OnIndexSettingChangedListener onIndexSettingChangedListener;
    private final IndexSettingObservable observable = new IndexSettingObservable();
    protected Context context;
    protected int background;

    public void setOnIndexSettingChangedListener(OnIndexSettingChangedListener onIndexSettingChangedListener) {
        this.onIndexSettingChangedListener = onIndexSettingChangedListener;
    }

    /**
     * Returns null until initView has run.
     */
    public final View getView() {
        return indexSettingView;
    }

    protected abstract int getLayoutRes();

    public IndexSettingBaseAdapter(Context context, String indexName) {
        this.context = context;
        this.indexName = indexName;
    }

    public void initView() {
        if (!initialed) {
            initialed = true;
            // Inflated with no parent, so the caller must attach the view to a container.
            indexSettingView = LayoutInflater.from(context).inflate(getLayoutRes(), null);
            // The confirm, cancel and reset buttons are not null-checked, so every layout from
            // getLayoutRes must contain all three ids or this throws a NullPointerException.
            Button confirm = indexSettingView.findViewById(R.id.btn_confirm);
            confirm.setOnClickListener(view -> {
                notifyConfirmClicked();
            });
            Button cancel = indexSettingView.findViewById(R.id.btn_cancel);
            cancel.setOnClickListener(view -> {
                notifyCancelClicked();
            });
            Button reset = indexSettingView.findViewById(R.id.btn_reset);
            reset.setOnClickListener(view -> {
                resetIndexSetting();
            });
            // The back icon and the right toolbar text are optional; when present, back acts as
            // confirm and the toolbar text acts as reset.
            ImageView icBack = indexSettingView.findViewById(R.id.popup_toobar_back);
            if(icBack != null) {
                icBack.setOnClickListener(view -> {
                    notifyConfirmClicked();
                });
            }
            TextView popupToolbarRightReset = indexSettingView.findViewById(R.id.popup_toolbar_right_text);
            if(popupToolbarRightReset != null) {
                popupToolbarRightReset.setOnClickListener(view -> {
                    resetIndexSetting();
                });
            }
            // Runs after indexSettingView is set and the buttons are wired, so the subclass can
            // look up its own views and register observers; theme styling comes afterwards.
            init();
            ThemeConfig.IndexSetting settingConfig = ThemeConfig.themeConfig.indexSetting;
            indexSettingView.setBackgroundColor(settingConfig.background);
            ((TextView) indexSettingView.findViewById(R.id.tv_index_name)).setTextColor(settingConfig.index_name_color);
            // A 5 dp radius converted to pixels for the current screen density, shared by all
            // three button backgrounds.
            float cornerRadius = DeviceUtil.dp2px(context.getResources(), 5);
            PaintDrawable resetBackground = new PaintDrawable(settingConfig.reset_btn_background);
            resetBackground.setCornerRadius(cornerRadius);
            reset.setBackgroundDrawable(resetBackground);
            reset.setTextColor(settingConfig.reset_btn_color);

            PaintDrawable confirmBackground = new PaintDrawable(settingConfig.confirm_btn_background);
            confirmBackground.setCornerRadius(cornerRadius);
            confirm.setBackgroundDrawable(confirmBackground);
            confirm.setTextColor(settingConfig.confirm_btn_color);

            PaintDrawable cancelBackground = new PaintDrawable(settingConfig.cancel_btn_background);
            cancelBackground.setCornerRadius(cornerRadius);
            cancel.setBackgroundDrawable(cancelBackground);
            cancel.setTextColor(settingConfig.cancel_btn_color);
        }
    }


    public void setBackground(int background) {
        this.background = background;
    }

    protected abstract void init();

    /**
     * Lets the inner observable class pass the enclosing adapter to observers.
     */
    private IndexSettingBaseAdapter getInstance() {
        return this;
    }


    /**
     * Android's Observable throws on a null or already registered observer, and unregisterObserver
     * throws if the observer was never registered.
     */
    public void registerObserver(IndexSettingObserver indexSettingObserver) {
        observable.registerObserver(indexSettingObserver);
    }

    public void unregisterObserver(IndexSettingObserver indexSettingObserver) {
        observable.unregisterObserver(indexSettingObserver);
    }

    public void notifyConfirmClicked() {
        observable.onConfirmClicked();
    }

    public void notifyCancelClicked() {
        observable.onCancelClicked();
    }

    protected abstract void resetIndexSetting();

    //将控件值用指标配置初始化
    public abstract void updateIndexValuesFromConfig();


    /**
     * Each method loops over the protected mObservers list by index, so observers are called in
     * the order they were registered.
     */
    public final class IndexSettingObservable extends Observable<IndexSettingObserver> {
        public void onConfirmClicked() {
            for (int i = 0; i < mObservers.size(); i++) {
                mObservers.get(i).onConfirmClicked(getInstance());
            }
        }

        public void onCancelClicked() {
            for (int i = 0; i < mObservers.size(); i++) {
                mObservers.get(i).onCancelClicked(getInstance());
            }
        }
    }

    /**
     * Called by subclasses after a confirmed change has been written to the index config, with the
     * index name as the key.
     */
    public interface OnIndexSettingChangedListener {
        void onIndexSettingChanged(String indexName);
    }

    public interface IndexSettingObserver {
        void onCancelClicked(IndexSettingBaseAdapter indexSettingAdapter);

        void onConfirmClicked(IndexSettingBaseAdapter indexSettingAdapter);
    }


}
