/*
 * Draws a small badge, a rounded shape with an optional count, placed against a corner of an
 * anchor view. BadgeState holds the number, alpha, colours, insets and offsets, and can be written
 * to a Parcel; a number of -1 means a badge with no text. updateBadgeBounds reads the anchor's
 * drawing rect, picks radii from whether there is a number and how large it is, sets the centre
 * from the inset and offset values and the layout direction, then sizes the shape drawable to
 * match. draw paints that shape and centres the text on it. The context, anchor view and anchor
 * layout are held weakly, so each use checks for a cleared reference.
 */
package app.ui.badge;

import app.attrs.Styleable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.shape.ShapeBackground;

import com.talronor.security.tpromobile.R;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.WeakHashMap;

import app.viewsupport.ViewAnimation;
import app.viewsupport.ViewSupport;

import app.text.TextHelper;
import app.text.ThemeChecker;

import app.resources.ColorResolver;
import app.resources.TextStyle;

public final class BadgeDrawable extends Drawable implements TextHelper.Listener {
    /**
     * Held weakly, so the badge does not keep the context alive; each method that needs it checks
     * for null first.
     */
    public final WeakReference<Context> contextRef;
    public final ShapeBackground shapeDrawable;
    public final TextHelper textHelper;
    public final Rect bounds;
    /**
     * These three radii are read once, in pixels, from dimension resources.
     */
    public final float defaultRadius;
    public final float longTextPadding;
    public final float withTextRadius;

    /**
     * Centre, half-width and radii are all recomputed by updateBadgeBounds; draw reads the centre
     * when placing the text.
     */
    public float cornerRadiusY;
    public float badgeCenterX;
    public float badgeCenterY;
    public float textHalfWidth;
    public float cornerRadius;

    /**
     * The largest number shown as is; above it getBadgeText shows the suffixed form. It is not
     * assigned in the code shown, so it keeps 0 unless set elsewhere.
     */
    public int maxCount;

    public final BadgeState state;

    public WeakReference<FrameLayout> anchorLayout;
    public WeakReference<View> anchorView;

    public BadgeDrawable(Context context) {
        contextRef = new WeakReference<>(context);
        ThemeChecker.checkTheme(context, ThemeChecker.themeAttributes, "Theme.MaterialComponents");
        Resources resources = context.getResources();
        bounds = new Rect();
        shapeDrawable = new ShapeBackground();
        defaultRadius = resources.getDimensionPixelSize(R.dimen.mtrl_badge_radius);
        longTextPadding = resources.getDimensionPixelSize(R.dimen.mtrl_badge_long_text_horizontal_padding);
        withTextRadius = resources.getDimensionPixelSize(R.dimen.mtrl_badge_with_text_radius);
        textHelper = new TextHelper(this);
        // Centre alignment lets draw pass badgeCenterX directly as the text's x position.
        textHelper.textPaint.setTextAlign(Paint.Align.CENTER);
        state = new BadgeState(context);
        Context contextObj = contextRef.get();
        if (contextObj != null) {
            TextStyle textDrawableHelperState = new TextStyle(contextObj, R.style.TextAppearance_MaterialComponents_Badge);
            // A newly built style is never the same object as the field, so this branch runs
            // whenever the context is still alive.
            if (textHelper.textStyle != textDrawableHelperState) {
                Context contextObj2 = contextRef.get();
                if (contextObj2 != null) {
                    textHelper.setTextStyle(textDrawableHelperState, contextObj2);
                    // No anchor is attached yet at this point, so this call finds no view and
                    // changes nothing.
                    updateBadgeBounds();
                }
            }
        }
    }

    @Override // app.text.TextHelper.Listener
    public final void onTextChanged() {
        invalidateSelf();
    }

    /**
     * Numbers up to maxCount use the locale's NumberFormat, so 1234 becomes 1,234 in an English
     * locale. A larger number formats the exceed string with maxCount and a plus sign, and a
     * cleared context gives an empty string.
     */
    public final String getBadgeText() {
        if (getNumber() <= maxCount) {
            return NumberFormat.getInstance().format(getNumber());
        }
        Context context = contextRef.get();
        if (context == null) {
            return "";
        }
        return context.getString(R.string.mtrl_exceed_max_badge_number_suffix, Integer.valueOf(maxCount), "+");
    }

