/*
 * Shows a popup list of KeyValueCombine choices below an anchor view and reports the tapped item
 * to a registered listener. The constructor builds the list and sets how the popup is dismissed.
 * showAtLocation(View) sizes the popup to the anchor and places it. Confirm and cancel callbacks
 * from an index setting adapter both just close the popup.
 */
package com.nortevio.chart.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.nortevio.chart.R;
import com.nortevio.chart.adapter.IndexSettingBaseAdapter;
import com.nortevio.chart.util.DeviceUtil;
import com.nortevio.chart.widget.adapter.TypeIndexListAdapter;
import com.nortevio.chart.widget.lineTypeNew.KeyValueCombine;

import java.util.List;

public class TypeIndexWindow extends PopupWindow implements IndexSettingBaseAdapter.IndexSettingObserver {

    private static final String TAG = "IndexSettingWindow";
    /**
     * With no listener set, item taps do nothing and the popup stays open.
     */
    public TypeIndexPopuplistener mTypeIndexlistener = null;
    private Context context;

    @Override
    public void onConfirmClicked(IndexSettingBaseAdapter indexSettingAdapter) {
        Log.d(TAG, "===click confirm in IndexSettingWindow===");
        dismiss();
    }

    @Override
    public void onCancelClicked(IndexSettingBaseAdapter indexSettingAdapter) {
        dismiss();
    }

    public TypeIndexWindow(Context context, final List<KeyValueCombine> typeIndexCombines, boolean addTj){
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a null context the popup gets no content and context stays null, so
        // showAtLocation(View) must not be called on such an instance.
        if(context == null){
            return ;
        }
        this.context = context;
        View indexSet = LayoutInflater.from(context).inflate(R.layout.popup_window_layout, null);
        setContentView(indexSet);
        ListView listView = (ListView)indexSet.findViewById(R.id.listView);
        listView.setAdapter(new TypeIndexListAdapter(context,typeIndexCombines,addTj));
        listView.setBackgroundColor(Color.WHITE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed before the callback, and position indexes the same list
                // that was handed to the adapter.
                if(mTypeIndexlistener!=null) {
                    dismiss();
                    mTypeIndexlistener.onItemSelected(typeIndexCombines.get(position));
                }
            }
        });
        // Outside touches close the popup; the transparent background drawable is what lets
        // PopupWindow handle those touches, and focus lets it receive key input.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);

    }


    public void showAtLocation(View parent) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        // The popup takes the anchor's width.
        setWidth(parent.getWidth());

        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // Places the popup's top 20dp above the anchor's bottom edge. For example, anchor top
        // 300px, height 100px and 20dp equal to 60px gives y 340.
        int yLocation = (int) (location[1] + parent.getHeight() - DeviceUtil.dp2px(context.getResources(), 20));

        showAtLocation(parent, Gravity.NO_GRAVITY, location[0], yLocation);
        showAsDropDown(parent);
    }

    public TypeIndexPopuplistener getTypeIndexlistener() {
        return mTypeIndexlistener;
    }

    public void setTypeIndexlistener(TypeIndexPopuplistener mTypeIndexlistener) {
        this.mTypeIndexlistener = mTypeIndexlistener;
    }

    /**
     * Receives the KeyValueCombine chosen from the list.
     */
    public interface TypeIndexPopuplistener{
        void onItemSelected(KeyValueCombine keyValueCombine);
    }

}
