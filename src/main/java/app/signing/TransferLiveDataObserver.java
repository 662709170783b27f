/*
 * Mediator sources for TransferViewModel. Kind 0 copies the recipient IBAN from the transfer data
 * into iban, or null when there is no data. Other kinds recompute validity from the new amount and
 * the current iban through isInputIncomplete.
 */
package app.signing;

import androidx.lifecycle.Observer;

import com.talronor.security.tpromobile.model.signdata.TransferData;

import java.math.BigDecimal;

public final class TransferLiveDataObserver implements Observer {
   public final int kind;
   public final TransferViewModel viewModel;

   public TransferLiveDataObserver(TransferViewModel viewModel, int kind) {
      this.kind = kind;
      this.viewModel = viewModel;
   }

   @Override
   public final void onChanged(Object value) {
      switch (this.kind) {
      case 0: {
         TransferData data = (TransferData) value;
         this.viewModel.iban.setValue(data != null ? data.getRecipientIban() : null);
         return;
      }
      default: {
         BigDecimal amount = (BigDecimal) value;
         this.viewModel.validity.setValue(this.viewModel.isInputIncomplete(amount, this.viewModel.iban.getValue()));
         return;
      }
      }
   }
}
