/*
 * Shows a list of token info items in two row kinds. Each item reports its own view type, and
 * onCreateViewHolder inflates a header or element layout for that type. onBindViewHolder casts the
 * holder and item back to the matching pair and copies their text into the views.
 */
package com.talronor.security.tpromobile.main_fragments.tokeninfo;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talronor.security.tpromobile.R;

import java.util.ArrayList;

public final class TokenInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public final ArrayList<TokenInfoItem> items;

	public TokenInfoAdapter(ArrayList<TokenInfoItem> items) {
		this.items = items;
	}

	@Override
	public final int getItemCount() {
		return items.size();
	}

	@Override
	public final int getItemViewType(int position) {
		// The type comes from the item itself, so the list decides the row kinds; any type other
		// than HEADER_VIEW_TYPE is treated as an element row.
		return items.get(position).getViewType();
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The casts below hold only while getViewType and onCreateViewHolder agree, since the
		// holder for a position was created for that position's type.
		if (getItemViewType(position) == TokenInfoFragment.HEADER_VIEW_TYPE) {
			TokenInfoViewHolder.HeaderViewHolder headerHolder = (TokenInfoViewHolder.HeaderViewHolder) holder;
			TokenInfoItem.HeaderItem item = (TokenInfoItem.HeaderItem) items.get(position);
			String title = item.title;
			((TextView) headerHolder.binding.c).setText(title);
		} else {
			TokenInfoViewHolder.ElementViewHolder elementHolder = (TokenInfoViewHolder.ElementViewHolder) holder;
			TokenInfoItem.ValueItem item = (TokenInfoItem.ValueItem) items.get(position);
			((TextView) elementHolder.binding.label).setText(item.label);
			((TextView) elementHolder.binding.value).setText(item.value);
		}
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// Inflating with attachToRoot false lets RecyclerView attach the row itself while the
		// parent's layout parameters still apply.
		if (viewType == TokenInfoFragment.HEADER_VIEW_TYPE) {
			return new TokenInfoViewHolder.HeaderViewHolder(inflater.inflate(R.layout.token_info_header, parent, false));
		} else {
			return new TokenInfoViewHolder.ElementViewHolder(inflater.inflate(R.layout.token_info_element, parent, false));
		}
	}
}
