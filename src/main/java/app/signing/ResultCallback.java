/*
 * A CompletionAction whose behaviour and target type are picked by kind. Kind 0 hands the first
 * argument's web token data to the sign view model's pending callback, kind 1 ignores both
 * arguments and reports FRAUD_REPORTED to a Repository, and the default forwards the operation and
 * key data to a key callback.
 */
package app.signing;

import com.talronor.security.tpromobile.model.ServerResponse;
import com.talronor.security.tpromobile.model.enums.SecureMessageStatus;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;
import com.talronor.security.tpromobilesdk.network.sign_request.ApiTokenManager;

import java.util.Objects;

import consumer.Repository;
import keyoperation.BaseKeyOperation;
import app.callback.CompletionAction;
import app.operation.Operation;

public final class ResultCallback implements CompletionAction {
   public final int kind;
   public final Object target;

   public ResultCallback(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onSuccess(Object first, Object second) {
      switch (this.kind) {
      case 0: {
         SignViewModel viewModel = (SignViewModel) this.target;
         ApiTokenManager manager = (ApiTokenManager) first;
         viewModel.pendingCallback.accept(manager.webTokenData);
         return;
      }
      case 1: {
         Repository callback = (Repository) this.target;
         callback.accept(ServerResponse.FRAUD_REPORTED);
         return;
      }
      case 2: {
         SecureMessageStatus status = (SecureMessageStatus) this.target;
         Objects.toString(status);
         return;
      }
      default: {
         // The first argument must be a BaseKeyOperation and the second a KeyData, or these casts
         // throw ClassCastException.
         CompletionAction callback = (BaseKeyOperation.KeyCallback) this.target;
         Operation operation = (Operation) first;
         KeyData data = (KeyData) second;
         callback.onSuccess((BaseKeyOperation) operation, data);
         return;
      }
      }
   }
}
