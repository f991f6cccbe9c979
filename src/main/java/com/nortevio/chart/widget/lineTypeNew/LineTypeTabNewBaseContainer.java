/*
 * Holds a bar of LineTypeTabNew tabs keyed by line-type value and tracks which one is selected.
 * Subclasses inflate the layout from the base constructor and fill tabs in initTabs.
 * initTabsParams must run before tabs are clicked or show is called, since it calls initTabs,
 * selects the avg tab, attaches the click handlers and sets the bordered background. A click on a
 * normal tab goes to refreshTabs, which moves the selection, restores the previous tab and reports
 * the new and previous LineType to the listener; special tabs are handed to the subclass's
 * selectedTabOrNot.
 */
package com.nortevio.chart.widget.lineTypeNew;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.nortevio.chart.config.CustomIndexPermission;
import com.nortevio.chart.config.IndexPermissionHelper;
import com.nortevio.chart.config.ThemeConfig;
import com.nortevio.chart.config.UserPermission;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.util.DeviceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class LineTypeTabNewBaseContainer extends LinearLayout {
    private static final String TAG = "LineTypeTabContainer";

    /**
     * currentTab holds the selected tab and is replaced in refreshTabs; tempTab only keeps the
     * most recently clicked tab, or the tab selectedTabOrNot returned for it.
     */
    private LineTypeTabNew currentTab;   //记录lineTypeTab，为上一个点击tab
    private LineTypeTabNew tempTab;   //当前的tab
    /**
     * Keyed by LineType value strings; subclasses fill it in initTabs.
     */
    protected Map<String , LineTypeTabNew> tabs = new HashMap<>();

    /**
     * Starts as EMPTY, which only logs, so refreshTabs can notify without a null check; setting
     * null would make that call throw.
     */
    private OnLineTypeChangeListener listener = OnLineTypeChangeListener.EMPTY;

    /**
     * Static, so one value is shared by every container.
     */
    protected static boolean hasBy = false;
    protected boolean tjCategory = false; //是否是条件选股浮层

    public void setOnLineTypeChangeListener(OnLineTypeChangeListener listener) {
        this.listener = listener;
    }

    public interface OnLineTypeChangeListener {
        void onLineTypeChanged(LineType currentLineType, LineType preLineType);

        OnLineTypeChangeListener EMPTY = new OnLineTypeChangeListener() {
            @Override
            public void onLineTypeChanged(LineType currentLineType, LineType preLineType) {
                // Logs both values, so it expects non-null arguments.
                Log.d(TAG, "===currentLineType: " + currentLineType.value + ", preLineType: " + preLineType.value);
            }
        };
    }

    public LineTypeTabNewBaseContainer(Context context) {
        super(context);
        init(context, null, 0);
    }

    public LineTypeTabNewBaseContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs, 0);
    }

    public LineTypeTabNewBaseContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs, defStyleAttr);
    }

    /**
     * inflateLayout runs inside the base constructor, before a subclass's own field initializers
     * and constructor body have run, so it must not rely on them.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        initAttrs(attrs, defStyle);
        inflateLayout(context);
    }

    public abstract void inflateLayout(Context context);

    public abstract void initTabs(String sid,boolean isTjCategory);

    private void initAttrs(AttributeSet attrs, int defStyle) {
    }

    /**
     * 更新品种时，重新设置 tabs 的参数
     *
     * @param categoryId id
     */
    public void initTabsParams(final String categoryId) {
        Log.d(TAG, "categoryId >>> " + categoryId);
        // 条件选股浮层品种
        if (categoryId != null
                && (categoryId.equals("PMEC.GDAGV")
                || categoryId.equals("PMEC.GDAG")
                || categoryId.equals("JG.263")
                || categoryId.equals("JG.264")
                || categoryId.equals("JG.265")
                || categoryId.equals("JG.266")
                || categoryId.equals("JG.267")
                || categoryId.equals("JG.268"))
        ) {
            // Set only for the eight listed ids; any other id, including null, clears it, and the
            // flag is then passed to initTabs.
            tjCategory = true;
        } else {
            tjCategory = false;
        }
        Log.d(TAG, "tjCategory >>> " + tjCategory);

        // initTabs must put a tab under LineType.avg.value, since the next line selects it and
        // throws NullPointerException otherwise.
        initTabs(categoryId, tjCategory);

        currentTab = tabs.get(LineType.avg.value);
        currentTab.setSelected(true);
        // setOnClickListener replaces any earlier listener, so calling this method again for a new
        // category still leaves one handler per tab.
        for (final View v : tabs.values()) {

            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!(v instanceof LineTypeTabNew)) return;

                    // The selected tab is recognised by view id, so tabs need distinct ids; a
                    // repeated click on the selected normal tab does nothing, while special tabs
                    // go on so they can toggle.
                    tempTab = (LineTypeTabNew) v;

                    // 当前类型与已选择类型相同并不是特殊类型
                    if (v.getId() == currentTab.getId() && tempTab.getOriginalType() == 0) {
                        return;
                    }

                    // 如果点击的为特殊类型，切换状态
                    if (tempTab.getOriginalType() != 0) {
                        // The subclass decides what a special tab click does and returns a tab; an
                        // mm or mp result stops here.
                        tempTab = selectedTabOrNot((LineTypeTabNew) v);
                        if (tempTab.getLineType().equals(LineType.mm.value) || tempTab.getLineType().equals(LineType.mp.value)) {
                            return;
                        }
                    } else {
                        refreshTabs((LineTypeTabNew) v);
                    }

                }
            });
        }
        drawBorder();
    }

    public abstract LineTypeTabNew selectedTabOrNot(LineTypeTabNew v);

    public void refreshTabs(LineTypeTabNew view) {
        // currentTab is reassigned before the null check, so a tab whose value maps to no LineType
        // becomes currentTab without any change to selected states and without a listener call.
        LineTypeTabNew preTab = currentTab;
        currentTab = view;

        LineType preLineType = LineType.getByValue(preTab.getLineType());
        LineType currentLineType = LineType.getByValue(currentTab.getLineType());
        if (currentLineType != null) {
            // 上一个为太极线时，需要还原 文案  图标
            if (preTab.getOriginalType() == LineTypeTabNew.SPEC_TYPE_MINUTE) {
                // Only a previous -1 tab loses its status icon; resetText then restores the fixed
                // label for either special type.
                preTab.hideIcon();
            }
            preTab.setSelected(false);
            preTab.resetText();
            currentTab.setSelected(true);

            // view is currentTab here, so a special tab re-applies its own stored label, and a -1
            // tab also shows its status icon.
            if (currentTab.getOriginalType() == LineTypeTabNew.SPEC_TYPE_MINUTE
                    || currentTab.getOriginalType() == LineTypeTabNew.SPEC_TYPE_MORE) {
                currentTab.setLineTypeShowText(view.getLineTypeShow());
                if (currentTab.getOriginalType() == LineTypeTabNew.SPEC_TYPE_MINUTE) {
                    currentTab.showTj();
                }
            }

            // preLineType is null when the previous tab's value maps to no LineType.
            listener.onLineTypeChanged(currentLineType, preLineType);
        }
    }

    /**
     * Fills the whole bar with the theme background and draws 1 dp lines in the border colour
     * along the top and bottom edges, reading colours and size at each draw.
     */
    protected void drawBorder() {
        setBackgroundDrawable(new ShapeDrawable(new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(ThemeConfig.themeConfig.lineType.background);
                float left = 0;
                float top = 0;
                float right = getWidth();
                float bottom = getHeight();
                canvas.drawRect(left, top, right, bottom, paint);
                paint.setColor(ThemeConfig.themeConfig.lineType.border_color);
                paint.setStrokeWidth(DeviceUtil.dp2px(getResources(), 1));
                if (isPortrait()) {
                    canvas.drawLine(left, top, right, top, paint);
                    canvas.drawLine(left, bottom, right, bottom, paint);
                } else {
                    canvas.drawLine(left, top, right, top, paint);
                    canvas.drawLine(left, bottom, right, bottom, paint);
                }
            }
        }));
    }

    /**
     * 是否为竖屏
     *
     * @return true:竖屏
     */
    protected boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 设置标签指标权限
     *
     * @param sid sid
     */
    public void setIndexPermissions(String sid) {
        List<CustomIndexPermission> indexPermissions;
        // Each tab's status icon is hidden first, so icons reflect only the permissions for this
        // sid; a tab with no permission entries stays without one.
        for (LineTypeTabNew tab : tabs.values()) {
            indexPermissions = IndexPermissionHelper.getIndexPermissions(sid, tab.getLineType());
            tab.hideIcon();

            if (indexPermissions.isEmpty()) continue;

            // Entries are applied in list order and each show call replaces the image, so the last
            // matching entry wins: TJ only in landscape, QK as the yk icon when serverId is 1 and
            // qk otherwise, QKT as qk, and BY changes nothing.
            for (CustomIndexPermission indexPermission : indexPermissions) {
                if (indexPermission.hasIndex) {
                    if (indexPermission.indexType.equals("TJ")
                            && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {   // 横屏才显示
                        tab.showTj();
                    }
                    if (indexPermission.indexType.equals("QK")) {
                        if (UserPermission.getInstance().serverId == 1) { // serverId 为 1 时显示阳空
                            tab.showYk();
                        } else {
                            tab.showQk();
                        }
                    }
                    if (indexPermission.indexType.equals("BY")) {
                    }
                    if (indexPermission.indexType.equals("QKT")) {
                        tab.showQk();
                    }
                }
            }
        }
    }

    /**
     * 提供给外面控制 显示特定的类型
     */
    public void show(LineType type) {
        // Simulates a click, so the selection goes through the handlers attached in
        // initTabsParams; a type with no tab throws NullPointerException.
        tabs.get(type.value).performClick();
    }
}
