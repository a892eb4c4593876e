package com.dallaza.mbr_android.utilities.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * GridView that can grow to show every row when its height is wrap_content.
 */
public class MBRHomeButtonsGridView extends GridView {
    public MBRHomeButtonsGridView(Context context) {
        super(context);
    }

    public MBRHomeButtonsGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MBRHomeButtonsGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpec;

        // Only wrap_content is overridden: an AT_MOST spec of Integer.MAX_VALUE >> 2 (536,870,911,
        // the largest size that fits in 30 bits) lets the grid measure all of its rows instead of
        // scrolling.
        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // The two leftmost bits in the height measure spec have
            // a special meaning, hence we can't use them to describe height.
            heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        } else {
            // Any other height should be respected as is.
            heightSpec = heightMeasureSpec;
        }

        super.onMeasure(widthMeasureSpec, heightSpec);
    }
} //End of class MBRHomeButtonsGridView
