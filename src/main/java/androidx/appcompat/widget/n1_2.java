package androidx.appcompat.widget;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.authorization.AuthListFragment;
import app.core.ResultLayoutBinding;

/**
 * The app's delayed follow-ups, chosen by kind: 3 hides the authorization list's result hover
 * after an error was shown, 5 closes the host of a fragment whose token was removed, and every
 * other kind closes the activity it is given (the signing screen once its result is shown, the
 * application screen once its token was migrated).
 */
public final class n1_2 implements Runnable {
    public final int kind;
    public final Object target;

    public n1_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 3:
                AuthListFragment fragment = (AuthListFragment) target;
                ((RelativeLayout) ((ResultLayoutBinding) fragment.binding.detailView).contentLayout).setVisibility(View.GONE);
                break;
            case 5:
                ((Fragment) target).requireActivity().finish();
                break;
            default:
                ((Activity) target).finish();
                break;
        }
    }
}
