/*
 * Lets a finger drag across the grid's buttons to press them in sequence while drawing the traced
 * path. onInterceptTouchEvent watches touches without taking them from the children. Once the
 * finger moves past swipeThreshold from where it went down, a swipe starts: the buffered samples,
 * then each move sample, go through selectButtonNear, which clicks the nearest button and appends
 * its center to pathPoints. onDraw renders pathPoints plus a trailing line to currentPoint. Any
 * non-MOVE event ends the swipe, restores button alpha, reports the end to the fragment's listener
 * and clears the path. buttons and swipeButton must be assigned before swiping is enabled, since
 * the touch handling dereferences them.
 */
package com.talronor.security.tpromobile.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.pin.ui.keyboard.SecureKeyboardFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe grid layout is based on {@link GridLayout} and gives ability to make a swipe gesture on the
 * grid buttons. The swipe gesture starts when the move threshold is broken.
 */
public class SwipeGridLayout extends GridLayout {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Centers of the buttons selected in the current swipe, in selection order; cleared when a
     * swipe ends or when swipe is enabled.
     */
    public final ArrayList<Point> pathPoints = new ArrayList<>();
    public final PointF currentPoint = new PointF();
    /**
     * Scratch rectangle reused by selectButtonNear for each button's hit test.
     */
    public final Rect hitRect = new Rect();
    /**
     * Samples collected from ACTION_DOWN until the threshold is crossed; index 0 holds the down
     * position, which is the origin for the threshold test.
     */
    public final ArrayList<PointF> touchPoints = new ArrayList<>();
    public float dotRadius;
    public float acceptRadius;

    public boolean swiping = false;
    public boolean swipeEnabled = false;
    public float swipeThreshold;

    public List<Button> buttons;
    public ImageButton swipeButton;
    public SwipeCallback swipeCallback;

    /**
     * Last button selected, so a finger resting on one button does not click it repeatedly; a
     * button can still be selected again once another one has been selected in between.
     */
    public Button lastButton = null;

    public SwipeGridLayout(Context context) {
        super(context);
        initialize();
    }

    public SwipeGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * Clicks the first button, in list order, whose hit-rect center lies within acceptRadius of
     * (x, y), comparing squared distances. For example, with acceptRadius 40, a center at
     * (100,100) and a point at (130,120) give 900 + 400 = 1300 <= 1600, so that button is chosen.
     * A match equal to lastButton is ignored.
     */
    public final void selectButtonNear(float x, float y) {

        Button selected = null;
        for (Button button : buttons) {
            button.getHitRect(hitRect);

            float dX = hitRect.centerX() - x;
            float dY = hitRect.centerY() - y;

            if (((dX * dX + dY * dY) <= (acceptRadius * acceptRadius))) {
                selected = button;
                break;
            }
        }

        if (selected != null && selected != lastButton) {
            selected.animate().alpha(0);
            // just a grid pattern drawing on the layout
            final Rect itemHitRect = new Rect();
            selected.getHitRect(itemHitRect);
            pathPoints.add(new Point(itemHitRect.centerX(), itemHitRect.centerY()));
            invalidate();

            lastButton = selected;
            selected.performClick();
        }
    }

