package signing;

import android.os.IInterface;

/** The second binder passed with a remote sign call. */
public interface ConfirmRequest extends IInterface {
}
