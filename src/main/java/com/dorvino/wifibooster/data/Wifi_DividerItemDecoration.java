/*
 * Draws the theme's list divider between items of a RecyclerView laid out by a
 * LinearLayoutManager. getItemOffsets reserves a gap the divider's intrinsic size before every
 * item except the first. onDrawOver paints the divider into that gap for each visible child after
 * the first, spanning the padded width or height. Both call getOrientation, which throws for any
 * layout manager that is not a LinearLayoutManager.
 */
package com.dorvino.wifibooster.data;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Used to draw a divider between RecyclerView items.
 */
public class Wifi_DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    public Wifi_DividerItemDecoration(Context context, AttributeSet attrs) {
        // Reads android:listDivider from the context's theme; if the theme defines none, divider
        // stays null and the decoration adds no space and draws nothing.
        final TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (divider == null) {
            return;
        }

        int childPosition = parent.getChildPosition(view);
        // Position 0, and a view with no adapter position (-1), get no gap.
        if (childPosition < 1) {
            return;
        }

        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            // Only the top edge (vertical) or the left edge (horizontal) is set, so the gap sits
            // before each item.
            outRect.top = divider.getIntrinsicHeight();
        } else {
            outRect.left = divider.getIntrinsicWidth();
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent) {
        if (divider == null) {
            super.onDrawOver(c, parent);
            return;
        }

        // Initialization needed for definite assignment
        int left = 0, right = 0, top = 0, bottom = 0, size;
        int orientation = getOrientation(parent);
        int childCount = parent.getChildCount();

        if (orientation == LinearLayoutManager.VERTICAL) {
            size = divider.getIntrinsicHeight();
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
        } else { //horizontal
            size = divider.getIntrinsicWidth();
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
        }

        // The loop uses visible child indexes, not adapter positions, and draws each divider in
        // the margin-adjusted space just above or left of the child, matching the gap reserved in
        // getItemOffsets.
        for (int i = 1; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            if (orientation == LinearLayoutManager.VERTICAL) {
                // For example, a child at top 120 with topMargin 8 and a 2 px divider gets bounds
                // from 112 to 114.
                top = child.getTop() - params.topMargin;
                bottom = top + size;
            } else { //horizontal
                left = child.getLeft() - params.leftMargin;
                right = left + size;
            }
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    private int getOrientation(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            return layoutManager.getOrientation();
        } else {
            throw new IllegalStateException(
                    "DividerItemDecoration can only be used with a LinearLayoutManager.");
        }
    }
}
