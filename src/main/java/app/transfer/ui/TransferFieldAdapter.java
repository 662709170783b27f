/*
 * Shows TransferField label and value pairs and builds each row's binding by hand.
 * onCreateViewHolder looks up both TextViews by id and fails with a NullPointerException that
 * names the first one it cannot find.
 */
package app.transfer.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.j0_2;
import androidx.recyclerview.widget.RecyclerView;

import com.talronor.security.tpromobile.R;

import java.util.ArrayList;
import java.util.List;

import app.transfer.model.TransferField;
import app.ui.holder.ItemHolder;
import util.ViewFinder;

public final class TransferFieldAdapter extends RecyclerView.Adapter {
    public List<TransferField> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Label and value are written on every bind, so recycled rows never keep an earlier
        // field's text.
        TransferField field = items.get(position);
        ((TextView) ((ItemHolder)holder).binding.c).setText(field.label);
        ((TextView) ((ItemHolder)holder).binding.d).setText(field.value);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.list_item_transfer_field, parent, false);
        // both text fields are required; the id of the first missing one is reported
        int missingId = R.id.label_field;
        TextView label = (TextView) ViewFinder.findChildViewById(v, R.id.label_field);
        if (label != null) {
            missingId = R.id.value_field;
            TextView value = (TextView) ViewFinder.findChildViewById(v, R.id.value_field);
            if (value != null) {
                // The root of list_item_transfer_field must be a ConstraintLayout, or this cast
                // throws.
                ConstraintLayout layout = (ConstraintLayout) v;
                j0_2 binding = new j0_2(layout, label, value, 3);
                return new ItemHolder(binding);
            }
        }
        String message = "Missing required view with ID: ".concat(v.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }
}
