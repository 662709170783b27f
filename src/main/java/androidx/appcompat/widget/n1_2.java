package androidx.appcompat.widget;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.authorization.AuthListFragment;
import app.core.ResultLayoutBinding;

/**
 * The app's delayed follow-up task, posted on the main looper after a result has been shown;
 * {@code kind} picks what it does with {@code target}: 2 finishes the sign activity once its
 * result has been on screen, 3 hides AuthListFragment's error panel again, 4 ends the U2F screen
 * after its token was provisioned, 5 finishes a fragment's host activity after a removal.
 */
public final class n1_2 implements Runnable {

    public final int kind;
    public final Object target;

    public n1_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                ((Activity) target).finish();
                break;
            case 3:
                AuthListFragment fragment = (AuthListFragment) target;
                ((RelativeLayout) ((ResultLayoutBinding) fragment.binding.detailView).contentLayout).setVisibility(View.GONE);
                break;
            case 4:
                ((Activity) target).finishAfterTransition();
                break;
            default:
                ((Fragment) target).requireActivity().finish();
                break;
        }
    }
}
