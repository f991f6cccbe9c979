/*
 * Popup with a horizontal list of weight options, rendered with a unit by WeightTypeAdapter.
 * Tapping an option recolors the visible items, reports its index to OnTypeSelectListener and
 * closes the popup; a touch outside also closes it. setDatas rebuilds the adapter, which resets
 * the highlighted item to DEFAULT_SELECTED_INDEX.
 */
package com.dx168.efsmobile.trade.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.trade.order.adapter.WeightTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class WeightTypeView extends PopupWindow{

    /**
     * Index highlighted each time initView builds a new adapter.
     */
    public static final int DEFAULT_SELECTED_INDEX = 0;
    private List<String> datas = new ArrayList<>();

    private Context context;
    private String unit;
    private RecyclerView recyclerView;
    private WeightTypeAdapter adapter;
    private OnTypeSelectListener listener;
    /**
     * Color resource for the tapped item; changing it only affects later taps.
     */
    private int selectedTextColorRes = R.color.profit_loss_red;

    public void setSelectedTextColorRes(int selectedTextColorRes) {
        this.selectedTextColorRes = selectedTextColorRes;
    }

    /**
     * The popup wraps its content in both directions. The empty BitmapDrawable background goes
     * with setOutsideTouchable, since older platform versions only deliver outside touches to a
     * popup that has a background.
     */
    public WeightTypeView(Context context, @NonNull List<String> datas, String unit) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.datas = datas;
        this.unit = unit;
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_weight_type, null);
        setContentView(contentView);
        initView(context, datas, unit);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(false);
    }

    /**
     * attrs is not read; this only delegates.
     */
    public WeightTypeView(Context context, AttributeSet attrs, @NonNull List<String> datas, String unit) {
        this(context, datas, unit);
    }

    private void initView(final Context context, List<String> datas, String unit){
        recyclerView = (RecyclerView) getContentView().findViewById(R.id.rv_weight_type);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WeightTypeAdapter(context, datas, unit);
        adapter.setSelectedIndex(DEFAULT_SELECTED_INDEX);
        adapter.setOnItemClickListener(new WeightTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, WeightTypeAdapter.WeightTypeHolder holder, int postion) {
              // Only laid-out children are recolored. Each child is matched to its item by adapter
              // position.
              for(int i=0; i <recyclerView.getChildCount(); i++){
                  View childView = recyclerView.getChildAt(i);
                  TextView textView = (TextView) childView.findViewById(R.id.tv_weight_type);
                  // postion is an adapter position, so each child is compared by the item it
                  // shows, not by its index among the laid-out children.
                  if(recyclerView.getChildAdapterPosition(childView) == postion){
                      textView.setTextColor(context.getResources().getColor(selectedTextColorRes));
                  }else{
                      textView.setTextColor(context.getResources().getColor(android.R.color.white));
                  }
              }
                // The listener runs before dismiss, so it is called while the popup is still
                // showing.
                if(listener != null){
                    listener.onTypeSelect(postion);
                }
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
        // With outside touch enabled, ACTION_OUTSIDE arrives here; it is consumed and closes the
        // popup. Other events return false and go on to the content.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Stores the new list and unit, then initView builds a fresh adapter from them, which resets
     * the selection to DEFAULT_SELECTED_INDEX and installs the click and touch handlers again.
     */
    public void setDatas(List<String> datas, String unit){
        this.datas = datas;
        this.unit = unit;
        adapter.notifyDataSetChanged();
        initView(context, datas, unit);
    }

    public List<String> getDatas(){
        return datas;
    }

    /**
     * A GONE anchor has no position, so the popup goes to the screen origin. Otherwise its
     * top-left is placed at the anchor's left edge, just below it; e.g. an anchor at (30, 400)
     * that is 60 px high gives (30, 460). Gravity 0 makes the offsets count from the top-left.
     */
    public void showAtDropDownLeft (View anchor) {
        if(anchor.getVisibility() == View.GONE){
            showAtLocation(anchor, 0, 0, 0);
        }else{
            int location[] = new int[2];
            anchor.getLocationOnScreen(location);
            showAtLocation(anchor, 0, location[0], location[1] + anchor.getHeight());
        }
    }

    /**
     * Changes the highlighted index in the current adapter only; a later setDatas resets it to
     * DEFAULT_SELECTED_INDEX.
     */
    public void setSelectedIndex(int index){
        adapter.setSelectedIndex(index);
    }

    public void setOnTypeSelectListener(OnTypeSelectListener listener){
        this.listener = listener;
    }

    public interface OnTypeSelectListener{
        void onTypeSelect(int position);
    }
}
