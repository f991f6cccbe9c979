/*
 * Shows the details of one financial calendar entry passed in through fragment arguments, then
 * loads its recent history from the quotes API. The static fields are filled once in onCreateView
 * from the argument; the history request is issued on each onResume and its subscription is
 * cancelled in onStop. Each result is handed to a Handler holding only a weak reference to the
 * fragment, which then rebuilds the history rows. Handing it over this way means the rows are
 * built on the Handler's thread, and a collected fragment is skipped.
 */
package com.dx168.efsmobile.discover.calendar;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortevio.data.CalendarHistory;
import com.nortevio.data.FinanceCalendar;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.belromex.library.provider.ApiFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;

public class CalendarDetailFragment extends BaseFragment {
    private static final String TAG = "CalendarDetailFragment";
    /**
     * Number of past releases requested from the API.
     */
    private static final int SIZE_OF_HISTORY = 4;
    private static final String DEFAULT_VALUE = "---";
    private static final int MESSAGE_TYPE_UPDATE_CALENDAR_HISTORY = 0x01;

    FinanceCalendar calendar;
    Subscription subscription;
    /**
     * Created with the fragment, so it delivers to the Looper of the thread that constructed it.
     */
    private final Handler handler = new MyHandler(this);
    private View content;

    /**
     * Passes the entry as a Parcelable under "financeCalendar"; onCreateView reads the same key,
     * so both must change together.
     */
    public static CalendarDetailFragment newInstance(FinanceCalendar financeCalendar) {
        CalendarDetailFragment calendarDetailFragment = new CalendarDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("financeCalendar", financeCalendar);
        calendarDetailFragment.setArguments(bundle);
        return calendarDetailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        calendar = (FinanceCalendar) getArguments().getParcelable("financeCalendar");
        content = inflater.inflate(R.layout.fragment_calendar_detail, container, false);
        // Must run after content is inflated, since it looks up every field view inside content.
        updateCalendarValue(calendar);
        return content;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetched on every resume, so history is reloaded each time the screen returns; onStop
        // cancels the request.
        fetchHistories();
    }

    private void fetchHistories() {
        String fid = calendar.ecFid;
        subscription = ApiFactory.getQuotesApi().getCalendarHistories(fid, SIZE_OF_HISTORY)
                .subscribe(new Observer<ArrayList<CalendarHistory>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "fetchHistories error ", e);
                    }

                    @Override
                    public void onNext(ArrayList<CalendarHistory> calendarHistories) {
                        // The result is not applied here but sent to the handler, which calls
                        // updateHistory.
                        Message message = Message.obtain();
                        message.what = MESSAGE_TYPE_UPDATE_CALENDAR_HISTORY;
                        message.obj = calendarHistories;
                        handler.sendMessage(message);
                    }
                });
    }

    private void updateHistory(List<CalendarHistory> calendarHistories) {
        // Skips the update when the fragment is no longer attached to an activity.
        if (getActivity() != null) {
            LinearLayout historyContainer = (LinearLayout) content.findViewById(R.id.ll_calendar_history);
            // Each resume refetches, so old rows are cleared first to keep them from repeating.
            historyContainer.removeAllViews();
            for (CalendarHistory calendarHistory : calendarHistories) {
                LinearLayout historyItem = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.calendar_history_item, null);
                ((TextView) historyItem.findViewById(R.id.tv_history_time)).setText(calendarHistory.datetime);
                ((TextView) historyItem.findViewById(R.id.tv_history_forecast)).setText(calendarHistory.expected);
                ((TextView) historyItem.findViewById(R.id.tv_history_publish)).setText(calendarHistory.value);
                historyContainer.addView(historyItem);
            }
        }
    }

    /**
     * Fills the static detail fields; empty values show "---", and the comment block is hidden
     * entirely when there is no comment.
     */
    private void updateCalendarValue(FinanceCalendar calendar) {
        LinearLayout commentContainer = (LinearLayout) content.findViewById(R.id.ll_comment);
        if (TextUtils.isEmpty(calendar.comment)) {
            commentContainer.setVisibility(View.GONE);
        } else {
            commentContainer.setVisibility(View.VISIBLE);
            TextView comment = (TextView) content.findViewById(R.id.tv_comment_content);
            comment.setText(calendar.comment);
        }

        TextView title = (TextView) content.findViewById(R.id.tv_title);
        title.setText(calendar.ecName);

        TextView institution = (TextView) content.findViewById(R.id.tv_institution);
        institution.setText(defaultIfEmpty(calendar.ecOrg));

        TextView nextPublishTime = (TextView) content.findViewById(R.id.tv_next_time);
        // Shows the next release time without its first five characters: "abcdefgh" becomes "fgh".
        nextPublishTime.setText(TextUtils.isEmpty(calendar.ecNextTime) ? DEFAULT_VALUE : calendar.ecNextTime.substring(5));

        TextView analytics = (TextView) content.findViewById(R.id.tv_analytics);
        analytics.setText(defaultIfEmpty(calendar.ecMethod));

        TextView influence = (TextView) content.findViewById(R.id.tv_influence);
        influence.setText(defaultIfEmpty(calendar.ecEffect));

        TextView frequency = (TextView) content.findViewById(R.id.tv_frequency);
        frequency.setText(defaultIfEmpty(calendar.ecFrequency));

        TextView explanation = (TextView) content.findViewById(R.id.tv_explanation);
        explanation.setText(defaultIfEmpty(calendar.ecMeaning));

        TextView concernCause = (TextView) content.findViewById(R.id.tv_concern_cause);
        concernCause.setText(defaultIfEmpty(calendar.ecReason));
    }

    private String defaultIfEmpty(String value) {
        return TextUtils.isEmpty(value) ? DEFAULT_VALUE : value;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the request started in onResume, so no result is delivered while stopped.
        subscription.unsubscribe();
    }

    /**
     * Static with a weak reference, so a pending message does not keep the fragment in memory.
     */
    private static class MyHandler extends Handler {
        private WeakReference<CalendarDetailFragment> fragmentWeakReference;

        private MyHandler(CalendarDetailFragment fragment) {
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only the history message type is handled; any other what value is ignored.
            if (msg.what == MESSAGE_TYPE_UPDATE_CALENDAR_HISTORY) {
                CalendarDetailFragment fragment = fragmentWeakReference.get();
                // The fragment may already have been collected when the message arrives
                if (fragment != null) {
                    fragment.updateHistory((List<CalendarHistory>) msg.obj);
                }
            }
        }
    }
}
