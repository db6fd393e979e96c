/*
 * Vertical LinearLayout that shows an adapter's items as child views and reuses existing children
 * instead of rebuilding them. setAdapter registers the layout as the adapter's change listener and
 * binds at once, so every notifyDataSetChanged runs bindView again. Surplus children are hidden,
 * not removed. Each bound child gets a click listener that reports its item and position.
 */
package com.garronex.mall.view.xlinearlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 封装AdapterView数据源列表
 */
public class XLinearLayout extends LinearLayout implements LinearLayoutBaseAdapter.OnDataChangedListener {
    protected LinearLayoutBaseAdapter adapter;
    protected OnItemTagClickListener onItemTagClickListener;
    private OnItemClickListener onItemClickListener;
    protected LayoutInflater inflater;

    public XLinearLayout(Context context) {
        this(context, null);
    }

    public XLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        inflater = LayoutInflater.from(context);
    }

    /**
     * 绑定适配器Adapter
     *
     * @param adapter 数据适配器
     */
    public void setAdapter(LinearLayoutBaseAdapter adapter) {
        // The adapter must not be null, because the next line dereferences it.
        this.adapter = adapter;
        this.adapter.setOnDataChangedListener(this);
        bindView();
    }

    /**
     * Item栏目点击监听接口
     */
    public interface OnItemClickListener {
        /**
         * 条目被点击
         *
         * @param v        视图
         * @param dataItem 数据
         * @param position 点击位置
         */
        void onItemClicked(View v, Object dataItem, int position);
    }

    /**
     * 条目子标签项目点击监听
     */
    public interface OnItemTagClickListener {
        void onItemTagClicked(View tagView, Object dataItem, int position);
    }

    /**
     * 设置Item栏目点击监听
     *
     * @param onItemClickListener 点击监听
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 列表界面管理器
     */
    public void bindView() {
        if(this.adapter == null){
            return;
        }
        int realCount = adapter.getCount();
        int viewCount = getChildCount();
        // When there are more items than children, every position is walked. Positions past the
        // child count get new views, and earlier ones are shown again and rebound. Example: 5
        // items and 3 children rebind 0 to 2 and create 3 and 4.
        if (realCount > viewCount) {
            for (int index = 0; index < realCount; index++) {
                final int position = index;
                View convertView = null;
                if (index >= viewCount) {
                    // With a layout id, the layout inflates and adds the view itself and ignores
                    // bindView's return value. With id 0, the adapter's bindView must return the
                    // new view.
                    if (this.adapter.getItemLayoutId() > 0) {
                        convertView = inflater.inflate(this.adapter.getItemLayoutId(), this, false);
                        this.adapter.bindView(index, convertView, this, true);
                        addView(convertView);
                    } else {
                        convertView = this.adapter.bindView(index, null, this, true);
                        addView(convertView);
                    }
                } else {
                    convertView = getChildAt(index);
                    convertView.setVisibility(VISIBLE);
                    this.adapter.bindView(index, convertView, this, false);
                }
                bindItemClickListener(convertView, position);
            }
        } else {
            // Otherwise the children are walked from last to first. Those at or past the item
            // count are hidden and handed to handleIdleView, and the rest are rebound. Example: 2
            // items and 4 children hide 3 and 2 and rebind 1 and 0.
            for (int i = viewCount - 1; i >= 0; i--) {
                final int position = i;
                if (i >= realCount) {
                    View convertView = getChildAt(i);
                    convertView.setVisibility(GONE);
                    this.adapter.handleIdleView(convertView, this);
                } else {
                    View convertView = getChildAt(i);
                    convertView.setVisibility(VISIBLE);
                    this.adapter.bindView(i, convertView, this, false);
                    bindItemClickListener(convertView, position);
                }
            }
        }
    }

    /**
     * 绑定Item点击事件
     *
     * @param view     当前视图
     * @param position 点击位置
     */
    private void bindItemClickListener(View view, int position) {
        if(view != null){
            // The item is read once, at bind time, so a click reports the item bound in this pass.
            // The listener field is read at click time, so a listener set after binding still
            // receives clicks.
            final Object item = adapter.getItem(position);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClicked(v, item, position);
                    }
                }
            });
        }
    }

    /**
     * 获取当前数据适配器对象
     *
     * @return 数据适配器
     */
    public LinearLayoutBaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onChanged() {
        bindView();
    }

    /**
     * 设置条目子标签项目点击监听器
     *
     * @param onItemTagClickListener Tag监听器
     */
    public void setOnItemTagClickListener(OnItemTagClickListener onItemTagClickListener) {
        this.onItemTagClickListener = onItemTagClickListener;
    }

}
