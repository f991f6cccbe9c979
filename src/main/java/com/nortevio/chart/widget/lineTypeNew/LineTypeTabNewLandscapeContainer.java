/*
 * Landscape line-type tab bar that inflates one of two layouts based on the chart fragment's
 * static category id. It then maps each LineType value to a tab view from that layout and selects
 * a type by clicking its tab. initTabs looks up views that the inflation adds, so it has to run
 * after inflateLayout. There are no popup lists here; each mapped type has its own tab.
 */
package com.nortevio.chart.widget.lineTypeNew;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.nortevio.chart.ChartFragment;
import com.nortevio.chart.R;
import com.nortevio.chart.model.LineType;

public class LineTypeTabNewLandscapeContainer extends LineTypeTabNewBaseContainer {


    public LineTypeTabNewLandscapeContainer(Context context) {
        super(context);
    }

    public LineTypeTabNewLandscapeContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineTypeTabNewLandscapeContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Both parameters are ignored, so the tab set is fixed. k120m maps to the tv_by view, whose
     * visibility follows the inherited hasBy flag, which this class never sets itself.
     */
    @Override
    public void initTabs(String categoryId,boolean tjCategory) {
        tabs.put(LineType.avg.value, (LineTypeTabNew) findViewById(R.id.tv_AVG));
        tabs.put(LineType.k1d.value, (LineTypeTabNew) findViewById(R.id.tv_1d));
        tabs.put(LineType.k60m.value, (LineTypeTabNew) findViewById(R.id.tv_60m));
        tabs.put(LineType.k120m.value, (LineTypeTabNew) findViewById(R.id.tv_by));
        tabs.put(LineType.k180m.value, (LineTypeTabNew) findViewById(R.id.tv_180m));
        tabs.put(LineType.k240m.value, (LineTypeTabNew) findViewById(R.id.tv_240m));
        tabs.put(LineType.k5m.value, (LineTypeTabNew) findViewById(R.id.tv_5m));
        tabs.put(LineType.k15m.value, (LineTypeTabNew) findViewById(R.id.tv_15m));
        tabs.put(LineType.k30m.value, (LineTypeTabNew) findViewById(R.id.tv_30m));
        tabs.put(LineType.avg2d.value, (LineTypeTabNew) findViewById(R.id.tv_AVG2));
        tabs.put(LineType.k1w.value, (LineTypeTabNew) findViewById(R.id.tv_1w));
        tabs.put(LineType.k1M.value, (LineTypeTabNew) findViewById(R.id.tv_1M));

        if(hasBy){
            findViewById(R.id.tv_by).setVisibility(VISIBLE);
        }else{
            findViewById(R.id.tv_by).setVisibility(GONE);
        }
    }

    @Override
    public LineTypeTabNew selectedTabOrNot(LineTypeTabNew lineTypeTabNew) {
        return null;
    }

    @Override
    public void inflateLayout(Context context) {
        // A null category id counts as no match, and any of the eight listed ids selects the
        // alternate layout. The result is also kept in the tjCategory field.
        if(ChartFragment.categoryId!=null && (ChartFragment.categoryId.equals("PMEC.GDAGV") || ChartFragment.categoryId.equals("PMEC.GDAG")|| ChartFragment.categoryId.equals("JG.263") || ChartFragment.categoryId.equals("JG.264")|| ChartFragment.categoryId.equals("JG.265") || ChartFragment.categoryId.equals("JG.266")|| ChartFragment.categoryId.equals("JG.267") || ChartFragment.categoryId.equals("JG.268"))){
            tjCategory = true;
        }else{
            tjCategory = false;
        }
        if(tjCategory) {
            LayoutInflater.from(context).inflate(R.layout.widget_line_type_tab_landscape_container_tj_new, this);
        }else {
            LayoutInflater.from(context).inflate(R.layout.widget_line_type_tab_landscape_container, this);
        }
    }

    @Override
    public void show(LineType lineType) {
        // Types without a shown tab here, such as mp and mm, which only the portrait bar maps, or
        // k120m while tv_by is hidden, fall back to the avg tab.
        if(tabs.get(lineType.value) != null && tabs.get(lineType.value).getVisibility() == VISIBLE){
            // performClick fires the tab's click listener, so a programmatic selection goes
            // through the same handling a tap would.
            tabs.get(lineType.value).performClick();
        }else {
            tabs.get(LineType.avg.value).performClick();
        }
    }



}