    public final void initialize() {
        dotRadius = getResources().getDimension(R.dimen.swipe_grid_pattern_dot_radius);
        float lineWidth = getResources().getDimension(R.dimen.swipe_grid_pattern_stroke_width);
        acceptRadius = getResources().getDimension(R.dimen.swipe_grid_pattern_accept_radius);
        swipeThreshold = getResources().getDimension(R.dimen.swipe_grid_treshold);

        paint.setColor(getResources().getColor(R.color.color_accent, null));
        paint.setStrokeWidth(lineWidth);
        // ViewGroups skip onDraw by default; without this the path would never be drawn.
        setWillNotDraw(false);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // just a grid pattern drawing on the layout
        Point lastPoint = null;
        for (Point point : pathPoints) {
            canvas.drawCircle(point.x, point.y, dotRadius, paint);
            if (lastPoint != null)
                canvas.drawLine(lastPoint.x, lastPoint.y, point.x, point.y, paint);
            lastPoint = point;
        }
        // Trailing segment from the last selected center to the finger; nothing is drawn while
        // pathPoints is empty.
        if (lastPoint != null) {
            canvas.drawLine(lastPoint.x, lastPoint.y, currentPoint.x, currentPoint.y, paint);
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {

        if (!swipeEnabled)
            return false;

        int action = event.getActionMasked();

        if (swiping) {
            // Any action other than MOVE ends the swipe, including CANCEL or a second pointer
            // going down; only ACTION_UP reports submit as true.
            if (action != MotionEvent.ACTION_MOVE) {
                swiping = false;
                swipeButton.animate().alpha(1);
                for (Button button : buttons) {
                    button.animate().cancel();
                    if (button.getAlpha() < 1)
                        button.animate().alpha(1);
                }
                // A non-null callback must be a SecureKeyboardFragment; its swipeListener, not the
                // callback itself, is notified.
                if (swipeCallback != null)
                    ((SecureKeyboardFragment) swipeCallback).swipeListener.onSwipeEnd(action == MotionEvent.ACTION_UP);
                pathPoints.clear();
                invalidate();
            } else {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Historical samples are fed in order before the current one, so a fast move
                    // that passes over a button between frames still selects it.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        float x = event.getHistoricalX(i);
                        float y = event.getHistoricalY(i);
                        selectButtonNear(x, y);
                    }
                    selectButtonNear(event.getX(), event.getY());
                } else {
                    selectButtonNear(event.getX(), event.getY());
                }
                currentPoint.set(event.getX(), event.getY());
                invalidate();
            }
        } else {
            if (action == MotionEvent.ACTION_DOWN) {
                touchPoints.clear();
                touchPoints.add(new PointF(event.getX(), event.getY()));
            }

            if (action == MotionEvent.ACTION_MOVE) {
                // check start drag event
                PointF p = touchPoints.get(0);
                float dX = event.getX() - p.x;
                float dY = event.getY() - p.y;

                // Squared distances avoid a square root. With swipeThreshold 24, a move from
                // (50,50) to (70,65) gives 400 + 225 = 625 > 576, so the swipe starts.
                float radiusThreshold = swipeThreshold * swipeThreshold;
                if ((dX * dX + dY * dY) <= radiusThreshold) {
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        touchPoints.add(new PointF(event.getHistoricalX(i), event.getHistoricalY(i)));
                    }
                    touchPoints.add(new PointF(event.getX(), event.getY()));
                } else {
                    swiping = true;
                    if (swipeCallback != null) {
                        SecureKeyboardFragment fragment = (SecureKeyboardFragment) swipeCallback;
                        fragment.vibrator.vibrate(20L);
                        fragment.swipeListener.onSwipeStart();
                    }
                    swipeButton.animate().alpha(0);

                    // Reset so the replay below can select the button under the start point even
                    // if it was the last one of a previous swipe.
                    lastButton = null;
                    for (PointF point : touchPoints) {
                        selectButtonNear(point.x, point.y);
                    }
                    selectButtonNear(event.getX(), event.getY());
                    currentPoint.set(event.getX(), event.getY());
                    invalidate();
                }
            }
        }

        // Every path returns false, so the layout only observes and the buttons keep receiving the
        // touch stream.
        return false;
    }

    /**
     * Set swipe callback which is fired after swipe start and end events.
     *
     * @param swipeCallback the SwipeCallback callback to be set
     */
    public void setSwipeCallback(SwipeCallback swipeCallback) {
        this.swipeCallback = swipeCallback;
    }

    /**
     * Set ability to swipe on the grid
     *
     * @param swipeEnabled if true swipe gesture is enabled
     */
    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;

        // Enabling clears any path left from before; disabling keeps it.
        if (swipeEnabled) {
            pathPoints.clear();
            invalidate();
        }
    }

    /**
     * Has no methods; setSwipeCallback accepts it, but the layout reaches the listener methods
     * through the fragment.
     */
    public interface SwipeCallback {
    }

    /**
     * Told when a swipe starts and when it ends (with true when the swipe's PIN is to be submitted).
     */
    public interface OnSwipeListener extends SwipeCallback {
        void onSwipeStart();

        void onSwipeEnd(boolean submit);
    }
}
