/*
 * onMeasure and onLayout both run arrange, so measuring and placing follow the same line-break
 * rule. The measure pass only sums sizes, while the layout pass also positions each child.
 * contentWidth is written by each arrange run and read by onMeasure right after its call.
 */
package com.quavatra.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.quavatra.base.util.DisplayUtil;

/**
 * Lays its children out left to right, starting a new line when the next one does not fit.
 * Children and lines are SPACING_DP apart.
 */
public class WarpLinearLayout extends ViewGroup {

    private static final int SPACING_DP = 10;

    private final int spacing;
    private int contentWidth;

    public WarpLinearLayout(Context context) {
        this(context, null);
    }

    public WarpLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = DisplayUtil.dip2px(SPACING_DP);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // An unspecified width means no limit, so all children stay on one line.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = arrange(maxWidth, false);
        setMeasuredDimension(resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Lines break against the width actually given, minus horizontal padding.
        arrange(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /**
     * Places the children in lines of at most maxWidth; returns the height used and sets
     * contentWidth to the widest line.
     */
    private int arrange(int maxWidth, boolean layout) {
        int x = 0, y = 0, lineHeight = 0;
        contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take neither space nor spacing; INVISIBLE ones still do.
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The x > 0 test puts a child wider than maxWidth on a line of its own, instead of
            // breaking before it and leaving an empty line.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            if (layout) {
                child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            }
            contentWidth = Math.max(contentWidth, x + w);
            // Spacing is added after each child but after contentWidth is taken, so a trailing gap
            // never counts. With spacing 30 and maxWidth 300, widths of 120 sit at x 0 and 150;
            // the third would reach 420 and wraps.
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
        // The last line's height is added with no spacing below it; with no visible children the
        // result is 0.
        return y + lineHeight;
    }
}
