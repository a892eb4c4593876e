package com.dallaza.mbr_android.utilities.decorators;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Page indicator for a horizontal, pager-like RecyclerView: one short line per item, drawn
 * centred in a strip under the items, with the line of the first visible item highlighted. The
 * RecyclerView must use a LinearLayoutManager.
 */
public class LinePagerIndicatorDecoration extends RecyclerView.ItemDecoration {

    private static final int ACTIVE_COLOR = 0xFF1565C0;
    private static final int INACTIVE_COLOR = 0xFFB0BEC5;

    private final float density = Resources.getSystem().getDisplayMetrics().density;
    private final int indicatorHeight = (int) (16 * density);
    private final float lineLength = 16 * density;
    private final float linePadding = 4 * density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LinePagerIndicatorDecoration() {
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2 * density);
    }

    /**
     * Draws the lines over the strip reserved by getItemOffsets, at the bottom of the list.
     */
    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        float startX = (parent.getWidth() - lineLength * itemCount - linePadding * (itemCount - 1)) / 2f;
        float y = parent.getHeight() - indicatorHeight / 2f;
        int active = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        for (int i = 0; i < itemCount; i++) {
            paint.setColor(i == active ? ACTIVE_COLOR : INACTIVE_COLOR);
            float x = startX + i * (lineLength + linePadding);
            c.drawLine(x, y, x + lineLength, y, paint);
        }
    }

    /**
     * Leaves room under every item for the indicator strip.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = indicatorHeight;
    }
}
