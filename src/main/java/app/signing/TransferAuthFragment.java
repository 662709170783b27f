/*
 * Screen that shows a transfer for signing and tracks whether its amount and account number are
 * complete. onCreateView binds the layout, takes the view models from the activity when there is
 * one so they are shared with it, and observes transfer data, IBAN, amount and validity. The
 * validity observer swaps the main button icon and sets pendingAction, and runBackAction runs that
 * action in place of the default back handling. formatAmount and formatIban build highlighted
 * display text.
 */
package app.signing;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.talronor.security.tpromobile.LiveDataObserver;
import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.base.BaseActivity;
import com.talronor.security.tpromobile.base.MultiCallback;

import java.math.BigDecimal;
import java.util.Currency;

import app.contracts.ValidatorContract;
import app.core.TransactionDetailBinding;
import app.database.ActionRunnable;

public class TransferAuthFragment extends BaseSignFragment implements BaseActivity.TextProvider {
   public static final int REQUEST_CODE = 0;
   public BigDecimal amount;
   public final androidx.activity.result.ActivityResultLauncher voiceLauncher =
         this.registerForActivityResult(new ValidatorContract(), new MultiCallback(4, this));
   public Currency currency;
   public TransactionDetailBinding binding;
   public TransferViewModel transferViewModel;
   public SignViewModel signViewModel;
   public String transferIban;
   public ActionRunnable pendingAction;

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.binding = TransactionDetailBinding.bind(inflater.inflate(R.layout.fragment_auth_transfer, container, false));
      final FragmentActivity activity = this.getActivity();
      // Without an activity, the transfer view model is scoped to this fragment, signViewModel
      // stays null and the sign request is not observed.
      if (activity != null) {
         this.transferViewModel = (new ViewModelProvider(activity)).get(TransferViewModel.class);
         this.signViewModel = (new ViewModelProvider(activity)).get(SignViewModel.class);
         this.signViewModel.signRequestLiveData.observe(this.getViewLifecycleOwner(), new AmountObserver(this, 0));
      } else {
         this.transferViewModel = (new ViewModelProvider(this)).get(TransferViewModel.class);
      }

      this.transferViewModel.transferData.observe(this.getViewLifecycleOwner(), new LiveDataObserver(8, this));
      LiveData ibanData = this.transferViewModel.iban;
      LifecycleOwner lifecycleOwner = this.getViewLifecycleOwner();
      TextView ibanView = this.binding.tokenLabelTextView;
      ibanData.observe(lifecycleOwner, new TextViewSetter(ibanView, 2));
      this.transferViewModel.amount.observe(this.getViewLifecycleOwner(), new AmountObserver(this, 1));
      // The activity passed here may be null, and it is only handed on to the ActionRunnable.
      this.transferViewModel.validity.observe(this.getViewLifecycleOwner(), new AuthTransferObserver(0, this, activity));
      return this.binding.root;
   }

   @Override
   public final String getVoiceMessage() {
      return this.getResources().getString(R.string.message_voice_assistant_transfer);
   }

   @Override
   public final void runBackAction() {
      if (this.pendingAction != null) {
         this.pendingAction.run();
      } else {
         super.runBackAction();
      }

   }

   // Highlights the amount part; the trailing currency code and its separating space stay uncoloured.
   public final SpannableString formatAmount(BigDecimal value, Currency currency) {
      String text;
      // BigDecimal.equals also compares scale, so only a zero of scale 0 becomes "* EUR", while
      // 0.00 is shown as "0.00 EUR".
      if (value.equals(BigDecimal.ZERO)) {
         text = "* " + currency;
      } else {
         text = value + " " + currency;
      }

      SpannableString spannable = new SpannableString(text);
      // The span ends four characters before the end, which drops a three-letter code and its
      // space: for "12.50 EUR" (length 9) it covers 0 to 5, that is "12.50". Flag 33 is
      // SPAN_EXCLUSIVE_EXCLUSIVE.
      spannable.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.color_accent, null)),
            0, text.length() - 4, 33);
      return spannable;
   }

   // Groups the account number into blocks and highlights the masked digits.
   public final SpannableString formatIban(String accountNumber) {
      int position = 2;
      // A letter prefix is taken as a two-character block and split off first; otherwise the first
      // group has four characters. Input shorter than two characters makes substring throw.
      if (!org.apache.commons.lang3.StringUtils.isAlpha(accountNumber.substring(0, 2))) {
         position = 4;
      }

      StringBuilder builder = new StringBuilder(accountNumber);

      // Each step moves five places, four characters plus the space just inserted: "DE12345678"
      // becomes "DE 1234 5678", and "12345678" becomes "1234 5678".
      for (; position < builder.length(); position += 5) {
         builder.insert(position, " ");
      }

      for (int index = builder.indexOf("*"); index >= 0; index = builder.indexOf("*", index + 1)) {
         // Each asterisk becomes a black square of the same length, so later indices stay valid.
         builder.replace(index, index + 1, "\u25a0");
      }

      SpannableString spannable = new SpannableString(builder);

      for (int index = builder.indexOf("\u25a0"); index >= 0; index = builder.indexOf("\u25a0", index + 1)) {
         // Every square gets its own span, so separate masked runs are each coloured.
         ForegroundColorSpan span = new ForegroundColorSpan(this.getResources().getColor(R.color.color_accent, null));
         spannable.setSpan(span, index, index + 1, 33);
      }

      return spannable;
   }
}