    public final FrameLayout getAnchorLayout() {
        Reference anchorLayout = this.anchorLayout;
        if (anchorLayout != null) {
            return (FrameLayout) anchorLayout.get();
        }
        return null;
    }

    /**
     * Maps the -1 marker to 0, so the size checks in updateBadgeBounds treat a badge with no text
     * as small.
     */
    public final int getNumber() {
        if (!hasNumber()) {
            return 0;
        }
        return state.number;
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        // Nothing is painted when the bounds are empty, alpha is 0 or the drawable is hidden.
        if (!getBounds().isEmpty() && state.alpha != 0) {
            if (isVisible()) {
                shapeDrawable.draw(canvas);
                if (hasNumber()) {
                    Rect textBounds = new Rect();
                    String badgeText = getBadgeText();
                    textHelper.textPaint.getTextBounds(badgeText, 0, badgeText.length(), textBounds);
                    // drawText takes a baseline, so half the measured text height is added to
                    // centre the text; with centre 20 and text 10 high, the baseline is 25. The
                    // integer division drops any odd pixel.
                    canvas.drawText(badgeText, this.badgeCenterX, this.badgeCenterY + (textBounds.height() / 2), this.textHelper.textPaint);
                }
            }
        }
    }

    @Override // android.graphics.drawable.Drawable
    public final int getAlpha() {
        return state.alpha;
    }

    @Override // android.graphics.drawable.Drawable
    public final int getIntrinsicHeight() {
        return this.bounds.height();
    }

    @Override // android.graphics.drawable.Drawable
    public final int getIntrinsicWidth() {
        return this.bounds.width();
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        return -3;
    }

    /**
     * -1 is the marker for a badge without a number.
     */
    public final boolean hasNumber() {
        return state.number != -1;
    }

    @Override // android.graphics.drawable.Drawable
    public final boolean isStateful() {
        return false;
    }

    @Override // android.graphics.drawable.Drawable
    public final boolean onStateChange(int[] iArr) {
        return super.onStateChange(iArr);
    }

