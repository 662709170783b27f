/*
 * Maps each SignRequestDraft to a lazy Completable pipeline that runs only when subscribed. The
 * pipeline first publishes the draft's ListPosition within the drafts list to the subject. It then
 * creates a challenge single from the shared session reference and the draft, and flat-maps the
 * result through SignRequestMapper using the session and result references. Finally it converts
 * the signed outcome into a Completable with TaskCallback.
 */
package app.authorization;

import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction;
import app.database.TaskCallback;
import io.reactivex.rxjava3.functions.Function;

import com.talronor.security.tpromobile.model.SignRequestDraft;

import io.reactivex.rxjava3.internal.operators.single.SingleCreate;
import io.reactivex.rxjava3.internal.operators.single.SingleDelayWithCompletable;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMapCompletable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class DraftSignChain implements Function {

    public final PublishSubject subject;
    public final List drafts;
    public final AtomicReference sessionRef;
    public final AtomicReference resultRef;

    public DraftSignChain(PublishSubject subject, List drafts, AtomicReference sessionRef, AtomicReference resultRef) {
        this.subject = subject;
        this.drafts = drafts;
        this.sessionRef = sessionRef;
        this.resultRef = resultRef;
    }

    @Override
    public Object apply(Object value) {

        PublishSubject subject = this.subject;
        List drafts = this.drafts;
        AtomicReference sessionRef = this.sessionRef;
        AtomicReference resultRef = this.resultRef;
        SignRequestDraft draft = (SignRequestDraft) value;

        // EventStore's run only publishes a ListPosition, so this completable emits nothing and
        // simply completes after notifying the subject.
        EventStore notifyPosition = new EventStore(subject, draft, drafts, 0);
        CompletableFromAction ignoreResult = new CompletableFromAction(notifyPosition);

        CallbackAdapter buildChallengeSingle = new CallbackAdapter(0, sessionRef, draft);
        SingleCreate createChallenge = new SingleCreate<>(buildChallengeSingle);

        // SingleDelayWithCompletable subscribes to the completable first and to the challenge
        // single only after it completes, so the position is published before the challenge is
        // built.
        SingleDelayWithCompletable verifyFingerprint = new SingleDelayWithCompletable<>(createChallenge, ignoreResult);

        SignRequestMapper buildSignRequest = new SignRequestMapper(sessionRef, resultRef, 0);
        SingleFlatMap signWithDraftSession = new SingleFlatMap<>(verifyFingerprint, buildSignRequest);

        TaskCallback convertToChangeKeyRequest = new TaskCallback(9);
        // Nothing runs yet; each draft's chain starts only when the returned Completable is
        // subscribed.
        return new SingleFlatMapCompletable<>(signWithDraftSession, convertToChangeKeyRequest);
    }
}
