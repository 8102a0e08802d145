/*
 * Holds one shared item list for RecyclerView lists. Refresh replaces the list and load-more
 * appends to it; both then redraw every row.
 */
package com.quaterix.ksframework;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础列表Adapter
 */

public abstract class BaseListAdapter extends RecyclerView.Adapter<BaseListViewHolder> {

    /**
     * Both notify methods mutate this list, and getItemCount reads its size directly.
     */
    public List<BaseListItemEntiy> list = new ArrayList<>();

    @Override
    public int getItemCount() {
        return list.size();
    }

    // 数据刷新
    public void notifyDataRefresh(List<? extends BaseListItemEntiy> entiys) {
        list.clear();
        list.addAll(entiys);
        notifyDataSetChanged();
    }

    // 数据加载更多
    public void notifyDataLoadMore(List<? extends BaseListItemEntiy> entiys) {
        list.addAll(entiys);
        notifyDataSetChanged();
    }


}
