/*
 * Runs when a Single made by SingleCreator or SingleMapper is subscribed. It sends the request
 * through the service's HTTP client with a start callback, a response callback and a failure
 * forwarder, the last two bound to the emitter. Kind 0 builds these with kinds 1, 0 and 2; any
 * other kind uses 4, 1 and 3.
 */
package app.sign2;

import app.sign.ResultCallback;
import app.network.TProRequest;
import app.securechannel.ErrorForwarder;

public final class SingleSubscriber implements io.reactivex.SingleOnSubscribe {
    public final int kind;

    public final SignRequestService presenter;
    public final TProRequest client;
    public final ResultCallback callback;

    public SingleSubscriber(SignRequestService presenter,
        TProRequest client,
        ResultCallback callback,
        int kind) {

        this.kind = kind;
        this.presenter = presenter;
        this.client = client;
        this.callback = callback;
    }

    @Override
    public final void subscribe(io.reactivex.SingleEmitter emitter) {
        switch (kind) {
            case 0:
                // The SingleMapper of kind 1 reports null to the callback when the request starts.
                presenter.httpClient.send(client,

                    new SingleMapper(presenter, callback, 1),

                    new NetworkCallback(emitter, 0),

                    new ErrorForwarder(emitter, 2));
                break;
            default:
                // The SingleMapper of kind 4 reports 0 at start instead of null.
                presenter.httpClient.send(client,

                    new SingleMapper(presenter, callback, 4),

                    new NetworkCallback(emitter, 1),

                    new ErrorForwarder(emitter, 3));
                break;
        }
    }
}
