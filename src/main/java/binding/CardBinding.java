package binding;

import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

/** View binding of token_info_element: a card with a label and its value. */
public final class CardBinding {
    public final ConstraintLayout root;
    public final CardView card;
    public final TextView label;
    public final TextView value;

    public CardBinding(ConstraintLayout root, CardView card, TextView label, TextView value) {
        this.root = root;
        this.card = card;
        this.label = label;
        this.value = value;
    }
}
