/*
 * Lets the user drag an activity's content to the right and release or fling it to close that
 * activity. attachToActivity must run first: it moves the window's content into this layout and
 * stores the activity, and touch handling and drawing use both. onInterceptTouchEvent records the
 * touch-down point and claims rightward drags, unless a ViewPager2 past its first page lies under
 * the finger. onTouchEvent then scrolls the content with the finger, and computeScroll animates
 * the release. onLayout records the width and gathers the pagers that interception checks.
 */
package com.renrolix.mobilink.jazzwifi2.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.renrolix.mobilink.jazzwifi2.R;

import java.util.LinkedList;
import java.util.List;

public class SwipeBackLayout extends FrameLayout {

    private static final String TAG = SwipeBackLayout.class.getSimpleName();

    /**
     * After attachToActivity this is this layout itself, so scrolling it shifts every child;
     * negative scroll values move the content right.
     */
    private View slidingView;
    private Scroller scroller;
    private int screenWidth;
    private int touchSlop;
    /**
     * Raw X of the previous move event, used to turn each move into a scroll step.
     */
    private int lastX;
    private boolean isDragging;
    private int downX;
    private int downY;
    private Activity activity;
    /**
     * Set on release when the drag passed half the width; computeScroll reads it to close the
     * activity once the animation ends.
     */
    private boolean shouldFinish;
    private Drawable shadowDrawable;

