/*
 * Turns a choice from the token menu into an action on one token. accept casts the incoming object
 * to an action type and does one of three things for the token in appData: opens the details
 * screen, starts a generate flow, or starts a remove flow. The host supplies the list fragment
 * that runs navigation and token actions, and view supplies the context for generation.
 */
package com.talronor.security.tpromobile.main_fragments;

import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.talronor.security.tpromobile.DispatchClickListener;
import com.talronor.security.tpromobile.MainActivity;
import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.db.AppData;
import com.talronor.security.tpromobile.main_fragments.tokeninfo.TokenInfoFragment;
import com.talronor.security.tpromobile.u2f.U2FAppActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import consumer.Repository;

public final class TokenMenuActionListener implements Repository {

	public final TokenListFragment.TokenActionHost host;
	public final View view;
	public final AppData appData;

	public TokenMenuActionListener(TokenListFragment.TokenActionHost host, View view, AppData appData) {
		this.host = host;
		this.view = view;
		this.appData = appData;
	}

	@Override
	public final void accept(Object o) {
		// Any object that is not an ActionType fails this cast with ClassCastException. A null
		// value passes the cast, but the switch then throws NullPointerException.
		TokenMenuBottomSheetDialogFragment.ActionType actionType = (TokenMenuBottomSheetDialogFragment.ActionType) o;
		switch (actionType) {

			case DETAILS: {
				FragmentManager fragmentManager = host.fragment.getParentFragmentManager();
				androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.replace(R.id.frameLayout, new TokenInfoFragment(appData.getSerial()), null);
				// Adding to the back stack lets Back return to the token list instead of leaving
				// the screen.
				transaction.addToBackStack(TokenInfoFragment.class.getName());
				transaction.commit();
				// The toolbar gets an up button and the floating button is hidden only when the
				// host sits in MainActivity; in any other activity only the fragment swap happens.
				if (host.fragment.getActivity() instanceof MainActivity) {
					MainActivity activity = (MainActivity) host.fragment.getActivity();
					activity.setSupportActionBar((Toolbar) activity.binding.toolbar);
					ActionBar actionBar = activity.getSupportActionBar();
					if (actionBar != null) {
						actionBar.setHomeButtonEnabled(true);
						actionBar.setDisplayHomeAsUpEnabled(true);
						((Toolbar) activity.binding.toolbar).setNavigationOnClickListener(new DispatchClickListener(0, activity, actionBar));
					}
					((FloatingActionButton) activity.binding.fab).hide();
				}
				break;
			}

			case GENERATE: {
				TokenListFragment fragment = host.fragment;
				// Generation is skipped when the fragment reports the action as blocked.
				if (fragment.isActionBlocked(appData)) {
					break;
				}
				// Generate uses the clicked view's context. Delete uses the fragment's context
				// through requireContext, which throws if the fragment is not attached.
				fragment.startU2FAction(view.getContext(), appData, U2FAppActivity.Action.GENERATE);
				break;
			}

			case DELETE: {
				TokenListFragment fragment = host.fragment;
				fragment.startU2FAction(fragment.requireContext(), appData, U2FAppActivity.Action.REMOVE);
				break;
			}

			default:
				break;
		}
	}
}
