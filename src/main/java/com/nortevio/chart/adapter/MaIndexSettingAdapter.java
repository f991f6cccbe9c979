/*
 * Backs a settings panel for the MA index with three integer parameters, each shown as a TextView,
 * a RangeSeekBar and a numeric EditText. init finds the views in indexSettingView, attaches edit
 * watchers and seek-bar listeners, and registers a confirm/cancel observer. It then fills all
 * three rows from the stored IndexConfig and applies the theme colours. Values reach the config
 * only on confirm, which parses the TextViews; cancel reloads the config and reset shows the
 * defaults, and neither writes the config.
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

public class MaIndexSettingAdapter extends IndexSettingBaseAdapter {

    private static final String TAG = MaIndexSettingAdapter.class.getSimpleName();

    /**
     * Read-only displays of the three parameters; confirm reads its values from these, not from
     * the EditTexts.
     */
    TextView maIndexValue0;
    TextView maIndexValue1;
    TextView maIndexValue2;
    /**
     * Only the max thumb is used: listeners read maxValue and updates call setSelectedMaxValue,
     * while minValue is ignored.
     */
    RangeSeekBar<Integer> indexSetter0;
    RangeSeekBar<Integer> indexSetter1;
    RangeSeekBar<Integer> indexSetter2;

    /**
     * Numeric inputs kept alongside each seek bar; each gets its own MyTextWatcher holding that
     * row's seek bar and display.
     */
    private EditText mEtIndexValue0;
    private EditText mEtIndexValue1;
    private EditText mEtIndexValue2;
    private TextView mPopupToolbarTitle;

    public MaIndexSettingAdapter(Context context) {
        super(context, "MA");
    }

    @Override
    protected void init() {
        // Every lookup runs against indexSettingView, so it must already hold the layout named by
        // getLayoutRes; an id missing from it gives null and fails at its first use below.
        maIndexValue0 = (TextView) indexSettingView.findViewById(R.id.tv_move_average_0);
        maIndexValue1 = (TextView) indexSettingView.findViewById(R.id.tv_move_average_1);
        maIndexValue2 = (TextView) indexSettingView.findViewById(R.id.tv_move_average_2);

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

        // All three rows get the same 250 and 1 arguments plus their own seek bar, edit field and
        // display, so the rows are wired identically.
        mEtIndexValue0.addTextChangedListener(new MyTextWatcher(250, 1,indexSetter0,mEtIndexValue0,maIndexValue0));
        mEtIndexValue1.addTextChangedListener(new MyTextWatcher(250, 1,indexSetter1,mEtIndexValue1,maIndexValue1));
        mEtIndexValue2.addTextChangedListener(new MyTextWatcher(250, 1,indexSetter2,mEtIndexValue2,maIndexValue2));

        // Listeners and watchers are attached before updateIndexValuesFromConfig runs below, so
        // the first setText calls on the EditTexts already reach the watchers.
        initIndexSetters();
        registerObserver(new IndexSettingObserver() {
            @Override
            public void onConfirmClicked(IndexSettingBaseAdapter indexSettingAdapter) {
                // The config is looked up by name on each click, not cached. Integer.parseInt
                // throws NumberFormatException if a display text is empty or not an integer, and
                // then neither setIndexValues nor the listener runs.
                IndexConfig indexConfig = IndexFactory.getIndexConfig(indexName);
                indexConfig.setIndexValues(new int[]{
                        Integer.parseInt(maIndexValue0.getText().toString()),
                        Integer.parseInt(maIndexValue1.getText().toString()),
                        Integer.parseInt(maIndexValue2.getText().toString())
                });
                // The listener is optional; the new values stay in the config even when none is
                // set.
                if (onIndexSettingChangedListener != null) {
                    onIndexSettingChangedListener.onIndexSettingChanged(indexName);
                }
            }

            @Override
            public void onCancelClicked(IndexSettingBaseAdapter indexSettingAdapter) {
                // Drops unconfirmed edits by repainting every row from the stored values.
                updateIndexValuesFromConfig();
            }
        });
        
        // Loads the saved values so the panel opens on them, e.g. stored {5, 10, 20} puts 5, 10
        // and 20 into rows 0, 1 and 2.
        updateIndexValuesFromConfig();
        
        setupStyle();
    }

    private void setupStyle() {
        // Colours come from the shared ThemeConfig.themeConfig, so it must be set before init
        // runs.
        ThemeConfig.IndexSetting settingConfig = ThemeConfig.themeConfig.indexSetting;
        maIndexValue0.setTextColor(settingConfig.setting_value_color);
        maIndexValue1.setTextColor(settingConfig.setting_value_color);
        maIndexValue2.setTextColor(settingConfig.setting_value_color);

        ((TextView) indexSettingView.findViewById(R.id.move_average_label_0)).setTextColor(settingConfig.setting_name_color);
        ((TextView) indexSettingView.findViewById(R.id.move_average_label_1)).setTextColor(settingConfig.setting_name_color);
        ((TextView) indexSettingView.findViewById(R.id.move_average_label_2)).setTextColor(settingConfig.setting_name_color);

        indexSetter0.setSeekBarLineColor(settingConfig.seek_bar_line_color);
        indexSetter1.setSeekBarLineColor(settingConfig.seek_bar_line_color);
        indexSetter2.setSeekBarLineColor(settingConfig.seek_bar_line_color);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.widget_index_setting_ma;
    }

    private void initIndexSetters() {
        indexSetter0.setNotifyWhileDragging(true);
        // With notify-while-dragging on, each move copies the max thumb into both display and edit
        // field, e.g. dragging to 30 sets both texts to "30".
        indexSetter0.setOnRangeSeekBarChangeListener((bar, minValue, maxValue) -> {
            maIndexValue0.setText(String.valueOf(maxValue));
            mEtIndexValue0.setText(String.valueOf(maxValue));
        });

        indexSetter1.setNotifyWhileDragging(true);
        indexSetter1.setOnRangeSeekBarChangeListener((bar, minValue, maxValue) -> {
            maIndexValue1.setText(String.valueOf(maxValue));
            mEtIndexValue1.setText(String.valueOf(maxValue));
        });

        indexSetter2.setNotifyWhileDragging(true);
        indexSetter2.setOnRangeSeekBarChangeListener((bar, minValue, maxValue) -> {
            maIndexValue2.setText(String.valueOf(maxValue));
            mEtIndexValue2.setText(String.valueOf(maxValue));
        });
    }

    @Override
    protected void resetIndexSetting() {
        // Defaults reach the view only; the config keeps its current values until confirm stores
        // what is displayed.
        IndexConfig indexConfig = IndexFactory.getIndexConfig(indexName);
        int[] indexValues = indexConfig.getDefaultIndexValues();
        updateIndexSettingView(indexValues);
    }

    @Override
    public void updateIndexValuesFromConfig() {
        IndexConfig indexConfig = IndexFactory.getIndexConfig(indexName);
        int[] indexValues = indexConfig.getIndexValues();
        updateIndexSettingView(indexValues);
    }

    /**
     * Needs an array of at least three values, index 0..2 mapping to rows 0..2; a shorter array
     * throws ArrayIndexOutOfBoundsException after the earlier rows were already set.
     */
    private void updateIndexSettingView(int[] indexValues) {
        maIndexValue0.setText(String.valueOf(indexValues[0]));
        maIndexValue1.setText(String.valueOf(indexValues[1]));
        maIndexValue2.setText(String.valueOf(indexValues[2]));
        // The int passes through Double and back unchanged before boxing, e.g. 20 becomes 20.0,
        // then 20.
        indexSetter0.setSelectedMaxValue(new Integer((int)new Double(indexValues[0]).doubleValue()));
        indexSetter1.setSelectedMaxValue(new Integer((int)new Double(indexValues[1]).doubleValue()));
        indexSetter2.setSelectedMaxValue(new Integer((int)new Double(indexValues[2]).doubleValue()));

        mEtIndexValue0.setText(String.valueOf(indexValues[0]));
        mEtIndexValue1.setText(String.valueOf(indexValues[1]));
        mEtIndexValue2.setText(String.valueOf(indexValues[2]));
    }
}
