/*
 * Makes threads named by mode: the int constructor's shared instance names them
 * AssetPackBackgroundExecutor, the no-arg one UpdateListenerExecutor; ComponentFactory uses both
 * for its executors.
 */
package app.oblanex;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {

    public static final NamedThreadFactory updateListenerFactory = new NamedThreadFactory();
    public static final NamedThreadFactory assetPackFactory = new NamedThreadFactory(0);

    public final int mode;

    public NamedThreadFactory() {
      mode = 0;
    }

    public NamedThreadFactory(int i) {
      mode = 1;
    }

    @Override
    public Thread newThread(Runnable runnable) {
      if (mode != 0) {
        return new Thread(runnable, "AssetPackBackgroundExecutor");
      }
      return new Thread(runnable, "UpdateListenerExecutor");
    }
  }
