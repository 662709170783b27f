/*
 * Chooses, by kind, which follow-up reactive source to build from the upstream value of a pairing
 * chain. Kind 0 turns a finalize-pairing response into a Completable that runs StatusRunnable with
 * the returned token status. Kind 1 builds a Single chain from a DTO, and every other kind wraps a
 * TProRequest through PairingSession.createSingle. The sources are only assembled here and run
 * when subscribed.
 */
package app.pairing;

import app.network.TProRequest;
import app.network.TProRequestFactory;
import app.securechannel.RequestMapper;
import app.sign2.KeyCallable;
import app.sign2.StatusRunnable;
import com.talronor.security.tpromobile.CallbackAdapter;
import com.talronor.security.tpromobile.model.enums.TokenStatus;
import com.talronor.security.tpromobile.model.webdatatransfer.FinalizePairingResponseData;
import com.talronor.security.tpromobile.model.webdatatransfer.TProMobileDTO;

import io.reactivex.internal.operators.single.SingleFlatMap;

import java.util.Objects;

import io.reactivex.functions.Function;

/**
 * Maps pairing responses and requests to the follow-up reactive operations.
 */
public final class PairingResultMapper implements Function {

  /** Callable type indicator. */
  public final int kind;

  /** Reference-typed handler to paired session. */
  public final PairingSession owner;

  /**
   * Instantiates a new PairingResultMapper.
   *
   * @param webSignSession to operate on.
   * @param state to operate on.
   */
  public PairingResultMapper(final PairingSession webSignSession, final int state) {
    kind = state;
    owner = webSignSession;
  }

  @Override
  public Object apply(final Object hash) {
    Object result;
    switch (kind) {
      case 0:
        final FinalizePairingResponseData data = (FinalizePairingResponseData) hash;
        final TokenStatus status = data.getTokenStatus();
        // The status is taken from the response now but applied only when the Completable is
        // subscribed.
        result = new io.reactivex.internal.operators.completable.CompletableFromAction(new StatusRunnable(1, owner, status));
        break;
      case 1:
        final TProMobileDTO request = (TProMobileDTO) hash;
        // ServerRequestMapper with state 2 falls to its default branch, which casts its input to
        // TProRequest, so KeyCallable's result must be one.
        final io.reactivex.internal.operators.single.SingleFromCallable generation = new io.reactivex.internal.operators.single.SingleFromCallable<>(new KeyCallable(owner, request, 1));
        final SingleFlatMap strategy =
            new SingleFlatMap<>(generation, new ServerRequestMapper(owner, 2));
        final TProRequestFactory factory = owner.apiClient;
        // Throws NullPointerException at apply time instead of returning a chain that would fail
        // later.
        Objects.requireNonNull(factory);
        final io.reactivex.internal.operators.single.SingleMap mapped = new io.reactivex.internal.operators.single.SingleMap<>(strategy, new RequestMapper(factory, 5));
        final PairingSession2 token = owner.owner.getTokenManager();
        Objects.requireNonNull(token);
        result = new io.reactivex.internal.operators.single.SingleMap<>(mapped, new CallbackAdapter(19, token));
        break;
      case 2:
      // Kinds 2, 3 and any unknown value share this branch.
      case 3:
      default:
        final TProRequest tokenRequest = (TProRequest) hash;
        result = PairingSession.createSingle(owner, tokenRequest);
        break;
    }
    return result;
  }
}
