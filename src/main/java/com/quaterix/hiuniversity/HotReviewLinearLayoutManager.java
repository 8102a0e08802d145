/*
 * A vertical list layout manager that refuses vertical scrolling, so the list never scrolls by
 * itself.
 */
package com.quaterix.hiuniversity;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 热门评论列表：在头部显示全部行，自身不滚动
 */
public class HotReviewLinearLayoutManager extends LinearLayoutManager {

    public HotReviewLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
