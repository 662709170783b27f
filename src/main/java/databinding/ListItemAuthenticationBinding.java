/*
 * Holds the row's root and its four child views, all given once to the constructor, so code
 * filling a row needs no further view lookups.
 */
package databinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** View binding of layout list_item_authentication: one authentication method of a token. */
public final class ListItemAuthenticationBinding {
    public final RelativeLayout root;
    public final ImageView icon;
    public final TextView primaryText;
    public final TextView secondaryText;
    public final TextView whenText;

    /**
     * Takes the views in the order the fields are declared; none of them is checked for null.
     */
    public ListItemAuthenticationBinding(RelativeLayout root, ImageView icon, TextView primaryText,
                                         TextView secondaryText, TextView whenText) {
        this.root = root;
        this.icon = icon;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.whenText = whenText;
    }
}
