/*
 * Edits the three integer parameters of the KDJ index, showing each one as a label, a seek bar and
 * a numeric text field that are kept in step. Seek bar moves copy the selected maximum into the
 * label and the text field. Confirm parses the three labels into the shared IndexConfig for "KDJ"
 * and then tells the change listener. Cancel reloads the saved values, and reset shows the default
 * values without saving them.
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

public class KDJIndexSettingAdapter extends IndexSettingBaseAdapter {
    RangeSeekBar<Integer> indexSetter0;
    RangeSeekBar<Integer> indexSetter1;
    RangeSeekBar<Integer> indexSetter2;
    TextView indexValue0;
    TextView indexValue1;
    TextView indexValue2;
    private TextView mPopupToolbarTitle;
    private EditText mEtIndexValue0;
    private EditText mEtIndexValue1;
    private EditText mEtIndexValue2;

    /**
     * "KDJ" is the key used for every IndexFactory lookup and becomes the toolbar title.
     */
    public KDJIndexSettingAdapter(Context context) {
        super(context, "KDJ");
    }

    @Override
    protected void init() {
        indexValue0 = indexSettingView.findViewById(R.id.tv_index_value_0);
        indexValue1 = indexSettingView.findViewById(R.id.tv_index_value_1);
        indexValue2 = indexSettingView.findViewById(R.id.tv_index_value_2);
        indexSetter0 = indexSettingView.findViewById(R.id.sb_setter_0);
        indexSetter1 = indexSettingView.findViewById(R.id.sb_setter_1);
        indexSetter2 = indexSettingView.findViewById(R.id.sb_setter_2);
        mPopupToolbarTitle = indexSettingView.findViewById(R.id.popup_toolbar_title);
        mPopupToolbarTitle.setText(indexName);
        mEtIndexValue0 = indexSettingView.findViewById(R.id.et_index_value_0);
        mEtIndexValue1 = indexSettingView.findViewById(R.id.et_index_value_1);
        mEtIndexValue2 = indexSettingView.findViewById(R.id.et_index_value_2);
        // Limits the keyboard to digits, which lowers the chance of non-numeric text reaching the
        // labels that confirm parses.
        mEtIndexValue0.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEtIndexValue1.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEtIndexValue2.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Each watcher gets two integer arguments, the matching seek bar, the text field and the
        // label; the first and third use 60, the second uses 90.
        mEtIndexValue0.addTextChangedListener(new MyTextWatcher(60, 2, indexSetter0, mEtIndexValue0, indexValue0));
        mEtIndexValue1.addTextChangedListener(new MyTextWatcher(90, 2, indexSetter1, mEtIndexValue1, indexValue1));
        mEtIndexValue2.addTextChangedListener(new MyTextWatcher(60, 2, indexSetter2, mEtIndexValue2, indexValue2));
        initIndexSetters();
        // Observers run in registration order, so any observer registered before initView runs
        // before this one writes the config on confirm.
        registerObserver(new IndexSettingObserver() {
            @Override
            public void onCancelClicked(IndexSettingBaseAdapter indexSettingAdapter) {
                // Discards unconfirmed edits; for example, after reset then cancel, the saved
                // values come back instead of the defaults.
                updateIndexValuesFromConfig();
            }

            @Override
            public void onConfirmClicked(IndexSettingBaseAdapter indexSettingAdapter) {
                IndexConfig indexConfig = IndexFactory.getIndexConfig(indexName);
                // Integer.parseInt throws NumberFormatException if any label is empty or not a
                // number, and then the config is not updated and the listener is not called.
                indexConfig.setIndexValues(new int[]{Integer.parseInt(indexValue0.getText().toString()), Integer.parseInt(indexValue1.getText().toString()), Integer.parseInt(indexValue2.getText().toString())});
                if (onIndexSettingChangedListener != null) {
                    onIndexSettingChangedListener.onIndexSettingChanged(indexName);
                }
            }
        });
        // Fills all three controls from the saved config after listeners are attached, so the
        // panel opens with the current values.
        updateIndexValuesFromConfig();
        setupStyle();

    }

    /**
     * Colors the value labels, the name labels and the seek bar lines from the shared theme.
     */
    private void setupStyle() {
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
        return R.layout.widget_index_setting_kdj;
    }

    private void initIndexSetters() {
        // With notify-while-dragging on, the label and text field follow the thumb as it moves
        // instead of only on release.
        indexSetter0.setNotifyWhileDragging(true);
        indexSetter0.setOnRangeSeekBarChangeListener((bar, minValue, maxValue) -> {
            // Only maxValue is used; the selected minimum of the range bar is ignored.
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
        // Changes only the controls; the defaults are saved only if the user then confirms.
        IndexConfig indexConfig = IndexFactory.getIndexConfig(indexName);
        int[] indexValues = indexConfig.getDefaultIndexValues();
        updateIndexSettingView(indexValues);
    }

    /**
     * Needs at least three values; indexes 0 to 2 feed the first, second and third controls.
     */
    private void updateIndexSettingView(int[] indexValues) {
        indexValue0.setText(String.valueOf(indexValues[0]));
        indexValue1.setText(String.valueOf(indexValues[1]));
        indexValue2.setText(String.valueOf(indexValues[2]));
        // Wrapping in Double and calling intValue returns the same int, for example 9 stays 9.
        indexSetter0.setSelectedMaxValue(new Double(indexValues[0]).intValue());
        indexSetter1.setSelectedMaxValue(new Double(indexValues[1]).intValue());
        indexSetter2.setSelectedMaxValue(new Double(indexValues[2]).intValue());
        // The text fields are set last; setText fires each field's MyTextWatcher.
        mEtIndexValue0.setText(String.valueOf(indexValues[0]));
        mEtIndexValue1.setText(String.valueOf(indexValues[1]));
        mEtIndexValue2.setText(String.valueOf(indexValues[2]));
    }

    @Override
    public void updateIndexValuesFromConfig() {
        // Reads the saved values rather than the defaults, so it serves both the first fill in
        // init and the rollback on cancel.
        IndexConfig indexConfig = IndexFactory.getIndexConfig(indexName);
        int[] indexValues = indexConfig.getIndexValues();
        updateIndexSettingView(indexValues);
    }

}
