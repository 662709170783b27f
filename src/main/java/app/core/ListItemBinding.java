/*
 * Holds the views of a list row in one of two shapes: kind 0 is the two-line row built by inflate,
 * and kind 1 is a row with a progress bar and a floating action button. inflate inflates
 * list_item_two_lines and checks each required child, throwing with the first missing id. In kind
 * 0 the notification slot is a MessageRouter wrapping a nested frame and its badge; in kind 1 it
 * is a plain TextView. Callers must check kind before casting the slots whose type differs.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talronor.security.tpromobile.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.crypto.MessageRouter;
import util.ViewFinder;

public final class ListItemBinding {
    /**
     * Typed Object because kind 0 stores a MessageRouter here and kind 1 a TextView.
     */
    public final Object notification;
    public final ImageView imageViewIcon;
    /**
     * Holds the info RelativeLayout in kind 0 and the ProgressBar in kind 1.
     */
    public final View infoLayout;
    /**
     * Holds an ImageView menu icon in kind 0 and a FloatingActionButton in kind 1.
     */
    public final ImageView menuView;
    public final TextView textViewPrimary;
    public final TextView textViewSecondary;
    public final TextView textViewWhen;
    public final int kind;
    public final RelativeLayout root;

    /**
     * Both branches return root, so the result does not depend on kind.
     */
    public final RelativeLayout getRoot() {
        switch (this.kind) {
            case 0:
                return this.root;
            default:
                return this.root;
        }
    }

    public ListItemBinding(RelativeLayout relativeLayout, ImageView imageView, RelativeLayout relativeLayout2, ImageView imageView2, MessageRouter messageRouter, TextView textView, TextView textView2, TextView textView3) {
        this.kind = 0;
        this.root = relativeLayout;
        this.imageViewIcon = imageView;
        this.infoLayout = relativeLayout2;
        this.menuView = imageView2;
        this.notification = messageRouter;
        this.textViewPrimary = textView;
        this.textViewSecondary = textView2;
        this.textViewWhen = textView3;
    }

    public static ListItemBinding inflate(LayoutInflater layoutInflater, RecyclerView recyclerView) {
        // attachToRoot is false: the RecyclerView is passed only so the row gets matching layout
        // params, since RecyclerView attaches rows itself.
        View inflate = layoutInflater.inflate(R.layout.list_item_two_lines, recyclerView, false);
        // i tracks the id currently being looked up, so the throw at the end names the first
        // missing view.
        int i = R.id.imageViewIcon;
        ImageView imageView = (ImageView) ViewFinder.findView(inflate, R.id.imageViewIcon);
        if (imageView != null) {
            i = R.id.infoLayout;
            RelativeLayout relativeLayout = (RelativeLayout) ViewFinder.findView(inflate, R.id.infoLayout);
            if (relativeLayout != null) {
                i = R.id.iv_menu;
                ImageView imageView2 = (ImageView) ViewFinder.findView(inflate, R.id.iv_menu);
                if (imageView2 != null) {
                    i = R.id.secureMessageNotification;
                    View notificationView = ViewFinder.findView(inflate, R.id.secureMessageNotification);
                    if (notificationView != null) {
                        // The badge is looked up inside the notification view, not the whole row,
                        // and a missing badge throws at once; falling through would report the
                        // notification view's id, which is still in i.
                        TextView textView = (TextView) ViewFinder.findView(notificationView, R.id.messageIconBadge);
                        if (textView == null) {
                            throw new NullPointerException("Missing required view with ID: ".concat(notificationView.getResources().getResourceName(R.id.messageIconBadge)));
                        }
                        // The notification view is cast to FrameLayout, so the layout must declare
                        // that id as one.
                        MessageRouter messageRouter = new MessageRouter((FrameLayout) notificationView, textView);
                        i = R.id.textViewPrimary;
                        TextView textView2 = (TextView) ViewFinder.findView(inflate, R.id.textViewPrimary);
                        if (textView2 != null) {
                            i = R.id.textViewSecondary;
                            TextView textView3 = (TextView) ViewFinder.findView(inflate, R.id.textViewSecondary);
                            if (textView3 != null) {
                                i = R.id.textViewWhen;
                                TextView textView4 = (TextView) ViewFinder.findView(inflate, R.id.textViewWhen);
                                if (textView4 != null) {
                                    // The inflated root is cast to RelativeLayout only after every
                                    // lookup succeeds.
                                    return new ListItemBinding((RelativeLayout) inflate, imageView, relativeLayout, imageView2, messageRouter, textView2, textView3, textView4);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    /**
     * Second shape: the ProgressBar goes into infoLayout, the FloatingActionButton into menuView
     * and the fourth TextView into notification.
     */
    public ListItemBinding(RelativeLayout relativeLayout, ImageView imageView, ProgressBar progressBar, FloatingActionButton floatingActionButton, TextView textView, TextView textView2, TextView textView3, TextView textView4) {
        this.kind = 1;
        this.root = relativeLayout;
        this.imageViewIcon = imageView;
        this.infoLayout = progressBar;
        this.menuView = floatingActionButton;
        this.textViewPrimary = textView;
        this.textViewSecondary = textView2;
        this.textViewWhen = textView3;
        this.notification = textView4;
    }
}
