/*
 * Portrait line-type tab bar with a fixed row of main tabs plus two popup tabs, whose lists are
 * built from per-interval permissions for the current category. initTabs first reads a permission
 * string for each of seven intraday intervals into unstatedTabs. It uses them to set the main
 * tabs' visibility and the hasTj and hasBy flags, then fills the tj list and the more list.
 * Tapping a popup tab opens a TypeIndexWindow, and choosing an item calls back into
 * onItemSelected, which relabels the tab that opened it.
 */
package com.nortevio.chart.widget.lineTypeNew;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.PopupWindow;

import com.nortevio.chart.R;
import com.nortevio.chart.config.CustomIndexPermission;
import com.nortevio.chart.config.IndexPermissionHelper;
import com.nortevio.chart.config.UserPermission;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.util.StringUtil;
import com.nortevio.chart.widget.TypeIndexWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 竖屏下做拆分
 */

public class LineTypeTabNewPortraitContainer extends LineTypeTabNewBaseContainer implements TypeIndexWindow.TypeIndexPopuplistener {

    private static final String TAG = "PortraitContainer";
    //弹窗数据
    protected static List<KeyValueCombine> minutesTabs = new ArrayList<>();
    /**
     * All three lists are static, so every instance shares them, and each initTabs call clears and
     * rebuilds them for its own category.
     */
    protected static List<KeyValueCombine> moreTabs = new ArrayList<>();

    //所有权限
    protected static List<KeyValueCombine> unstatedTabs = new ArrayList<>();

    protected List<KeyValueCombine> tempTabs;  //临时使用，用于判断点击那个tab吧 显示对应的popu

    private LineTypeTabNew tempLineTypeTabNew; //临时使用，用于点击item后设置相关文字

    /**
     * Set only by initMainTabDatas and read afterwards by initMoreTabDatas to decide whether the
     * week and month entries go into the more list.
     */
    boolean hasTj =false;

    public LineTypeTabNewPortraitContainer(Context context) {
        super(context);
    }

    public LineTypeTabNewPortraitContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineTypeTabNewPortraitContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 初始化权限及各tab数据
     */
    @Override
    public void initTabs(String categoryId,boolean tjCategory) {


        // The order matters: initMainTabDatas derives hasTj from unstatedTabs, and
        // initMoreTabDatas reads hasTj, so the permission list is built first and the more list
        // last.
        initPermissionAll(categoryId); //先获取tab的对应权限

        initMainTabDatas(tjCategory);
        initTjTabDatas(tjCategory);
        initMoreTabDatas(tjCategory);
    }


    private void initPermissionAll(String categoryId) {
        // Builds seven entries in fixed order from 5m to 240m, each keyed by the interval's
        // LineType value with its permission string as value; both popup lists keep this order.
        unstatedTabs.clear();

        unstatedTabs.add(new KeyValueCombine(LineType.k5m.value,getPermissions(categoryId,LineType.k5m.value)));
        unstatedTabs.add(new KeyValueCombine(LineType.k15m.value,getPermissions(categoryId,LineType.k15m.value)));
        unstatedTabs.add(new KeyValueCombine(LineType.k30m.value,getPermissions(categoryId,LineType.k30m.value)));
        unstatedTabs.add(new KeyValueCombine(LineType.k60m.value,getPermissions(categoryId,LineType.k60m.value)));
        unstatedTabs.add(new KeyValueCombine(LineType.k120m.value,getPermissions(categoryId,LineType.k120m.value)));
        unstatedTabs.add(new KeyValueCombine(LineType.k180m.value,getPermissions(categoryId,LineType.k180m.value)));
        unstatedTabs.add(new KeyValueCombine(LineType.k240m.value,getPermissions(categoryId,LineType.k240m.value)));

    }


    /**
     * Returns the empty string when no permission has hasIndex set. The loop never stops early, so
     * a later match overrides an earlier one; for example, TJ then BY, both with hasIndex, gives
     * "by". QK gives "yk" when serverId is 1 and "qk" otherwise, QKT gives "qk", and other types
     * are ignored.
     */
    public String  getPermissions(String sid,String lineType){
        String permisson = "";

        List<CustomIndexPermission> indexPermissions = IndexPermissionHelper.getIndexPermissions(sid,lineType);
        Log.d("wzTest","indexPermissions:" + indexPermissions.size());
        if(!indexPermissions.isEmpty()){
            for (CustomIndexPermission indexPermission : indexPermissions) {
                if (indexPermission.hasIndex){
                    if (indexPermission.indexType.equals("TJ")){
                        permisson ="tj";
                    }
                    if (indexPermission.indexType.equals("QK")) {
                        if(UserPermission.getInstance().serverId==1){
                            permisson ="yk";
                        }else{
                            permisson = "qk";
                        }
                    }
                    if (indexPermission.indexType.equals("BY")){
                        permisson = "by";
                        Log.i("wzTest","permisson: " + indexPermission.indexType);
                    }
                    if (indexPermission.indexType.equals("QKT")){
                        permisson = "qk";
                    }
                }

            }
        }
        return permisson;
    }


