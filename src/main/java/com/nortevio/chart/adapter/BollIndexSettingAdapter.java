/*
 * Settings panel for the two BOLL parameters, each shown three ways: a label, a seek bar and a
 * numeric edit box. Dragging a seek bar writes its value into both the label and the edit box.
 * Typing in an edit box is handled by a MyTextWatcher that receives the same seek bar, edit box
 * and label. Confirm parses the two labels into the stored IndexConfig and notifies
 * onIndexSettingChangedListener. Cancel and the initial load rewrite all three views from the
 * stored values, and reset does the same from the defaults without saving them.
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

public class BollIndexSettingAdapter extends IndexSettingBaseAdapter {

    private static final String TAG = "BollIndexSettingAdapter";
    TextView indexValue0;
    TextView indexValue1;
    RangeSeekBar<Integer> indexSetter0;
    RangeSeekBar<Integer> indexSetter1;
    private EditText mEtIndexValue0;
    private EditText mEtIndexValue1;
    private TextView mPopupToolbarTitle;

    public BollIndexSettingAdapter(Context context) {
        super(context, "BOLL");
    }

    @Override
    protected void init() {
        indexValue0 = (TextView) indexSettingView.findViewById(R.id.tv_standard_deviation);
        indexValue1 = (TextView) indexSettingView.findViewById(R.id.tv_width);

        indexSetter0 = (RangeSeekBar) indexSettingView.findViewById(R.id.sb_setter_0);
        indexSetter1 = (RangeSeekBar) indexSettingView.findViewById(R.id.sb_setter_1);

        /**
         * 编辑框内容改变监听
         */
        mPopupToolbarTitle = (TextView) indexSettingView.findViewById(R.id.popup_toolbar_title);
        // Titles the panel with the name passed to the constructor, here BOLL.
        mPopupToolbarTitle.setText(indexName);
        mEtIndexValue0 = (EditText) indexSettingView.findViewById(R.id.et_index_value_0);
        mEtIndexValue1 = (EditText) indexSettingView.findViewById(R.id.et_index_value_1);
        // Requests a numeric keyboard for both edit boxes.
        mEtIndexValue0.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEtIndexValue1.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Each watcher gets the seek bar, edit box and label of the same parameter. If index 0 and
        // index 1 were crossed, typing one value would move the other parameter's controls.
        mEtIndexValue0.addTextChangedListener(new MyTextWatcher(120, 2, indexSetter0, mEtIndexValue0, indexValue0));
        mEtIndexValue1.addTextChangedListener(new MyTextWatcher(100, 1, indexSetter1, mEtIndexValue1, indexValue1));

        initIndexSetters();

        registerObserver(new IndexSettingObserver() {
            @Override
            public void onConfirmClicked(IndexSettingBaseAdapter indexSettingAdapter) {
                IndexConfig indexConfig = IndexFactory.getIndexConfig(indexName);
                // Reads the labels in the order parameter 0, parameter 1. updateIndexSettingView
                // writes index 0 and index 1 back into the same views, so the stored order must
                // stay the same.
                indexConfig.setIndexValues(new int[]{Integer.parseInt(indexValue0.getText().toString()), Integer.parseInt(indexValue1.getText().toString())});
                if (onIndexSettingChangedListener != null) {
                    onIndexSettingChangedListener.onIndexSettingChanged(indexName);
                }
            }

            @Override
            public void onCancelClicked(IndexSettingBaseAdapter indexSettingAdapter) {
                updateIndexValuesFromConfig();
            }
        });

        // Runs after the seek bar listeners and watchers are attached, so the panel opens showing
        // the stored values.
        updateIndexValuesFromConfig();
        setupStyle();
    }

    private void setupStyle() {
        ThemeConfig.IndexSetting settingConfig = ThemeConfig.themeConfig.indexSetting;

        indexValue0.setTextColor(settingConfig.setting_value_color);
        indexValue1.setTextColor(settingConfig.setting_value_color);
        ((TextView) indexSettingView.findViewById(R.id.index_label_0)).setTextColor(settingConfig.setting_name_color);
        ((TextView) indexSettingView.findViewById(R.id.index_label_1)).setTextColor(settingConfig.setting_name_color);
        indexSetter0.setSeekBarLineColor(settingConfig.seek_bar_line_color);
        indexSetter1.setSeekBarLineColor(settingConfig.seek_bar_line_color);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.widget_index_setting_boll;
    }

    private void initIndexSetters() {
        indexSetter0.setNotifyWhileDragging(true);
        indexSetter0.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(final RangeSeekBar bar, final Object minValue, final Object maxValue) {
                // The label and the edit box both follow the drag, so confirm, which reads the
                // label, sees the value shown in the box. Setting the edit box text also fires its
                // MyTextWatcher, because setText notifies text watchers.
                indexValue0.setText(String.valueOf(((Integer) maxValue)));
                mEtIndexValue0.setText(String.valueOf(((Integer) maxValue)));
            }
        });

        indexSetter1.setNotifyWhileDragging(true);
        indexSetter1.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(final RangeSeekBar bar, final Object minValue, final Object maxValue) {
                indexValue1.setText(String.valueOf(((Integer) maxValue)));
                mEtIndexValue1.setText(String.valueOf(((Integer) maxValue)));
            }
        });
    }

    @Override
    protected void resetIndexSetting() {
        final IndexConfig indexConfig = IndexFactory.getIndexConfig(indexName);
        // Defaults are shown but not stored; they reach IndexConfig only if confirm follows.
        int[] indexValues = indexConfig.getDefaultIndexValues();

        updateIndexSettingView(indexValues);
    }

    /**
     * Needs at least two values. It updates the labels first, then the seek bars, then the edit
     * boxes, and the edit box setText calls fire the MyTextWatcher instances attached in init.
     */
    private void updateIndexSettingView(int[] indexValues) {
        indexValue0.setText(String.valueOf(indexValues[0]));
        indexValue1.setText(String.valueOf(indexValues[1]));
        // Wrapping each int in a Double and calling intValue gives back the same int.
        indexSetter0.setSelectedMaxValue(new Double(indexValues[0]).intValue());
        indexSetter1.setSelectedMaxValue(new Double(indexValues[1]).intValue());
        mEtIndexValue0.setText(String.valueOf(indexValues[0]));
        mEtIndexValue1.setText(String.valueOf(indexValues[1]));
    }

    @Override
    public void updateIndexValuesFromConfig() {
        final IndexConfig indexConfig = IndexFactory.getIndexConfig(indexName);
        int[] indexValues = indexConfig.getIndexValues();

        updateIndexSettingView(indexValues);
    }
}
