/*
 * Shows a list of column articles in a RecyclerView, one row per ColumnResult with title,
 * formatted publish time, author name and avatar. Callers fill the backing list with refresh,
 * which replaces its contents, or add, which appends and notifies only the inserted range, and
 * getTimestamp reads the publish time of the last row. Tapping a row builds an article URL
 * carrying the item id and the user's account details. It opens that URL in WebViewActivity, along
 * with a separate share link built from the item id alone.
 */
package com.dx168.efsmobile.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortevio.data.ColumnResult;
import com.nortevio.tools.DateUtil;
import com.nortevio.tools.UserHelper;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.webview.UrlUtil;
import com.dx168.efsmobile.webview.WebViewActivity;
import com.dx168.efsmobile.webview.model.Share;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.squareup.picasso.Picasso;
import com.belromex.library.provider.PageDomain;
import com.belromex.library.provider.pageConfig.PageDomainType;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ColumnAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Backing list, created empty in the constructor and never reassigned, so the null check in
     * getItemCount always finds it set.
     */
    private List<ColumnResult> datas;

    public ColumnAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    /**
     * Publish time of the last row, or the current time when the list is empty; with three rows it
     * returns datas.get(2).publishTimeMs.
     */
    public long getTimestamp() {
        return datas.size() == 0 ? System.currentTimeMillis() : datas.get(datas.size() - 1).publishTimeMs;
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * Appends and notifies only the new range: with 10 rows and 4 added, the size becomes 14 and
     * the range starts at 14 - 4 = 10 with count 4. An empty argument notifies a range of length
     * 0.
     */
    public void add(List<ColumnResult> datas) {
        this.datas.addAll(datas);
        notifyItemRangeInserted(this.datas.size() - datas.size(), datas.size());
    }

    /**
     * Replaces the contents of the same list object rather than swapping lists, then redraws every
     * row.
     */
    public void refresh(List<ColumnResult> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColumnViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.column_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Every field is written on each bind because holders are reused across rows.
        final ColumnResult item = datas.get(position);
        ColumnViewHolder holder = (ColumnViewHolder) viewHolder;
        holder.title.setText(item.title);
        holder.time.setText(DateUtil.format(item.publishTimeMs, "yyyy-MM-dd HH:mm"));
        holder.authorName.setText(item.authorName);
        // attributes is dereferenced without a null check, so each item must carry it.
        if (!TextUtils.isEmpty(item.attributes.img)) {
            Picasso.with(context).load(item.attributes.img).into(holder.avatar);
        } else {
            // Holders are reused, so the default avatar must be set explicitly to replace a
            // picture loaded for an earlier item, and that item's pending load is cancelled.
            Picasso.with(context).cancelRequest(holder.avatar);
            holder.avatar.setImageResource(R.drawable.column_default_avatar);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // userType stays 0 unless the user is logged in, while the trade account is read
                // from getUser() on every click.
                int userType = 0;
                if (UserHelper.getInstance(context).isLogin()) {
                    userType = UserHelper.getInstance(context).getUser().getUserType();
                }
                // The id, trade account and user type are joined with '&' onto whatever
                // UrlUtil.newUrlWithTokenAgent returns for the article base plus
                // '?env=production'.
                String url = UrlUtil.newUrlWithTokenAgent(context, PageDomain.get(PageDomainType.ARTICLE_URL) + "?env=production")
                        + "&id=" + item.id
                        + "&tradeAccount=" + UserHelper.getInstance(context).getUser().getTradeAccount()
                        + "&userType=" + userType;
                // The view type comes straight from messageType.getValue(); only values 0 to 5 are
                // mapped in onCreateViewHolder.
                // The shared link is the article without the user's token.
                String shareUrl = UrlUtil.appendQueryParameter(PageDomain.get(PageDomainType.ARTICLE_URL), "id", String.valueOf(item.id));
                // The same fixed title is used for the page and for the share title and text.
                context.startActivity(WebViewActivity.buildIntent(context, null, WebViewActivity.DataType.WEB, url, "百家专栏",
                        new Share("百家专栏", "百家专栏", shareUrl)));
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }


    @Override
    public int getItemCount() {
        return datas != null ? datas.size() : 0;
    }

    /**
     * Views are bound by ButterKnife in the constructor; content and check are bound but
     * onBindViewHolder never writes to them.
     */
    class ColumnViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.civ_avatar)
        public CircleImageView avatar;
        @InjectView(R.id.tv_title)
        public TextView title;
        @InjectView(R.id.tv_time)
        public TextView time;
        @InjectView(R.id.tv_content)
        public TextView content;
        @InjectView(R.id.tv_name)
        TextView authorName;
        @InjectView(R.id.tv_check)
        public TextView check;


        public ColumnViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