    /**
     * 点击主tab，弹出对应的弹窗
     * @param lineTypeTabNew  lineTypeTabNew
     * @return 被点击的tab
     */
    @Override
    public LineTypeTabNew selectedTabOrNot(LineTypeTabNew lineTypeTabNew) {

        boolean isShowTj = false;
        //设置临时变量，重要！
        tempLineTypeTabNew = lineTypeTabNew;
        //设置临时list，重要！
        int type = tempLineTypeTabNew.getOriginalType();
        // Type -1 picks the tj list with isShowTj on, and -2 picks the more list. For any other
        // type tempTabs is not reassigned, so the previous call's list is used.
        if (type == -1){
            //指标
            tempTabs = minutesTabs;
            isShowTj = true;
        }else if (type == -2){
            tempTabs = moreTabs;
            isShowTj = false;
        }

        // No popup opens for an empty list, but the tab is still returned. The special icon set
        // here is switched back by the popup's dismiss listener.
        if (!tempTabs.isEmpty()) {
            showPopupWindow(tempTabs, tempLineTypeTabNew, isShowTj);
            tempLineTypeTabNew.switchSpecialIcon(true);
        }

        return tempLineTypeTabNew;
    }

    /**
     *主tabs
     *
     * @param tjCategory
     */
    private void initMainTabDatas(boolean tjCategory) {
        Log.d(TAG, "initMainTabDatas tjCategory >>> " + tjCategory);

        tabs.put(LineType.avg.value, (LineTypeTabNew) findViewById(R.id.tv_AVG));
        tabs.put(LineType.avg2d.value, (LineTypeTabNew) findViewById(R.id.tv_AVG2));
        tabs.put(LineType.k1d.value, (LineTypeTabNew) findViewById(R.id.tv_1d));
        tabs.put(LineType.k120m.value, (LineTypeTabNew) findViewById(R.id.tv_by));
        tabs.put(LineType.k1w.value, (LineTypeTabNew) findViewById(R.id.tv_1w));
        tabs.put(LineType.k1M.value, (LineTypeTabNew) findViewById(R.id.tv_1M));
        tabs.put(LineType.mp.value, (LineTypeTabNew) findViewById(R.id.tv_tj));
        tabs.put(LineType.mm.value, (LineTypeTabNew) findViewById(R.id.tv_more));

         // hasTj and hasBy are recomputed from unstatedTabs on every init.
         hasTj = false;
         hasBy = false;

        //判断是否有指标
        if(tjCategory){
            for(KeyValueCombine kvCombine : unstatedTabs){
                String value = kvCombine.getValue();
                Log.d(TAG, "value " + value);
                if(value.equals("tj")){
                    hasTj = true;
                    break;
                }
            }
        }
        //判断是否有买卖点
        for(KeyValueCombine kvCombine : unstatedTabs){
            String value = kvCombine.getValue();
            Log.d(TAG, "value " + value);
            if(value.equals("by")){
                hasBy = true;
                break;
            }
        }

        //若有指标  设置指标权限
        if(hasTj){
            findViewById(R.id.tv_1w).setVisibility(GONE);
            findViewById(R.id.tv_1M).setVisibility(GONE);
            findViewById(R.id.tv_tj).setVisibility(VISIBLE);
        }else{
            findViewById(R.id.tv_1w).setVisibility(VISIBLE);
            findViewById(R.id.tv_1M).setVisibility(VISIBLE);
            findViewById(R.id.tv_tj).setVisibility(GONE);
        }
        //若有买卖点  设置买卖点权限
        if(hasBy){
            findViewById(R.id.tv_by).setVisibility(VISIBLE);
        }else{
            findViewById(R.id.tv_by).setVisibility(GONE);
        }


        Log.i("wzTest","initMainTabDatas hasTj >>> " + hasTj +" hasBy >>>"  + hasBy + " TimeInMillis: " + Calendar.getInstance().getTimeInMillis());

    }

