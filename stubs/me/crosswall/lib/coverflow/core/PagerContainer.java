/*
 * Stand-in for the crosswall coverflow library (not served by the registry): a FrameLayout around a
 * ViewPager child that lets the neighbouring pages show and forwards touches outside the pager to it.
 */
package me.crosswall.lib.coverflow.core;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The first ViewPager child is found on first need and cached, with its own clipping also turned
 * off; a touch reaching the container is copied, moved into the pager's coordinates by its left
 * and top, dispatched to it, then recycled.
 */
public class PagerContainer extends FrameLayout {

    private ViewPager pager;

    public PagerContainer(Context context) {
        super(context);
        init();
    }

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagerContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClipChildren(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findPager();
    }

    private ViewPager findPager() {
        if (pager == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof ViewPager) {
                    pager = (ViewPager) child;
                    pager.setClipChildren(false);
                    break;
                }
            }
        }
        return pager;
    }

    public ViewPager getViewPager() {
        return findPager();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        ViewPager viewPager = findPager();
        if (viewPager == null) {
            return super.onTouchEvent(ev);
        }
        MotionEvent forwarded = MotionEvent.obtain(ev);
        forwarded.offsetLocation(-viewPager.getLeft(), -viewPager.getTop());
        boolean handled = viewPager.dispatchTouchEvent(forwarded);
        forwarded.recycle();
        return handled;
    }
}
