/*
 * When the animation ends, shows the floating action button and hides the frame layout with GONE,
 * which also frees the space the layout took; both views are kept as plain View references.
 */
package app.fingerprint;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FabHideAnimatorListener extends AnimatorListenerAdapter {
    public final View button;
    public final View layout;

    public FabHideAnimatorListener(FloatingActionButton floatingActionButton, FrameLayout frameLayout) {
        this.button = floatingActionButton;
        this.layout = frameLayout;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        button.setVisibility(View.VISIBLE);
        layout.setVisibility(View.GONE);
    }
}
