/*
 * A base list adapter over an internal list. getView gets a row through ViewHolder, reusing a
 * recycled view when one is passed in, then calls convert so a subclass binds the item at that
 * position. Subclasses fill mDatas directly and must call notifyDataSetChanged afterwards for the
 * list to redraw.
 */
package com.fendatro.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter that inflates one row layout through ViewHolder and lets convert fill it.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    /**
     * Final and empty at construction; the list object itself is never replaced.
     */
    protected final List<T> mDatas = new ArrayList<>();
    protected final int mItemLayoutId;

    public CommonAdapter(Context context, int layoutResId) {
        mContext = context;
        mItemLayoutId = layoutResId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        // A position outside 0 to size-1 throws IndexOutOfBoundsException.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reusing convertView is valid because every row shares one layout id.
        ViewHolder helper = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
        // convert should set every view in the row, because a recycled row still shows the
        // previous item's values.
        convert(helper, getItem(position), position, helper.getConvertView());
        return helper.getConvertView();
    }

    public abstract void convert(ViewHolder helper, T item, int position, View convertView);
}
