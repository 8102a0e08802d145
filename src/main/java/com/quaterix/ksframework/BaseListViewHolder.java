/*
 * Plain view holder that wraps a row view; BaseListAdapter uses it as its holder type.
 */
package com.quaterix.ksframework;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 基础列表视图
 */

public class BaseListViewHolder extends RecyclerView.ViewHolder {


    public BaseListViewHolder(View v) {
        super(v);
    }
}
