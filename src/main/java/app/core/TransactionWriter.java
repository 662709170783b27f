/*
 * Sends a signing request over a Binder. execute packs a session wrapper, a challenge and a
 * confirmation callback into a Parcel and transacts it on the service of the request passed in.
 * The five fields must be set to the types execute casts them to before execute runs; the
 * no-argument constructor leaves them null, and the five-argument constructor stores its arguments
 * in order. Any failure inside execute, checked or not, leaves through rethrow.
 */
package app.core;

import android.os.Parcel;
import android.view.ViewGroup;

import java.util.concurrent.atomic.AtomicReference;

import api.ServiceApi;
import binder.ParcelUtil;
import binder.ServiceBinder;
import callback.TransactionCallback;
import app.parcel.Signer;
import remote.SignRequest;
import signing.ChallengeRequest;
import signing.ConfirmRequest;
import signing.Session;
import signing.SignClient;
import signing.SignRequest2;
import signing.SignService;
import task.ResultData;

public final class TransactionWriter implements TransactionCallback {
    public Object session;
    public Object reference;
    public Object signer;
    public Object challenge;
    public Object confirmation;

    public TransactionWriter() {
    }

    @Override
    public final void execute(ServiceApi.TransactionRequest transactionRequest, Object object) {
        try {
            Session session = (Session) this.session;
            AtomicReference atomicReference = (AtomicReference) this.reference;
            Signer signer = (Signer) this.signer;
            ChallengeRequest challengeRequest = (ChallengeRequest) this.challenge;
            ConfirmRequest confirmRequest = (ConfirmRequest) this.confirmation;
            // The request must be a SignClient, and its service is then treated as a SignService.
            SignRequest signRequest1 = (SignClient) transactionRequest;
            ResultData data = (ResultData) object;
            // SignRequest2 bundles the session, the shared AtomicReference, the result data and
            // the signer into the first object written after the token.
            SignRequest2 signRequest2 = new SignRequest2(session, atomicReference, data, signer);
            ServiceBinder serviceBinder = (SignService) signRequest1.getService();
            Parcel parcel = Parcel.obtain();
            // The interface token goes first so the receiving side can check the descriptor. The
            // three writes after it must keep their order because the receiver reads the Parcel in
            // sequence.
            parcel.writeInterfaceToken(serviceBinder.descriptor);
            ParcelUtil.writeInterface(parcel, signRequest2);
            ParcelUtil.writeParcelable(parcel, challengeRequest);
            ParcelUtil.writeInterface(parcel, confirmRequest);
            // Sends the filled Parcel with transaction code 2.
            serviceBinder.transact(parcel, 2);
        } catch (Throwable throwable) {
            // Written as a throw so execute needs no path after the catch; rethrow itself never
            // returns normally.
            throw rethrow(throwable);
        }
    }

    public TransactionWriter(ViewGroup viewGroup, Object obj, Object obj2, Object obj3, Object obj4) {
        this.session = viewGroup;
        this.reference = obj;
        this.signer = obj2;
        this.challenge = obj3;
        this.confirmation = obj4;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
