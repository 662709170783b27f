package app.callbacks;

import app.pairing.WebSignSession;

import com.talronor.security.tpromobile.model.webdatatransfer.ChangeKeyRequestData;
import com.talronor.security.tpromobile.token.WebTokenData;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.functions.Action;

/**
 * Last step of a key change (WebSignSession.runSignFlow): once the server took the change, the
 * session's web token drops the old key and holds the new one, as reference's ChangeKeyRequestData
 * names them.
 */
public final class TaggedHandler implements Action {

    public final WebSignSession session;
    public final AtomicReference reference;

    public TaggedHandler(WebSignSession session, AtomicReference reference) {
        this.session = session;
        this.reference = reference;
    }

    @Override
    public final void run() {
        ChangeKeyRequestData data = (ChangeKeyRequestData) reference.get();
        WebTokenData token = session.getWebToken();
        token.removeKey(data.getOldKey());
        token.addKey(data.getNewKey());
    }
}
