/*
 * Fills eight Object slots in one of two ways. One constructor stores the views of a
 * RelativeLayout-rooted layout as given. The other resolves the materialCalendarStyle theme
 * attribute, reads that style's attributes against the MaterialCalendar styleable, builds most
 * slots from resource ids at fixed indexes, and puts a Paint in the last slot. The TypedArray is
 * recycled only after every read, so any new read has to go before that call.
 */
package app.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.talronor.security.tpromobile.R;
import com.google.android.material.datepicker.MaterialCalendar;
import com.google.android.material.datepicker.b_2;

import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.resources.MaterialResources;

public final class CalendarStyleHolder {
    public final Object root;
    public final Object icon;
    public final Object progress;
    public final Object switcher;
    public final Object actionButton;
    public final Object primaryText;
    public final Object secondaryText;
    public final Object tertiaryText;

    public CalendarStyleHolder(RelativeLayout relativeLayout, ImageView imageView, ProgressBar progressBar, TextSwitcher textSwitcher, ImageButton imageButton, TextView textView, TextView textView2, TextView textView3) {
        this.root = relativeLayout;
        this.icon = imageView;
        this.progress = progressBar;
        this.switcher = textSwitcher;
        this.actionButton = imageButton;
        this.primaryText = textView;
        this.secondaryText = textView2;
        this.tertiaryText = textView3;
    }

    public CalendarStyleHolder(Context context) {
        // resolveOrThrow throws when the theme lacks the attribute and puts the calendar class
        // name in the message; the indexes read below are positions within
        // R.styleable.MaterialCalendar.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(MaterialAttributes.resolveOrThrow(context, R.attr.materialCalendarStyle, MaterialCalendar.class.getCanonicalName()), R.styleable.MaterialCalendar);
        // getResourceId returns the default 0 when the style sets nothing at that index, and that
        // 0 is passed on to b_2.a unchanged.
        this.root = b_2.a(context, obtainStyledAttributes.getResourceId(3, 0));
        this.secondaryText = b_2.a(context, obtainStyledAttributes.getResourceId(1, 0));
        this.icon = b_2.a(context, obtainStyledAttributes.getResourceId(2, 0));
        this.progress = b_2.a(context, obtainStyledAttributes.getResourceId(4, 0));
        // The color list read from index 6 is used only to color the Paint created below.
        ColorStateList colorStateList = MaterialResources.getColorStateList(context, obtainStyledAttributes, 6);
        this.switcher = b_2.a(context, obtainStyledAttributes.getResourceId(8, 0));
        this.actionButton = b_2.a(context, obtainStyledAttributes.getResourceId(7, 0));
        this.primaryText = b_2.a(context, obtainStyledAttributes.getResourceId(9, 0));
        Paint paint = new Paint();
        this.tertiaryText = paint;
        // The Paint takes the list's default color, the one used when no state matches.
        paint.setColor(colorStateList.getDefaultColor());
        // recycle has to be the last step, because the TypedArray must not be read after it is
        // released.
        obtainStyledAttributes.recycle();
    }
}
