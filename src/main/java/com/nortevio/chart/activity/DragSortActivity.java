/*
 * Lists chart indexes so the user can reorder part of them and edit index parameters. The indexes
 * list is the shared state: IndexListAdapter draws it, move() rearranges it in place, and finish()
 * reads its tail. The first fixedSize entries stay put; only the rest get up and down buttons.
 * Parameter panels come from cached setting adapters, and confirmed values are saved under sid and
 * lineType.
 */
package com.nortevio.chart.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nortevio.chart.R;
import com.nortevio.chart.adapter.BiasIndexSettingAdapter;
import com.nortevio.chart.adapter.BollIndexSettingAdapter;
import com.nortevio.chart.adapter.IndexSettingBaseAdapter;
import com.nortevio.chart.adapter.KDJIndexSettingAdapter;
import com.nortevio.chart.adapter.MaIndexSettingAdapter;
import com.nortevio.chart.adapter.MacdIndexSettingAdapter;
import com.nortevio.chart.index.IndexFactory;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.util.PreferencesUtil;
import com.nortevio.chart.widget.IndexSettingWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The index list of a category's K line: the main chart's indexes first (fixed), then the sub
 * chart's, which the user moves up and down. An index with parameters opens its setting panel;
 * confirmed values are saved for the category and line type. Leaving saves the sub-chart order
 * under "kline_sort_" + sid and broadcasts it (action com.ygmobile.notifysorted, extra
 * sortedArray).
 */
public class DragSortActivity extends Activity {

    public static final String ACTION_SORTED = "com.ygmobile.notifysorted";

    /**
     * One setting adapter per index name, so initView and the listener are set up once and a
     * reopened panel reuses the same adapter.
     */
    private final Map<String, IndexSettingBaseAdapter> settingAdapters = new HashMap<>();
    private ArrayList<String> indexes;
    /**
     * Count of leading entries that cannot move; with no "undragable_size" extra it is 0 and every
     * entry is movable.
     */
    private int fixedSize;
    private String sid;
    private LineType lineType;
    private String currentIndex;
    private BaseAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drag_sort);
        Intent intent = getIntent();
        indexes = intent.getStringArrayListExtra("sort_list");
        // A missing "sort_list" extra becomes an empty list, so getCount and finish never read
        // null.
        if (indexes == null) {
            indexes = new ArrayList<>();
        }
        fixedSize = intent.getIntExtra("undragable_size", 0);
        sid = intent.getStringExtra("sid");
        lineType = LineType.getByValue(intent.getStringExtra("line_type_value"));
        currentIndex = intent.getStringExtra("index_type");

        listAdapter = new IndexListAdapter();
        ((ListView) findViewById(R.id.lv_index_sort)).setAdapter(listAdapter);
        // The done button only calls finish(); saving and broadcasting happen in the overridden
        // finish below.
        findViewById(R.id.btn_sort_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        // Keeps only the movable tail: with [MA, BOLL, MACD, KDJ] and fixedSize 2, [MACD, KDJ] is
        // stored. The copy is an ArrayList because putStringArrayListExtra takes that type.
        ArrayList<String> sorted = new ArrayList<>(indexes.subList(fixedSize, indexes.size()));
        PreferencesUtil.setStringArray(this, "kline_sort_" + sid, sorted.toArray(new String[0]));
        sendBroadcast(new Intent(ACTION_SORTED).putStringArrayListExtra("sortedArray", sorted));
        super.finish();
    }

    /**
     * Moves the sub-chart index at the position one place up (-1) or down (1), within the sub
     * chart's part of the list.
     */
    void move(int position, int step) {
        int target = position + step;
        // Both ends must lie in the movable part. With [MA, BOLL, MACD, KDJ] and fixedSize 2,
        // move(3, -1) gives target 2, so KDJ is removed and reinserted at 2, giving [MA, BOLL,
        // KDJ, MACD]. move(2, -1) gives target 1, which is below fixedSize, so nothing changes.
        if (position >= fixedSize && target >= fixedSize && target < indexes.size()) {
            // Remove-then-insert also works downward: move(2, 1) removes index 2, then inserts at
            // 3, the end of the shortened list.
            indexes.add(target, indexes.remove(position));
            listAdapter.notifyDataSetChanged();
        }
    }

    void openSetting(final String index, View anchor) {
        IndexSettingBaseAdapter adapter = settingAdapters.get(index);
        if (adapter == null) {
            adapter = createSettingAdapter(index);
            // The panel views are built before the change listener is attached.
            adapter.initView();
            adapter.setOnIndexSettingChangedListener(new IndexSettingBaseAdapter.OnIndexSettingChangedListener() {
                @Override
                public void onIndexSettingChanged(String indexName) {
                    // Without a resolved line type there is no key to save under, so the change is
                    // not stored.
                    if (lineType != null) {
                        PreferencesUtil.setIndexSetting(DragSortActivity.this, sid, lineType, indexName,
                                IndexFactory.getIndexConfig(indexName).getIndexValues());
                    }
                }
            });
            settingAdapters.put(index, adapter);
        }
        new IndexSettingWindow(this, adapter).showAtLocation(anchor);
    }

    private IndexSettingBaseAdapter createSettingAdapter(String index) {
        switch (index) {
            case "MA":
                return new MaIndexSettingAdapter(this);
            case "BOLL":
                return new BollIndexSettingAdapter(this);
            case "MACD":
                return new MacdIndexSettingAdapter(this);
            case "KDJ":
                return new KDJIndexSettingAdapter(this);
            default:
                // Any index other than MA, BOLL, MACD and KDJ gets the BIAS panel.
                return new BiasIndexSettingAdapter(this);
        }
    }

    private class IndexListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return indexes.size();
        }

        @Override
        public String getItem(int position) {
            return indexes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every visibility and listener below is set again on each bind.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.item_index_sort, parent, false);
            final String index = getItem(position);
            TextView name = (TextView) view.findViewById(R.id.tv_index_name);
            name.setText(index);
            name.setSelected(index.equals(currentIndex));
            // INVISIBLE keeps the buttons' space, so fixed and movable rows line up.
            int sortable = position >= fixedSize ? View.VISIBLE : View.INVISIBLE;
            View up = view.findViewById(R.id.btn_move_up);
            up.setVisibility(sortable);
            up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener holds the position from this bind; notifyDataSetChanged after a
                    // move rebinds the rows with their new positions.
                    move(position, -1);
                }
            });
            View down = view.findViewById(R.id.btn_move_down);
            down.setVisibility(sortable);
            down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    move(position, 1);
                }
            });
            View setting = view.findViewById(R.id.btn_index_setting);
            // The setting button appears only for indexes that IndexFactory reports as having a
            // valid config.
            setting.setVisibility(IndexFactory.isValidIndexConfig(index) ? View.VISIBLE : View.GONE);
            setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The panel is anchored to the whole list view, not to this row.
                    openSetting(index, findViewById(R.id.lv_index_sort));
                }
            });
            return view;
        }
    }
}
