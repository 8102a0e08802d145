/*
 * Draws light-grey dividers between RecyclerView rows. The constructor turns the dp height into
 * whole pixels; getItemOffsets reserves that gap after every item, below it in a vertical list or
 * to its right otherwise, and onDraw paints the gap of each attached child except the last.
 */
package com.quaterix.hiuniversity.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 个人信息列表分割线，height单位为dp
 */
public class PersonalMsgItemDecoration extends RecyclerView.ItemDecoration {

    private int orientation;
    private int height;
    private Paint paint = new Paint();

    public PersonalMsgItemDecoration(Context context, int orientation, double height) {
        this.orientation = orientation;
        // Rounded up, so a thin line never vanishes: 0.5 dp at density 3 is 1.5, giving 2 px.
        this.height = (int) Math.ceil(height * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.LTGRAY);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, height);
        } else {
            outRect.set(0, 0, height, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The last attached child keeps its gap unpainted, though getItemOffsets still reserves
        // the space for it.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + height, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + height, child.getBottom(), paint);
            }
        }
    }
}
