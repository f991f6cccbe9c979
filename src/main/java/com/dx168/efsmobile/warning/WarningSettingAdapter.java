/*
 * List adapter for the price-alert settings of one Category, shown as rows that switch between a
 * display layout and an inline editor. Each item's editing flag decides which layout getView
 * shows, so the model, not the recycled view, holds that state. Button and toggle clicks are
 * handled in onClick and passed on as event-bus posts. Before a toggle changes an item, the list
 * is copied so revertFromSnapshot can restore it. Changes made through setData, add, update and
 * revertFromSnapshot redraw later through a Handler message. remove and hideEditor notify the list
 * at once.
 */
package com.dx168.efsmobile.warning;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nortevio.data.WarningSetting;
import com.nortevio.quotation.Category;
import com.nortevio.tools.BusProvider;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.quote.QuoteUtil;
import com.dx168.efsmobile.utils.ThreadPreconditions;
import com.dx168.efsmobile.utils.ViewHolder;
import com.google.common.collect.Lists;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class WarningSettingAdapter extends BaseAdapter
        implements View.OnClickListener {

    private static final String TAG = "WarningSettingAdapter";
    private static final int WHAT_REFRESH_LIST_VIEW = 0;
    /**
     * Label for the update time; the %s receives the text built by formatTime.
     */
    private static final String UPDATE_TIME_TPL = "修改时间：%s";
    /**
     * onClick uses these ids to tell the row's edit buttons apart from the toggle.
     */
    private static final List<Integer> UPDATE_BUTTON_IDS = Lists.newArrayList(
            R.id.btn_update_confirm,
            R.id.btn_update_cancel,
            R.id.btn_update_delete
    );

    private LayoutInflater layoutInflater;
    private Context context;

    /**
     * Handler() binds to the Looper of the thread that builds the adapter, so construction must
     * happen on a thread that has one.
     */
    private final Handler handler = new MyHandler(this);
    /**
     * setData stores the caller's list itself, so add, remove and update also change that list.
     */
    private List<WarningSetting> data = new ArrayList<>();

    private Category category;

    public WarningSettingAdapter(Context context, Category category) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.category = category;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public WarningSetting getItem(int position) {
        // Positions past the end give null rather than throwing.
        if (position > getCount() - 1) {
            return null;
        }
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final WarningSetting item = getItem(position);
        View tConvertView = convertView;
        if (tConvertView == null) {
            tConvertView = layoutInflater.inflate(R.layout.warning_setting_item, parent, false);
        }

        // Listeners are bound again on every call, because a recycled view may now show a
        // different position.
        setItemClick(position, tConvertView, parent);
        setButtonClickListener(position, tConvertView);

        // The same formatted string feeds the display text and the editor, with the category's
        // decimal digits.
        String price = QuoteUtil.format(item.getPriceTarget(), category.decimalDigits);

        TextView priceTargetTv = ViewHolder.get(tConvertView, R.id.tv_price_target);
        priceTargetTv.setText(price);

        TextView priceTargetTime = ViewHolder.get(tConvertView, R.id.tv_update_time);
        priceTargetTime.setText(formatTime(item.getDtUpdateTime()));

        EditText editText = ViewHolder.get(tConvertView, R.id.et_price_editor);
        editText.setText(price);

        ToggleButton toggleButton = ViewHolder.get(tConvertView, R.id.tb_is_open);
        toggleButton.setChecked(item.isOpen);
        if (item.isOpen) {
            toggleButton.setBackgroundResource(R.drawable.warning_open);
        } else {
            toggleButton.setBackgroundResource(R.drawable.warning_close);
        }
        // onCheckedChanged reads this tag back to find the item.
        toggleButton.setTag(position);
        toggleButton.setOnClickListener(this);

        View editLayout = ViewHolder.get(tConvertView, R.id.ll_item_editor);
        View showLayout = ViewHolder.get(tConvertView, R.id.rl_item_show);

        // Setting both layouts here resets a recycled view that was left in the other mode.
        if (item.isEditing()) {
            editLayout.setVisibility(View.VISIBLE);
            showLayout.setVisibility(View.GONE);
        } else {
            showLayout.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
        }

        return tConvertView;
    }

    private void setItemClick(final int position, View convertView, final ViewGroup parent) {
        final WarningSetting item = getItem(position);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusProvider.getInstance().post(new HideWarningSettingAddEvent());
                // collapse the editor of every other item
                for (int i = 0; i < getCount(); i++) {
                    if (i == position) {
                        continue;
                    }
                    // The list's children start at its first visible position.
                    View view = parent.getChildAt(i - ((AdapterView<?>) parent).getFirstVisiblePosition());
                    if (view != null) {
                        ViewHolder.get(view, R.id.rl_item_show).setVisibility(View.VISIBLE);
                        ViewHolder.get(view, R.id.ll_item_editor).setVisibility(View.GONE);
                    }
                    // The flag is cleared even for rows that are off screen (null view), so they
                    // come back collapsed when scrolled into view.
                    getItem(i).setEditing(false);
                }
                // toggle between the display and editor layouts of this item
                LinearLayout layout = (LinearLayout) v;
                // Each child flips between shown and gone. The editing flag follows whichever
                // child became visible. For example, display visible and editor gone becomes
                // display gone and editor visible, with editing true. The cast assumes the row
                // root is a LinearLayout.
                for (int i = 0; i < layout.getChildCount(); i++) {
                    View child = layout.getChildAt(i);
                    if (child.isShown()) {
                        child.setVisibility(View.GONE);
                    } else {
                        child.setVisibility(View.VISIBLE);
                        if (child.getId() == R.id.ll_item_editor) {
                            item.setEditing(true);
                        } else {
                            item.setEditing(false);
                        }
                    }
                }
            }
        });
    }

    private void setButtonClickListener(int position, View convertView) {
        List<Button> buttons = Lists.newArrayList(
                (Button) ViewHolder.get(convertView, R.id.btn_update_confirm),
                (Button) ViewHolder.get(convertView, R.id.btn_update_cancel),
                (Button) ViewHolder.get(convertView, R.id.btn_update_delete)
        );

        for (Button button : buttons) {
            // All three buttons carry the row position, which travels with the button in the
            // posted event.
            button.setTag(position);
            button.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        if (UPDATE_BUTTON_IDS.contains(v.getId())) {
            Button button = (Button) v;
            BusProvider.getInstance().post(new UpdateWarningButtonClickedEvent(button));
        } else if (v.getId() == R.id.tb_is_open) {
            ToggleButton toggleButton = (ToggleButton) v;
            if (toggleButton.isChecked()) {
                toggleButton.setBackgroundResource(R.drawable.warning_open);
            } else {
                toggleButton.setBackgroundResource(R.drawable.warning_close);
            }
            onCheckedChanged(toggleButton, toggleButton.isChecked());
        }
    }


    /**
     * Takes epoch milliseconds and formats them with Joda in the default time zone. The year is
     * dropped, for example "05-03 14:07".
     */
    private String formatTime(long updateTime) {
        DateTime dateTime = new DateTime(updateTime);

        return String.format(UPDATE_TIME_TPL, dateTime.toString(FORMAT_TIME_PATTERN));
    }

    private static final String FORMAT_TIME_PATTERN = "MM-dd HH:mm";

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The copy is taken before the item changes, so a later revertFromSnapshot restores the
        // state from before the toggle.
        duplicateSnapshot();
        int position = (int) buttonView.getTag();
        final WarningSetting item = getItem(position);
        // The item is changed in place, so the posted event carries the already-updated object.
        item.setOpen(isChecked);
        Log.d(TAG, "onCheckedChanged: " + isChecked);
        BusProvider.getInstance().post(new SwitchWarningSettingStatusEvent(item));
    }

    public void setData(List<WarningSetting> data) {
        // The redraw is asynchronous through refresh, so it happens after the caller returns.
        this.data = data;
        Log.d(TAG, "===setData: " + new Gson().toJson(this.data));
        refresh();
    }

    public List<WarningSetting> getData() {
        return data;
    }

    public void add(WarningSetting warningSetting) {
        // There is no thread check here, unlike remove; the redraw is posted.
        data.add(warningSetting);
        refresh();
    }

    public void remove(int position) {
        // Must run on the main thread and notifies at once. An out-of-range position throws from
        // List.remove.
        ThreadPreconditions.checkOnMainThread();
        getData().remove(position);
        notifyDataSetChanged();
    }

    public void update(WarningSetting latest) {
        Log.d(TAG, "===update: " + new Gson().toJson(latest));
        // Items match on exact double equality of the price target, and the first match is
        // replaced at the same index. For example, targets [10.5, 11.0] and latest 11.0 replace
        // index 1. With no match nothing changes and no refresh is sent.
        int targetIndex = -1;
        for (int i = 0; i < data.size(); i++) {
            final WarningSetting warningSetting = data.get(i);
            final double priceTarget = warningSetting.getPriceTarget();
            if (priceTarget == latest.getPriceTarget()) {
                targetIndex = i;
                break;
            }
        }
        if (targetIndex != -1) {
            data.remove(targetIndex);
            data.add(targetIndex, latest);
            Log.d(TAG, "===after update: " + new Gson().toJson(data));
            refresh();
        }
    }

    @Nullable
    public WarningSetting getItemByPriceTarget(double priceTarget) {
        WarningSetting result = null;

        for (WarningSetting setting : data) {
            if (setting.getPriceTarget() == priceTarget) {
                result = setting;
                break;
            }
        }

        return result;
    }

    public void hideEditor() {
        for (WarningSetting warningSetting : data) {
            warningSetting.setEditing(false);
        }
        // Unlike refresh, this redraws right away and so must run on the UI thread.
        notifyDataSetChanged();
    }

    /**
     * Holds deep copies made by copy(), or null when no revert is pending.
     */
    private List<WarningSetting> snapshot;

    public void duplicateSnapshot() {
        // Each call replaces any earlier snapshot.
        snapshot = new ArrayList<>();
        for (WarningSetting warningSetting : data) {
            snapshot.add(warningSetting.copy());
        }
    }

    public void revertFromSnapshot() {
        // A snapshot taken from an empty list is empty too, so that state can never be restored.
        if (snapshot == null || snapshot.isEmpty()) {
            return;
        }
        Log.d(TAG, "===revertFromSnapshot data: " + new Gson().toJson(data));
        // From here the adapter holds the copied list rather than the one passed to setData.
        // Clearing snapshot makes a second revert do nothing.
        data = snapshot;
        snapshot = null;
        Log.d(TAG, "data: " + new Gson().toJson(data));
        refresh();
    }

    public void refresh() {
        // Posting a message lets any thread ask for a redraw. notifyDataSetChanged then runs on
        // the handler's Looper thread.
        Message message = Message.obtain();
        message.what = WHAT_REFRESH_LIST_VIEW;
        handler.sendMessage(message);
    }

    /**
     * The handler is static and holds the adapter through a WeakReference, so queued messages do
     * not keep the adapter reachable.
     */
    private static class MyHandler extends Handler {

        private WeakReference<WarningSettingAdapter> adapterWeakReference;

        private MyHandler(WarningSettingAdapter warningSettingAdapter) {
            adapterWeakReference = new WeakReference<>(warningSettingAdapter);
        }

        @Override
        public void handleMessage(Message msg) {
            // Other message codes are ignored, and so is a message whose adapter has already been
            // collected.
            if (msg.what == WHAT_REFRESH_LIST_VIEW) {
                WarningSettingAdapter warningSettingAdapter = adapterWeakReference.get();
                if (warningSettingAdapter != null) {
                    warningSettingAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
