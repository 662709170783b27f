/*
 * Creates the TextViews that a ViewSwitcher animates between, with mode picking the look. Mode 0
 * makes a three-line, marquee-scrolling action text for a RegistrationActivity, and any other mode
 * a white title of at most two lines that ends in an ellipsis.
 */
package com.talronor.security.tpromobile.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.talronor.security.tpromobile.R;

public final class SwitcherTextFactory implements ViewSwitcher.ViewFactory {
    public final int mode;
    public final Context context;

    public SwitcherTextFactory(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final View makeView() {
        switch (mode){
            case 0: {
                // Mode 0 requires the context to be a RegistrationActivity; the cast throws
                // ClassCastException otherwise.
                RegistrationActivity activity = (RegistrationActivity) context;
                TextView view = new TextView(activity);
                view.setGravity(48);
                view.setTextAppearance(R.style.RegistrationAction);
                // A marquee only scrolls on a selected view, so setSelected(true) is needed for
                // the MARQUEE ellipsize to move.
                view.setSelected(true);
                view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                view.setLines(3);
                return view;
            }
            default: {
                TextView view = new TextView(context);
                view.setTextAppearance(R.style.TextAppearance_AppCompat_Title);
                view.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.color_white));
                view.setGravity(8388627);
                view.setSelected(true);
                view.setEllipsize(TextUtils.TruncateAt.END);
                view.setMaxLines(2);
                return view;
            }
        }
    }
}
