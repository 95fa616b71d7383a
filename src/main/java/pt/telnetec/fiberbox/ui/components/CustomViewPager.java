/*
 * Extends ViewPager with a swipe flag, true by default, that gates both touch entry points.
 */
package pt.telnetec.fiberbox.ui.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping between pages can be turned off; the tabs still change the page.
 */
public class CustomViewPager extends ViewPager {

    private boolean swipe = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipe(boolean swipe) {
        this.swipe = swipe;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With swipe off, super is not called: the pager neither intercepts children's touches nor
        // drags, while setCurrentItem still changes pages.
        return swipe && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipe && super.onTouchEvent(event);
    }
}
