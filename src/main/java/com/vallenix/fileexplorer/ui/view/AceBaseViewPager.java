/*
 * Horizontal pager on top of ViewAnimator that lays its children side by side and moves between
 * them by scrolling, driven by touch drags and a Scroller animation. In loop mode (at least two
 * children and loopEnabled) a one-page gap is left before the first child. During a drag, the
 * first or last child is relaid past the opposite end so the user can swipe around the ends;
 * computeScroll puts them back and jumps to the real screen once the animation ends.
 * onInterceptTouchEvent decides when a horizontal drag starts, and onTouchEvent moves the scroll
 * and, on release, picks a screen by fling velocity or nearest page. smoothScrollToScreen and
 * computeScroll then finish the switch and report it to OnScreenSwitchListener.
 */
package com.vallenix.fileexplorer.ui.view;

import ace.MultiWindowManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;
import android.widget.ViewAnimator;

import com.vallenix.fileexplorer.MainActivity;

public class AceBaseViewPager extends ViewAnimator {

    /**
     * X of the latest ACTION_DOWN; both touch handlers test it against the edge ranges, so a
     * gesture that starts in an edge band is ignored for its whole length.
     */
    float downX = -1f;
    public int touchSlop;
    protected Scroller scroller;
    private int activePointerId = -1;
    protected int currentScreen = 0;
    /**
     * -2 means no switch is pending; otherwise it is the screen being animated to, which in loop
     * mode may be -1 or childCount (the wrap slots).
     */
    protected int nextScreen = -2;
    /**
     * Last screen reported through onScreenChanged; -2 guarantees the next settled screen is
     * reported, and adding or removing a child resets it to that.
     */
    private int lastNotifiedScreen = -2;
    private boolean firstLayout = true;
    /**
     * Measured width from onMeasure; every offset calculation multiplies by it, so it is 0 until
     * the first measure.
     */
    private int pageWidth = 0;
    /**
     * Cached child count.
     */
    private int childCount = 0;
    private int dragTargetScreen = -1;
    /**
     * loopActive follows this whenever there are two or more children.
     */
    private boolean loopEnabled = true;
    private boolean canScrollToPrevious = true;
    private boolean canScrollToNext = true;
    protected boolean loopActive = true;
    /**
     * True while the last child is laid out at x 0, the slot before the first screen.
     */
    private boolean lastChildMovedToStart = false;
    /**
     * True while the first child is laid out just past the last screen.
     */
    private boolean firstChildMovedToEnd = false;
    protected Context context;
    /**
     * Set by addView/removeViewAt so the next onMeasure recounts the children.
     */
    private boolean childrenChanged = true;
    /**
     * When true, a DOWN or UP that arrives while isDragging is still set is claimed at once
     * instead of being processed.
     */
    private boolean switchControlable = false;

    private boolean isDragging = false;

    protected OnScreenSwitchListener onScreenSwitchListener = null;

    /**
     * Edge band widths in pixels; with the default -1, no touch inside the view falls in either
     * band.
     */
    private int leftEdge = -1;
    private int rightEdge = -1;
    private boolean rightSlideLocked = false;
    private boolean leftSlideLocked = false;

    public interface OnScreenSwitchListener {
        void onPageScrolled(int currentIndex, float offset);

        void onPageSelected(int currentIndex);

        void onScrollStarted(int currentIndex);

        void onScreenChanged(int currentIndex);

        void onDragStarted(int currentIndex);
    }

