/*
 * A GridView that, when its height is wrap_content, measures tall enough to lay out every row at
 * full height instead of scrolling within itself.
 */
package com.dallaza.mbr_android.utilities.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class MBRClaimsAddGridView extends GridView {

    public MBRClaimsAddGridView(Context context) {
        super(context);
    }

    public MBRClaimsAddGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MBRClaimsAddGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Expanded gridview by height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();

        int expandSpec;

        if(layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // Shifting right by 2 gives 536870911, which fits in the size bits a MeasureSpec keeps
            // after its two mode bits. AT_MOST lets the grid take as much height as its rows need.
            expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        } else {
            expandSpec = heightMeasureSpec;
        }

        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
