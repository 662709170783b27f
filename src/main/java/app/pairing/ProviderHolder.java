/*
 * Pairs SignParameters with a repository of AuthCallbackHandler values. The fragment constructor
 * wraps the AuthFragment in a new RequestResultConsumer, while the other stores the given
 * StepConsumer as the repository; neither field changes after construction.
 */
package app.pairing;

import auth.AuthCallbackHandler;
import auth.AuthFragment;
import consumer.Repository;
import signparams.SignParameters;
import app.signing.StepConsumer;

import com.talronor.security.tpromobile.RequestResultConsumer;

public final class ProviderHolder {
   public final Repository<AuthCallbackHandler> dataSource;
   public final SignParameters serviceProvider;

   public ProviderHolder(SignParameters serviceProvider, AuthFragment fragment) {
      this.serviceProvider = serviceProvider;
      this.dataSource = new RequestResultConsumer(8, fragment);
   }

   public ProviderHolder(SignParameters serviceProvider, StepConsumer dataSource) {
      this.serviceProvider = serviceProvider;
      this.dataSource = dataSource;
   }
}