    public AceBaseViewPager(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public AceBaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void updateChildCount() {
        childCount = getChildCount();
        // Looping needs at least two children; with two or more it is turned back on only if
        // loopEnabled allows it.
        if (childCount < 2) {
            loopActive = false;
        } else if (loopEnabled) {
            loopActive = true;
        }
    }

    private int normalizeScreen(int index) {
        // Returns the index unchanged, so setScreen only bails out when it is given -1.
        return index;
    }

    /**
     * Scroll position of the given screen; in loop mode one extra page sits before the first screen.
     */
    private int getScreenOffset(int currentIndex) {
        // Example with pageWidth 1080, three children and loop on: index 0 gives 1080 and index 2
        // gives 3240. Index 3 (past the end) gives 4320, and index -1 gives 0, the gap slot.
        // Without loop, index 1 gives 1080.
        int count = 0;
        if (currentIndex < 0) {
            return 0;
        } else if (currentIndex >= childCount) {
            return (currentIndex + 1) * pageWidth;
        } else {
            int pageWidth = this.pageWidth;
            return currentIndex * pageWidth + (loopActive ? pageWidth : count);
        }
    }

    @SuppressLint("NewApi")
    private void init() {
        scroller = new Scroller(getContext());
        scroller.setFriction(0.6f);
        // Scaled touch slop is the distance a finger must move before a drag starts.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    // Lays the first child out after the last one so the pager can loop forward.
    private void moveFirstChildToEnd() {
        View view = getChildAt(0);
        if (view == null)
            return;
        // With three children, pageWidth 1080 and loop on, the child moves to 1080 + 3240 = 4320,
        // which is exactly getScreenOffset(childCount).
        view.layout(view.getWidth() + getScreenOffset(childCount - 1), view.getTop(),
                view.getWidth() * 2 + getScreenOffset(childCount - 1), view.getBottom());
        firstChildMovedToEnd = true;
    }

    // Lays the last child out before the first one so the pager can loop backward.
    private void moveLastChildToStart() {
        View view = getChildAt(childCount - 1);
        if (view == null)
            return;
        // x 0 is where getScreenOffset(-1) scrolls, so dragging backward from the first screen
        // shows the last child.
        view.layout(0, view.getTop(), view.getWidth(), view.getBottom());
        lastChildMovedToStart = true;
    }

    private void restoreFirstChild() {
        View view = getChildAt(0);
        if (view == null)
            return;
        // pageWidth is the first child's normal left edge in loop mode.
        view.layout(pageWidth, view.getTop(), view.getWidth() + pageWidth, view.getBottom());
        firstChildMovedToEnd = false;
    }

    private void restoreLastChild() {
        View view = getChildAt(childCount - 1);
        if (view == null)
            return;
        view.layout(getScreenOffset(childCount - 1), view.getTop(),
                view.getWidth() + getScreenOffset(childCount - 1), view.getBottom());
        lastChildMovedToStart = false;
    }

    @Override
    public void addView(View child) {
        addView(child, -1);
    }

    @Override
    public void computeScroll() {
        // While the animation runs, follow the scroller and keep requesting frames.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (nextScreen != -2) {
            currentScreen = nextScreen;
            boolean idx = false;
            int toScreen = 0;
            // A target of -1 or childCount means the scroll ended on a wrap slot; for example,
            // after scrolling to 0 with the last child shown there, the view jumps to that child's
            // real offset 3240 (three children, width 1080).
            if (nextScreen < 0) {
                idx = true;
                toScreen = childCount - 1;
            } else if (nextScreen >= childCount) {
                idx = true;
                toScreen = 0;
            } else {
                idx = false;
            }
            // Moved children are restored before the jump so the real position holds the same
            // content and the switch is invisible.
            if (firstChildMovedToEnd) {
                restoreFirstChild();
            }
            if (lastChildMovedToStart) {
                restoreLastChild();
            }
            if (idx) {
                setScreen(toScreen, false);
            }
            // onPageSelected fires after every settle; onScreenChanged fires only when the screen
            // differs from the last one reported.
            if (onScreenSwitchListener != null) {
                onScreenSwitchListener.onPageSelected(currentScreen);
                if (lastNotifiedScreen != currentScreen) {
                    lastNotifiedScreen = currentScreen;
                    onScreenSwitchListener.onScreenChanged(currentScreen);
                }
            }
            this.nextScreen = -2;
            this.isDragging = false;

        }
    }

    public int getCurrentChildIndex() {
        return getCurrentScreen();
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    /**
     * Outside MainActivity, each call returns a new MultiWindowManager that nothing else shares.
     */
    public MultiWindowManager getWindowListManager() {
        if (context instanceof MainActivity) {
            return ((MainActivity) context).getMultiWindowManager();
        }
        return new MultiWindowManager();
    }

    public boolean isLeftSlideLocked() {
        return leftSlideLocked;
    }

    public boolean isRightSlideLocked() {
        return rightSlideLocked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With a single child there is nothing to page, so touches go to the child.
        if (getChildCount() == 1)
            return false;
        float y = 0;
        final int action = ev.getAction();
        // The tracker is shared with onTouchEvent and released on UP or CANCEL.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
            velocityTracker.clear();
        }
        this.velocityTracker.addMovement(ev);
        float x = ev.getX();
        if (action == MotionEvent.ACTION_DOWN) {
            this.downX = x;
        }

        // do not intercept touches that start at the edges
        float edgeX = this.downX;
        if (edgeX <= leftEdge) {
            return false;
        } else if (edgeX >= this.getWidth() - rightEdge) {
            return false;
        }

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // A previous drag is still marked, so this gesture is taken over immediately.
                if (switchControlable && isDragging) {
                    return true;
                }
                x = ev.getX();
                y = ev.getY();
                lastMotionX = x;

                lastMotionY = y;
                activePointerId = ev.getPointerId(0);

                // abortAnimation moves the scroller to its end point, so the next computeScroll
                // commits the pending nextScreen.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    isDragging = false;
                }
                ctFlag = 0;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final int activePointerIndex = ev.findPointerIndex(activePointerId);
                if (activePointerIndex == -1) {
                    return false;
                }
                x = ev.getX(activePointerIndex);
                int xDiff = (int) Math.abs(x - this.lastMotionX);
                if (isRightSlideLocked() && x > lastMotionX) {
                    return false;
                }
                if (isLeftSlideLocked() && x < lastMotionX) {
                    return false;
                }
                y = ev.getY(activePointerIndex);
                final int yDiff = (int) Math.abs(y - this.lastMotionY);
                // Interception starts only for single-pointer moves past the slop that are at
                // least as horizontal as vertical; otherwise a page left half-scrolled is snapped
                // back.
                if (xDiff > touchSlop && xDiff >= yDiff
                        && ev.getPointerCount() == 1) {
                    ctFlag = 1;
                    if (onScreenSwitchListener != null) {
                        onScreenSwitchListener.onDragStarted(currentScreen);
                    }
                    isDragging = true;
                } else {
                    if (getScrollX() % getWidth() != 0) {
                        snapToDestination();
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (switchControlable && isDragging) {
                    return true;
                }
                ctFlag = 0;
                activePointerId = MotionEvent.INVALID_POINTER_ID;

                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
        // Once ctFlag is 1, returning true routes the rest of the gesture to onTouchEvent.
        return ctFlag != 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft = 0;
        int childTop = 0;
        int childCount = getChildCount();
        int lmar = 0;
        // In loop mode the first child starts one page in, leaving x 0 free for the last child
        // when the user wraps backward.
        if (loopActive) {
            lmar = pageWidth;
        }
        childLeft = lmar;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child != null) {
                child.setVisibility(View.VISIBLE);
                // Children are placed one after another using their measured widths.
                lmar = child.getMeasuredWidth();
                child.layout(childLeft, childTop, childLeft + lmar,
                        childTop + child.getMeasuredHeight());
                childLeft += lmar;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int oldWidth = pageWidth;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        pageWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Looping is switched off whenever fewer than two children are present.
        if ((getChildCount() < 2)
                || (!childrenChanged && childCount < 2)) {
            loopActive = false;
        }
        if (childrenChanged == true) {
            childrenChanged = false;
            updateChildCount();
        }
        // The scroll is re-aligned only on the first measure or when the width changes, keeping
        // the same screen index.
        if (!firstLayout && oldWidth == pageWidth) {
            return;
        }
        scrollTo(getScreenOffset(currentScreen), 0);
        firstLayout = false;

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        boolean isOverScroll = false;
        // Skips the two instant jumps computeScroll makes out of the wrap slots: 0 to
        // childCount*pageWidth, and (childCount+1)*pageWidth to pageWidth.
        if ((l == pageWidth * childCount && oldl == 0)
                || (l == pageWidth && oldl == pageWidth * (childCount + 1))) {
            isOverScroll = true;
        }
        if (onScreenSwitchListener != null && !isOverScroll) {
            int offsetX = getScreenOffset(currentScreen);
            int width = getWidth();
            if (width != 0) {
                // Offset in pages from the current screen: a scroll of 1620 with current offset
                // 1080 and width 1080 gives 0.5.
                float p = ((float) (l - offsetX)) / width;
                if (!Float.isNaN(p)) {
                    onScreenSwitchListener.onPageScrolled(currentScreen, p);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        int act = ev.getAction();
        // do not handle touches that start at the edges
        float x = ev.getX();
        if (act == MotionEvent.ACTION_DOWN) {
            downX = x;
        }
        float edge = downX;

        if (edge <= leftEdge) {
            return false;
        } else if (edge >= this.getWidth() - rightEdge) {
            return false;
        }

        int i;
        switch (act) {
            case MotionEvent.ACTION_DOWN: {
                if (switchControlable && isDragging) {
                    dragTargetScreen = currentScreen;
                    return true;
                }
                dragTargetScreen = currentScreen;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // If the intercept step did not start a drag, the drag starts here once the finger
                // passes the slop, with the same slide-lock checks.
                if (ctFlag != 1) {
                    int xDiff = (int) Math.abs(x - lastMotionX);
                    if (isRightSlideLocked() && x > lastMotionX) {
                        return false;
                    }
                    if (isLeftSlideLocked() && x < lastMotionX) {
                        return false;
                    }
                    if (xDiff > touchSlop) {
                        if (onScreenSwitchListener != null) {
                            onScreenSwitchListener.onDragStarted(currentScreen);
                        }
                        isDragging = true;
                        ctFlag = 1;
                    }
                }
                if (ctFlag == 1) {
                    // A positive delta means the finger moved left, so the content scrolls toward
                    // the next screen.
                    i = (int) (lastMotionX - x);
                    lastMotionX = x;
                    int sclX = getScrollX();
                    int newSclX = sclX + i;
                    int normalPos = getScreenOffset(currentScreen);
                    if (newSclX < normalPos && !canScrollToPrevious) {
                        return true;
                    }
                    if (newSclX > normalPos && !canScrollToNext) {
                        return true;
                    }
                    // Moving backward in loop mode: before the first screen, the last child is
                    // brought to slot 0; between the first and second screens, the first child is
                    // put back. The scroll is clamped at 0; for example, a scroll of 30 with a
                    // delta of -50 scrolls by -30.
                    if (i < 0) {
                        if (sclX > 0) {
                            if (loopActive) {
                                if (newSclX < getScreenOffset(0)) {
                                    if (!lastChildMovedToStart) {
                                        moveLastChildToStart();
                                    }
                                } else if (newSclX < getScreenOffset(1)) {
                                    if (firstChildMovedToEnd) {
                                        restoreFirstChild();
                                    }
                                }
                            }
                            scrollBy(Math.max(-sclX, i), 0);
                        }
                    } else if (i > 0) {
                        // Moving forward in loop mode mirrors this: past the last screen, the
                        // first child is appended; within the last page, the last child is put
                        // back.
                        if (loopActive) {
                            if (newSclX > getScreenOffset(childCount - 1)) {
                                if (!firstChildMovedToEnd) {
                                    moveFirstChildToEnd();
                                }
                            } else if (newSclX > getScreenOffset(childCount - 1)
                                    - this.pageWidth) {
                                if (lastChildMovedToStart) {
                                    restoreLastChild();
                                }
                            }
                        }

                        // xLimit is the right edge of the content: the moved first child, the last
                        // slot when the last child sits at the start, or else the last child.
                        int xLimit = 0;
                        try {
                            if (childCount > 0) {
                                if (firstChildMovedToEnd) {
                                    xLimit = getChildAt(0).getRight();
                                } else if (lastChildMovedToStart) {
                                    xLimit = getScreenOffset(childCount - 1)
                                            + this.pageWidth;
                                } else {
                                    xLimit = getChildAt(childCount - 1).getRight();
                                }
                            } else
                                xLimit = 0;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Remaining room to the right, for example 4320 - 3200 - 1080 = 40, so a
                        // delta of 60 is cut to 40.
                        int limit = xLimit - sclX - getWidth();
                        if (limit > 0) {
                            i = Math.min(limit, i);
                            scrollBy(i, 0);
                        }
                    }
                    if (onScreenSwitchListener != null) {
                        int screenWidth = this.pageWidth;
                        // Screen nearest the viewport centre; in loop mode the gap page is
                        // subtracted and the result wraps to the other end.
                        int targetScreen = (getScrollX() + screenWidth / 2)
                                / screenWidth;
                        if (loopActive) {
                            targetScreen--;
                            if (targetScreen < 0) {
                                targetScreen = childCount - 1;
                            } else if (targetScreen >= childCount) {
                                targetScreen = 0;
                            }
                        }
                        if (dragTargetScreen != targetScreen
                                && (targetScreen < childCount) && (targetScreen >= 0)) {
                            dragTargetScreen = targetScreen;
                        }
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                snapToDestination();
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                ctFlag = 0;
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (ctFlag == 1) {
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    // Velocity is in pixels per second; more than 300 in either direction counts
                    // as a fling.
                    velocityTracker.computeCurrentVelocity(1000);

                    int velocityX = (int) velocityTracker.getXVelocity();

                    // A rightward fling goes to the previous screen only if the current child has
                    // moved right of the viewport start; in loop mode it may target -1, the wrap
                    // slot.
                    if (velocityX > 300
                            && (loopActive ? currentScreen >= 0 : currentScreen > 0)) {

                        int targeLeft = 0;
                        try {
                            targeLeft = getChildAt(currentScreen)
                                    .getLeft();
                        } catch (Exception e) {
                            e.printStackTrace();
                            snapToDestination();
                            return true;
                        }

                        if (targeLeft > getScrollX()) {
                            smoothScrollToScreen(currentScreen - 1);
                        } else
                            snapToDestination();
                    } else if (velocityX < -300
                            && (loopActive ? currentScreen < childCount : currentScreen < (childCount - 1))) {
                        int targeLeft = 0;
                        try {
                            targeLeft = getChildAt(currentScreen)
                                    .getLeft();
                        } catch (Exception e) {
                            e.printStackTrace();
                            snapToDestination();
                            return true;
                        }

                        if (targeLeft < getScrollX()) {
                            smoothScrollToScreen(currentScreen + 1);
                        } else
                            snapToDestination();
                    } else {
                        snapToDestination();
                    }

                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        this.velocityTracker = null;
                    }
                }
                ctFlag = 0;
                break;
            }
        }
        return true;
    }

    public void setScreen(int whichScreen, boolean lazySet) {
        // With ViewAnimator animations set, the displayed child is switched as well.
        if (super.getInAnimation() != null || super.getOutAnimation() != null)
            super.setDisplayedChild(whichScreen);

        int normalScreen = normalizeScreen(whichScreen);
        if (normalScreen == -1)
            return;
        // A lazy set records the screen as already reported, so computeScroll will not fire
        // onScreenChanged for it later.
        if (lazySet)
            lastNotifiedScreen = normalScreen;
        currentScreen = normalScreen;
        int leftPos = getScreenOffset(normalScreen);
        // Jumps immediately with no animation; only onPageScrolled is triggered, through
        // onScrollChanged.
        scrollTo(leftPos, 0);
        invalidate();
    }

    public void setEdgeRange(int left, int right) {
        leftEdge = left;
        rightEdge = right;
    }

    public void snapToDestination() {
        int screenWidth = getWidth();
        // Rounds to the nearest page: a scroll of 1700 at width 1080 gives (1700 + 540) / 1080 =
        // 2, which is screen 1 in loop mode.
        int screenPos = (getScrollX() + screenWidth / 2)
                / screenWidth;
        smoothScrollToScreen(loopActive ? screenPos - 1 : screenPos);
    }

    @Override
    public void removeViewAt(int index) {
        // Resetting the reported screen and flagging the change makes the next measure recount the
        // children and the next settle report the screen again.
        lastNotifiedScreen = -2;
        childrenChanged = true;
        super.removeViewAt(index);
        updateChildCount();
        requestLayout();
    }

    public void smoothScrollToScreen(int whichScreen) {
        // Requests made while an animation is still running are dropped.
        if (!scroller.isFinished()) {
            return;
        }
        nextScreen = whichScreen;
        int targetScreen;
        // The listener is told the real screen that a wrap slot stands for, while the scroll
        // itself still targets the slot.
        if (whichScreen < 0) {
            targetScreen = childCount - 1;
        } else if (whichScreen >= childCount) {
            targetScreen = 0;
        } else {
            targetScreen = whichScreen;
        }

        if (onScreenSwitchListener != null) {
            onScreenSwitchListener.onScrollStarted(targetScreen);
        }
        int pos = getScreenOffset(whichScreen);
        int dx = pos - getScrollX();
        scroller.startScroll(getScrollX(),
                0, dx, 0,
                Math.min(Math.abs(dx) * 1000 / pageWidth, 200));
        invalidate();

    }

    public void setCurrentScreen(int currentScreen) {
        setScreen(currentScreen, true);
    }

    public void setLeftSlideLock(boolean b) {
        leftSlideLocked = b;
    }

    public void setOnScreenSwitchListener(OnScreenSwitchListener onScreenSwitchListener) {
        this.onScreenSwitchListener = onScreenSwitchListener;
    }

    public void setRightSlideLock(boolean b) {
        rightSlideLocked = b;
    }

    public void setSwitchControlable(boolean b) {
        switchControlable = b;
    }

    @Override
    public void addView(View child, int index) {

        // Adding a child has the same effect on notification and recounting as removing one.
        lastNotifiedScreen = -2;
        childrenChanged = true;
        child.setVisibility(View.VISIBLE);
        super.addView(child, index);
        updateChildCount();
        requestLayout();
    }

    /**
     * lastMotionX is the finger x at the previous drag step; ctFlag is 1 while a horizontal drag
     * is in progress and 0 otherwise.
     */
    private float lastMotionX, lastMotionY;
    /**
     * 1 while a horizontal drag owns the gesture, 0 otherwise; reset on UP and CANCEL.
     */
    private int ctFlag;
    private VelocityTracker velocityTracker;
}
