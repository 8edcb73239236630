/*
 * Draws a divider drawable between RecyclerView items and reserves room for it. The drawable comes
 * from the theme's listDivider attribute and is read once in the constructor. The orientation
 * picks both the space getItemOffsets adds per item and the routine onDraw uses, so the reserved
 * edge and the painted edge always match.
 */
package com.ixraria.city.genericRecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration
{
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    public static final int VERTICAL_LIST = 1;
    private final Drawable divider;
    private int orientation;


    public DividerItemDecoration(Context context, int orientation)
    {
        // obtainStyledAttributes resolves ATTRS against the context's theme, where index 0 is
        // listDivider; recycle releases the TypedArray once the drawable has been taken.
        TypedArray attributes = context.obtainStyledAttributes(ATTRS);
        this.divider = attributes.getDrawable(0);
        attributes.recycle();
        this.setOrientation(orientation);
    }

    /**
     * Paints a bar just right of each attached child, past its right margin, as wide as the
     * drawable's intrinsic width and spanning the parent's height inside top and bottom padding.
     */
    private void drawVertical(Canvas canvas, RecyclerView parent)
    {
        int top = parent.getPaddingTop();
        int height = parent.getHeight();
        int paddingBottom = parent.getPaddingBottom();
        int childCount = parent.getChildCount();

        for(int i = 0; i < childCount; ++i)
        {
            View child = parent.getChildAt(i);
            ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            int left = child.getRight() + params.rightMargin;
            int right = this.divider.getIntrinsicWidth() + left;
            this.divider.setBounds(left, top, right, height - paddingBottom);
            this.divider.draw(canvas);
        }

    }

    /**
     * Paints a line under each attached child across the parent's width inside left and right
     * padding. For example, a child ending at 200 with bottom margin 8 and a 2-pixel drawable gets
     * a line from 208 to 210.
     */
    private void drawHorizontal(Canvas canvas, RecyclerView parent)
    {
        int left = parent.getPaddingLeft();
        int width = parent.getWidth();
        int paddingRight = parent.getPaddingRight();
        int childCount = parent.getChildCount();

        for(int i = 0; i < childCount; ++i)
        {
            View child = parent.getChildAt(i);
            new RecyclerView(parent.getContext());
            ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            int bottom = this.divider.getIntrinsicHeight() + top;
            this.divider.setBounds(left, top, width - paddingRight, bottom);
            this.divider.draw(canvas);
        }

    }

    /**
     * Only 0 and 1 are accepted and anything else throws, so the if/else in onDraw and
     * getItemOffsets only ever sees these two values.
     */
    private void setOrientation(int orientation)
    {
        if(orientation != 0 && orientation != 1)
        {
            throw new IllegalArgumentException("invalid orientation");
        }
        else
        {
            this.orientation = orientation;
        }
    }



    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent)
    {
        if(this.orientation == 1)
        {
            this.drawHorizontal(canvas, parent);
        }
        else
        {
            this.drawVertical(canvas, parent);
        }

    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent)
    {
        if(this.orientation == 1)
        {
            outRect.set(0, 0, 0, this.divider.getIntrinsicHeight());
        }
        else
        {
            outRect.set(0, 0, this.divider.getIntrinsicWidth(), 0);
        }
    }
}
