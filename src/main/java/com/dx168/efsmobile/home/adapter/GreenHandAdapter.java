/*
 * Shows a list of articles in rows inflated from list_item_green_hand. Each row shows the
 * article's title, its duration with a "时长:" prefix, and one of eight bundled drawables picked by
 * the article's img name. Elements of mDatas are cast to GreenHandArticle when bound, so whatever
 * T is, every element must be one. getItemCount is zero until setDatas supplies a list.
 * onBindViewHolder stores the row's position as the item view's tag, and the click listener added
 * in onCreateViewHolder reads that tag back. Clicks therefore report the position from the most
 * recent bind.
 */
package com.dx168.efsmobile.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortevio.data.GreenHandArticle;
import com.dx168.efsmobile.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class GreenHandAdapter<T> extends RecyclerView.Adapter {

    /**
     * Held by reference from setDatas; it stays null, and the list empty, until then.
     */
    private List<T> mDatas;
    private Context mContext;

    public GreenHandAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_green_hand, parent, false);
        // One listener is attached per created view, not per bind, so it cannot capture an item
        // and relies on the tag instead.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mOnItemClickListener != null) {
                    // The position comes from the tag written in onBindViewHolder. A view that was
                    // never bound has no tag, so the Integer cast needs binding to happen before
                    // any click.
                    mOnItemClickListener.onItemClick(view, (Integer) view.getTag());
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return new GreenHandViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GreenHandViewHolder greenHandViewHolder = (GreenHandViewHolder) holder;
        // Throws ClassCastException if the element is not a GreenHandArticle.
        GreenHandArticle article = (GreenHandArticle) mDatas.get(position);

        greenHandViewHolder.mTvVideoTitle.setText(article.title);
        greenHandViewHolder.mTvDuration.setText("时长:" + article.dutation);

        // Only the eight names beginnerGuide_1 to beginnerGuide_8 map to a bundled drawable. Any
        // other value clears the image, so the view does not keep the drawable it already showed.
        if (TextUtils.equals("beginnerGuide_1", article.img)){
            greenHandViewHolder.mIvVideoIcon.setImageResource(R.drawable.beginnerguide1);
        } else if (TextUtils.equals("beginnerGuide_2", article.img)){
            greenHandViewHolder.mIvVideoIcon.setImageResource(R.drawable.beginnerguide2);
        } else if (TextUtils.equals("beginnerGuide_3", article.img)){
            greenHandViewHolder.mIvVideoIcon.setImageResource(R.drawable.beginnerguide3);
        } else if (TextUtils.equals("beginnerGuide_4", article.img)){
            greenHandViewHolder.mIvVideoIcon.setImageResource(R.drawable.beginnerguide4);
        } else if (TextUtils.equals("beginnerGuide_5", article.img)){
            greenHandViewHolder.mIvVideoIcon.setImageResource(R.drawable.beginnerguide5);
        } else if (TextUtils.equals("beginnerGuide_6", article.img)){
            greenHandViewHolder.mIvVideoIcon.setImageResource(R.drawable.beginnerguide6);
        } else if (TextUtils.equals("beginnerGuide_7", article.img)){
            greenHandViewHolder.mIvVideoIcon.setImageResource(R.drawable.beginnerguide7);
        } else if (TextUtils.equals("beginnerGuide_8", article.img)){
            greenHandViewHolder.mIvVideoIcon.setImageResource(R.drawable.beginnerguide8);
        } else {
            greenHandViewHolder.mIvVideoIcon.setImageDrawable(null);
        }

        // Read back by the click listener; rebinding a recycled view overwrites the old position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the RecyclerView draws nothing before setDatas.
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<T> datas) {
        // No copy is made, so later changes to the caller's list show up only after another
        // notify.
        mDatas = datas;
        // Every visible row is rebound.
        notifyDataSetChanged();
    }

    public static class GreenHandViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.iv_video_icon)
        ImageView mIvVideoIcon;
        @InjectView(R.id.tv_video_title)
        TextView mTvVideoTitle;
        @InjectView(R.id.tv_duration)
        TextView mTvDuration;

        public GreenHandViewHolder(View itemView) {
            super(itemView);
            // Fills the three @InjectView fields by id from itemView.
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * While null, clicks are still traced but reach no callback.
     */
    public OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
