/*
 * Bottom sheet with three menu entries, each wired to its own click handler. The static helpers at
 * the end each call pick with one fixed ActionType. pick closes the sheet, then passes the chosen
 * type to the listener given at construction. When the system re-creates the sheet through the
 * no-argument constructor, listener is null, so a pick only closes the sheet.
 */
package com.talronor.security.tpromobile.main_fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import com.talronor.security.tpromobile.ClickDispatcher;
import com.talronor.security.tpromobile.ClickListener;
import com.talronor.security.tpromobile.OnClickDispatcher;
import com.talronor.security.tpromobile.R;

/** The token menu: details, generate, delete. The picked action goes to the listener. */
public class TokenMenuBottomSheetDialogFragment extends BottomSheetDialogFragment {

    public enum ActionType {
        DETAILS,
        GENERATE,
        DELETE
    }

    public final TokenMenuActionListener listener;

    /**
     * Android re-creates fragments through their public no-argument constructor, for example after
     * a configuration change. A sheet built this way has no listener.
     */
    public TokenMenuBottomSheetDialogFragment() {
        this(null);
    }

    public TokenMenuBottomSheetDialogFragment(TokenMenuActionListener listener) {
        this.listener = listener;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.token_menu_bottom_sheet, container, false);
        root.findViewById(R.id.menuDetails).setOnClickListener(new ClickDispatcher(4, this));
        root.findViewById(R.id.menuGenerate).setOnClickListener(new ClickListener(6, this));
        root.findViewById(R.id.menuDelete).setOnClickListener(new OnClickDispatcher(7, this));
        return root;
    }

    public final void pick(ActionType actionType) {
        // The sheet closes first, whatever the listener does next. With a null listener the pick
        // does nothing beyond closing.
        dismiss();
        if (listener != null) {
            listener.accept(actionType);
        }
    }

    /**
     * Each of these three helpers applies one fixed action to the given sheet: DETAILS here, then
     * GENERATE, then DELETE.
     */
    public static void handleMenuClick(TokenMenuBottomSheetDialogFragment fragment) {
        fragment.pick(ActionType.DETAILS);
    }

    public static void handleClick(TokenMenuBottomSheetDialogFragment fragment) {
        fragment.pick(ActionType.GENERATE);
    }

    public static void onMenuButtonClick(TokenMenuBottomSheetDialogFragment fragment) {
        fragment.pick(ActionType.DELETE);
    }
}
