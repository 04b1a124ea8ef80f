// Stand-in for the image slider library's SliderView (not on Maven Central): shows one page of
// its adapter at a time; a horizontal swipe moves to the next or previous page.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SliderView extends FrameLayout {

    private SliderViewAdapter<?> mAdapter;
    private int mPosition;
    private float mDownX;
    private final int mTouchSlop;

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        mAdapter = adapter;
        adapter.mSliderView = this;
        showPage();
    }

    public void setCurrentPagePosition(int position) {
        mPosition = position;
        showPage();
    }

    public int getCurrentPagePosition() {
        return mPosition;
    }

    // Clamps the position to the adapter's pages and shows that page, or nothing when there are none.
    void showPage() {
        removeAllViews();
        mPosition = Math.max(0, Math.min(mPosition, mAdapter.getCount() - 1));
        if (mAdapter.getCount() > 0) {
            addView(bind(mAdapter).itemView);
        }
    }

    private <VH extends SliderViewAdapter.ViewHolder> VH bind(SliderViewAdapter<VH> adapter) {
        VH holder = adapter.onCreateViewHolder(this);
        adapter.onBindViewHolder(holder, mPosition);
        return holder;
    }

    // A horizontal drag past the touch slop is taken from the page and becomes a swipe.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - mDownX) > mTouchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - mDownX;
            if (Math.abs(dx) > mTouchSlop) {
                setCurrentPagePosition(mPosition + (dx < 0 ? 1 : -1));
            }
        }
        return true;
    }
}
