/*
 * Shows a list of categories in an AdapterView, one row per category with its name and icon.
 * setCategoryList swaps in a fresh copy of the items and asks the view to redraw. getView inflates
 * a row only when no recycled view is given, and stores the row's two child views in a holder kept
 * as the row's tag, so recycled rows skip the lookups. Icons load through ImageUtil with a default
 * image as placeholder.
 */
package com.garronex.mall.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garronex.mall.R;
import com.garronex.mall.data.Category;
import com.garronex.mall.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeCategoryAdapter extends BaseAdapter {
    private List<Category> mCategoryList;
    private Context context;

    public HomeCategoryAdapter(Context context) {
        mCategoryList = new ArrayList<>();
        this.context = context;
    }

    public void setCategoryList(List<Category> list){
        mCategoryList.clear();
        // The caller's list is copied, not kept, so clearing the held list leaves it alone.
        mCategoryList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCategoryList.size();
    }

    @Override
    public Category getItem(int position) {
        return mCategoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so a category gets a different id after the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeCategoryHolder holder;
        if (convertView == null) {
            // Inflating with the parent but not attaching gives the row the parent's layout
            // params; the AdapterView attaches the returned view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_category, parent, false);
            holder = new HomeCategoryHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_category);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_category);
            convertView.setTag(holder);
        } else {
            // A recycled row always comes from this adapter, and every row inflated above had its
            // holder set as its tag.
            holder = (HomeCategoryHolder) convertView.getTag();
        }

        holder.tv_name.setText(mCategoryList.get(position).getName());
        ImageUtil.displayImage(holder.iv_pic,mCategoryList.get(position).getIcon(), R.mipmap.icon_lxmc_default);
        return convertView;
    }

    static class HomeCategoryHolder {
        ImageView iv_pic;
        TextView tv_name;
    }
}