    /**
     * Filled in onLayout and searched on every intercepted event; a pager past its first page
     * keeps the gesture for itself.
     */
    private List<ViewPager2> viewPagers = new LinkedList<>();
    private int dragLimit;
    private GestureDetector gestureDetector;

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(@NonNull Context context) {
        this(context, null, 0);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
        shadowDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.shadow, null);
        // Touches that start right of 3/4 of the display width are ignored; for example, 1080 px
        // gives 810.
        dragLimit = context.getResources().getDisplayMetrics().widthPixels * 3 / 4;
        // Only onFling acts: a fast rightward swipe closes the activity even if the content was
        // not dragged past half the width.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(@NonNull MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(@NonNull MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(@NonNull MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(@NonNull MotionEvent e) {

            }

            @Override
            public boolean onFling(@Nullable MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
                // The first event can be null, so the stored touch-down point is used as the start
                // instead.
                float startX = downX;
                float startY = downY;

                if (e1 != null) {
                    startX = e1.getX();
                    startY = e1.getY();
                }

                float maxVerticalDrift = 250;
                // A swipe that drifts more than 250 px vertically counts as a scroll, not a back
                // swipe.
                if (Math.abs(startY - e2.getY()) > maxVerticalDrift) return false;

                float minSwipeDistance = 120;
                // For example, a swipe from X 100 to X 260 at 600 px/s travels 160 px and passes
                // both checks, so the activity closes.
                if (e2.getX() - startX > minSwipeDistance && Math.abs(velocityX) > 400) {
                    activity.finish();
                    activity.overridePendingTransition(0, R.anim.fade_out);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Collects all ViewPager2 instances recursively from a view hierarchy.
     */
    private void collectViewPagers(List<ViewPager2> result, ViewGroup parent) {
        // Recursion stops at each ViewPager2, so pagers nested inside another pager are not
        // collected.
        for (int i = 0, count = parent.getChildCount(); i < count; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewPager2) {
                result.add((ViewPager2) child);
            } else if (child instanceof ViewGroup) {
                collectViewPagers(result, (ViewGroup) child);
            }
        }
    }

    /**
     * Finds the ViewPager2 that contains the given touch point.
     */
    private ViewPager2 findViewPagerAt(List<ViewPager2> viewPagers, MotionEvent event) {
        // Returns the first pager whose rectangle on screen holds the point, or null when none do.
        if (viewPagers == null || viewPagers.size() == 0) return null;
        Rect tempRect = new Rect();
        int[] location = new int[2];
        for (ViewPager2 vp : viewPagers) {
            // Pager and touch both in screen coordinates, wherever the pager is nested.
            vp.getLocationOnScreen(location);
            tempRect.set(location[0], location[1], location[0] + vp.getWidth(), location[1] + vp.getHeight());
            if (tempRect.contains((int) event.getRawX(), (int) event.getRawY())) return vp;
        }
        return null;
    }

    @Override
    public void computeScroll() {
        // Each frame moves the content to the animated position and requests another draw until
        // the scroller stops.
        if (scroller.computeScrollOffset()) {
            slidingView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();

            // Closing only after the animation ends lets the content slide fully off screen first.
            if (scroller.isFinished() && shouldFinish) {
                activity.finish();
                activity.overridePendingTransition(0, R.anim.fade_out);
            }
        }
    }

    private void scrollBack() {
        int startX = slidingView.getScrollX();
        // Scrolls back to 0 with a duration in ms equal to the distance; for example, a scroll of
        // -300 returns over 300 ms.
        scroller.startScroll(slidingView.getScrollX(), 0, -startX, 0, Math.abs(startX));
        postInvalidate();
    }

    private void scrollOut() {
        // Ends at -screenWidth + 1; for example, width 1080 and scroll -600 give endX 480, a step
        // of -479 and 480 ms.
        int endX = screenWidth + slidingView.getScrollX();
        scroller.startScroll(slidingView.getScrollX(), 0, -endX + 1, 0, Math.abs(endX));
        postInvalidate();
    }


    public void attachToActivity(Activity activity) {
        this.activity = activity;

        // try to fetch window background
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        // 0 when the theme has no window background resource.
        int background = a.getResourceId(0, 0);
        a.recycle();

        // populate origin activity content view into this view
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        // The moved content gets the window background so it stays opaque while the area behind it
        // shows.
        decorChild.setBackgroundResource(background);
        decor.removeView(decorChild);
        // The content moves from the decor view into this layout, and this layout takes its place
        // in the decor view.
        addView(decorChild);

        setContentView(decorChild);
        decor.addView(this);
    }

    /**
     * Uses the parent of the given view as the view that is scrolled while swiping.
     */
    private void setContentView(View view) {
        slidingView = (View) view.getParent();
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadowDrawable != null && slidingView != null) {
            // The shadow ends at the content's left edge, so it shows only once the content has
            // been dragged right.
            int right = slidingView.getLeft();
            int left = right - shadowDrawable.getIntrinsicWidth();
            int right2 = left + shadowDrawable.getIntrinsicWidth();
            int top = slidingView.getTop();
            int bottom = slidingView.getBottom();
            shadowDrawable.setBounds(left, top, right2, bottom);
            shadowDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // downX is set in onInterceptTouchEvent, so drags that start in the right quarter are
        // ignored here too.
        if (downX > dragLimit) return false;

        // A recognised fling consumes the event and skips the drag logic below.
        if (gestureDetector != null && gestureDetector.onTouchEvent(event)) return true;

        switch (event.getAction()) {

            case MotionEvent.ACTION_MOVE:
                int currentX = (int) event.getRawX();
                int deltaX = lastX - currentX;
                lastX = currentX;
                // A drag starts once the finger is more than touchSlop right of the start and has
                // moved less than twice touchSlop vertically.
                if (currentX - downX > touchSlop
                        && Math.abs((int) event.getRawY() - downY) < touchSlop * 2) {
                    isDragging = true;
                }

                // Moving left of the starting point stops the scroll, so the content never goes
                // left of its resting place.
                if (currentX - downX >= 0 && isDragging) {
                    slidingView.scrollBy(deltaX, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                isDragging = false;
                // For example, with width 1080 the content must be dragged at least 540 px right
                // to close the activity on release.
                if (slidingView.getScrollX() <= -screenWidth / 2) {
                    shouldFinish = true;
                    scrollOut();
                } else {
                    scrollBack();
                    shouldFinish = false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // If a ViewPager2 is present under the touch and is not the first page,
        // let it handle horizontal swipes by NOT intercepting here.
        ViewPager2 vp = findViewPagerAt(viewPagers, event);
        // Returning the default result leaves the touch-down point unrecorded, so onTouchEvent
        // works from earlier values.
        if (vp != null && vp.getCurrentItem() != 0) {
            return super.onInterceptTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                lastX = downX;
                break;
            case MotionEvent.ACTION_MOVE:
                int currentX = (int) event.getRawX();
                if (downX > dragLimit) {
                    return false;
                }
                if (currentX - downX > touchSlop
                        && Math.abs((int) event.getRawY() - downY) < touchSlop * 2) {
                    // Same slop rule as in onTouchEvent; for example, with a slop of 16, a move of
                    // 20 px right and 10 px down is taken over.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // Used by scrollOut and by the half-width release threshold.
            screenWidth = getWidth();

            // Collect viewpagers when view hierarchy is settled
            collectViewPagers(viewPagers, this);
            Log.i(TAG, "ViewPager size = " + viewPagers.size());

        }
    }

}
