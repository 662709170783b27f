/*
 * Runs one of several actions against a U2FAppActivity, chosen by the integer given at
 * construction, so one Runnable type can serve as several posted tasks. Action 0 starts observing
 * the view model's selected token, and every other value closes the activity through
 * finishAfterTransition.
 */
package addtoken;

import android.app.Activity;

import com.talronor.security.tpromobile.ActionObserver;
import com.talronor.security.tpromobile.u2f.U2FAppActivity;

public final class ActivityRunnable implements Runnable {
    /**
     * Selects the branch in run: 0 registers the observer, and any other value, negative ones
     * included, falls to a branch that closes the activity.
     */
    public final int actionId;
    public final U2FAppActivity activity;

    public ActivityRunnable(U2FAppActivity activity2, int i) {
        actionId = i;
        this.activity = activity2;
    }

    @Override
    public final void run() {
        Activity u2FAppActivity;
        int requestCode;
        int compatFlag;
        U2FAppActivity u2FAppActivity2;
        switch (actionId) {
            case 0:
                u2FAppActivity2 = this.activity;
                // The activity is passed as the lifecycle owner, so LiveData drops this observer
                // once the activity is destroyed.
                u2FAppActivity2.viewModel.selectedToken.observe(u2FAppActivity2, new ActionObserver(17, u2FAppActivity2));
                return;
            case 1:
                u2FAppActivity = this.activity;
                requestCode = U2FAppActivity.REQUEST_CODE;
                u2FAppActivity.getClass();
                compatFlag = android.os.Build.VERSION.SDK_INT;
                // finishAfterTransition plays any exit transition before the activity finishes.
                u2FAppActivity.finishAfterTransition();
                return;
            case 2:
                u2FAppActivity = this.activity;
                requestCode = U2FAppActivity.REQUEST_CODE;
                u2FAppActivity.getClass();
                compatFlag = android.os.Build.VERSION.SDK_INT;
                u2FAppActivity.finishAfterTransition();
                return;
            default:
                u2FAppActivity = this.activity;
                requestCode = U2FAppActivity.REQUEST_CODE;
                u2FAppActivity.getClass();
                compatFlag = android.os.Build.VERSION.SDK_INT;
                u2FAppActivity.finishAfterTransition();
                return;
        }
    }
}
