/*
 * Turns a raw IBinder into a service interface through ServiceStub.asInterface, for both shared
 * instances; the int constructor sets mode 1 whatever value it is given.
 */
package app.oblanex;

import android.os.IBinder;

import app.internal.BinderFunction;
import app.internal.ServiceStub;

public final class BinderConverter implements BinderFunction {
  public static final BinderConverter defaultInstance = new BinderConverter();
  public static final BinderConverter asInterfaceInstance = new BinderConverter(0);

  public final int mode;

  public BinderConverter() {
    mode = 0;
  }

  public BinderConverter(int i) {
    mode = 1;
  }

  @Override
  public Object apply(IBinder rawBinder) {
    int mode = this.mode;
    return ServiceStub.asInterface(rawBinder);
  }
}
