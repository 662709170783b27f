/*
 * Observes LiveData for a transfer authorization fragment and routes each value by the kind fixed
 * at construction. Kind 0 forwards a sign request into the fragment's transfer view model. Any
 * other kind shows the value as a formatted amount in the fragment's amount text view.
 */
package app.signing;

import com.talronor.security.tpromobile.model.SignRequest;

import java.math.BigDecimal;

public final class AmountObserver implements androidx.lifecycle.Observer {
    public final int kind;
    public final TransferAuthFragment viewModel;

    public AmountObserver(TransferAuthFragment transferAuthFragment, int kind) {
        this.kind = kind;
        this.viewModel = transferAuthFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                this.viewModel.transferViewModel.signRequest.setValue((SignRequest) obj);
                break;
            default:
                TransferAuthFragment transferAuthFragment = this.viewModel;
                // Any kind other than 0 needs a BigDecimal value, otherwise this cast throws
                // ClassCastException.
                BigDecimal bigDecimal = (BigDecimal) obj;
                // The amount is formatted with the currency held on the fragment at the moment the
                // value arrives.
                transferAuthFragment.binding.amountTextView.setText(transferAuthFragment.formatAmount(bigDecimal, transferAuthFragment.currency));
                break;
        }
    }
}
