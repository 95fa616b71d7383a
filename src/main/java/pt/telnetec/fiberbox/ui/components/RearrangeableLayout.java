/*
 * Places children freely by their centres and lets the user drag them. onInterceptTouchEvent
 * claims a press that lands on a child. onTouchEvent then moves that child by changing its
 * margins, and drop either removes it or reports its new frame. The dragged view, its frame at the
 * press and the last touch point stay in fields between the down, move and up events, so a move or
 * up with no earlier down on a child is ignored. Each layout pass turns the centre margins back
 * into frames.
 */
package pt.telnetec.fiberbox.ui.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import pt.telnetec.fiberbox.R;

/**
 * A ViewGroup whose children can be dragged. A child's margins give the position of its centre:
 * leftMargin and topMargin are where the middle of the child stands. A child dropped with its
 * centre outside the layout is removed. While pressed, a child tagged shouldZoom is shown larger.
 */
public class RearrangeableLayout extends ViewGroup {

    /**
     * Applied only between press and release; drop resets the scale to 1.
     */
    private static final float ZOOM = 1.5f;

    /**
     * Frames are in this layout's coordinates. onChildRemoved is called after the view has already
     * left the layout.
     */
    public interface ChildPositionListener {
        void onChildDown(View view, Rect position);

        void onChildMoved(View view, Rect from, Rect to);

        void onChildRemoved(View view);
    }

    /**
     * checkLayoutParams accepts only this type, so children added with other params are converted
     * and gain the margins that onLayout and dragging read as the centre.
     */
    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    private ChildPositionListener childPositionListener;
    /**
     * When false, the layout neither intercepts nor handles any touch, so children receive them as
     * usual.
     */
    private boolean allowDragObject = true;
    /**
     * Set only from a down on a child until the following up or cancel. dragStart holds its frame
     * at the down, and lastX/lastY the previous touch point, so each move adds only the change
     * since the last event.
     */
    private View dragged;
    private Rect dragStart;
    private float lastX;
    private float lastY;

    public RearrangeableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildPositionListener(ChildPositionListener listener) {
        this.childPositionListener = listener;
    }

    public void setAllowDragObject(boolean allowDragObject) {
        this.allowDragObject = allowDragObject;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // The layout's own size never depends on the children, since they may sit anywhere. An
        // EXACTLY spec gives the spec size; otherwise the suggested minimum is used, cut down to
        // an AT_MOST bound.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        child.measure(childSpec(lp.width, parentWidthMeasureSpec), childSpec(lp.height, parentHeightMeasureSpec));
    }

    /**
     * Margins play no part in measuring, since they hold a position rather than space. With a 400
     * px parent spec, size 120 gives EXACTLY 120, MATCH_PARENT gives EXACTLY 400, and WRAP_CONTENT
     * gives AT_MOST 400.
     */
    private static int childSpec(int size, int parentSpec) {
        if (size >= 0) return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        int parentSize = MeasureSpec.getSize(parentSpec);
        return size == ViewGroup.LayoutParams.MATCH_PARENT
                ? MeasureSpec.makeMeasureSpec(parentSize, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(parentSize, MeasureSpec.AT_MOST);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // Centres the child on its margins: a 100 x 60 child with margins 200 and 150 gets the
            // frame (150, 120, 250, 180). Integer halving puts an odd pixel on the right or
            // bottom.
            int left = lp.leftMargin - child.getMeasuredWidth() / 2;
            int top = lp.topMargin - child.getMeasuredHeight() / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Takes the gesture only at the down, and only when it hits a child. That down then
        // reaches onTouchEvent, which looks up the same child.
        return allowDragObject && event.getActionMasked() == MotionEvent.ACTION_DOWN && childAt(event.getX(), event.getY()) != null;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!allowDragObject) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = childAt(event.getX(), event.getY());
                if (dragged == null) return false;
                // Stops ancestors, such as scrolling containers, from taking the moves away
                // mid-drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = event.getX();
                lastY = event.getY();
                dragStart = bounds(dragged);
                if (Boolean.TRUE.equals(dragged.getTag(R.id.shouldZoom))) {
                    dragged.setScaleX(ZOOM);
                    dragged.setScaleY(ZOOM);
                }
                if (childPositionListener != null) childPositionListener.onChildDown(dragged, dragStart);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragged == null) return false;
                MarginLayoutParams lp = (MarginLayoutParams) dragged.getLayoutParams();
                // Each step rounds on its own, so repeated moves of under half a pixel add
                // nothing. setLayoutParams then requests a layout, which moves the child to its
                // new centre.
                lp.leftMargin += Math.round(event.getX() - lastX);
                lp.topMargin += Math.round(event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                dragged.setLayoutParams(lp);
                return true;
            case MotionEvent.ACTION_UP:
            // A cancel is treated as a drop, so a cancelled drag can also remove the child.
            case MotionEvent.ACTION_CANCEL:
                if (dragged == null) return false;
                drop(dragged);
                dragged = null;
                return true;
        }
        return false;
    }

    private void drop(View child) {
        child.setScaleX(1f);
        child.setScaleY(1f);
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        // The centre must lie within 0..width and 0..height, edges included. A centre at x = -1
        // removes the child.
        if (lp.leftMargin < 0 || lp.topMargin < 0 || lp.leftMargin > getWidth() || lp.topMargin > getHeight()) {
            removeView(child);
            if (childPositionListener != null) childPositionListener.onChildRemoved(child);
            return;
        }
        // Rebuilds the frame that onLayout will give for the new centre, using the same halving,
        // so it compares equal to dragStart when the centre has not moved.
        Rect to = new Rect(lp.leftMargin - child.getWidth() / 2, lp.topMargin - child.getHeight() / 2,
                lp.leftMargin + child.getWidth() - child.getWidth() / 2, lp.topMargin + child.getHeight() - child.getHeight() / 2);
        // A press and release with no net movement reports nothing.
        if (childPositionListener != null && !to.equals(dragStart)) childPositionListener.onChildMoved(child, dragStart, to);
    }

    /** The top-most child under the point. */
    private View childAt(float x, float y) {
        // Scans from the last child, which is drawn on top, so overlapping children yield the top
        // one. Coordinates are truncated to whole pixels.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (bounds(child).contains((int) x, (int) y)) return child;
        }
        return null;
    }

    private static Rect bounds(View child) {
        return new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }
}
