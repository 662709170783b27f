package androidx.fragment.app;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.talronor.security.tpromobile.R;

import toolbar.ToolbarBinding;

/**
 * The app's small view-binding holder kept under this name: a root view (b) and two child views
 * (c, d). Kind 3 is a transfer field row (label, value); bind(View) gives an amount row
 * (amount, currency); kind 1 is the settings screen (content frame, toolbar binding).
 */
public final class j0_2 {
    public final int kind;
    public final View b;
    public final Object c;
    public final Object d;

    public j0_2(View b, Object c, Object d, int kind) {
        this.kind = kind;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    /** The root view of the bound layout. */
    public final View i() {
        return b;
    }

    /** Inflates the settings screen (layout activity_settings): root b, content frame c, toolbar binding d. */
    public static j0_2 j(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_settings, null, false);
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        return new j0_2(root, root.findViewById(R.id.contentFrame), new ToolbarBinding(toolbar), 1);
    }

    /** Binds an amount row (layout list_item_amount): its amount and currency texts. */
    public static j0_2 b(View view) {
        int id = R.id.amountText;
        TextView amount = view.findViewById(R.id.amountText);
        if (amount != null) {
            id = R.id.currencyText;
            TextView currency = view.findViewById(R.id.currencyText);
            if (currency != null) {
                return new j0_2((LinearLayout) view, amount, currency, 0);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
