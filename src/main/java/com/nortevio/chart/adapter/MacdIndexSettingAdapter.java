/*
 * Backs the MACD index settings panel, wiring three integer parameters across a display TextView,
 * a RangeSeekBar and a numeric EditText per row. init resolves the views, attaches watchers and
 * seek-bar listeners, registers the confirm/cancel observer, loads the stored IndexConfig into
 * every row and applies theme colours. The config is written only on confirm, from the parsed
 * display texts; cancel repaints from the config and reset paints the defaults without saving
 * them.
 */
package com.nortevio.chart.adapter;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.nortevio.chart.R;
import com.nortevio.chart.config.ThemeConfig;
import com.nortevio.chart.index.IndexConfig;
import com.nortevio.chart.index.IndexFactory;
import com.nortevio.chart.util.MyTextWatcher;
import com.nortevio.chart.view.RangeSeekBar;

public class MacdIndexSettingAdapter extends IndexSettingBaseAdapter{
    private static final String TAG = MacdIndexSettingAdapter.class.getSimpleName();

    /**
     * Display fields whose text is what confirm parses and stores.
     */
    TextView indexValue0;
    TextView indexValue1;
    TextView indexValue2;
    /**
     * Only the selected max value of each bar is read or set; the min thumb plays no part.
     */
    RangeSeekBar<Integer> indexSetter0;
    RangeSeekBar<Integer> indexSetter1;
    RangeSeekBar<Integer> indexSetter2;

    private EditText mEtIndexValue0;
    private EditText mEtIndexValue1;
    private EditText mEtIndexValue2;
    private TextView mPopupToolbarTitle;

    public MacdIndexSettingAdapter(Context context) {
        super(context, "MACD");
    }

    @Override
    protected void init() {
        // These lookups assume indexSettingView already holds the MACD layout; an id absent from
        // it leaves a null that fails on first use.
        indexValue0 = (TextView) indexSettingView.findViewById(R.id.tv_index_value_0);
        indexValue1 = (TextView) indexSettingView.findViewById(R.id.tv_index_value_1);
        indexValue2 = (TextView) indexSettingView.findViewById(R.id.tv_index_value_2);
        indexSetter0 = (RangeSeekBar) indexSettingView.findViewById(R.id.sb_setter_0);
        indexSetter1 = (RangeSeekBar) indexSettingView.findViewById(R.id.sb_setter_1);
        indexSetter2 = (RangeSeekBar) indexSettingView.findViewById(R.id.sb_setter_2);

        mPopupToolbarTitle = (TextView) indexSettingView.findViewById(R.id.popup_toolbar_title);
        mPopupToolbarTitle.setText(indexName);

        mEtIndexValue0 = (EditText) indexSettingView.findViewById(R.id.et_index_value_0);
        mEtIndexValue1 = (EditText) indexSettingView.findViewById(R.id.et_index_value_1);
        mEtIndexValue2 = (EditText) indexSettingView.findViewById(R.id.et_index_value_2);
        mEtIndexValue0.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEtIndexValue1.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEtIndexValue2.setInputType(InputType.TYPE_CLASS_NUMBER);

        // The middle row is built with 90 where the outer rows use 60; all three pass 2 and their
        // own seek bar, edit field and display.
        mEtIndexValue0.addTextChangedListener(new MyTextWatcher(60, 2,indexSetter0,mEtIndexValue0,indexValue0));
        mEtIndexValue1.addTextChangedListener(new MyTextWatcher(90, 2,indexSetter1,mEtIndexValue1,indexValue1));
        mEtIndexValue2.addTextChangedListener(new MyTextWatcher(60, 2,indexSetter2,mEtIndexValue2,indexValue2));


        // Seek-bar listeners and watchers exist before the initial load below, so that load's
        // EditText setText calls pass through the watchers.
        initIndexSetters();
        registerObserver(new IndexSettingObserver() {
            @Override
            public void onConfirmClicked(IndexSettingBaseAdapter indexSettingAdapter) {
                // A fresh lookup by indexName on each click; Integer.parseInt throws
                // NumberFormatException on empty or non-integer text, skipping both the config
                // write and the listener.
                IndexConfig indexConfig = IndexFactory.getIndexConfig(indexName);
                indexConfig.setIndexValues(new int[]{
                    Integer.parseInt(indexValue0.getText().toString()),
                    Integer.parseInt(indexValue1.getText().toString()),
                    Integer.parseInt(indexValue2.getText().toString())});
                // Notifying is optional; the stored values change whether or not a listener is
                // set.
                if(onIndexSettingChangedListener != null){
                    onIndexSettingChangedListener.onIndexSettingChanged(indexName);
                }
            }

            @Override
            public void onCancelClicked(IndexSettingBaseAdapter indexSettingAdapter) {
                // Unconfirmed edits are lost, since every row is repainted from the saved config.
                updateIndexValuesFromConfig();
            }
        });
        // Shows the saved values on open, e.g. a stored {12, 26, 9} fills rows 0, 1 and 2 with 12,
        // 26 and 9.
        updateIndexValuesFromConfig();


        setupStyle();

    }

