/*
 * Shows a strip of five weekday slots (Monday to Friday) with back and forward buttons that page
 * across four weeks, and highlights the selected slot. The constructor inflates the layout, and
 * init then finds the views, wraps each slot in a holder, picks today's slot in initDate and fills
 * the dates in setDateText. Each click updates the week or the slot, redraws the text and
 * highlight through invilidateAllViews, and passes the slot index and its "MM/dd" text to the
 * listener. The selected slot's Date is kept in selectTime and refreshed on each redraw.
 */
package com.dx168.efsmobile.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CalenderDateChooseLayout extends LinearLayout implements View.OnClickListener {

    private TextView btnBack;
    private TextView btnForward;

    private LinearLayout ll_date_1;
    private LinearLayout ll_date_2;
    private LinearLayout ll_date_3;
    private LinearLayout ll_date_4;
    private LinearLayout ll_date_5;

    private TextView tv_week_1;
    private TextView tv_week_2;
    private TextView tv_week_3;
    private TextView tv_week_4;
    private TextView tv_week_5;

    private TextView tv_date_1;
    private TextView tv_date_2;
    private TextView tv_date_3;
    private TextView tv_date_4;
    private TextView tv_date_5;

    /**
     * Five holders in slot order, so list index i is slot i and matches selectIndex; initHolders
     * must fill it before setHighlightLayout or setDateText read it.
     */
    private ArrayList<MyViewHolder> holders;

    /**
     * Set only by initDate during construction; while true, setDateText first moves a Saturday or
     * Sunday forward so the strip shows the following Monday to Friday.
     */
    private boolean isWeekend = false;

    /**
     * Selected slot, 0 to 4, where 0 is Monday; paging back or forward resets it to 0.
     */
    private int selectIndex;
    /**
     * Week page, kept between 0 and 3 by onClick; setDateText offsets by (selectWeekIndex - 1) * 7
     * days, so 1 is the starting week (offset 0), 0 is one week earlier and 3 is two weeks later.
     */
    private int selectWeekIndex = 1;

    /**
     * Date of the selected slot, carrying the current time of day because it comes from
     * Calendar.getInstance; written by setDateText.
     */
    private Date selectTime;

    private OnItemClickListener listener;

    /**
     * 当前选中第几项
     */
    public int getSelectIndex() {
        return selectIndex;
    }


    public CalenderDateChooseLayout(Context context) {
        this(context, null);
    }

    public CalenderDateChooseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalenderDateChooseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_calender_date_container, this, true);

        init();
    }

    /**
     * 初始化：默认选择的日期项
     */
    private void initDate() {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        // Calendar numbers Sunday 1 through Saturday 7, so for a weekday mWay - MONDAY gives the
        // slot, e.g. Wednesday 4 - 2 = slot 2; a weekend picks slot 0, the Monday that setDateText
        // moves to.
        int mWay = c.get(Calendar.DAY_OF_WEEK);
        switch (mWay) {
            case Calendar.SUNDAY:
            case Calendar.SATURDAY:
                selectIndex = 0;
                isWeekend = true;
                break;
            case Calendar.MONDAY:
            case Calendar.TUESDAY:
            case Calendar.WEDNESDAY:
            case Calendar.THURSDAY:
            case Calendar.FRIDAY:
                selectIndex = mWay - Calendar.MONDAY;
                break;
        }
        setHighlightLayout();
    }

    /**
     * 高亮：选中日期项
     */
    public void setHighlightLayout() {
        // Changes only backgrounds and colors, never text, so it can run before or after
        // setDateText.
        for (int i = 0; i < holders.size(); i++) {
            if (selectIndex == i) {
                holders.get(i).layout.setBackgroundResource(R.drawable.finance_calendar_date_selected);
                holders.get(i).tv_date.setTextColor(getResources().getColor(R.color.date_text_highlight));
                holders.get(i).tv_week.setTextColor(getResources().getColor(R.color.date_text_highlight));
            } else {
                holders.get(i).layout.setBackgroundResource(R.drawable.finance_calendar_date_default);
                holders.get(i).tv_date.setTextColor(getResources().getColor(R.color.date_text_normal));
                holders.get(i).tv_week.setTextColor(getResources().getColor(R.color.date_text_normal));
            }
        }
    }

    private void setDateText() {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        // Sunday plus one day or Saturday plus two days lands on the next Monday, the week whose
        // Monday initDate selected.
        if(isWeekend) {
            int mWay = c.get(Calendar.DAY_OF_WEEK);
            switch (mWay) {
                case Calendar.SUNDAY:
                    c.add(Calendar.DATE, 1);
                    break;
                case Calendar.SATURDAY:
                    c.add(Calendar.DATE, 2);
                    break;
            }
        }
        // For example, selectWeekIndex 0 subtracts 7 days and 3 adds 14 before the weekday is
        // chosen.
        c.add(Calendar.DATE, (selectWeekIndex - 1) * 7);
        for (int i = 0; i < holders.size(); i++) {
            // Slot 0 maps to MONDAY and slot 4 to MONDAY + 4, which is FRIDAY; c is changed in
            // place but keeps the same week, so each slot lands in one shared week.
            int dayOfWeek = i + Calendar.MONDAY;
            try {
                c.set(Calendar.DAY_OF_WEEK, dayOfWeek);
                SimpleDateFormat format = new SimpleDateFormat("MM/dd");
                format.setTimeZone(c.getTimeZone());
                String result = format.format(c.getTime());
                // Only the selected slot writes selectTime, so it always matches the highlighted
                // slot's date.
                if (selectIndex == i) {
                    selectTime = c.getTime();
                }
                holders.get(i).tv_date.setText(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void init() {
        holders = new ArrayList<>();
        //获取控件实例
        btnBack = (TextView) findViewById(R.id.btn_date_back);
        btnForward = (TextView) findViewById(R.id.btn_date_forward);

        //设置事件监听
        btnBack.setOnClickListener(this);
        btnForward.setOnClickListener(this);

        ll_date_1 = (LinearLayout) findViewById(R.id.ll_date_1);
        ll_date_2 = (LinearLayout) findViewById(R.id.ll_date_2);
        ll_date_3 = (LinearLayout) findViewById(R.id.ll_date_3);
        ll_date_4 = (LinearLayout) findViewById(R.id.ll_date_4);
        ll_date_5 = (LinearLayout) findViewById(R.id.ll_date_5);

        ll_date_1.setOnClickListener(this);
        ll_date_2.setOnClickListener(this);
        ll_date_3.setOnClickListener(this);
        ll_date_4.setOnClickListener(this);
        ll_date_5.setOnClickListener(this);

        tv_week_1 = (TextView) findViewById(R.id.tv_week_1);
        tv_week_2 = (TextView) findViewById(R.id.tv_week_2);
        tv_week_3 = (TextView) findViewById(R.id.tv_week_3);
        tv_week_4 = (TextView) findViewById(R.id.tv_week_4);
        tv_week_5 = (TextView) findViewById(R.id.tv_week_5);

        tv_date_1 = (TextView) findViewById(R.id.tv_date_1);
        tv_date_2 = (TextView) findViewById(R.id.tv_date_2);
        tv_date_3 = (TextView) findViewById(R.id.tv_date_3);
        tv_date_4 = (TextView) findViewById(R.id.tv_date_4);
        tv_date_5 = (TextView) findViewById(R.id.tv_date_5);

        // Order matters: holders must exist before initDate highlights, and initDate must set
        // selectIndex and isWeekend before setDateText uses them.
        initHolders();
        initDate();
        setDateText();
    }

    private void initHolders() {
        MyViewHolder holder_1 = new MyViewHolder(ll_date_1, tv_date_1, tv_week_1);
        MyViewHolder holder_2 = new MyViewHolder(ll_date_2, tv_date_2, tv_week_2);
        MyViewHolder holder_3 = new MyViewHolder(ll_date_3, tv_date_3, tv_week_3);
        MyViewHolder holder_4 = new MyViewHolder(ll_date_4, tv_date_4, tv_week_4);
        MyViewHolder holder_5 = new MyViewHolder(ll_date_5, tv_date_5, tv_week_5);

        holders.add(holder_1);
        holders.add(holder_2);
        holders.add(holder_3);
        holders.add(holder_4);
        holders.add(holder_5);
    }

    /**
     * 根据选中的星期项、日期项重新设置星期日期数据
     */
    private void invilidateAllViews() {
        setDateText();
        setHighlightLayout();
    }

    /**
     * 检查日期项的前后选择按钮状态
     */
    private void checkBtns() {
        // The buttons are updated only from the paging clicks, and they hide at the two ends of
        // the 0 to 3 range.
        if (selectWeekIndex == 0) {
            btnBack.setVisibility(View.INVISIBLE);
            btnForward.setVisibility(View.VISIBLE);
        } else if (selectWeekIndex == 3) {
            btnBack.setVisibility(View.VISIBLE);
            btnForward.setVisibility(View.INVISIBLE);
        } else {
            btnBack.setVisibility(View.VISIBLE);
            btnForward.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            //上一周
            case R.id.btn_date_back:
                // At week 0 the index stays put, but the slot still resets to Monday and
                // everything is redrawn.
                if (selectWeekIndex > 0) {
                    selectWeekIndex--;
                }
                selectIndex = 0;
                checkBtns();
                break;
            //点选日期子项
            case R.id.ll_date_1:
                selectIndex = 0;
                break;
            case R.id.ll_date_2:
                selectIndex = 1;
                break;
            case R.id.ll_date_3:
                selectIndex = 2;
                break;
            case R.id.ll_date_4:
                selectIndex = 3;
                break;
            case R.id.ll_date_5:
                selectIndex = 4;
                break;
            //下一周
            case R.id.btn_date_forward:
                //判断前后点击边界
                if (selectWeekIndex < 3) {
                    selectWeekIndex++;
                }
                selectIndex = 0;
                checkBtns();
                break;
        }
        // Runs for every click, including plain slot taps, so selectTime and the highlight always
        // follow selectIndex.
        invilidateAllViews();
        if (listener != null) {
            try {
                // Reads the text just written by setDateText, so the listener gets the new "MM/dd"
                // for the slot, e.g. position 2 with the Wednesday date.
                String result = holders.get(selectIndex).tv_date.getText().toString();
                listener.onItemClick(selectIndex, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 获取选中日期对象
     */
    public Date getSelectTime() {
        return selectTime;
    }

    /**
     * Only stores the value; the strip is not moved or rehighlighted, and the next click's
     * setDateText replaces it.
     */
    public void setSelectTime(Date selectTime) {
        this.selectTime = selectTime;
    }

    private class MyViewHolder {
        LinearLayout layout;
        TextView tv_date;
        TextView tv_week;

        public MyViewHolder(LinearLayout layout, TextView tv_date, TextView tv_week) {
            this.layout = layout;
            this.tv_date = tv_date;
            this.tv_week = tv_week;
        }
    }

    /**
     * Receives the selected slot index (0 to 4) and that slot's displayed "MM/dd" text after each
     * click.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, String text);
    }
}
