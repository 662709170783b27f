package app.signing;

import app.pairing.PairingSession2;
import app.pairing.WebSignSession;

import com.talronor.security.tpromobile.model.EmptyBaseData;

import java.util.concurrent.Callable;

/**
 * The first request of a session step, chosen by kind: 2 the finalize-pairing DTO of a pairing
 * (PairingSession2), any other kind the handshake DTO of a web sign session (its fresh ephemeral
 * key and an empty payload, sent to init-secure-channel).
 */
public final class SessionCallable implements Callable {

    public final int kind;
    public final Object session;

    public SessionCallable(int kind, Object session) {
        this.kind = kind;
        this.session = session;
    }

    @Override
    public final Object call() throws Exception {
        switch (kind) {
            case 2:
                return ((PairingSession2) session).createFinalizeRequest();
            default:
                return ((WebSignSession) session).generateKeyDto(new EmptyBaseData());
        }
    }
}
