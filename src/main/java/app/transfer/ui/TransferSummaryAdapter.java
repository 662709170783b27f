/*
 * Shows one summary row per TransferItem, with the formatted amount, currency code, recipient
 * name, formatted account number and title. Clicking a row opens a preview of that transfer.
 */
package app.transfer.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.j0_2;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talronor.security.tpromobile.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.signing.TransferItem;
import app.ui.holder.TransferHolder;

public final class TransferSummaryAdapter extends RecyclerView.Adapter {
    public List<TransferItem> items = new ArrayList<>();
    /**
     * Held weakly so the adapter does not keep the activity from being garbage collected; the
     * click listener checks it before use.
     */
    public final WeakReference<FragmentActivity> fragmentRef;

    public TransferSummaryAdapter(FragmentActivity fragment) {
        super();
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TransferItem item = items.get(position);
        ((TextView) ((j0_2) ((TransferHolder)holder).binding.header).c).setText(item.formatAmount());
        ((TextView) ((j0_2) ((TransferHolder)holder).binding.header).d).setText(item.transfer.getCurrencyCode());
        ((TextView) ((TransferHolder)holder).binding.secondary).setText(item.transfer.getRecipientName());
        ((TextView) ((TransferHolder)holder).binding.primary).setText(TransferItem.formatAccountNumber(item.transfer.getRecipientIban()));
        ((TextView) ((TransferHolder)holder).binding.footer).setText(item.transfer.getTitle());

        ((TransferHolder)holder).itemView.setOnClickListener(new SummaryClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.list_item_transfer_summary, parent, false);
        return new TransferHolder(v);
    }
}
