package pt.telnetec.fiberbox.ui.components.slider;

/**
 * Receives the index of the segment picked in the slider.
 */
public interface OnSegmentSelectedListener {
    /**
     * Called when a segment is selected.
     *
     * @param segment1Index Index of the selected segment.
     */
    void onSegmentSelected(int segment1Index);
}
