/*
 * Renders a feed of ImportantEvent items in a RecyclerView, with a different layout and holder per
 * message type. getItemViewType passes the item's messageType value to onCreateViewHolder, which
 * picks one of five BaseViewHolder subclasses. onBindViewHolder then calls the subclass bind,
 * which first runs the shared bind for time, category, important label and day header, then fills
 * its own text and image. Day headers compare each item with the one before it, so they depend on
 * list order. Images go through showImage, which scales them to the width of their ImageView.
 */
package com.dx168.efsmobile.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortevio.data.ImportantEvent;
import com.nortevio.tools.DateUtil;
import com.nortevio.tools.DensityUtil;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.webview.WebViewActivity;
import com.dx168.efsmobile.widgets.PictureDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class EventAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Backing list, created empty and never reassigned; add and refresh both mutate it in place.
     */
    private List<ImportantEvent> dataLists;
    private static final String TAG = "EventAdapter";

    public EventAdapter(Context context) {
        this.context = context;
        dataLists = new ArrayList<>();
    }


    /**
     * Appends and notifies only the inserted range: 20 rows plus 5 new gives size 25 and a range
     * from 20 of length 5. Existing rows need no rebind, since a header depends only on its own
     * row and the one before it, and neither changes when rows are added at the end.
     */
    public void add(List<ImportantEvent> importantEventList) {
        this.dataLists.addAll(importantEventList);
        notifyItemRangeInserted(dataLists.size() - importantEventList.size(), importantEventList.size());
    }


    /**
     * Clears and refills the same list, then rebinds all rows, so every day header is recomputed.
     */
    public void refresh(List<ImportantEvent> importantEventList) {
        this.dataLists.clear();
        this.dataLists.addAll(importantEventList);
        notifyDataSetChanged();
    }

    /**
     * Logs the event as JSON at debug level, then opens it in WebViewActivity with a fixed title
     * through the intent from buildImportantEventIntent.
     */
    private void goToWebView(ImportantEvent event) {
        Log.d(TAG, "------------------event: " + event.toJson());
        context.startActivity(WebViewActivity.buildImportantEventIntent(event, context, "国际资讯"));
    }


    /**
     * Publish time of the last row, or the current time when the list is empty.
     */
    public long getTimestamp() {
        return dataLists.size() == 0 ? System.currentTimeMillis() : getItem(dataLists.size() - 1).publishTimeMs;
    }

    @Override
    public int getItemViewType(int position) {
        // The enum value becomes the view type that onCreateViewHolder switches on, so holders are
        // only recycled between items of the same message type.
        return getItem(position).messageType.getValue();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        // Types 1 and 4 share the short-message layout and holder; a value that no case matches
        // leaves holder null, and null is returned.
        switch (viewType) {
            case 0:
                holder = new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.event_list_item_video, parent, false));
                break;
            case 1:
            case 4:
                holder = new ShortMessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.event_list_item_shortmessage, parent, false));
                break;
            case 2:
                holder = new ArticleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.event_list_item_article, parent, false));
                break;
            case 3:
                holder = new ActivityViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.event_list_item_activity, parent, false));
                break;
            case 5:
                holder = new Fx168ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.event_list_item_fx168, parent, false));
                break;
        }
        return holder;
    }

    /**
     * Each holder subclass overrides bind and calls the base bind first, so the shared fields are
     * set before the type-specific ones.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind(position, getItem(position));
    }

    public ImportantEvent getItem(int position) {
        // The null check cannot trigger after construction; an out-of-range position still throws
        // from List.get.
        return dataLists == null ? null : dataLists.get(position);
    }

    @Override
    public int getItemCount() {
        return dataLists == null ? 0 : dataLists.size();
    }


    /**
     * Returns the text as a SpannableString, coloured red and sized 16sp when top is set,
     * otherwise unstyled. With pin set it also bolds from character 11 to the end, which requires
     * text at least 11 characters long; every caller in this adapter passes false.
     */
    private SpannableString createTopString(boolean top, String content, boolean pin) {
        SpannableString s = null;
        if (top) {
            s = new SpannableString(content);
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#f6453b")), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new AbsoluteSizeSpan((int) DensityUtil.sp2px(context.getResources(), 16f)), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (pin)
                s.setSpan(new StyleSpan(Typeface.BOLD), 11, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            s = new SpannableString(content);
        }
        return s;
    }


    /**
     * Builds a standalone label, attached to no parent, with white text on a red background; the
     * text size is passed through sp2px before setTextSize.
     */
    private TextView createPinTextView() {
        TextView t = new TextView(context);
        t.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        t.setGravity(Gravity.CENTER_VERTICAL);
        t.setText("重要");
        t.setTextSize((int) DensityUtil.sp2px(context.getResources(), 12f));
        t.setTextColor(Color.WHITE);
        t.setPadding(15, 0, 15, 0);
        t.setBackgroundColor(Color.parseColor("#E72E39"));
        return t;
    }

    public static BitmapDrawable convertViewToDrawable(View view) {
        // An UNSPECIFIED spec lets the view take its natural size before it is laid out at the
        // origin.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // This bitmap is five pixels taller than the view, and the canvas is shifted up by five
        // plus any scroll offset before drawing.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight() + 5,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-view.getScrollX(), -view.getScrollY() - 5);
        view.draw(canvas);
        // The returned drawable wraps a mutable copy of the drawing cache, made before the cache
        // is destroyed, so it does not depend on the cache staying alive.
        view.setDrawingCacheEnabled(true);
        Bitmap cacheBmp = view.getDrawingCache();
        Bitmap viewBmp = cacheBmp.copy(Bitmap.Config.ARGB_8888, true);
        view.destroyDrawingCache();
        return new BitmapDrawable(viewBmp);
    }


    /**
     * A new transformation is made for each call and bound to the target view, because both its
     * scaling and its cache key read that view's width when Picasso runs it.
     */
    private static void showImage(Context context, ImageView iv, String url) {
        MyTransformation transform = new MyTransformation();
        transform.imageView = iv;
        Picasso.with(context)
                .load(url)
                .transform(transform)
                .into(iv);
    }

    // Scales the loaded bitmap so that it fills the content width of the target ImageView.
    static class MyTransformation implements Transformation {
        /**
         * Set by showImage before the load starts; transform and key both dereference it.
         */
        ImageView imageView;

        @Override
        public Bitmap transform(Bitmap source) {
            int imageViewPaddingLeft = imageView.getPaddingLeft();
            int imageViewPaddingRight = imageView.getPaddingRight();
            // Target width is the view's width minus its horizontal padding; it is 0 or negative
            // before layout, in which case the source is returned unscaled.
            int imageViewSrcWidth = imageView.getWidth() - imageViewPaddingLeft - imageViewPaddingRight;
            if (source == null || imageViewSrcWidth <= 0 || source.getWidth() == 0 || source.getHeight() == 0) {
                return source;
            }

            final Matrix matrix = new Matrix();
            // Width and height use the same factor to keep the aspect ratio: a 520x300 source for
            // a 1040 px content width gives factor 2.0 and a 1040x600 result.
            float widthScale = (float) imageViewSrcWidth / source.getWidth();
            if (widthScale != 0) {
                matrix.postScale(widthScale, widthScale);
                Bitmap squaredBitmap = Bitmap.createBitmap(source, 0, 0,
                        source.getWidth(),
                        source.getHeight(),
                        matrix,
                        true);
                // Picasso expects the source to be recycled when a different bitmap is returned,
                // but createBitmap can return the source itself, and that one must not be
                // recycled.
                if (squaredBitmap != source) {
                    source.recycle();
                }
                source = squaredBitmap;
            }
            return source;
        }


        @Override
        public String key() {
            // The target width is part of Picasso's cache key for this transformation, so a bitmap
            // scaled for another width is not reused.
            return "myTransformation(" + imageView.getWidth() + ")";
        }
    }


    /**
     * Holds the views present in every event layout: time, category, important label and the
     * day-header container. Subclass constructors only call super, so their extra fields are also
     * injected by this ButterKnife.inject call, which binds for the runtime class.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.tv_event_time)
        TextView evenTimeText;
        @InjectView(R.id.tv_event_type)
        TextView eventTypeText;
        @InjectView(R.id.tv_important_text)
        TextView importantView;
        @InjectView(R.id.tv_event_date)
        TextView eventDate;
        @InjectView(R.id.include_event_date)
        View eventDateContainer;

        public BaseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }

        void bind(int position, ImportantEvent event) {
            // The time shows hours and minutes only; the date appears in the day header.
            evenTimeText.setText(DateUtil.format(event.publishTimeMs, "HH:mm"));
            eventTypeText.setText(event.category);
            // An empty or null category is replaced by a fixed fallback label.
            if (TextUtils.isEmpty(event.category)) {
                eventTypeText.setText("活动");
            }
            // DateTime built from milliseconds uses the device's default time zone, as does
            // DateTime.now(), so days are compared in local time.
            DateTime thisDt = new DateTime(event.publishTimeMs);
            // Visibility is set in both branches so a reused holder does not keep the previous
            // row's state.
            if (event.important) {
                importantView.setVisibility(View.VISIBLE);
            } else {
                importantView.setVisibility(View.GONE);
            }
            // A date header is shown before the first non-pinned item of each earlier day.
            if (position > 0) {
                // Example: today is the 10th and the rows are A (9th), B (9th), C (8th). A at
                // position 0 shows a header for the 9th, B's header is hidden because its date
                // matches A, and C shows one for the 8th.
                ImportantEvent preEvent = getItem(position - 1);
                DateTime preDt = new DateTime(preEvent.publishTimeMs);
                // Days are matched by calendar date, against both today and the previous item.
                // Pinned items never get a header.
                if (event.top || thisDt.toLocalDate().equals(DateTime.now().toLocalDate()) || thisDt.toLocalDate().equals(preDt.toLocalDate())) {
                    eventDateContainer.setVisibility(View.GONE);
                } else {
                    eventDateContainer.setVisibility(View.VISIBLE);
                    eventDate.setText("以下为" + thisDt.toString("YYYY年MM月dd日") + "内容");
                }
            } else {
                // Position 0 has no previous row, so only pinned rows and today's rows skip the
                // header.
                if (event.top || thisDt.toLocalDate().equals(DateTime.now().toLocalDate())) {
                    eventDateContainer.setVisibility(View.GONE);
                } else {
                    eventDateContainer.setVisibility(View.VISIBLE);
                    eventDate.setText("以下为" + thisDt.toString("YYYY年MM月dd日") + "内容");
                }
            }

        }
    }

    /**
     * Video row: title, cover image and viewallText, whose style depends on whether a cover is
     * present.
     */
    public class VideoViewHolder extends BaseViewHolder {
        @InjectView(R.id.iv_video)
        ImageView videoImage;
        @InjectView(R.id.tv_viewall)
        TextView viewallText;
        @InjectView(R.id.tv_video_title)
        TextView videoText;

        public VideoViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        void bind(int position, final ImportantEvent event) {
            super.bind(position, event);
            String content = "";
            // When the event is important, a run of spaces is prepended outside the styled span;
            // the important label from the base bind is visible in exactly that case.
            if (event.important) {
                content = "         ";
            }
            videoText.setText(TextUtils.concat(content, createTopString(event.top, event.title, false)));
            if (!TextUtils.isEmpty(event.img)) {
                showImage(context, videoImage, event.img);
                // With a cover, viewallText gets the picture background and white text; without
                // one, no background and grey text.
                viewallText.setBackgroundResource(R.drawable.bg_event_have_pic);
                viewallText.setTextColor(Color.parseColor("#ffffff"));
            } else {
                // Without a cover, the pending load is cancelled and the drawable cleared, so a
                // reused holder does not show another row's image.
                Picasso.with(context).cancelRequest(videoImage);
                videoImage.setImageDrawable(null);
                viewallText.setBackgroundResource(0);
                viewallText.setTextColor(Color.parseColor("#7e8aa2"));
            }
            // The listener is replaced on each bind, so a tap always opens the event bound last.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    goToWebView(event);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    /**
     * Short-message row for types 1 and 4; its text comes from event.content rather than title,
     * and the row itself gets no click listener.
     */
    public class ShortMessageViewHolder extends BaseViewHolder {
        @InjectView(R.id.iv_shortmessage)
        ImageView imageView;
        @InjectView(R.id.tv_shortmsg)
        TextView textView;

        public ShortMessageViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        void bind(int position, final ImportantEvent event) {
            super.bind(position, event);
            String content = "";
            if (event.important) {
                content = "         ";
            }
            textView.setText(TextUtils.concat(content, createTopString(event.top, event.content, false)));
            if (!TextUtils.isEmpty(event.img)) {
                imageView.setVisibility(View.VISIBLE);
                // A tap on the image opens PictureDialog with the same URL that showImage loads.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        PictureDialog pictureDialog = new PictureDialog(context);
                        pictureDialog.show(event.img);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                showImage(context, imageView, event.img);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Activity row, styled by topAllocated rather than top.
     */
    public class ActivityViewHolder extends BaseViewHolder {
        @InjectView(R.id.iv_activity_image)
        ImageView imageView;
        @InjectView(R.id.tv_in)
        TextView inText;
        @InjectView(R.id.tv_activity_title)
        TextView textView;

        public ActivityViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        void bind(int position, final ImportantEvent event) {
            super.bind(position, event);
            String content = "";
            if (event.important) {
                content = "         ";
            }
            // Here the spaces sit inside the styled text and so share its colour and size, unlike
            // the other holders, which concatenate them outside the span.
            textView.setText(createTopString(event.topAllocated, content + event.title, false));
            if (!TextUtils.isEmpty(event.img)) {
                imageView.setVisibility(View.VISIBLE);
                showImage(context, imageView, event.img);
                // inText switches between the picture background with white text and no background
                // with grey text, matching whether an image is shown.
                inText.setBackgroundResource(R.drawable.bg_event_have_pic);
                inText.setTextColor(Color.parseColor("#ffffff"));
            } else {
                imageView.setVisibility(View.GONE);
                inText.setBackgroundResource(0);
                inText.setTextColor(Color.parseColor("#7e8aa2"));
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    goToWebView(event);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

        }
    }

    /**
     * Article row: optional image, viewallText and title, opening the event in the web view on
     * tap.
     */
    public class ArticleViewHolder extends BaseViewHolder {
        @InjectView(R.id.iv_article_image)
        ImageView articleImage;
        @InjectView(R.id.tv_article_title)
        TextView title;
        @InjectView(R.id.tv_viewall)
        TextView viewallText;

        public ArticleViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        void bind(int position, final ImportantEvent event) {
            super.bind(position, event);
            // Image visibility and viewallText style follow the same two-way choice as in
            // ActivityViewHolder.
            if (!TextUtils.isEmpty(event.img)) {
                articleImage.setVisibility(View.VISIBLE);
                showImage(context, articleImage, event.img);
                viewallText.setBackgroundResource(R.drawable.bg_event_have_pic);
                viewallText.setTextColor(Color.parseColor("#ffffff"));
            } else {
                articleImage.setVisibility(View.GONE);
                viewallText.setBackgroundResource(0);
                viewallText.setTextColor(Color.parseColor("#7e8aa2"));
            }
            String content = "";
            if (event.important) {
                content = "         ";
            }
            title.setText(TextUtils.concat(content, createTopString(event.top, event.title, false)));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    goToWebView(event);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    /**
     * Row for type 5: title plus an optional comment line; like the short-message row, it sets no
     * click listener on the row.
     */
    public class Fx168ViewHolder extends BaseViewHolder {
        @InjectView(R.id.tv_fx168)
        TextView textView;
        @InjectView(R.id.tv_fx168_comment)
        TextView comment;

        public Fx168ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        void bind(int position, ImportantEvent event) {
            super.bind(position, event);
            String content = "";
            if (event.important) {
                content = "         ";
            }
            textView.setText(TextUtils.concat(content, createTopString(event.top, event.title, false)));
            // The comment view is hidden when the comment is empty, and its text is written only
            // when it is shown.
            if (!TextUtils.isEmpty(event.comment)) {
                comment.setText(event.comment);
                comment.setVisibility(View.VISIBLE);
            } else {
                comment.setVisibility(View.GONE);
            }
        }
    }
}
