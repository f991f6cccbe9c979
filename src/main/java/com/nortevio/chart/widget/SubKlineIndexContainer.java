/*
 * The sub-chart's tab container. It registers five tabs under their index names and gives setting
 * adapters to MACD, KDJ and BIAS, each reporting through the container's settings listener. VOLUME
 * is the first current tab. When the category has no volume, the VOLUME tab is hidden and, if it
 * was current, a click on MACD replaces it. updateSort reorders the tab views in their parent
 * layout by a list of index names.
 */
package com.nortevio.chart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.nortevio.chart.R;
import com.nortevio.chart.adapter.BiasIndexSettingAdapter;
import com.nortevio.chart.adapter.IndexSettingBaseAdapter;
import com.nortevio.chart.adapter.KDJIndexSettingAdapter;
import com.nortevio.chart.adapter.MacdIndexSettingAdapter;

import java.util.List;
import java.util.Map;

/**
 * Sub-chart index tabs: VOLUME (for categories with volume), MACD, KDJ, RSI and BIAS, in the
 * order the user sorted them.
 */
public class SubKlineIndexContainer extends KlineIndexContainerBase {

    private static final String VOLUME = "VOLUME";
    private static final String DEFAULT_WITHOUT_VOLUME = "MACD";

    public SubKlineIndexContainer(Context context) {
        super(context);
    }

    public SubKlineIndexContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubKlineIndexContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.widget_sub_kline_index_container;
    }

    @Override
    protected void addIndexSettingAdapters(Context context, Map<String, IndexSettingBaseAdapter> indexSettingAdapters) {
        // Only three indexes get a settings adapter; VOLUME and RSI have none.
        IndexSettingBaseAdapter[] adapters = {
                new MacdIndexSettingAdapter(context), new KDJIndexSettingAdapter(context), new BiasIndexSettingAdapter(context)};
        for (IndexSettingBaseAdapter adapter : adapters) {
            adapter.setOnIndexSettingChangedListener(this.onIndexSettingChangedListener);
        }
        // These keys must match the ones addIndexes uses, so that a tab and its adapter share one
        // name.
        indexSettingAdapters.put("MACD", adapters[0]);
        indexSettingAdapters.put("KDJ", adapters[1]);
        indexSettingAdapters.put("BIAS", adapters[2]);
    }

    @Override
    protected void addIndexes(Map<String, IndexTab> indexes) {
        // The names given here are the keys that setHasVolumeIndex, setCurrentIndex and updateSort
        // look up.
        indexes.put(VOLUME, (IndexTab) findViewById(R.id.tv_index_volume));
        indexes.put("MACD", (IndexTab) findViewById(R.id.tv_index_macd));
        indexes.put("KDJ", (IndexTab) findViewById(R.id.tv_index_kdj));
        indexes.put("RSI", (IndexTab) findViewById(R.id.tv_index_rsi));
        indexes.put("BIAS", (IndexTab) findViewById(R.id.tv_index_bias));
    }

    @Override
    protected void setCurrentIndex() {
        this.currentIndex = this.indexes.get(VOLUME);
    }

    /**
     * Shows the VOLUME tab only for a category with volume; without it MACD takes its place.
     */
    public void setHasVolumeIndex(boolean hasVolume) {
        // GONE also removes the tab's space, so the other tabs close up.
        indexes.get(VOLUME).setVisibility(hasVolume ? View.VISIBLE : View.GONE);
        if (!hasVolume && VOLUME.equals(getCurrentIndex())) {
            // The switch goes through a click on the MACD tab, so it takes the same path as a
            // user's tap.
            indexes.get(DEFAULT_WITHOUT_VOLUME).performClick();
        }
    }

    /**
     * Puts the tabs in the order of the index names; tabs it does not name keep their place after
     * them.
     */
    public void updateSort(List<String> sortedIndexes) {
        // A null list leaves the current order as it is.
        if (sortedIndexes == null) {
            return;
        }
        ViewGroup tabs = (ViewGroup) findViewById(R.id.ll_sub_index_tabs);
        int position = 0;
        // Worked example: with tabs VOLUME, MACD, KDJ, RSI, BIAS and the list [RSI, MACD], the
        // order becomes RSI, MACD, VOLUME, KDJ, BIAS. Unknown names are skipped and do not advance
        // the position.
        for (String index : sortedIndexes) {
            IndexTab tab = indexes.get(index);
            if (tab != null) {
                // A view can have only one parent, so it is removed before it is added again at
                // the new position.
                tabs.removeView(tab);
                tabs.addView(tab, position++);
            }
        }
    }
}
