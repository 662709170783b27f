/*
 * Sends a view click to one of five actions, chosen by the caseIndex fixed at construction. The
 * target and payload are untyped, and each case casts them to the pair of types it expects, so the
 * creator must pass matching objects or the click throws ClassCastException. The actions are
 * opening a menu entry, confirming a dialog, opening the message drafts of a token, forwarding a
 * list item click and saving a token.
 */
package com.talronor.security.tpromobile;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import io.reactivex.rxjava3.functions.Consumer;
import com.talronor.security.tpromobile.db.AppData;
import com.talronor.security.tpromobile.main_fragments.TokenListAdapter;
import com.talronor.security.tpromobile.main_fragments.TokenListFragment;
import com.talronor.security.tpromobile.main_fragments.secure_message_drafts.MessageDraftsActivity;
import com.talronor.security.tpromobile.token.TokenData;
import app.core.ListItemBinding;
import androidx.appcompat.app.ActionBar;
import app.ixbetec.U2fRemoveWebFragment;

public final class DispatchClickListener implements View.OnClickListener
{
    /**
     * Object the chosen case acts on: the activity, consumer, adapter, host or fragment, depending
     * on caseIndex.
     */
    public final Object target;
    public final Object payload;

    /**
     * Selects the branch in onClick: 0 to 3 pick the explicit cases, and any other value falls
     * through to the token-saving default.
     */
    public final int caseIndex;

    public DispatchClickListener(int caseIndex, Object target, Object payload)
    {
        super();
        this.caseIndex = caseIndex;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view)
    {
        switch (caseIndex)
        {
            case 0:
            {
                final MainActivity activity = (MainActivity) this.target;
                final ActionBar menuEntry = (ActionBar) this.payload;
                activity.openMenuEntry(menuEntry);
                break;
            }
            case 1:
            {
                final Consumer confirmDialog = (Consumer) this.target;
                final Dialog dialog = (Dialog) this.payload;
                // The dialog is dismissed before the consumer runs, so it closes even when accept
                // throws; Consumer.accept declares Throwable, and whatever it throws is dropped by
                // the catch below.
                dialog.dismiss();
                try {
                    confirmDialog.accept(Boolean.TRUE);
                } catch (Throwable ignored) {
                }
                break;
            }
            case 2:
            {
                final TokenListAdapter adapter = (TokenListAdapter) this.target;
                final AppData appData = (AppData) this.payload;
                // Opens MessageDraftsActivity from the clicked view's own context and passes the
                // token serial under the TOKEN_SERIAL extra.
                Intent intent = new Intent(view.getContext(), MessageDraftsActivity.class);
                intent.putExtra("TOKEN_SERIAL", appData.getSerial());
                view.getContext().startActivity(intent);
                break;
            }
            case 3:
            {
                final TokenListFragment.TokenActionHost host = (TokenListFragment.TokenActionHost) this.target;
                final ListItemBinding itemBinding = (ListItemBinding) this.payload;
                // Passes the item's root view to the host, so it handles the click as if the whole
                // row had been tapped.
                host.onClick(itemBinding.getRoot());
                break;
            }
            default:
            {
                final U2fRemoveWebFragment fragment = (U2fRemoveWebFragment) this.target;
                final TokenData tokenData = (TokenData) this.payload;
                // Reached for every caseIndex other than 0 to 3; LiveDataObserver builds this
                // listener with index 4 for the delete-from-storage button.
                fragment.viewModel.saveToken(tokenData);
                break;
            }
        }
    }
}
