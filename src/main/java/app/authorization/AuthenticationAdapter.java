/*
 * Shows the authentication options in a RecyclerView. onCreateViewHolder inflates a row and checks
 * that all four child views exist before wrapping them in a binding. onBindViewHolder then fills
 * the icon and the two texts from the AuthenticationItem at that position. The items list is
 * public and is replaced from outside, and nothing here calls notifyDataSetChanged, so a change
 * shows only once the caller notifies the adapter. Row clicks go to the listener given to the
 * constructor, which each view holder attaches to its row root.
 */
package app.authorization;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.u2f.U2FAppActivity;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;
import databinding.ListItemAuthenticationBinding;
import app.signing.ClickHandler;
import util.ViewFinder;

public final class AuthenticationAdapter extends RecyclerView.Adapter<AuthenticationAdapter.AuthenticationViewHolder> {

    /**
     * Stored as a plain View.OnClickListener, but the constructor accepts only the fragment's
     * ItemClickListener, which implements it.
     */
    public final View.OnClickListener clickListener;
    public List<AuthenticationItem> items = new ArrayList<>();

    public AuthenticationAdapter(AuthenticationsFragment.ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onBindViewHolder(AuthenticationViewHolder listViewHolder, int position) {
        // getItemCount reports items.size(), so position falls within the list as it was when
        // RecyclerView last asked for the count.
        AuthenticationItem item = items.get(position);
        int iconRes = item.getIconRes();
        // The drawable is resolved with the row root's context, and the resource ID comes from the
        // item's getIconRes.
        listViewHolder.binding.icon.setImageDrawable(ContextCompat.getDrawable(
                ((RelativeLayout) listViewHolder.binding.root).getContext(), iconRes));
        ((TextView) listViewHolder.binding.primaryText).setText(item.getName());
        ((TextView) listViewHolder.binding.secondaryText).setText(item.getDescription());
    }

    @Override
    public final AuthenticationViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_authentication, viewGroup, false);
        // id always holds the view currently being looked up, so the exception below names the
        // exact missing view; e.g., if imageViewIcon is found but textViewPrimary is not, id is
        // textViewPrimary when the lookups stop.
        int id = R.id.imageViewIcon;
        ImageView icon = (ImageView) ViewFinder.findChildViewById(view, R.id.imageViewIcon);
        if (icon != null) {
            id = R.id.textViewPrimary;
            TextView primaryText = (TextView) ViewFinder.findChildViewById(view, R.id.textViewPrimary);
            if (primaryText != null) {
                id = R.id.textViewSecondary;
                TextView secondaryText = (TextView) ViewFinder.findChildViewById(view, R.id.textViewSecondary);
                if (secondaryText != null) {
                    id = R.id.textViewWhen;
                    TextView whenText = (TextView) ViewFinder.findChildViewById(view, R.id.textViewWhen);
                    // The binding is built only when all four lookups succeeded; onBindViewHolder
                    // writes the icon and the primary and secondary texts.
                    if (whenText != null) {
                        ListItemAuthenticationBinding binding = new ListItemAuthenticationBinding(
                                (RelativeLayout) view, icon, primaryText, secondaryText, whenText);
                        return new AuthenticationViewHolder(binding, clickListener);
                    }
                }
            }
        }
        // Reached from any failed lookup, with the resource name of the first view that was
        // missing.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public static final class AuthenticationViewHolder extends RecyclerView.ViewHolder {

        public static final int ITEM_TYPE = 0;
        public final ListItemAuthenticationBinding binding;

        public AuthenticationViewHolder(ListItemAuthenticationBinding binding, View.OnClickListener clickListener) {
            super((RelativeLayout) binding.root);
            this.binding = binding;
            // The handler is attached once per holder, not once per bind, so the clicked row has
            // to be worked out from the view at click time, as ItemClickListener does with
            // getChildAdapterPosition.
            binding.root.setOnClickListener(new ClickHandler(2, clickListener, binding));
        }
    }

    /**
     * Supplies a row's texts, its icon and the Action that a tap starts; getIconRes must return a
     * drawable resource ID because it is passed straight to ContextCompat.getDrawable.
     */
    public interface AuthenticationItem {
        String getName();
        String getDescription();
        int getIconRes();
        U2FAppActivity.Action getAction();
    }
}
