/*
 * Observes LiveData in one of three roles picked by kind, casting owner and extra to the types
 * that role needs. Kind 0 maps the transfer validity flag to the fragment's button icon and back
 * action, kind 1 merges two draft lists, and any other kind turns token data into the result of a
 * Maybe.
 */
package app.signing;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.db.AppData;
import com.talronor.security.tpromobile.db.AppDataOTP;
import com.talronor.security.tpromobile.u2fotp.model.TokenDataWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.authorization.DraftsViewModel;
import app.database.ActionRunnable;
import app.token.provision.TokenTransferHandler;

public final class AuthTransferObserver implements Observer {
   public final int kind;
   public final Object owner;
   public final Object extra;

   public AuthTransferObserver(int kind, Object owner, Object extra) {
      this.kind = kind;
      this.owner = owner;
      this.extra = extra;
   }

   @Override
   public final void onChanged(Object value) {
      // Any kind other than 0 or 1 takes the token branch, so owner and extra must match the kind
      // or the casts throw ClassCastException.
      switch (this.kind) {
      case 0: {
         TransferAuthFragment fragment = (TransferAuthFragment) this.owner;
         FragmentActivity activity = (FragmentActivity) this.extra;
         Boolean needsInput = (Boolean) value;
         // Null counts as TRUE: only FALSE shows the done icon and clears the pending action,
         // which leaves the default back action in place.
         if (needsInput != null) {
            if (!needsInput.equals(Boolean.TRUE)) {
               fragment.fabPrimary.setImageResource(R.drawable.ic_done_white_24dp);
               fragment.pendingAction = null;
               return;
            }
         }

         fragment.fabPrimary.setImageResource(R.drawable.ic_dialpad_white_24dp);
         fragment.pendingAction = new ActionRunnable(1, fragment, activity);
         return;
      }
      case 1: {
         DraftsViewModel draftsViewModel = (DraftsViewModel) this.owner;
         LiveData otherData = (LiveData) this.extra;
         List list = (List) value;
         ArrayList merged = new ArrayList<>();
         if (list != null) {
            merged.addAll(list);
         }

         // A null on either side is skipped, so two nulls post an empty list.
         if (otherData.getValue() != null) {
            merged.addAll((Collection) otherData.getValue());
         }

         draftsViewModel.appDataList.postValue(merged);
         return;
      }
      default: {
         TokenTransferHandler handler = (TokenTransferHandler) this.owner;
         io.reactivex.rxjava3.core.MaybeEmitter emitter = (io.reactivex.rxjava3.core.MaybeEmitter) this.extra;
         AppData data = (AppData) value;
         // Null fails instanceof too, so a null value completes the Maybe empty.
         if (data instanceof AppDataOTP) {
            emitter.onSuccess(new TokenDataWrapper((AppDataOTP) data, handler.serial));
         } else {
            emitter.onComplete();
         }
         return;
      }
      }
   }
}
