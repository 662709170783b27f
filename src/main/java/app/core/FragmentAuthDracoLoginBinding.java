/*
 * Holds the login confirmation screen's views as final references, set once in the constructor.
 * Nothing here reads or changes them, so the screen code that receives this object decides what
 * each view shows.
 */
package app.core;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/** View binding of layout fragment_auth_draco_login: the login confirmation screen. */
public final class FragmentAuthDracoLoginBinding {
    public final ConstraintLayout root;
    public final TextView authenticationCodeTextView;
    public final ProgressBar progressBarRemainingTime;
    public final ImageView serviceImageView;
    public final TextView serviceNameTextView;
    public final TextView countdownText;
    public final ImageView userImageView;
    public final TextView userIp;
    public final TextView userNameTextView;

    /**
     * Arguments are stored in declaration order with no checks. Five of them are TextViews and two
     * are ImageViews, so swapping two of the same type still compiles but silently binds the wrong
     * view, for example passing userIp where userNameTextView belongs.
     */
    public FragmentAuthDracoLoginBinding(ConstraintLayout root, TextView authenticationCodeTextView,
                                         ProgressBar progressBarRemainingTime, ImageView serviceImageView,
                                         TextView serviceNameTextView, TextView countdownText,
                                         ImageView userImageView, TextView userIp, TextView userNameTextView) {
        this.root = root;
        this.authenticationCodeTextView = authenticationCodeTextView;
        this.progressBarRemainingTime = progressBarRemainingTime;
        this.serviceImageView = serviceImageView;
        this.serviceNameTextView = serviceNameTextView;
        this.countdownText = countdownText;
        this.userImageView = userImageView;
        this.userIp = userIp;
        this.userNameTextView = userNameTextView;
    }
}
