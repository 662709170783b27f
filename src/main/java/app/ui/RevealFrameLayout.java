/*
 * Frame layout that hands drawing and circular-reveal state to a RevealHelper, and gives the
 * helper super.draw and super.isOpaque through drawSuper() and isOpaqueSuper(). The scrim color,
 * overlay drawable and reveal info live in the helper. The setters update it and invalidate the
 * helper's view so the change is redrawn. Opacity depends on the reveal, because a partial circle
 * can leave the view see-through.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import app.math.MathUtil;
import app.reveal.RevealHelper;
import app.reveal.RevealWidget;
import app.widget.BaseLayout;

public class RevealFrameLayout extends BaseLayout implements RevealWidget {
    /**
     * Assigned only after the superclass constructor returns, so isOpaque() as well as draw() must
     * cope with it being null.
     */
    public final RevealHelper helper = new RevealHelper(this);

    public RevealFrameLayout(Context context) {
        this(context, 0);
    }

    @Override
    public final void onAttachedHelper() {
        // getClass() only dereferences the helper: it throws NullPointerException if the helper is
        // missing and otherwise does nothing.
        this.helper.getClass();
    }

    @Override
    public final void drawSuper(Canvas canvas) {
        // Lets the helper draw the plain content through the superclass without looping back into
        // this class's draw().
        super.draw(canvas);
    }

    @Override
    public final void onDetachedHelper() {
        // Same non-null check as onAttachedHelper(); nothing else happens on detach.
        this.helper.getClass();
    }

    @Override
    public final boolean isOpaqueSuper() {
        return super.isOpaque();
    }

    // The helper is still null while the superclass constructor runs.
    @Override
    public final void draw(Canvas canvas) {
        RevealHelper helper = this.helper;
        if (helper != null) {
            helper.draw(canvas);
        } else {
            super.draw(canvas);
        }
    }

    public Drawable getCircularRevealOverlayDrawable() {
        return this.helper.overlayDrawable;
    }

    @Override
    public int getCircularRevealScrimColor() {
        return this.helper.scrimPaint.getColor();
    }

    @Override
    public RevealWidget.RevealInfo getRevealInfo() {
        RevealHelper helper = this.helper;
        RevealWidget.RevealInfo current = helper.revealInfo;
        if (current == null) {
            return null;
        }
        // Returns a new RevealInfo, so the radius change below and any edits by the caller leave
        // the helper's own info untouched.
        RevealWidget.RevealInfo info = new RevealWidget.RevealInfo(current);
        // A radius of Float.MAX_VALUE is replaced by the distance to the farthest corner.
        if (info.radius == Float.MAX_VALUE) {
            info.radius = MathUtil.distanceToFarthestCorner(info.centerX, info.centerY,
                    helper.view.getWidth(), helper.view.getHeight());
        }
        return info;
    }

    @Override
    public final boolean isOpaque() {
        RevealHelper helper = this.helper;
        if (helper != null) {
            // Not opaque if the superclass is not. Otherwise it is opaque only with no reveal or
            // with a radius of Float.MAX_VALUE, since a finite circle may leave parts uncovered.
            if (!helper.widget.isOpaqueSuper()) {
                return false;
            }
            RevealWidget.RevealInfo info = helper.revealInfo;
            return info == null || info.radius == Float.MAX_VALUE;
        }
        return super.isOpaque();
    }

    @Override
    public void setCircularRevealOverlayDrawable(Drawable drawable) {
        this.helper.overlayDrawable = drawable;
        // Invalidating forces a redraw with the new overlay; the scrim color setter does the same.
        this.helper.view.invalidate();
    }

    @Override
    public void setCircularRevealScrimColor(int i) {
        RevealHelper helper = this.helper;
        helper.scrimPaint.setColor(i);
        helper.view.invalidate();
    }

    @Override
    public void setRevealInfo(RevealWidget.RevealInfo info) {
        this.helper.setRevealInfo(info);
    }

    /**
     * The int argument is not used; the superclass always receives 0.
     */
    public RevealFrameLayout(Context context, int i) {
        super(context, 0);
    }
}
