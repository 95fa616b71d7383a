/*
 * Turns the given views into a horizontal row of equal-width segments and marks one as selected
 * through View.setSelected. setSegmentViews replaces every segment and reselects the stored
 * position, clamped to the new count. Each segment's click calls select with its own index.
 */
package pt.telnetec.fiberbox.ui.components.slider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import pt.telnetec.fiberbox.R;

/**
 * A row of segments, one selected at a time (the first at the start); a tap selects a segment and
 * tells the listener its index.
 */
public class SliderSelector extends LinearLayout {

    private final ArrayList<View> segments = new ArrayList<>();
    private OnSegmentSelectedListener segmentSelectedListener;
    private int currentPosition = 0;

    public SliderSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setSegmentViews(ArrayList<View> views) {
        removeAllViews();
        segments.clear();
        segments.addAll(views);
        for (int i = 0; i < views.size(); i++) {
            final int index = i;
            View segment = views.get(i);
            segment.setBackgroundResource(R.drawable.segment_background);
            if (segment instanceof android.widget.TextView) {
                ((android.widget.TextView) segment).setGravity(Gravity.CENTER);
            }
            segment.setOnClickListener(v -> select(index));
            // Width 0 with weight 1 splits the row equally among the segments.
            addView(segment, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Keeps the earlier selection while it exists, else picks the last segment: position 3
        // with two new segments selects 1. With no segments the index is -1 and nothing changes.
        select(Math.min(currentPosition, views.size() - 1));
    }

    public void setSegmentSelectedListener(OnSegmentSelectedListener listener) {
        this.segmentSelectedListener = listener;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    private void select(int index) {
        if (index < 0) return;
        currentPosition = index;
        for (int i = 0; i < segments.size(); i++) {
            segments.get(i).setSelected(i == index);
        }
        // Also called from setSegmentViews and on a tap of the already selected segment.
        if (segmentSelectedListener != null) segmentSelectedListener.onSegmentSelected(index);
    }
}
