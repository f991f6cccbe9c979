/*
 * Settings panel for the single BIAS parameter: a seek bar whose value is mirrored into a text
 * label, with confirm and cancel handled by an observer registered in init. The label holds the
 * working value. Dragging updates it, and confirm parses it into the stored IndexConfig and
 * notifies onIndexSettingChangedListener. Cancel and the initial load copy the stored value back
 * into the label and the seek bar. Reset fills the panel with the config's defaults but stores
 * nothing unless confirm follows.
 */
package com.nortevio.chart.adapter;

import android.content.Context;
import android.widget.TextView;

import com.nortevio.chart.R;
import com.nortevio.chart.config.ThemeConfig;
import com.nortevio.chart.index.IndexConfig;
import com.nortevio.chart.index.IndexFactory;
import com.nortevio.chart.view.RangeSeekBar;

public class BiasIndexSettingAdapter extends IndexSettingBaseAdapter {
    TextView indexValue0;
    RangeSeekBar<Integer> indexSetter0;

    public BiasIndexSettingAdapter(Context context) {
        super(context, "BIAS");
    }

    @Override
    protected void init() {
        indexValue0 = (TextView) indexSettingView.findViewById(R.id.tv_index_value_0);
        indexSetter0 = (RangeSeekBar) indexSettingView.findViewById(R.id.sb_setter_0);

        initIndexSetters();

        registerObserver(new IndexSettingObserver() {
            @Override
            public void onConfirmClicked(IndexSettingBaseAdapter indexSettingAdapter) {
                IndexConfig indexConfig = IndexFactory.getIndexConfig(indexName);
                // Reads the label, not the seek bar. In this class the label only receives
                // String.valueOf of an int, so parseInt gets a decimal integer.
                indexConfig.setIndexValues(new int[]{Integer.parseInt(indexValue0.getText().toString())});
                if (onIndexSettingChangedListener != null) {
                    onIndexSettingChangedListener.onIndexSettingChanged(indexName);
                }
            }

            @Override
            public void onCancelClicked(IndexSettingBaseAdapter indexSettingAdapter) {
                updateIndexValuesFromConfig();
            }
        });


        // Runs after the seek bar listener is attached, so the panel opens showing the stored
        // value.
        updateIndexValuesFromConfig();
        setupStyle();
    }

    private void setupStyle() {
        ThemeConfig.IndexSetting settingConfig = ThemeConfig.themeConfig.indexSetting;
        indexValue0.setTextColor(settingConfig.setting_value_color);
        ((TextView) indexSettingView.findViewById(R.id.index_label_0)).setTextColor(settingConfig.setting_name_color);

        indexSetter0.setSeekBarLineColor(settingConfig.seek_bar_line_color);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.widget_index_setting_bias;
    }

    private void initIndexSetters() {
        indexSetter0.setNotifyWhileDragging(true);
        indexSetter0.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(final RangeSeekBar bar, final Object minValue, final Object maxValue) {
                // Only the max thumb's value is read, so the seek bar acts as a single-value
                // picker and minValue is ignored.
                indexValue0.setText(String.valueOf(((Integer) maxValue)));
            }
        });
    }

    @Override
    protected void resetIndexSetting() {
        final IndexConfig indexConfig = IndexFactory.getIndexConfig(indexName);
        // Only the first default is used, so the config must supply at least one value. The
        // defaults are shown but not saved.
        int[] indexValues = indexConfig.getDefaultIndexValues();

        updateIndexSettingView(indexValues[0]);
    }

    private void updateIndexSettingView(int indexValue0From) {
        indexValue0.setText(String.valueOf(indexValue0From));
        // Wrapping the int in a Double and calling intValue gives back the same int; for example,
        // 6 stays 6.
        indexSetter0.setSelectedMaxValue(new Double(indexValue0From).intValue());
    }

    @Override
    public void updateIndexValuesFromConfig() {
        final IndexConfig indexConfig = IndexFactory.getIndexConfig(indexName);
        int[] indexValues = indexConfig.getIndexValues();

        updateIndexSettingView(indexValues[0]);
    }
}
