/*
 * Renders one quote's detail through a view holder that the subclass supplies. The constructor
 * asks the subclass for the holder. dataChanged merges an incoming Quote into a copy of the
 * current QuoteDetail, publishes the copy and posts it to a handler, which passes it with the
 * holder to updateQuotation. The handler is bound to the looper of the thread that built the
 * adapter, so rendering after dataChanged happens there, while refresh renders on the caller's own
 * thread.
 */
package com.dx168.efsmobile.quote.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import butterknife.ButterKnife;

import com.nortevio.quotation.Quote;
import com.dx168.efsmobile.quote.QuoteDetail;

import java.lang.ref.WeakReference;

public abstract class BaseQuoteDetailAdapter<VH extends BaseQuoteDetailAdapter.QuoteViewHolder> {

    private static final int MESSAGE_TYPE_UPDATE_DETAIL = 0;

    protected Context context;

    /**
     * Replaced by a fresh copy on each update rather than changed in place, and volatile so that
     * refresh on another thread sees the newest copy.
     */
    private volatile QuoteDetail detailData;

    private final Handler handler = new MyHandler(this);

    private VH viewHolder;

    public BaseQuoteDetailAdapter(Context context, View quoteDetail, QuoteDetail detailData) {
        this.context = context;
        this.detailData = detailData;

        // Runs inside the base constructor, so a subclass's onCreateViewHolder executes before
        // that subclass's own field initializers.
        viewHolder = onCreateViewHolder(quoteDetail);
    }

    public QuoteDetail getDetailData() {
        return detailData;
    }

    public void dataChanged(Quote quote) {
        // Works on a clone so the detail object already posted to the handler is not changed while
        // it waits to be rendered.
        QuoteDetail quoteDetail = detailData.clone();
        if (quoteDetail != null) {
            quoteDetail.copyPropertiesFrom(quote);
            detailData = quoteDetail;

            Message msg = Message.obtain();
            msg.what = MESSAGE_TYPE_UPDATE_DETAIL;
            msg.obj = quoteDetail;

            handler.sendMessage(msg);
        }
    }

    public void refresh() {
        updateQuotation(detailData, viewHolder);
    }

    public abstract VH onCreateViewHolder(View quoteDetail);
    protected abstract void updateQuotation(QuoteDetail detailData, VH holder);

    public static abstract class QuoteViewHolder {

        public QuoteViewHolder(View quoteDetail) {
            ButterKnife.inject(this, quoteDetail);
        }
    }

    private static class MyHandler extends Handler {

        /**
         * Held weakly so that a message still waiting in the queue does not keep a discarded
         * adapter alive; a collected adapter simply skips the render.
         */
        private WeakReference<BaseQuoteDetailAdapter> adapterWeakReference;

        private MyHandler(BaseQuoteDetailAdapter adapter) {
            this.adapterWeakReference = new WeakReference<BaseQuoteDetailAdapter>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_TYPE_UPDATE_DETAIL:
                    BaseQuoteDetailAdapter quoteDetailAdapter = adapterWeakReference.get();
                    if (quoteDetailAdapter != null) {
                        quoteDetailAdapter.updateQuotation((QuoteDetail) msg.obj,
                                quoteDetailAdapter.viewHolder);
                    }
                    break;
            }
        }
    }
}
