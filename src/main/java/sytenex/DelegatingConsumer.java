/*
 * Routes an androidx callback value by kind: kinds 0 and 1 complete an RxJava Maybe emitter with a
 * TextHolder, and any other kind reports an ErrorResult to an OtpViewModel.
 */
package sytenex;

import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.u2fotp.ui.otp.OtpViewModel;

import app.model.TextHolder;

public final class DelegatingConsumer implements androidx.core.util.Consumer {
    public final int kind;
    /**
     * Its type must match kind, because accept casts it without checking; a mismatch throws
     * ClassCastException.
     */
    public final Object target;
    public DelegatingConsumer(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void accept(Object o) {
        switch (kind) {
            case 0:
                ((io.reactivex.rxjava3.core.MaybeEmitter) target).onSuccess((TextHolder) o);
                break;
            case 1:
                ((io.reactivex.rxjava3.core.MaybeEmitter) target).onSuccess((TextHolder) o);
                break;
            default:
                ((OtpViewModel) target).onError((ErrorResult) o);
        }
    }
}