    /**
     * The alpha is kept in the state for getAlpha and is also applied to the text paint.
     */
    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int i) {
        BadgeState badgeState = this.state;
        badgeState.alpha = i;
        textHelper.textPaint.setAlpha(i);
        invalidateSelf();
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
    }

    /**
     * Written and read in one fixed field order; a change to writeToParcel must be matched in the
     * Parcel constructor.
     */
    public static final class BadgeState implements Parcelable {
        public static final Creator<BadgeState> CREATOR = new Creator() {

            @Override // android.os.Parcelable.Creator
            public final Object createFromParcel(Parcel parcel) {
                return new BadgeState(parcel);
            }

            @Override // android.os.Parcelable.Creator
            public final Object[] newArray(int i) {
                return new BadgeState[i];
            }
        };
        /**
         * 255 is full opacity; -1 means the badge has no number.
         */
        public int alpha = 255;
        public String contentDescription;
        public int contentDescriptionMax;
        public int contentDescriptionPlurals;
        public int number = -1;
        public int backgroundColor;
        public int textColor;
        public int horizontalInset;
        public int verticalInset;
        public int horizontalOffset;
        public int verticalOffset;
        public int cornerPadding;
        public int maxNumberUnused;
        public boolean visible;

        @Override // android.os.Parcelable
        public final int describeContents() {
            return 0;
        }

        public BadgeState(Context context) {
            // Most of the text appearance values are read but not kept.
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(R.style.TextAppearance_MaterialComponents_Badge, Styleable.TEXT_APPEARANCE);
            obtainStyledAttributes.getDimension(0, 0.0f);
            ColorStateList textColors = ColorResolver.getColorStateList(context, obtainStyledAttributes, 3);
            ColorResolver.getColorStateList(context, obtainStyledAttributes, 4);
            ColorResolver.getColorStateList(context, obtainStyledAttributes, 5);
            obtainStyledAttributes.getInt(2, 0);
            obtainStyledAttributes.getInt(1, 1);
            int i = 12;
            // Index 12 is used when it has a value, otherwise 10; the resource id and string read
            // from it are discarded.
            if (!obtainStyledAttributes.hasValue(12)) {
                i = 10;
            }
            obtainStyledAttributes.getResourceId(i, 0);
            obtainStyledAttributes.getString(i);
            obtainStyledAttributes.getBoolean(14, false);
            ColorResolver.getColorStateList(context, obtainStyledAttributes, 6);
            obtainStyledAttributes.getFloat(7, 0.0f);
            obtainStyledAttributes.getFloat(8, 0.0f);
            obtainStyledAttributes.getFloat(9, 0.0f);
            obtainStyledAttributes.recycle();
            TypedArray obtainStyledAttributes2 = context.obtainStyledAttributes(R.style.TextAppearance_MaterialComponents_Badge, Styleable.MATERIAL_TEXT_APPEARANCE);
            obtainStyledAttributes2.hasValue(0);
            obtainStyledAttributes2.getFloat(0, 0.0f);
            obtainStyledAttributes2.recycle();
            // Only the default colour of the list read at index 3 is kept from the text
            // appearance.
            this.textColor = textColors.getDefaultColor();
            // The content description values are resource ids and strings that describe the badge
            // for accessibility.
            this.contentDescription = context.getString(R.string.mtrl_badge_numberless_content_description);
            this.contentDescriptionPlurals = R.plurals.mtrl_badge_content_description;
            this.contentDescriptionMax = R.string.mtrl_exceed_max_badge_number_content_description;
            this.visible = true;
        }

        @Override // android.os.Parcelable
        public final void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(this.backgroundColor);
            parcel.writeInt(this.textColor);
            parcel.writeInt(this.alpha);
            parcel.writeInt(this.number);
            parcel.writeInt(this.maxNumberUnused);
            parcel.writeString(this.contentDescription.toString());
            parcel.writeInt(this.contentDescriptionPlurals);
            parcel.writeInt(this.horizontalInset);
            parcel.writeInt(this.verticalInset);
            parcel.writeInt(this.horizontalOffset);
            parcel.writeInt(this.verticalOffset);
            parcel.writeInt(this.cornerPadding);
            parcel.writeInt(this.visible ? 1 : 0);
        }

        /**
         * Reads the fields in the order writeToParcel writes them; contentDescriptionMax is not
         * written, so it is 0 after unparcelling.
         */
        public BadgeState(Parcel parcel) {
            this.backgroundColor = parcel.readInt();
            this.textColor = parcel.readInt();
            this.alpha = parcel.readInt();
            this.number = parcel.readInt();
            this.maxNumberUnused = parcel.readInt();
            this.contentDescription = parcel.readString();
            this.contentDescriptionPlurals = parcel.readInt();
            this.horizontalInset = parcel.readInt();
            this.verticalInset = parcel.readInt();
            this.horizontalOffset = parcel.readInt();
            this.verticalOffset = parcel.readInt();
            this.cornerPadding = parcel.readInt();
            this.visible = parcel.readInt() != 0;
        }
    }

    /**
     * The view's parent must be a ViewGroup, or the cast or the calls after it throw. Turning off
     * clipping there lets the badge draw past the anchor's bounds and past the parent's padding.
     */
    public final void attachToAnchor(View view, FrameLayout frameLayout) {
        this.anchorView = new WeakReference<>(view);
        this.anchorLayout = new WeakReference<>(frameLayout);
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        viewGroup.setClipChildren(false);
        viewGroup.setClipToPadding(false);
        updateBadgeBounds();
        invalidateSelf();
    }

    /**
     * Does nothing while the context or the anchor view is missing, so bounds stay as they were
     * until attachToAnchor supplies a view.
     */
    public final void updateBadgeBounds() {
        Context context = contextRef.get();
        Reference anchorView2 = this.anchorView;
        ViewGroup viewGroup = null;
        View view = anchorView2 != null ? (View) anchorView2.get() : null;
        if (context != null && view != null) {
            Rect rect = new Rect();
            // A copy of the old bounds, compared at the end so the shape is re-bounded only when
            // something moved.
            rect.set(this.bounds);
            Rect rect2 = new Rect();
            // The anchor's drawing rect is in the anchor's own coordinates until the offset below
            // is applied.
            view.getDrawingRect(rect2);
            FrameLayout anchorLayout2 = getAnchorLayout();
            if (anchorLayout2 != null) {
                viewGroup = anchorLayout2;
            }
            // Only a custom anchor layout moves the rect into its coordinates.
            if (viewGroup != null) {
                (viewGroup == null ? (ViewGroup) view.getParent() : viewGroup).offsetDescendantRectToMyCoords(view, rect2);
            }
            // Vertical distance from the anchor edge; two inset values place the centre above the
            // bottom edge, all others below the top. With top 0, corner padding 4 and offset 2,
            // the centre is at y = 6.
            int i = this.state.cornerPadding + this.state.horizontalOffset;
            int i2 = this.state.horizontalInset;
            if (i2 == 8388691 || i2 == 8388693) {
                this.badgeCenterY = (float) (rect2.bottom - i);
            } else {
                this.badgeCenterY = (float) (rect2.top + i);
            }
            // Numbers up to 9, and the 0 that stands for no number, give a round badge whose
            // half-width equals its radius. Larger numbers widen it to half the text width plus
            // padding: text 30 pixels wide with padding 4 gives a half-width of 19.
            if (getNumber() <= 9) {
                float f = !hasNumber() ? this.defaultRadius : this.withTextRadius;
                this.cornerRadius = f;
                this.cornerRadiusY = f;
                this.textHalfWidth = f;
            } else {
                float f2 = this.withTextRadius;
                this.cornerRadiusY = f2;
                this.cornerRadius = f2;
                this.textHalfWidth = (this.textHelper.measureTextWidth(getBadgeText()) / 2.0f) + this.longTextPadding;
            }
            // The edge offset resource depends on whether the badge has a number.
            int dimensionPixelSize = context.getResources().getDimensionPixelSize(hasNumber() ? R.dimen.mtrl_badge_text_horizontal_edge_offset : R.dimen.mtrl_badge_horizontal_edge_offset);
            // Horizontal shift toward the anchor, from the vertical inset plus the vertical
            // offset.
            int i3 = this.state.verticalInset + this.state.verticalOffset;
            int i4 = this.state.horizontalInset;
            // For these two inset values, direction 0 centres the badge outside the anchor's left
            // edge, moved inward by the edge offset and the shift; other directions mirror this to
            // the right edge. With left 100, half-width 10, edge offset 6 and shift 2, the centre
            // x is 98.
            if (i4 == 8388659 || i4 == 8388691) {
                WeakHashMap<View, ViewAnimation> weakHashMap = ViewSupport.propertyAnimators;
                if (((ViewSupport.LayoutApi) null).getLayoutDirection(view) == 0) {
                    this.badgeCenterX = (float) (((rect2.left - this.textHalfWidth) + ((float) dimensionPixelSize)) + ((float) i3));
                } else {
                    this.badgeCenterX = ((rect2.right + this.textHalfWidth) - ((float) dimensionPixelSize)) - ((float) i3);
                }
            } else {
                // Every other inset value uses the mirrored rule, starting at the right edge when
                // the direction is 0.
                WeakHashMap<View, ViewAnimation> weakHashMap2 = ViewSupport.propertyAnimators;
                if (((ViewSupport.LayoutApi) null).getLayoutDirection(view) == 0) {
                    this.badgeCenterX = ((rect2.right + this.textHalfWidth) - ((float) dimensionPixelSize)) - ((float) i3);
                } else {
                    this.badgeCenterX = ((rect2.left - this.textHalfWidth) + ((float) dimensionPixelSize)) + ((float) i3);
                }
            }
            Rect rect3 = this.bounds;
            float f3 = this.badgeCenterX;
            float f4 = this.badgeCenterY;
            float f5 = this.textHalfWidth;
            float f6 = this.cornerRadiusY;
            // Bounds are the centre plus or minus the half-width horizontally and cornerRadiusY
            // vertically, truncated to int; centre (98, 6), half-width 10 and radius 8 give (88,
            // -2, 108, 14).
            rect3.set((int) (f3 - f5), (int) (f4 - f6), (int) (f3 + f5), (int) (f4 + f6));
            ShapeBackground shape = this.shapeDrawable;
            // The corner radius is reapplied on every update, since it changes between the round
            // and the widened badge.
            shape.setShapeAppearanceModel(shape.drawableState.shapeModel.withCornerRadius(this.cornerRadius));
            // The shape is re-bounded only when the new bounds differ from the copy taken at the
            // start.
            if (!rect.equals(this.bounds)) {
                this.shapeDrawable.setBounds(this.bounds);
            }
        }
    }
}
