/*
 * A main-chart index strip built on KlineIndexContainerBase, supplying the MA and BOLL setting
 * adapters, the layout, six index tabs and MA as the starting index. TJ, QK, QKT and BY are
 * dynamic. On a line-type change, setOnLineTypeChanged fetches permissions for the sid and line
 * type, then shows and clicks the first permitted dynamic tab while hiding the others. If none is
 * permitted, it hides all four and falls back to MA when the current index was one of them.
 */
package com.nortevio.chart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.nortevio.chart.R;
import com.nortevio.chart.adapter.BollIndexSettingAdapter;
import com.nortevio.chart.adapter.IndexSettingBaseAdapter;
import com.nortevio.chart.adapter.MaIndexSettingAdapter;
import com.nortevio.chart.config.CustomIndexPermission;
import com.nortevio.chart.config.IndexPermissionHelper;
import com.nortevio.chart.config.UserPermission;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

public class MainKlineIndexContainer extends KlineIndexContainerBase {

    /**
     * hideDynamicIndex walks this list in order, while getDynamicIndex follows the order of the
     * permission list instead.
     */
    private static final List<String> DYNAMIC_INDEXES = Lists.newArrayList("TJ", "QK", "QKT", "BY");
    private static final String DEFAULT_SELECTED_INDEX = "MA";

    public MainKlineIndexContainer(Context context) {
        super(context);
    }

    public MainKlineIndexContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainKlineIndexContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void addIndexSettingAdapters(Context context, Map<String, IndexSettingBaseAdapter> indexSettingAdapters) {
        MaIndexSettingAdapter maIndexSettingAdapter = new MaIndexSettingAdapter(context);
        maIndexSettingAdapter.setOnIndexSettingChangedListener(this.onIndexSettingChangedListener);
        BollIndexSettingAdapter bollIndexSettingAdapter = new BollIndexSettingAdapter(context);
        bollIndexSettingAdapter.setOnIndexSettingChangedListener(this.onIndexSettingChangedListener);
        indexSettingAdapters.put("MA", maIndexSettingAdapter);
        indexSettingAdapters.put("BOLL", bollIndexSettingAdapter);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.widget_main_kline_index_container;
    }

    @Override
    protected void addIndexes(Map<String, IndexTab> indexes) {
        indexes.put("MA", (IndexTab) findViewById(R.id.tv_index_ma));
        indexes.put("BOLL", (IndexTab) findViewById(R.id.tv_index_boll));

        indexes.put("BY", (IndexTab) findViewById(R.id.tv_index_by));
        indexes.put("QKT", (IndexTab) findViewById(R.id.tv_index_qkt));
        indexes.put("QK", (IndexTab) findViewById(R.id.tv_index_qk));
        indexes.put("TJ", (IndexTab) findViewById(R.id.tv_index_tj));
    }

    @Override
    protected void setCurrentIndex() {
        this.currentIndex = this.indexes.get("MA");
    }

    /**
     * Either a granted dynamic tab becomes the only visible dynamic tab and is clicked, or every
     * dynamic tab is hidden and the selection may reset to MA.
     */
    public void setOnLineTypeChanged(String sid, String lineType) {
        List<CustomIndexPermission> indexPermissions = IndexPermissionHelper.getIndexPermissions(sid, lineType);
        IndexTab dynamicIndex = getDynamicIndex(indexPermissions);
        if (dynamicIndex == null) {
            this.resetCurrentIndex();
        } else {
            this.hideDynamicIndex(dynamicIndex);
            // hideDynamicIndex runs first, so the tab being clicked is the only dynamic one left
            // visible.
            dynamicIndex.performClick();
        }
    }

    private IndexTab getDynamicIndex(List<CustomIndexPermission> indexPermissions) {
        for (CustomIndexPermission indexPermission : indexPermissions) {
            // Permissions for non-dynamic types are skipped without touching any tab.
            if (!DYNAMIC_INDEXES.contains(indexPermission.indexType)) continue;
            IndexTab tab = this.indexes.get(indexPermission.indexType);
            // Only permissions reached before the first granted one update visibility, because the
            // method returns there. For example, with [TJ denied, QK granted, BY granted], TJ is
            // hidden, QK is shown and returned, and BY is left as it was.
            tab.setVisibility(indexPermission.hasIndex ? View.VISIBLE : View.GONE);
            if(!indexPermission.hasIndex) continue;
            // The QK label depends on serverId: one text for server 1 and another for every other
            // value.
            if(indexPermission.indexType.equals("QK")){
                if(UserPermission.getInstance().serverId == 1){
                    tab.setText("易");
                }else{
                    tab.setText("乾坤");
                }
            }
            return tab;
        }
        return null;
    }

    private void resetCurrentIndex() {
        // null hides and deselects all four dynamic tabs.
        this.hideDynamicIndex(null);

        // 如果当前的index是动态index，设为“默认指标”
        if (DYNAMIC_INDEXES.contains(getCurrentIndex())) {
            // performClick runs the MA tab's click handling, so MA becomes the current index in
            // the same way as a user tap.
            this.indexes.get(DEFAULT_SELECTED_INDEX).performClick();
        }
    }

    /**
     * Hides and deselects every dynamic tab except toShowedIndex, which keeps its current state.
     */
    private void hideDynamicIndex(IndexTab toShowedIndex) {
        for (String index : DYNAMIC_INDEXES) {
            IndexTab dynamicIndex = this.indexes.get(index);
            if (toShowedIndex != null && toShowedIndex == dynamicIndex) continue;
            dynamicIndex.setSelected(false);
            dynamicIndex.setVisibility(View.GONE);
        }
    }

    /**
     * Selects MA through its click handling rather than setting currentIndex directly.
     */
    public void setDefaultSelectedIndex(){
        this.indexes.get(DEFAULT_SELECTED_INDEX).performClick();
    }
}
