/*
 * Supplies list rows built from a copy of a KeyValueCombine list. The constructor copies the list
 * and keeps a LayoutInflater. getView inflates one of two row layouts, chosen by the isTj flag,
 * writes the item's value into the text field and shows the row's icon only when that flag is set.
 */
package com.nortevio.chart.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortevio.chart.R;
import com.nortevio.chart.widget.lineTypeNew.KeyValueCombine;

import java.util.ArrayList;
import java.util.List;

public class TypeIndexListAdapter extends BaseAdapter {

    private List<KeyValueCombine> datas;
    private Context mContext;
    private final LayoutInflater inflater;
    private boolean isTj = false;

    public TypeIndexListAdapter(Context context,List<KeyValueCombine> datas,boolean isTj) {
        // ArrayList.clone gives a shallow copy, so later adds or removes on the caller's list
        // leave these rows unchanged while the elements stay shared; the casts require an
        // ArrayList, so another List type throws ClassCastException and null throws
        // NullPointerException.
        this.datas = (ArrayList) ((ArrayList) datas).clone();
        this.mContext = context;
        this.isTj = isTj;
        // The inflater field is final and must be assigned in the constructor, so the context
        // check has to come before LayoutInflater.from.
        if(mContext == null) {
            throw new RuntimeException("context can not be empty!!");
        }
        inflater = LayoutInflater.from(mContext);
    }
    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A new row is inflated on every call rather than taken from convertView, so no state from
        // an earlier position carries over.
        if(isTj){
             view = inflater.inflate(R.layout.tj_type_index_list_item,null,false);
        }else{
            view = inflater.inflate(R.layout.type_index_list_item,null,false);
        }
        TextView tv_id = (TextView) view.findViewById(R.id.tv_id);
        // String concatenation turns the value into text whatever its type.
        tv_id.setText(datas.get(position).getValue()+ "");

        // Both row layouts must contain iv_tj, since it is looked up and its visibility set in
        // either case.
        ImageView tjView = (ImageView) view.findViewById(R.id.iv_tj);
        if(isTj) {
            tjView.setVisibility(View.VISIBLE);
        }else{
            tjView.setVisibility(View.GONE);
        }
        return view;
    }
}
