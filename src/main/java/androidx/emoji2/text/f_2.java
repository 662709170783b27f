package androidx.emoji2.text;

import app.sign.ResultCallback;
import operations.ResultListener;

/**
 * The app's result-delivery task: posted to a scheduler or executor, it hands a source's result to
 * its callback on that thread. {@code kind} picks the callback type: 2 = an
 * {@link ResultListener} (ApiTokenManager's observer), 3 = a {@link ResultCallback}
 * (SignRequestService's callback executor).
 */
public final class f_2 implements Runnable {

    public final Object callback;
    public final Object source;
    public final Object result;
    public final int kind;

    public f_2(Object callback, Object source, Object result, int kind) {
        this.callback = callback;
        this.source = source;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                ((ResultListener) callback).handle(source, result);
                break;
            default:
                ((ResultCallback) callback).onResult(source, result);
                break;
        }
    }
}
