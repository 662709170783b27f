/*
 * Row holders for the token info list. Each looks up the views its layout must contain and throws
 * NullPointerException naming the first missing id. It keeps the found views in a binding object
 * that TokenInfoAdapter reads when binding rows.
 */
package com.talronor.security.tpromobile.main_fragments.tokeninfo;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.n_2;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.talronor.security.tpromobile.R;

import binding.CardBinding;
import util.ViewFinder;

public abstract class TokenInfoViewHolder extends RecyclerView.ViewHolder {

    /**
     * Shared base so both row kinds have one type; it adds nothing to RecyclerView.ViewHolder
     * beyond the constructor.
     */
    public TokenInfoViewHolder(View itemView) {
        super(itemView);
    }

    public final static class HeaderViewHolder extends TokenInfoViewHolder {

        public final n_2 binding;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            TextView headerLabel = (TextView) ViewFinder.findChildView(itemView, R.id.tokenInfoHeaderLabel);
            if (headerLabel == null) {
                String resourceName = itemView.getResources().getResourceName(R.id.tokenInfoHeaderLabel);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
            // The item view is cast to ConstraintLayout, so the header layout's root must be one
            // or this cast throws.
            this.binding = new n_2(3, (ConstraintLayout) itemView, headerLabel);
        }
    }

    public final static class ElementViewHolder extends TokenInfoViewHolder {

        public final CardBinding binding;

        public ElementViewHolder(View itemView) {
            super(itemView);
            // Id of the first view that is not found, reported in the exception below.
            int missingId = R.id.tokenInfoElementCard;
            CardView card = (CardView) ViewFinder.findChildView(itemView, R.id.tokenInfoElementCard);
            if (card != null) {
                missingId = R.id.tokenInfoElementLabel;
                TextView label = (TextView) ViewFinder.findChildView(itemView, R.id.tokenInfoElementLabel);
                if (label != null) {
                    missingId = R.id.tokenInfoElementValue;
                    TextView value = (TextView) ViewFinder.findChildView(itemView, R.id.tokenInfoElementValue);
                    if (value != null) {
                        // Returning here skips the throw below, so binding is set only when all
                        // three views exist.
                        this.binding = new CardBinding((ConstraintLayout) itemView, card, label, value);
                        return;
                    }
                }
            }
            String resourceName = itemView.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }
}
