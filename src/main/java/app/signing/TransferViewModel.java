/*
 * Derives transfer display state from the sign request held in signRequest. transferData follows
 * signRequest through AuthUtils.transformLiveData. amount and iban take transferData as a source,
 * and validity takes both of them, with the amount source recomputing validity through
 * isInputIncomplete. As MediatorLiveData, each derived value updates only while it has an active
 * observer.
 */
package app.signing;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.talronor.security.tpromobile.ActionObserver;
import com.talronor.security.tpromobile.ObserverDispatcher;
import com.talronor.security.tpromobile.data.AmountPrompt;
import com.talronor.security.tpromobile.data.IbanPrompt;
import com.talronor.security.tpromobile.model.SignRequest;
import com.talronor.security.tpromobile.model.signdata.TransferData;

import java.math.BigDecimal;
import java.util.Currency;

import app.database.CallbackHandler;
import app.auth2.AuthUtils;

public final class TransferViewModel extends AndroidViewModel {
   public final MutableLiveData<SignRequest> signRequest = new MutableLiveData<>();
   public final MediatorLiveData<BigDecimal> amount = new MediatorLiveData<>();
   public final MediatorLiveData<String> iban = new MediatorLiveData<>();
   public final MediatorLiveData<Boolean> validity = new MediatorLiveData<>();
   public final MediatorLiveData transferData;

   public TransferViewModel(Application application) {
      super(application);
      this.transferData = AuthUtils.transformLiveData(this.signRequest, new CallbackHandler(7, this));
      this.amount.addSource(this.transferData, new ObserverDispatcher(7, this));
      this.validity.addSource(this.amount, new TransferLiveDataObserver(this, 1));
      this.iban.addSource(this.transferData, new TransferLiveDataObserver(this, 0));
      // validity has two sources, so it is updated from the account number as well as from the
      // amount.
      this.validity.addSource(this.iban, new ActionObserver(7, this));
   }

   // True when a transfer is loaded and either the amount or the account number still needs input.
   public final boolean isInputIncomplete(BigDecimal amount, String iban) {
      // A missing amount, account number or transfer data yields false. Currency.getInstance
      // throws IllegalArgumentException for a code that is not an ISO 4217 currency.
      return amount != null && iban != null && this.transferData.getValue() != null
            && Currency.getInstance(((TransferData) this.transferData.getValue()).getCurrencyCode()) != null
            && (new AmountPrompt(amount, Currency.getInstance(((TransferData) this.transferData.getValue()).getCurrencyCode())).needsMoreInput()
            || new IbanPrompt(iban).needsMoreInput());
   }
}
