/*
 * Binds secure message drafts to list rows. Each row shows the title, the body, a time label and a
 * status icon, and every row shares the click listener the fragment supplies. The draft list
 * starts empty and is read by index in getItemCount and onBindViewHolder.
 */
package app.securemessage.drafts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.authorization.DraftViewHolder;
import app.core.ListItemBinding;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.model.enums.SecureMessageStatus;
import com.talronor.security.tpromobile.model.securemessage.SecureMessageDraft;

import java.util.ArrayList;
import java.util.List;

import util.ViewFinder;

public final class DraftsAdapter extends RecyclerView.Adapter {
    public final Context context;

    public final View.OnClickListener clickListener;

    /**
     * Whoever replaces this list needs to notify the adapter so that the item count and the
     * bindings agree.
     */
    public List<SecureMessageDraft> drafts;

    public DraftsAdapter(MessageDraftsFragment.DraftClickListener clickListener, Context context) {
        this.drafts = new ArrayList<>();
        this.clickListener = clickListener;
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        return this.drafts.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int iconRes;
        // The cast relies on onCreateViewHolder producing DraftViewHolder for every row.
        DraftViewHolder holder = (DraftViewHolder) viewHolder;
        SecureMessageDraft draft = this.drafts.get(position);
        String title = draft.getTitle();
        holder.binding.textViewPrimary.setText(title);
        String body = draft.getBody();
        holder.binding.textViewSecondary.setText(body);
        String when;
        // NEW drafts show the localized new-message label instead of a date; every other status
        // shows the creation timestamp, formatted with the false flag.
        if (draft.getStatus().equals(SecureMessageStatus.NEW)) {
            when = context.getString(R.string.new_message);
        } else {
            when = ViewFinder.formatDate(false, draft.getCreationTimestamp());
        }

        holder.binding.textViewWhen.setText(when);

        // NEW uses the mail icon and READ the drafts icon; any other status falls through to the
        // done icon.
        switch (draft.getStatus()) {
            case NEW:
                iconRes = R.drawable.ic_mail_white_24dp;
                break;
            case READ:
                iconRes = R.drawable.ic_drafts_white_24dp;
                break;
            default:
                iconRes = R.drawable.ic_done_white_24dp;
                break;
        }

        holder.bindIcon(iconRes);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The parent is cast to RecyclerView, so this adapter must be attached to a RecyclerView.
        ListItemBinding binding = ListItemBinding.inflate(inflater, (RecyclerView) parent);
        return new DraftViewHolder(binding, this.clickListener);
    }
}
