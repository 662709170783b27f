/*
 * Shows a list of string pairs, one row per pair inflated from list_item_amount. The first and
 * second strings go into two TextViews of the row's binding.
 */
package app.transfer.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.j0_2;
import androidx.recyclerview.widget.RecyclerView;

import com.talronor.security.tpromobile.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.holder.LinearHolder;
import android.util.Pair;

public final class AmountAdapter extends RecyclerView.Adapter {
    public List<Pair<String,String>> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Pair<String,String> item = items.get(position);
        // A null pair skips binding, so the row keeps whatever text it showed before.
        if(item != null) {
            ((TextView) ((LinearHolder)holder).binding.c).setText(item.first);
            ((TextView) ((LinearHolder)holder).binding.d).setText(item.second);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // the layout parameters.
        View v = inflater.inflate(R.layout.list_item_amount, parent, false);
        return new LinearHolder(j0_2.b(v));
    }
}
