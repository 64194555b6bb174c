/*
 * Adds long-press drag reordering to a GridView by watching touches in dispatchTouchEvent. A held
 * press on an item runs startDrag, which snapshots the item, cancels the children's touch and
 * hides its cell. While dragging, moves are consumed, the snapshot follows the finger in
 * dispatchDraw and each new cell entered is reported to the listener. Up or cancel ends the drag
 * and shows every cell again.
 */
package com.garvorio.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * GridView whose items are reordered by dragging: a long press lifts the item under the finger,
 * and each time it is moved over another item onChange(from, to) is called so the owner swaps
 * the two entries and refreshes the adapter. The lifted item's cell stays empty while dragging.
 */
public class DragGridView extends GridView {

    private OnChanageListener onChanageListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint dragPaint = new Paint();

    private boolean dragging;
    /**
     * Tracks the lifted item: onDragMove moves it to each cell reported as a swap, so it names the
     * cell the item now occupies.
     */
    private int dragPosition = INVALID_POSITION;
    private int downX;
    private int downY;
    private int moveX;
    private int moveY;
    /** Finger offset inside the lifted item, so it does not jump. */
    private int offsetX;
    private int offsetY;
    private Bitmap dragBitmap;

    /**
     * Posted on down and removed on a move past the slop, on up or on cancel, so it runs only for
     * a held press.
     */
    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            startDrag();
        }
    };

    public DragGridView(Context context) {
        super(context);
        dragPaint.setAlpha(200);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragPaint.setAlpha(200);
    }

    public void setOnChangeListener(OnChanageListener onChanageListener) {
        this.onChanageListener = onChanageListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moveX = x;
                moveY = y;
                // A down on empty space gives INVALID_POSITION, so no long press is scheduled.
                dragPosition = pointToPosition(x, y);
                if (dragPosition != INVALID_POSITION) {
                    handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = x;
                moveY = y;
                if (dragging) {
                    onDragMove(x, y);
                    return true;
                }
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Slop is measured from the down point, so small jitter keeps the long press
                // pending.
                if (Math.abs(x - downX) > slop || Math.abs(y - downY) > slop) {
                    handler.removeCallbacks(longPressRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressRunnable);
                if (dragging) {
                    stopDrag();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startDrag() {
        // The child index is the adapter position minus the first visible one; if that child is
        // gone or unmeasured, no drag starts.
        View item = getChildAt(dragPosition - getFirstVisiblePosition());
        if (item == null || item.getWidth() <= 0 || item.getHeight() <= 0) {
            return;
        }
        dragBitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
        item.draw(new Canvas(dragBitmap));
        // For example, a press at (130, 210) on an item whose top-left is (100, 200) gives offset
        // (30, 10), and dispatchDraw draws the snapshot at the finger position minus that offset.
        offsetX = downX - item.getLeft();
        offsetY = downY - item.getTop();
        dragging = true;
        // The children that got the press must let it go.
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, moveX, moveY, 0);
        // Sent to super directly, which bypasses this class's own ACTION_CANCEL branch so the drag
        // that has just started is not stopped.
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        hideDraggedItem();
        invalidate();
    }

    private void onDragMove(int x, int y) {
        int position = pointToPosition(x, y);
        // Only a different valid cell counts; over gaps or over its own cell the snapshot just
        // follows the finger.
        if (position != INVALID_POSITION && position != dragPosition) {
            int from = dragPosition;
            // Updated before the callback so the re-layout after the owner's adapter refresh hides
            // the item's new cell rather than the old one.
            dragPosition = position;
            if (onChanageListener != null) {
                onChanageListener.onChange(from, position);
            }
        }
        invalidate();
    }

    private void stopDrag() {
        dragging = false;
        dragPosition = INVALID_POSITION;
        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.VISIBLE);
        }
        invalidate();
    }

    private void hideDraggedItem() {
        for (int i = 0; i < getChildCount(); i++) {
            boolean dragged = getFirstVisiblePosition() + i == dragPosition;
            getChildAt(i).setVisibility(dragged ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    protected void layoutChildren() {
        // Re-layout rebinds and recycles children, so the hidden cell is worked out again after
        // each pass.
        super.layoutChildren();
        if (dragging) {
            hideDraggedItem();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragging && dragBitmap != null) {
            // Drawn after the children so the snapshot sits above them.
            canvas.drawBitmap(dragBitmap, moveX - offsetX, moveY - offsetY, dragPaint);
        }
    }

    public interface OnChanageListener {
        /** The item at from was dragged over the item at to. */
        void onChange(int from, int to);
    }
}
