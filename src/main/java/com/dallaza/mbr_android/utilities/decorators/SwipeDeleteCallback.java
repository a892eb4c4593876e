package com.dallaza.mbr_android.utilities.decorators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Swiping a row to the left slides it aside and uncovers the buttons the subclass puts in
 * instantiateUnderlayButton. The row is not removed: it stays open until the next tap, and a tap
 * on one of its buttons hands that button the row's adapter position. Creating the callback
 * attaches it to the list.
 */
public abstract class SwipeDeleteCallback extends ItemTouchHelper.SimpleCallback {

    private static final int BUTTON_WIDTH_DP = 80;
    private static final int TEXT_SIZE_SP = 14;

    private final RecyclerView recyclerView;
    private final float buttonWidth;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<UnderlayButton> buttons = new ArrayList<>();
    /**
     * Adapter position of the row left open, or -1 when every row is closed.
     */
    private int swipedPos = -1;

    public SwipeDeleteCallback(Context context, RecyclerView recyclerView) {
        super(0, ItemTouchHelper.LEFT);
        this.recyclerView = recyclerView;
        float density = context.getResources().getDisplayMetrics().density;
        buttonWidth = BUTTON_WIDTH_DP * density;
        paint.setTextSize(TEXT_SIZE_SP * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        new ItemTouchHelper(this).attachToRecyclerView(recyclerView);
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                return e.getActionMasked() == MotionEvent.ACTION_UP && onTap(e.getX(), e.getY());
            }
        });
    }

    /**
     * Called for the row being swiped; adds that row's buttons to underlayButtons, the first one
     * at the right edge.
     */
    public abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons);

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    /**
     * A completed swipe leaves the row open with its buttons; a row opened before is closed.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int pos = viewHolder.getAdapterPosition();
        if (swipedPos != pos) {
            closeSwipedRow();
        }
        swipedPos = pos;
        buttons = new ArrayList<>();
        instantiateUnderlayButton(viewHolder, buttons);
    }

    /**
     * The row moves only as far as its buttons are wide, and the buttons are drawn in the space
     * it leaves.
     */
    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        float translationX = dX;
        View itemView = viewHolder.itemView;
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0 && itemView.getWidth() > 0) {
            List<UnderlayButton> rowButtons = buttons;
            if (viewHolder.getAdapterPosition() != swipedPos) {
                rowButtons = new ArrayList<>();
                instantiateUnderlayButton(viewHolder, rowButtons);
            }
            translationX = dX * rowButtons.size() * buttonWidth / itemView.getWidth();
            float width = -translationX / Math.max(1, rowButtons.size());
            float right = itemView.getRight();
            for (UnderlayButton button : rowButtons) {
                paint.setColor(button.color);
                c.drawRect(right - width, itemView.getTop(), right, itemView.getBottom(), paint);
                paint.setColor(Color.WHITE);
                c.drawText(button.text, right - width / 2, (itemView.getTop() + itemView.getBottom() + paint.getTextSize()) / 2, paint);
                right -= width;
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive);
    }

    /**
     * Runs the button under the tap, if any, with the open row's position, and closes the row.
     * Returns true when a button took the tap.
     */
    private boolean onTap(float x, float y) {
        if (swipedPos < 0) {
            return false;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(swipedPos);
        int pos = swipedPos;
        UnderlayButton tapped = null;
        if (holder != null && y >= holder.itemView.getTop() && y <= holder.itemView.getBottom()) {
            float right = holder.itemView.getRight();
            for (UnderlayButton button : buttons) {
                if (x <= right && x >= right - buttonWidth) {
                    tapped = button;
                    break;
                }
                right -= buttonWidth;
            }
        }
        closeSwipedRow();
        if (tapped != null) {
            tapped.clickListener.onClick(pos);
        }
        return tapped != null;
    }

    /**
     * Redraws the open row, which puts it back in place.
     */
    private void closeSwipedRow() {
        if (swipedPos >= 0 && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyItemChanged(swipedPos);
        }
        swipedPos = -1;
    }

    /**
     * One button under a swiped row: its label on a block of the given colour. The image id is
     * not drawn; callers pass 0.
     */
    public static class UnderlayButton {
        private final String text;
        private final int color;
        private final UnderlayButtonClickListener clickListener;

        public UnderlayButton(String text, int imageResId, int color, UnderlayButtonClickListener clickListener) {
            this.text = text;
            this.color = color;
            this.clickListener = clickListener;
        }
    }

    public interface UnderlayButtonClickListener {
        void onClick(int pos);
    }
}
