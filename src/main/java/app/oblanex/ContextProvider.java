/*
 * Returns the holder's Context on every get(); Objects.requireNonNull throws NullPointerException
 * if the holder was built with null.
 */
package app.oblanex;

import android.content.Context;

import java.util.Objects;
import javax.inject.Provider;

/**
 * {@link Provider} implementation for {@link Context} from {@link ContextHolder}.
 */
public final class ContextProvider implements Provider<Context> {

  public final ContextHolder holder;

  public ContextProvider(ContextHolder holder) {
    this.holder = holder;
  }

  @Override
  public Context get() {
    Context context = holder.context;
    Objects.requireNonNull(context);
    return context;
  }
}
