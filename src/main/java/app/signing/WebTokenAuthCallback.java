/*
 * On any error from the token manager, ignores both the source and the ErrorResult and pushes the
 * web token captured at construction onto the view model's tokenSubject.
 */
package app.signing;

import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.token.WebTokenData;

import app.callback.ErrorAction;
import com.talronor.security.tpromobilesdk.network.sign_request.ApiTokenManager;

public final class WebTokenAuthCallback implements ErrorAction<ApiTokenManager, ErrorResult> {
   public final SignViewModel viewModel;
   public final WebTokenData webToken;

   public WebTokenAuthCallback(SignViewModel viewModel, WebTokenData webToken) {
      this.viewModel = viewModel;
      this.webToken = webToken;
   }

   @Override
   public final void onError(ApiTokenManager source, ErrorResult result) {
      this.viewModel.tokenSubject.onNext(this.webToken);
   }
}