    private void setupStyle() {
        // Reads the global ThemeConfig.themeConfig, which must be set before init.
        ThemeConfig.IndexSetting settingConfig = ThemeConfig.themeConfig.indexSetting;
        indexValue0.setTextColor(settingConfig.setting_value_color);
        indexValue1.setTextColor(settingConfig.setting_value_color);
        indexValue2.setTextColor(settingConfig.setting_value_color);

        ((TextView) indexSettingView.findViewById(R.id.index_label_0)).setTextColor(settingConfig.setting_name_color);
        ((TextView) indexSettingView.findViewById(R.id.index_label_1)).setTextColor(settingConfig.setting_name_color);
        ((TextView) indexSettingView.findViewById(R.id.index_label_2)).setTextColor(settingConfig.setting_name_color);

        indexSetter0.setSeekBarLineColor(settingConfig.seek_bar_line_color);
        indexSetter1.setSeekBarLineColor(settingConfig.seek_bar_line_color);
        indexSetter2.setSeekBarLineColor(settingConfig.seek_bar_line_color);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.widget_index_setting_macd;
    }

    private void initIndexSetters() {
        indexSetter0.setNotifyWhileDragging(true);
        // Each drag event writes the max value to display and edit field together, e.g. stopping
        // at 45 sets both to "45".
        indexSetter0.setOnRangeSeekBarChangeListener((bar, minValue, maxValue) -> {
            indexValue0.setText(String.valueOf(maxValue));
            mEtIndexValue0.setText(String.valueOf(maxValue));
        });

        indexSetter1.setNotifyWhileDragging(true);
        indexSetter1.setOnRangeSeekBarChangeListener((bar, minValue, maxValue) -> {
            indexValue1.setText(String.valueOf(maxValue));
            mEtIndexValue1.setText(String.valueOf(maxValue));
        });

        indexSetter2.setNotifyWhileDragging(true);
        indexSetter2.setOnRangeSeekBarChangeListener((bar, minValue, maxValue) -> {
            indexValue2.setText(String.valueOf(maxValue));
            mEtIndexValue2.setText(String.valueOf(maxValue));
        });
    }

    @Override
    protected void resetIndexSetting() {
        // Only the view changes here; the defaults are stored only if confirm is clicked
        // afterwards.
        IndexConfig indexConfig = IndexFactory.getIndexConfig(indexName);
        int[] indexValues = indexConfig.getDefaultIndexValues();
        updateIndexSettingView(indexValues);
    }

    /**
     * Expects at least three values, index 0..2 per row; fewer throw
     * ArrayIndexOutOfBoundsException once earlier rows are already updated.
     */
    private void updateIndexSettingView(int[] indexValues) {
        indexValue0.setText(String.valueOf(indexValues[0]));
        indexValue1.setText(String.valueOf(indexValues[1]));
        indexValue2.setText(String.valueOf(indexValues[2]));
        // Each value goes int to Double and back to int, so 26 becomes 26.0 and then 26 before
        // boxing.
        indexSetter0.setSelectedMaxValue(new Integer((int)new Double(indexValues[0]).doubleValue()));
        indexSetter1.setSelectedMaxValue(new Integer((int)new Double(indexValues[1]).doubleValue()));
        indexSetter2.setSelectedMaxValue(new Integer((int)new Double(indexValues[2]).doubleValue()));

        mEtIndexValue0.setText(String.valueOf(indexValues[0]));
        mEtIndexValue1.setText(String.valueOf(indexValues[1]));
        mEtIndexValue2.setText(String.valueOf(indexValues[2]));


    }

    @Override
    public void updateIndexValuesFromConfig() {
        // Re-reads the stored values through the same factory lookup that confirm writes to.
        IndexConfig indexConfig = IndexFactory.getIndexConfig(indexName);
        int[] indexValues = indexConfig.getIndexValues();
        updateIndexSettingView(indexValues);
    }
}
