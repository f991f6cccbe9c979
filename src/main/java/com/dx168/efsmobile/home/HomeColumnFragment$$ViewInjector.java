/*
 * Binds twelve views of a HomeColumnFragment layout to its fields. These are a news list, two
 * title layouts, a live block with a thumbnail, three text views and two containers, and three
 * plain divider views. inject fails on the first id the layout lacks and casts each view to its
 * field's type. reset nulls all twelve fields.
 */
package com.dx168.efsmobile.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.me.widget.HomeColumnTitleLayout;

public class HomeColumnFragment$$ViewInjector {
  /**
   * Each lookup is independent, so order only decides which missing id is reported first; a cast
   * throws if the layout's view has a different type.
   */
  public static void inject(ButterKnife.Finder finder, com.dx168.efsmobile.home.HomeColumnFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rc_finance_news, "field 'rcFinanceNews'");
    target.rcFinanceNews = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.ml_column_ad, "field 'mlColumnAd'");
    target.mlColumnAd = (HomeColumnTitleLayout) view;
    view = finder.findRequiredView(source, R.id.hl_column_live_title, "field 'hlColumnLiveTitle'");
    target.hlColumnLiveTitle = (HomeColumnTitleLayout) view;
    view = finder.findRequiredView(source, R.id.iv_column_live_thumb, "field 'ivColumnLiveThumb'");
    target.ivColumnLiveThumb = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_column_live_program_name, "field 'ivColumnLiveProgramName'");
    target.ivColumnLiveProgramName = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_column_live_program_time, "field 'ivColumnLiveProgramTime'");
    target.ivColumnLiveProgramTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_column_live_program_content, "field 'ivColumnLiveProgramContent'");
    target.ivColumnLiveProgramContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.v_column_devider_finance, "field 'vColumnDeviderFinance'");
    // The divider fields are typed as plain View, so no cast is needed.
    target.vColumnDeviderFinance = view;
    view = finder.findRequiredView(source, R.id.v_column_devider_ad, "field 'vColumnDeviderAd'");
    target.vColumnDeviderAd = view;
    view = finder.findRequiredView(source, R.id.v_column_devider_live, "field 'vColumnDeviderLive'");
    target.vColumnDeviderLive = view;
    view = finder.findRequiredView(source, R.id.ll_column_live_container, "field 'llColumnLiveContainer'");
    target.llColumnLiveContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll__column_live_content, "field 'llColumnLiveContent'");
    target.llColumnLiveContent = (RelativeLayout) view;
  }

  /**
   * Must mirror inject: every field set there is cleared here, so the fragment holds no views
   * after they are destroyed.
   */
  public static void reset(com.dx168.efsmobile.home.HomeColumnFragment target) {
    target.rcFinanceNews = null;
    target.mlColumnAd = null;
    target.hlColumnLiveTitle = null;
    target.ivColumnLiveThumb = null;
    target.ivColumnLiveProgramName = null;
    target.ivColumnLiveProgramTime = null;
    target.ivColumnLiveProgramContent = null;
    target.vColumnDeviderFinance = null;
    target.vColumnDeviderAd = null;
    target.vColumnDeviderLive = null;
    target.llColumnLiveContainer = null;
    target.llColumnLiveContent = null;
  }
}
