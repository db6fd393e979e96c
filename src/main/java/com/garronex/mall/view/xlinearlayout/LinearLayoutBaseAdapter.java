/*
 * Base adapter for XLinearLayout. It holds an optional item layout id and a data list that may be
 * null, and reports the list's size and items. On a data change it calls one package-private
 * listener, which the layout registers so it can rebind its children. Subclasses fill rows in
 * bindView and may reset hidden rows in handleIdleView.
 */
package com.garronex.mall.view.xlinearlayout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * LinearLayout的基本适配器
 */
public abstract class LinearLayoutBaseAdapter<T> {

    protected Context context;
    protected ArrayList<T> dataList;
    private int itemLayoutId;
    private OnDataChangedListener mOnDataChangedListener;

    interface OnDataChangedListener {
        void onChanged();
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    public LinearLayoutBaseAdapter(Context context) {
        this(context, 0, null);
    }

    public LinearLayoutBaseAdapter(Context context, int itemLayoutId) {
        this(context, itemLayoutId, null);
    }

    public LinearLayoutBaseAdapter(Context context, int itemLayoutId, ArrayList<T> dataList) {
        this.context = context;
        this.itemLayoutId= itemLayoutId;
        // The list is stored by reference. Changes made to it later appear on screen only after
        // notifyDataSetChanged.
        this.dataList = dataList;
    }

    public int getItemLayoutId() {
        return itemLayoutId;
    }

    public int getDataSize() {
        return dataList == null ? 0 : dataList.size();
    }

    public int getCount() {
        return getDataSize();
    }

    public T getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    public void setData(ArrayList<T> dataList) {
        setData(dataList, true);
    }

    /**
     * With changed set to false the data is swapped silently, and the layout keeps showing the old
     * rows until notifyDataSetChanged is called.
     */
    public void setData(ArrayList<T> dataList, boolean changed) {
        this.dataList = dataList;
        if (changed) notifyDataSetChanged();
    }

    public ArrayList<T> getData() {
        return dataList;
    }

    public void notifyDataSetChanged() {
        if (mOnDataChangedListener != null) mOnDataChangedListener.onChanged();
    }

    /**
     * isInflate is true for a newly created row, and false when an existing child is rebound. When
     * the layout id is 0, convertView is null and the returned view is the one added to the
     * layout.
     */
    protected abstract View bindView(int position, View convertView, ViewGroup parent,boolean isInflate);

    protected void handleIdleView(View convertView, ViewGroup parent) {

    }

}
