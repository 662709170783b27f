/*
 * Shows each TransferGroup as a row that holds its own nested RecyclerView of the group's fields.
 */
package app.transfer.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talronor.security.tpromobile.R;

import java.util.ArrayList;
import java.util.List;

import app.transfer.model.TransferGroup;
import app.ui.holder.FieldListHolder;

public final class TransferAdapter extends RecyclerView.Adapter {
    public List<TransferGroup> items = new ArrayList<>();
    /**
     * Shared by every nested list, so field rows scrolled out of one group can be reused in
     * another.
     */
    public final RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TransferGroup group = items.get(position);
        // A new field adapter is made on every bind and is given the group's list itself, not a
        // copy, so it sees the same entries as group.fields.
        TransferFieldAdapter adapter = new TransferFieldAdapter();
        adapter.items = group.fields;
        ((RecyclerView) ((FieldListHolder)holder).binding.d).setAdapter(adapter);
        ((RecyclerView) ((FieldListHolder)holder).binding.d).setRecycledViewPool(viewPool);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.list_item_transfer, parent, false);
        return new FieldListHolder(v);
    }
}