    /**
     * 更多list
     *
     * @param tjCategory
     */
    private void initMoreTabDatas(boolean tjCategory) {
        moreTabs.clear();
        // Leaves out the key "120m" and every tj-valued interval, even when tjCategory is false.
        // In that case such an interval is in neither popup list. Labels come from
        // StringUtil.formatPopupItemContent.
        for (KeyValueCombine unstatedTab : unstatedTabs) {
            String key = unstatedTab.getKey();
            if (!unstatedTab.getValue().equals("tj") && !key.equals("120m")) {
                    KeyValueCombine kvc = new KeyValueCombine(key, StringUtil.formatPopupItemContent(key));
                moreTabs.add(kvc);
            }
        }
        //有指标时  周K、月K放入更多
        if (hasTj) {
            // These are appended after the interval entries, so with hasTj set the more list ends
            // with week, then month.
            moreTabs.add(new KeyValueCombine(LineType.k1w.value, "周K"));
            moreTabs.add(new KeyValueCombine(LineType.k1M.value, "月K"));
        }
    }

    /**
     * 指标list
     *
     * @param tjCategory
     */
    private void initTjTabDatas(boolean tjCategory) {
        minutesTabs.clear();
        if (tjCategory) {
            //若为指标
            for (KeyValueCombine unstatedTab : unstatedTabs) {
                String key = unstatedTab.getKey();
                if (unstatedTab.getValue().equals("tj")) {
                    KeyValueCombine kvc = new KeyValueCombine(key, StringUtil.formatTJPopupItemContent(key));
                    minutesTabs.add(kvc);
                }
            }
        }
    }

    private void showPopupWindow(List<KeyValueCombine> tempTabs, final LineTypeTabNew tempLineTypeTabNew
            , boolean isShowTj) {
        this.tempLineTypeTabNew = tempLineTypeTabNew; //用于点击item后，更改按钮的内容等
        // A new window is built on each tap, with this container as its item listener, so a choice
        // reaches onItemSelected.
        TypeIndexWindow typeIndexWindow = new TypeIndexWindow(getContext(), tempTabs, isShowTj);
        typeIndexWindow.setTypeIndexlistener(this);
        typeIndexWindow.showAtLocation(tempLineTypeTabNew); //popup的显示
        typeIndexWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tempLineTypeTabNew.switchSpecialIcon(false); //取消对话框对应变化
            }
        });
    }


    @Override
    public void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_line_type_tab_portrait_container, this);
    }


    @Override
    public void onItemSelected(KeyValueCombine kv) {
        // Relabels whichever tab tempLineTypeTabNew holds with the chosen key and label, then
        // passes it to the inherited refreshTabs; the field must be set before any item callback.
        tempLineTypeTabNew.setLineType(kv.getKey());
        tempLineTypeTabNew.setLineTypeShowText(kv.getValue());
        refreshTabs(tempLineTypeTabNew);
    }


    @Override
    public void show(LineType lineType) {
        LineTypeTabNew tempTab = tabs.get(lineType.value);
        // A type with no visible main tab is looked up in moreTabs, then minutesTabs; a match
        // marks the more or tj tab selected and applies the entry through onItemSelected. For
        // example, with hasTj set, k1w's tab is hidden but it sits in moreTabs as 周K, so the more
        // tab is selected and labelled 周K.
        if(tempTab==null || tempTab.getVisibility()!=VISIBLE){
            for (KeyValueCombine kv : moreTabs) {
                String kvkey = kv.getKey();
                String kvvalue = kv.getValue();
                if(lineType.value.equals(kvkey)){
                    tempTab = tabs.get(LineType.mm.value);
                    tempTab.setSelected(true);
                    tempLineTypeTabNew = tempTab;
                    onItemSelected(new KeyValueCombine(kvkey,kvvalue));
                    return;
                }
            }
            for (KeyValueCombine kv : minutesTabs) {
                String kvkey = kv.getKey();
                String kvvalue = kv.getValue();
                if(lineType.value.equals(kvkey)){
                    tempTab = tabs.get(LineType.mp.value);
                    tempTab.setSelected(true);
                    tempLineTypeTabNew = tempTab;
                    onItemSelected(new KeyValueCombine(kvkey,kvvalue));
                    return;
                }
            }
            // When neither list has the type, the avg tab is selected and labelled 分时. Any
            // exception here is caught and only logged.
            try{
                tempTab = tabs.get(LineType.avg.value);
                tempTab.setSelected(true);
                tempLineTypeTabNew = tempTab;
                onItemSelected(new KeyValueCombine(LineType.avg.value,"分时"));
            }catch (Exception e){
                Log.d(TAG, "show tab error");
            }

        }else {
            tempTab.performClick();
            tempLineTypeTabNew = tempTab;
        }

    }

}
