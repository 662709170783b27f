/*
 * Maps values in a reactive chain, and kind chooses one of two mappings. Kind 0 turns a
 * SignRequest into a SingleCreate that runs SigningCallbacks with the captured references, so the
 * signing happens only on subscription. Any other kind combines the incoming SignResult with the
 * key and add-key request held in the two references into AddKeyRequestData. The references are
 * read inside apply, so they must already be filled by earlier steps of the chain.
 */
package app.authorization;

import app.sign2.SignRequestService;

import com.talronor.security.tpromobile.model.AddKeySignRequest;
import com.talronor.security.tpromobile.model.SignRequest;
import com.talronor.security.tpromobile.model.webdatatransfer.AddKeyRequestData;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;
import com.talronor.security.tpromobile.operations.sign.data.SignResult;

import io.reactivex.rxjava3.internal.operators.single.SingleCreate;

import java.util.concurrent.atomic.AtomicReference;

public final class SignRequestMapper implements io.reactivex.rxjava3.functions.Function, io.reactivex.functions.Function {
    public final AtomicReference first;
    public final int kind;
    public final AtomicReference second;

    /**
     * Unlike CallbackAdapter, kind comes last in the argument list here.
     */
    public SignRequestMapper(AtomicReference first, AtomicReference second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public Object apply(Object input) {
        // Kind 0 passes the references themselves on, not their values; other kinds read the
        // values now.
        switch (this.kind) {
            case 0: {
                AtomicReference<Object> callback2 = (AtomicReference<Object>) this.first;
                AtomicReference<SignRequestService> signRequestService = (AtomicReference<SignRequestService>) this.second;
                SignRequest signRequest = (SignRequest) input;
                SigningCallbacks signingCallbacks = new SigningCallbacks(callback2, signRequest, signRequestService, 0);
                SingleCreate<Object> singleCreate = new SingleCreate<>(signingCallbacks);
                return singleCreate;
            }
            default: {
                AtomicReference<Object> atomicReference = (AtomicReference<Object>) this.first;
                AtomicReference<Object> signRequestRef = (AtomicReference<Object>) this.second;
                SignResult signResult = (SignResult) input;
                KeyData key = (KeyData) atomicReference.get();
                AddKeySignRequest signRequest = (AddKeySignRequest) signRequestRef.get();
                AddKeyRequestData addKeyRequestData = new AddKeyRequestData(key, signRequest, signResult);
                return addKeyRequestData;
            }
        }
    }
}
