/*
 * Row holder that looks up the six child views of a transfer row and bundles them with the root
 * into a ScreenBinding, throwing when any is absent. The included amount layout is wrapped in its
 * own j0_2 binding through j0_2.b.
 */
package app.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.j0_2;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ScreenBinding;
import util.ViewFinder;

import com.talronor.security.tpromobile.R;

public final class TransferHolder extends RecyclerView.ViewHolder {

    public final ScreenBinding binding;

    public TransferHolder(View view) {
        super(view);
        // id holds the view currently being sought, so the error names the first missing one in
        // lookup order: amountCurrencyInclude, imageView13, recipientIbanLabel,
        // recipientNameLabel, separator, transferTitleLabel.
        int id = R.id.amountCurrencyInclude;
        View amountCurrencyInclude = ViewFinder.findChildViewById(view, R.id.amountCurrencyInclude);
        if (amountCurrencyInclude != null) {
            j0_2 amountBinding = j0_2.b(amountCurrencyInclude);
            id = R.id.imageView13;
            ImageView transferIcon = (ImageView) ViewFinder.findChildViewById(view, R.id.imageView13);
            if (transferIcon != null) {
                id = R.id.recipientIbanLabel;
                TextView recipientIban = (TextView) ViewFinder.findChildViewById(view, R.id.recipientIbanLabel);
                if (recipientIban != null) {
                    id = R.id.recipientNameLabel;
                    TextView recipientName = (TextView) ViewFinder.findChildViewById(view, R.id.recipientNameLabel);
                    if (recipientName != null) {
                        id = R.id.separator;
                        View separator = ViewFinder.findChildViewById(view, R.id.separator);
                        if (separator != null) {
                            id = R.id.transferTitleLabel;
                            TextView transferTitle = (TextView) ViewFinder.findChildViewById(view, R.id.transferTitleLabel);
                            if (transferTitle != null) {
                                // The root view is cast to ConstraintLayout, so another root type
                                // throws ClassCastException.
                                binding = new ScreenBinding((ConstraintLayout) view, amountBinding,
                                        transferIcon, recipientIban, recipientName, separator, transferTitle);
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Example: with recipientNameLabel absent, id is R.id.recipientNameLabel and the message
        // ends with that view's resource name.
        String name = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
