/*
 * A row of LineTypeTab views inflated from a layout, tracking one current tab and reporting
 * switches to a listener. init inflates the layout, indexes the tabs by LineType value, selects
 * the avg tab and attaches the same click logic to every tab; show() reuses that logic through
 * performClick. A click on a different tab moves the selection and calls onLineTypeChanged with
 * the new and previous LineType, unless the new tab's type cannot be resolved. setIndexPermissions
 * refreshes each tab's icon from IndexPermissionHelper for a given sid, and drawBorder paints the
 * background with two theme border lines placed according to orientation.
 */
package com.nortevio.chart.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.nortevio.chart.R;
import com.nortevio.chart.config.CustomIndexPermission;
import com.nortevio.chart.config.IndexPermissionHelper;
import com.nortevio.chart.config.ThemeConfig;
import com.nortevio.chart.config.UserPermission;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.util.DeviceUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineTypeTabContainer extends LinearLayout {
    private static final String TAG = "LineTypeTabContainer";

    /**
     * Keyed by LineType.value so that show() and setIndexPermissions can look tabs up by type; the
     * 120m entry is left out when tjCategory is set.
     */
    private Map<String, LineTypeTab> tabs = new HashMap<>();
    private LineTypeTab currentTab;
    /**
     * Defaults to EMPTY, which only logs, so onClick can call the listener directly.
     */
    private OnLineTypeChangeListener listener = OnLineTypeChangeListener.EMPTY;
    /**
     * Read during init to choose the layout and to decide whether the 120m tab is registered.
     */
    private boolean tjCategory = false;

    public LineTypeTabContainer(Context context) {
        super(context);
        init(context, null, 0);
    }

    public LineTypeTabContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public LineTypeTabContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public void setOnLineTypeChangeListener(OnLineTypeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The layout must be inflated before the findViewById lookups, and currentTab must be set
     * before any click arrives, because onClick compares against its id.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        initAttrs(attrs, defStyle);
        inflateLayout(context);
        tabs.put(LineType.avg.value, (LineTypeTab) findViewById(R.id.tv_AVG));
        tabs.put(LineType.k1d.value, (LineTypeTab) findViewById(R.id.tv_1d));
        tabs.put(LineType.k5m.value, (LineTypeTab) findViewById(R.id.tv_5m));
        tabs.put(LineType.k15m.value, (LineTypeTab) findViewById(R.id.tv_15m));
        tabs.put(LineType.k30m.value, (LineTypeTab) findViewById(R.id.tv_30m));
        tabs.put(LineType.k60m.value, (LineTypeTab) findViewById(R.id.tv_60m));
        if (!tjCategory) {
            tabs.put(LineType.k120m.value, (LineTypeTab) findViewById(R.id.tv_120m));
        }
        tabs.put(LineType.k180m.value, (LineTypeTab) findViewById(R.id.tv_180m));
        tabs.put(LineType.k240m.value, (LineTypeTab) findViewById(R.id.tv_240m));
        tabs.put(LineType.avg2d.value, (LineTypeTab) findViewById(R.id.tv_AVG2));
        tabs.put(LineType.k1w.value, (LineTypeTab) findViewById(R.id.tv_1w));
        tabs.put(LineType.k1M.value, (LineTypeTab) findViewById(R.id.tv_1M));
        // avg is the initial selection, and no listener call is made for it.
        currentTab = tabs.get(LineType.avg.value);
        currentTab.setSelected(true);
        // Each tab gets its own listener instance, but all of them work on the shared outer
        // currentTab.
        for (View tab : tabs.values()) {
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every return path calls onClickEventExit to pair with this enter call.
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    if (!(v instanceof LineTypeTab)) {
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }
                    // Clicking the current tab does nothing; the comparison is by view id, so the
                    // tabs need distinct ids.
                    if (v.getId() == LineTypeTabContainer.this.currentTab.getId()) {
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }
                    LineTypeTab preTab = LineTypeTabContainer.this.currentTab;
                    LineTypeTabContainer.this.currentTab = (LineTypeTab) v;
                    // getByValue maps each tab's lineType string to a LineType; preLineType is
                    // passed to the listener as it is returned.
                    LineType preLineType = LineType.getByValue(preTab.getLineType());
                    LineType currentLineType =
                        LineType.getByValue(LineTypeTabContainer.this.currentTab.getLineType());
                    if (currentLineType == null) {
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }
                    // Deselecting before selecting means both tabs redraw with swapped backgrounds
                    // before the listener is notified.
                    preTab.setSelected(false);
                    LineTypeTabContainer.this.currentTab.setSelected(true);
                    LineTypeTabContainer.this.listener.onLineTypeChanged(currentLineType, preLineType);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
        drawBorder();
    }

    /**
     * The shape reads the size and colours on each draw, so one drawable serves across resizes and
     * theme changes.
     */
    protected void drawBorder() {
        setBackgroundDrawable(new ShapeDrawable(new Shape() {

            @Override
            public void draw(Canvas canvas, Paint paint) {
                paint.setStyle(Paint.Style.FILL);

                paint.setColor(ThemeConfig.themeConfig.lineType.background);
                float left = 0;
                float top = 0;
                float right = LineTypeTabContainer.this.getWidth();
                float bottom = LineTypeTabContainer.this.getHeight();

                canvas.drawRect(left, top, right, bottom, paint);

                paint.setColor(ThemeConfig.themeConfig.lineType.border_color);
                // The stroke is 1dp, centred on the edge coordinates, so half of it falls outside
                // the canvas bounds.
                paint.setStrokeWidth(DeviceUtil.dp2px(LineTypeTabContainer.this.getResources(), 1));
                // Portrait puts lines along the top and bottom; landscape puts them along the left
                // and right, matching where LineTypeTab draws its selection bar.
                if (isPortrait()) {
                    canvas.drawLine(left, top, right, top, paint);
                    canvas.drawLine(left, bottom, right, bottom, paint);
                } else {
                    canvas.drawLine(left, top, left, bottom, paint);
                    canvas.drawLine(right, top, right, bottom, paint);
                }
            }
        }));
    }

    protected boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    protected void inflateLayout(Context context) {
        // The tj layout goes with the tab set that skips 120m in init.
        if (tjCategory) {
            LayoutInflater.from(context).inflate(R.layout.widget_line_type_tab_container_tj, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.widget_line_type_tab_container, this);
        }
    }

    private void initAttrs(AttributeSet attrs, int defStyle) {

    }

    /**
     * Hides every tab's icon, then, for each permission with hasIndex, shows the icon for its
     * indexType. Each show* replaces the image, so when several permissions match, the last one
     * wins. QK shows the yk icon when serverId is 1 and the qk icon otherwise; QKT always shows
     * qk; other types are ignored.
     */
    public void setIndexPermissions(String sid) {
        for (LineTypeTab lineTypeTab : tabs.values()) {
            List<CustomIndexPermission> indexPermissions =
                IndexPermissionHelper.getIndexPermissions(sid, lineTypeTab.getLineType());
            lineTypeTab.hideIcon();
            // Tabs with no permissions keep the icon hidden.
            if (indexPermissions.isEmpty()) continue;

            for (CustomIndexPermission indexPermission : indexPermissions) {
                if (indexPermission.hasIndex) {
                    if(indexPermission.indexType.equals("TJ")){
                        lineTypeTab.showTj();
                    }
                    if(indexPermission.indexType.equals("QK")){
                        if(UserPermission.getInstance().serverId == 1){
                             lineTypeTab.showYk();
                        }else {
                            lineTypeTab.showQk();
                        }
                    }
                    if(indexPermission.indexType.equals("BY")){
                        lineTypeTab.showBy();
                    }
                    if(indexPermission.indexType.equals("QKT")){
                        lineTypeTab.showQk();
                    }
                }
            }
        }
    }

    /**
     * EMPTY is the default listener and only logs both values at debug level.
     */
    public interface OnLineTypeChangeListener {
        OnLineTypeChangeListener EMPTY = new OnLineTypeChangeListener() {
            @Override
            public void onLineTypeChanged(LineType currentLineType, LineType preLineType) {
                Log.d(TAG, "===currentLineType: " + currentLineType.value + ", preLineType: " + preLineType.value);
            }
        };

        void onLineTypeChanged(LineType currentLineType, LineType preLineType);
    }

    /**
     * Goes through performClick so that selection and listener logic live in one place; asking for
     * the type that is already current does nothing.
     */
    public void show(LineType lineType) {
        LineTypeTab tab = tabs.get(lineType.value);
        tab.performClick();
    }
}
