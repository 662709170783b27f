package signing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import java.util.concurrent.atomic.AtomicReference;

import app.parcel.Signer;
import task.ResultData;

/** The callback binder of a remote sign call, holding what the answer is delivered to. */
public final class SignRequest2 extends Binder implements IInterface {
    public final Session session;
    public final AtomicReference reference;
    public final ResultData result;
    public final Signer signer;

    public SignRequest2(Session session, AtomicReference reference, ResultData result, Signer signer) {
        this.session = session;
        this.reference = reference;
        this.result = result;
        this.signer = signer;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
