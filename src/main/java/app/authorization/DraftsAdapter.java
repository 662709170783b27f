/*
 * Shows sign request drafts. Each bound row gets the title, the MIME type, the creation date with
 * an optional expiry line, and an icon chosen by status. The drafts list is public and is replaced
 * from outside. Clicks reach the DraftClickListener given to the constructor through each view
 * holder.
 */
package app.authorization;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.model.SignRequestDraft;

import java.util.ArrayList;
import java.util.List;

import app.core.ListItemBinding;
import util.ViewFinder;

/**
 * Adapter for the list of drafts
 *
 */
public final class DraftsAdapter extends RecyclerView.Adapter<DraftViewHolder> {

    public final View.OnClickListener clickListener;
    public final ArrayList selection = new ArrayList<>();
    public List<SignRequestDraft> drafts = new ArrayList<>();

    public DraftsAdapter(AuthListFragment.DraftClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onBindViewHolder(DraftViewHolder listViewHolder, int position) {
        SignRequestDraft draft = drafts.get(position);

        final String title = draft.getTitle();
        listViewHolder.binding.textViewPrimary.setText(title);

        final String duration = draft.getMimeType();
        listViewHolder.binding.textViewSecondary.setText(duration);

        final String originator = ViewFinder.formatDate(false, draft.getCreationTimestamp());
        listViewHolder.binding.textViewWhen.setText(originator);

        String expirationText;
        // The order of the checks matters: any timestamp before now, including 0, gets the expired
        // label. A future timestamp gets the short label and its formatted date on a second line.
        if (draft.getExpirationTimestamp() < System.currentTimeMillis()) {
            expirationText = listViewHolder.binding.getRoot().getContext().getString(R.string.label_expired);
        } else if (draft.getExpirationTimestamp() > 0) {
            expirationText = listViewHolder.binding.getRoot().getContext().getString(R.string.label_expires_short) + "\n" +
                    ViewFinder.formatDate(true, draft.getExpirationTimestamp());
        } else {
            expirationText = "";
        }
        // Without expiry text the cell shows only the creation date. Otherwise the lines read
        // creation date, expiry label and, for a future expiry, the expiry date.
        listViewHolder.binding.textViewWhen.setText(expirationText.isEmpty() ? originator : originator + "\n" + expirationText);

        @DrawableRes int icon;
        // REJECTED and INVALID_SIGNATURE share the cancel icon. Any status not listed here gets
        // the done icon.
        switch (draft.getStatus()) {
            case NEW:                   icon = R.drawable.ic_mail_white_24dp;       break;
            case AWAITING_AUTHORIZATION:icon = R.drawable.ic_drafts_white_24dp;     break;
            case REJECTED:
            case INVALID_SIGNATURE:     icon = R.drawable.ic_cancel_white_24dp;     break;
            case FRAUD:                 icon = R.drawable.ic_report_white_24dp;     break;
            default:                    icon = R.drawable.ic_done_white_24dp;       break;
        }

        listViewHolder.bindIcon(icon);
    }

    @Override
    public final DraftViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        // The parent is cast to RecyclerView, so this adapter only works when attached to one.
        ListItemBinding binding = ListItemBinding.inflate(layoutInflater, (RecyclerView) viewGroup);
        return new DraftViewHolder(binding, clickListener);
    }

    @Override
    public final int getItemCount() {
        return drafts.size();
    }

}
