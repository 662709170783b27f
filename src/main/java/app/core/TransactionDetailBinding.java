/*
 * Binds a transaction-detail layout. bind looks up a fixed sequence of child ids under the
 * ConstraintLayout root and returns a binding of fourteen views, or throws naming the first id it
 * could not find. Six further ids in the sequence are checked for presence but not kept. The
 * holder stores references only and sets no text on them.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talronor.security.tpromobile.R;

import util.ViewFinder;

public final class TransactionDetailBinding {
    public final ConstraintLayout root;
    public final TextView accountNameTextView;
    public final TextView amountTextView;
    public final TextView senderAddressTextView;
    public final TextView senderAdressLabel;
    public final TextView senderIbanLabel;
    public final TextView senderIbanTextView;
    public final TextView senderLabel;
    public final TextView senderNameTextView;
    public final View separateLine;
    public final TextView titleLogInData;
    public final TextView titleTextView;
    public final TextView tokenLabelTextView;
    public final TextView tokenSerialTextView;

    /**
     * Mapping by position: the first eight TextViews fill account name through sender name, the
     * View fills separateLine, and the last four fill the login-data title, the title, the token
     * label and the token serial.
     */
    public TransactionDetailBinding(ConstraintLayout constraintLayout, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6, TextView textView7, TextView textView8, View view, TextView textView9, TextView textView10, TextView textView11, TextView textView12) {
        this.root = constraintLayout;
        this.accountNameTextView = textView;
        this.amountTextView = textView2;
        this.senderAddressTextView = textView3;
        this.senderAdressLabel = textView4;
        this.senderIbanLabel = textView5;
        this.senderIbanTextView = textView6;
        this.senderLabel = textView7;
        this.senderNameTextView = textView8;
        this.separateLine = view;
        this.titleLogInData = textView9;
        this.titleTextView = textView10;
        this.tokenLabelTextView = textView11;
        this.tokenSerialTextView = textView12;
    }

    /**
     * Ids are looked up in this order: account name, amount, sender address, address label, IBAN
     * label, IBAN value, sender label, sender name, separator, six numbered text views, then login
     * title, title, token label and token serial. i is set to each id just before its lookup, and
     * the nested ifs stop at the first null. So if both amountTextView and senderLabel are
     * missing, the message names amountTextView.
     */
    public static TransactionDetailBinding bind(View view) {
        int i = R.id.accountNameTextView;
        TextView textView = (TextView) ViewFinder.findView(view, R.id.accountNameTextView);
        if (textView != null) {
            i = R.id.amountTextView;
            TextView textView2 = (TextView) ViewFinder.findView(view, R.id.amountTextView);
            if (textView2 != null) {
                i = R.id.senderAddressTextView;
                TextView textView3 = (TextView) ViewFinder.findView(view, R.id.senderAddressTextView);
                if (textView3 != null) {
                    i = R.id.senderAdressLabel;
                    TextView textView4 = (TextView) ViewFinder.findView(view, R.id.senderAdressLabel);
                    if (textView4 != null) {
                        i = R.id.senderIbanLabel;
                        TextView textView5 = (TextView) ViewFinder.findView(view, R.id.senderIbanLabel);
                        if (textView5 != null) {
                            i = R.id.senderIbanTextView;
                            TextView textView6 = (TextView) ViewFinder.findView(view, R.id.senderIbanTextView);
                            if (textView6 != null) {
                                i = R.id.senderLabel;
                                TextView textView7 = (TextView) ViewFinder.findView(view, R.id.senderLabel);
                                if (textView7 != null) {
                                    i = R.id.senderNameTextView;
                                    TextView textView8 = (TextView) ViewFinder.findView(view, R.id.senderNameTextView);
                                    if (textView8 != null) {
                                        i = R.id.separateLine;
                                        // The separator is looked up as a plain View, so a view of
                                        // any type with this id passes.
                                        View separator = ViewFinder.findView(view, R.id.separateLine);
                                        if (separator != null) {
                                            // These six numbered ids must exist for the bind to
                                            // succeed, like the kept views; a layout missing any
                                            // of them throws with that id, but the views found are
                                            // not passed to the constructor.
                                            i = R.id.textView11;
                                            // The TextView cast runs before the null test; a null
                                            // passes the cast, but a non-TextView view with this
                                            // id throws ClassCastException instead of the
                                            // missing-view error.
                                            if ((TextView) ViewFinder.findView(view, R.id.textView11) != null) {
                                                i = R.id.textView13;
                                                if ((TextView) ViewFinder.findView(view, R.id.textView13) != null) {
                                                    i = R.id.textView14;
                                                    if ((TextView) ViewFinder.findView(view, R.id.textView14) != null) {
                                                        i = R.id.textView23;
                                                        if ((TextView) ViewFinder.findView(view, R.id.textView23) != null) {
                                                            i = R.id.textView25;
                                                            if ((TextView) ViewFinder.findView(view, R.id.textView25) != null) {
                                                                i = R.id.textView27;
                                                                if ((TextView) ViewFinder.findView(view, R.id.textView27) != null) {
                                                                    i = R.id.titleLogInData;
                                                                    // From here on the found views are kept again and
                                                                    // handed to the constructor as the last four
                                                                    // TextViews.
                                                                    TextView textView15 = (TextView) ViewFinder.findView(view, R.id.titleLogInData);
                                                                    if (textView15 != null) {
                                                                        i = R.id.titleTextView;
                                                                        TextView textView16 = (TextView) ViewFinder.findView(view, R.id.titleTextView);
                                                                        if (textView16 != null) {
                                                                            i = R.id.tokenLabelTextView;
                                                                            TextView textView17 = (TextView) ViewFinder.findView(view, R.id.tokenLabelTextView);
                                                                            if (textView17 != null) {
                                                                                i = R.id.tokenSerialTextView;
                                                                                TextView textView18 = (TextView) ViewFinder.findView(view, R.id.tokenSerialTextView);
                                                                                if (textView18 != null) {
                                                                                    // The root is cast to ConstraintLayout only here,
                                                                                    // after all twenty lookups succeed, so a root of the
                                                                                    // wrong type shows up only once every id has been
                                                                                    // found.
                                                                                    return new TransactionDetailBinding((ConstraintLayout) view, textView, textView2, textView3, textView4, textView5, textView6, textView7, textView8, separator, textView15, textView16, textView17, textView18);
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any nested check fails; getResourceName turns the id left in i into its
        // resource name, so every missing view shows up as a NullPointerException naming that id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
