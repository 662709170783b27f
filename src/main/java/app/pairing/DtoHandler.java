/*
 * Wraps WebSignSession calls in RxJava Function and Consumer callbacks so that one class can serve
 * several reactive steps, with the step picked by the mode fixed at construction. As a Function it
 * casts its input to the type that mode expects. As a Consumer it passes the DTO to updateKeys
 * whatever the mode.
 */
package app.pairing;

import com.talronor.security.tpromobile.model.webdatatransfer.AddKeyRequestData;
import com.talronor.security.tpromobile.model.webdatatransfer.ChangeKeyRequestData;
import com.talronor.security.tpromobile.model.webdatatransfer.TProMobileDTO;

import app.network.TProRequest;

public final class DtoHandler implements io.reactivex.functions.Function, io.reactivex.functions.Consumer {

    public final WebSignSession owner;

    public final int mode;

    public DtoHandler(WebSignSession owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Object apply(Object data) {
        // Modes 0 to 2 all execute a request, and mode 3 builds a DTO from change-key data. Any
        // other value, negatives included, builds one from add-key data.
        switch (mode) {
            default:
                return owner.buildDto((AddKeyRequestData) data);
            case 0:
                return WebSignSession.executeRequest(owner, (TProRequest) data);
            case 1:
                return WebSignSession.executeRequest(owner, (TProRequest) data);
            case 2:
                return WebSignSession.executeRequest(owner, (TProRequest) data);
            case 3:
                return owner.buildDto((ChangeKeyRequestData) data);
        }
    }

    /**
     * Mode is ignored here, so every instance used as a consumer stores keys from the emitted DTO.
     */
    @Override
    public final void accept(Object data) {
        ((WebSignSession) owner).updateKeys((TProMobileDTO) data);
    }
}
