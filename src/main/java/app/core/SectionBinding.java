package app.core;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding of the transfer package's overview section (overallView in fragment_auth_package):
 * the sums per currency, the message, the expiry, the number of transfers, the sender and the title.
 */
public final class SectionBinding {
    public final ConstraintLayout layout;
    public final RecyclerView amountListView;
    public final TextView messageLabel;
    public final TextView expiresLabel;
    public final TextView countView;
    public final TextView addressView;
    public final TextView ibanView;
    public final TextView nameView;
    public final TextView titleView;

    public SectionBinding(ConstraintLayout layout, RecyclerView amountListView, TextView messageLabel,
                          TextView expiresLabel, TextView countView, TextView addressView, TextView ibanView,
                          TextView nameView, TextView titleView) {
        this.layout = layout;
        this.amountListView = amountListView;
        this.messageLabel = messageLabel;
        this.expiresLabel = expiresLabel;
        this.countView = countView;
        this.addressView = addressView;
        this.ibanView = ibanView;
        this.nameView = nameView;
        this.titleView = titleView;
    }
}
