/*
 * Binds the three view fields of InterNewsAdapter.InterNewsViewHolder by id through the given
 * finder, with mTitle taken from tv_content. Each lookup is required, and its description string
 * names the field when a view is missing.
 */
package com.dx168.efsmobile.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dx168.efsmobile.R;

public class InterNewsAdapter$InterNewsViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final InterNewsAdapter.InterNewsViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_img, "field 'mImg'");
    target.mImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_content, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_time, "field 'mTime'");
    target.mTime = (TextView) view;
  }

  /**
   * Clears the same three fields back to null.
   */
  public static void reset(InterNewsAdapter.InterNewsViewHolder target) {
    target.mImg = null;
    target.mTitle = null;
    target.mTime = null;
  }
}
