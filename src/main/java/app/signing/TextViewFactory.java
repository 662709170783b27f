/*
 * Builds the TextViews shown by a ViewSwitcher such as a TextSwitcher, all with the same title
 * style: white text, at most two lines, cut with an ellipsis at the end. kind only changes the
 * type the context is cast to: 0 needs an AuthActivity, 1 accepts any Context, and anything else
 * needs a GenerateApiTokensActivity. A context of the wrong type throws ClassCastException.
 */
package app.signing;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.auth.AuthActivity;
import com.talronor.security.tpromobile.tokens.GenerateApiTokensActivity;

import androidx.core.content.ContextCompat;

public final class TextViewFactory implements ViewSwitcher.ViewFactory {
    public final int kind;
    public final Context context;

    public TextViewFactory(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final View makeView() {
        // The switcher calls makeView for each child it needs, so every call returns a new view.
        switch (this.kind) {
            case 0:
                final AuthActivity authActivity = (AuthActivity) this.context;
                TextView textView = new TextView(authActivity);
                // setTextAppearance(int) without a Context argument needs API level 23 or later.
                textView.setTextAppearance(R.style.TextAppearance_AppCompat_Title);
                textView.setTextColor(ContextCompat.getColor(authActivity, R.color.color_white));
                textView.setGravity(8388627);
                textView.setSelected(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setMaxLines(2);
                return textView;
            case 1:
                Context context = this.context;
                TextView textView2 = new TextView(context);
                textView2.setTextAppearance(R.style.TextAppearance_AppCompat_Title);
                textView2.setTextColor(ContextCompat.getColor(context, R.color.color_white));
                textView2.setGravity(8388627);
                textView2.setSelected(true);
                textView2.setEllipsize(TextUtils.TruncateAt.END);
                textView2.setMaxLines(2);
                return textView2;
            default:
                final GenerateApiTokensActivity tokensActivity = (GenerateApiTokensActivity) this.context;
                TextView textView3 = new TextView(tokensActivity);
                textView3.setTextAppearance(R.style.TextAppearance_AppCompat_Title);
                textView3.setTextColor(ContextCompat.getColor(tokensActivity, R.color.color_white));
                textView3.setGravity(8388627);
                textView3.setSelected(true);
                textView3.setEllipsize(TextUtils.TruncateAt.END);
                textView3.setMaxLines(2);
                return textView3;
        }
    }
}
