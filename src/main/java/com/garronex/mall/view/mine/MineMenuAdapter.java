/*
 * Adapter for the "mine" menu list. It keeps its own list of MenuModel items. For each position it
 * inflates a row or reuses a recycled one, keeps the row's three views in a holder stored as the
 * view tag, and fills in the name, the count badge and the icon.
 */
package com.garronex.mall.view.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garronex.mall.R;
import com.garronex.mall.ui.account.model.mine.MenuModel;
import com.garronex.mall.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的 菜单适配器
 */
public class MineMenuAdapter extends BaseAdapter {
    private List<MenuModel> mDataList;
    private Context context;

    public MineMenuAdapter(Context context) {
        mDataList = new ArrayList<>();
        this.context = context;
    }

    /**
     * Replaces the contents in place but never notifies observers, so the caller must call
     * notifyDataSetChanged for an attached list to refresh. A null argument throws from addAll.
     */
    public void setDataList(List<MenuModel> dataList) {
        mDataList.clear();
        mDataList.addAll(dataList);
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public MenuModel getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MineMenuViewHodler hodler ;
        // A holder is created only when a row is inflated. Recycled rows bring their holder back
        // through the tag, so nothing else may overwrite that tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_view_mine_menu, null, false);
            hodler = new MineMenuViewHodler();
            hodler.tv_menu = convertView.findViewById(R.id.tv_menu);
            hodler.iv_menu =  convertView.findViewById(R.id.iv_menu);
            hodler.tv_count =  convertView.findViewById(R.id.tv_count);
            convertView.setTag( hodler);
        } else {
            hodler = (MineMenuViewHodler) convertView.getTag();
        }
        hodler.tv_menu.setText(mDataList.get(position).getMenuName());
        // The badge shows only for counts above zero. A count of 0 hides the badge even though the
        // text "0" is still set on the next line.
        hodler.tv_count.setVisibility(mDataList.get(position).getSubscrpit() > 0 ? View.VISIBLE : View.GONE);
        hodler.tv_count.setText("" + mDataList.get(position).getSubscrpit());
        ImageUtil.displayImage(hodler.iv_menu,
                mDataList.get(position).getMenuPic(),
                mDataList.get(position).getMenuPicResId());
        return convertView;
    }

    static class MineMenuViewHodler {

        TextView tv_menu;
        ImageView iv_menu;
        TextView tv_count;

    }

}
