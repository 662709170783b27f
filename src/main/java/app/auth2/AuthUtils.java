/*
 * Collects static helpers and interface callbacks used by the authentication screens.
 * forNavigationId turns a navigation menu id into an Operation. buildPinnedConfig initialises
 * TrustKit once and, for hosts not listed in TrustedHosts.hosts, attaches an OkHttp client whose
 * TLS trust comes from TrustKit's trust manager for that host. The error helpers sort ErrorResult
 * types and send user-facing text to a consumer, while setResultOrException and then adapt Play
 * services Status and Task outcomes. The remaining overrides return fixed values or newly built
 * objects.
 */
package app.auth2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.WithHint;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.errors.ErrorFingerprintUnavailable;
import com.talronor.security.tpromobile.operations.ErrorAuthenticationFailed;
import com.talronor.security.tpromobile.operations.ErrorOperationCancelled;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobilesdk.base.ErrorBiometryNotAvailable;
import com.talronor.security.tpromobilesdk.base.ErrorBiometryNotEnrolled;
import com.talronor.security.tpromobilesdk.base.ErrorFingerprintTooManyAttepmts;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;

import app.core.BindingHolder;
import app.fingerprint.ErrorMessages;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.TaskCompletionSource;
import androidx.core.util.Consumer;
import app.providers.Provider;
import com.talronor.security.tpromobile.base.BaseActivity;
import com.talronor.security.tpromobile.base.BaseFragment;
import com.talronor.security.tpromobile.base.TrustedHosts;
import com.talronor.security.tpromobile.main_fragments.tokeninfo.TokenInfoFragment;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.ProviderException;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import app.hooks.ActivityHook;
import app.analytics.ResultListener;
import app.analytics.AnalyticsRegistry;
import app.navigation.Operation;
import app.navigation.ModeOperation;
import app.navigation.AuthorizationOperation;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.ComponentContainer;
import com.google.android.gms.tasks.Task;
import app.keys.ComponentKey;
import app.impl.ComponentImpl;
import app.session.SessionHolder;
import androidx.arch.core.util.Function;
import app.network.OkHttpTProClient;
import com.datatheorem.android.trustkit.TrustKit;
import okhttp3.OkHttpClient;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import okhttp3.internal.platform.Platform;

/**
 * AuthUtils has no instance fields, so one object can serve as any of these interfaces, and every
 * instance behaves the same.
 */
public final class AuthUtils implements Operation, ComponentFactory, Provider, ActivityHook, Continuation, ResultListener {
    public static final int[] ColorSwitchPreference = {
            android.R.attr.color, android.R.attr.alpha, android.R.attr.lStar, R.attr.alpha,
            R.attr.lStar};
    public static final int[] FontFamily = {
            R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy,
            R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery,
            R.attr.fontProviderSystemFontFamily};
    public static final int[] FontFamilyFont = {
            android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle,
            android.R.attr.ttcIndex, android.R.attr.fontVariationSettings, R.attr.font,
            R.attr.fontStyle, R.attr.fontVariationSettings, R.attr.fontWeight, R.attr.ttcIndex};
    public static final int[] GradientColor = {
            android.R.attr.startColor, android.R.attr.endColor, android.R.attr.type,
            android.R.attr.centerX, android.R.attr.centerY, android.R.attr.gradientRadius,
            android.R.attr.tileMode, android.R.attr.centerColor, android.R.attr.startX,
            android.R.attr.startY, android.R.attr.endX, android.R.attr.endY};
    public static final int[] GradientColorItem = {android.R.attr.color, android.R.attr.offset};
    /**
     * These are three distinct objects that behave identically; equals is inherited from Object,
     * so they compare by identity only.
     */
    public static final AuthUtils INSTANCE = new AuthUtils();
    public static final AuthUtils DEFAULT = new AuthUtils();
    public static final AuthUtils SHARED = new AuthUtils();
    public static BindingHolder bindingHolder;
    public static AuthUtils instance;

    public AuthUtils() {}

    public AuthUtils(int unused) {}

    /**
     * Builds a new Operation on each call: applications gives ModeOperation(1), authenticate gives
     * ModeOperation(0), and token info gives an AuthUtils whose createTokenInfoFragment returns a
     * TokenInfoFragment. Any unknown id returns null, so callers must check for it.
     */
    public static Operation forNavigationId(int id) {
        if (id == R.id.nav_applications) {
            return new ModeOperation(1);
        } else if (id == R.id.nav_authorization) {
            return new AuthorizationOperation();
        } else if (id == R.id.nav_authenticate) {
            return new ModeOperation(0);
        } else if (id == R.id.nav_token_info) {
            return new AuthUtils();
        } else {
            return null;
        }
    }

    /**
     * Always returns a config. Only hosts missing from TrustedHosts.hosts get httpClient assigned
     * here; for listed hosts the field is left as the constructor set it.
     */
    public static OkHttpTProClient buildPinnedConfig(Context context, String host) {
        OkHttpTProClient config = new OkHttpTProClient();
        // Initialize pinning from the network security config on first use
        try {
            // The catch below treats a null instance and an IllegalStateException from getInstance
            // the same way, as not yet initialised.
            if (TrustKit.getInstance() == null) {
                throw new IllegalStateException("TrustKit has not been initialized");
            }
        } catch (IllegalStateException e) {
            // Uses double-checked initialisation under the TrustKit class lock. The probe is
            // repeated inside because another thread may have finished initialising while this one
            // waited, and initialising twice must be avoided.
            synchronized (TrustKit.class) {
                boolean ready;
                try {
                    ready = TrustKit.getInstance() != null;
                } catch (IllegalStateException notReady) {
                    ready = false;
                }
                if (!ready) {
                    // Reads the pin setup from the app's xml resource named
                    // network_security_config; if that resource does not exist, getIdentifier
                    // returns 0.
                    TrustKit.initializeWithNetworkSecurityConfiguration(context, context.getResources().getIdentifier("network_security_config", "xml", context.getPackageName()));
                }
            }
            // Stops here if initialisation still produced no instance, rather than building a
            // client without the pinning trust manager.
            if (TrustKit.getInstance() == null) {
                throw new IllegalStateException("TrustKit has not been initialized");
            }
        }

        if (!TrustedHosts.hosts.contains(host)) {
            SSLSocketFactory socketFactory;
            try {
                // The TLS context's only trust manager is TrustKit's manager for this host, so
                // handshakes are checked against that host's pins.
                SSLContext sslContext = SSLContext.getInstance("TLS");
                X509TrustManager trustManager = TrustKit.getInstance().getTrustManager(host);
                sslContext.init(null, new TrustManager[]{trustManager}, null);
                socketFactory = sslContext.getSocketFactory();
            } catch (NoSuchAlgorithmException | KeyManagementException e) {
                e.printStackTrace();
                // Both checked exceptions are printed and then rethrown as an unchecked
                // IllegalStateException.
                throw new IllegalStateException("Should not happen");
            }
            // This is the same host's manager that initialised sslContext; OkHttp needs the socket
            // factory and the trust manager to agree.
            X509TrustManager trustManager = TrustKit.getInstance().getTrustManager(host);

            // Copies every setting of a default client into a new builder through the internal
            // setters, matching a builder started from that client, and then replaces only the TLS
            // parts.
            OkHttpClient oldClient = new OkHttpClient();
            OkHttpClient.Builder pinnedClient = new OkHttpClient.Builder();
            pinnedClient.setDispatcher$okhttp(oldClient.dispatcher());
            pinnedClient.setConnectionPool$okhttp(oldClient.connectionPool());
            CollectionsKt.addAll(pinnedClient.getInterceptors$okhttp(), oldClient.interceptors());
            CollectionsKt.addAll(pinnedClient.getNetworkInterceptors$okhttp(), oldClient.networkInterceptors());
            pinnedClient.setEventListenerFactory$okhttp(oldClient.eventListenerFactory());
            pinnedClient.setRetryOnConnectionFailure$okhttp(oldClient.retryOnConnectionFailure());
            pinnedClient.setAuthenticator$okhttp(oldClient.authenticator());
            pinnedClient.setFollowRedirects$okhttp(oldClient.followRedirects());
            pinnedClient.setFollowSslRedirects$okhttp(oldClient.followSslRedirects());
            pinnedClient.setCookieJar$okhttp(oldClient.cookieJar());
            pinnedClient.setDns$okhttp(oldClient.dns());
            pinnedClient.setProxy$okhttp(oldClient.proxy());
            pinnedClient.setProxySelector$okhttp(oldClient.proxySelector());
            pinnedClient.setProxyAuthenticator$okhttp(oldClient.proxyAuthenticator());
            pinnedClient.setSocketFactory$okhttp(oldClient.socketFactory());
            pinnedClient.setSslSocketFactoryOrNull$okhttp(oldClient.sslSocketFactory());
            pinnedClient.setX509TrustManagerOrNull$okhttp(oldClient.x509TrustManager());
            pinnedClient.setConnectionSpecs$okhttp(oldClient.connectionSpecs());
            pinnedClient.setProtocols$okhttp(oldClient.protocols());
            pinnedClient.setHostnameVerifier$okhttp(oldClient.hostnameVerifier());
            pinnedClient.setCertificatePinner$okhttp(oldClient.certificatePinner());
            pinnedClient.setCertificateChainCleaner$okhttp(oldClient.certificateChainCleaner());
            pinnedClient.setCallTimeout$okhttp(oldClient.callTimeoutMillis());
            pinnedClient.setConnectTimeout$okhttp(oldClient.connectTimeoutMillis());
            pinnedClient.setReadTimeout$okhttp(oldClient.readTimeoutMillis());
            pinnedClient.setWriteTimeout$okhttp(oldClient.writeTimeoutMillis());
            pinnedClient.setPingInterval$okhttp(oldClient.pingIntervalMillis());
            pinnedClient.setMinWebSocketMessageToCompress$okhttp(oldClient.minWebSocketMessageToCompress());
            pinnedClient.setRouteDatabase$okhttp(oldClient.getRouteDatabase());
            // These Kotlin checks throw if either TLS object is null, naming the parameter in the
            // message.
            Intrinsics.checkNotNullParameter(socketFactory, "sslSocketFactory");
            Intrinsics.checkNotNullParameter(trustManager, "trustManager");
            // A changed TLS setup invalidates the cached routes
            if (!Intrinsics.areEqual(socketFactory, pinnedClient.getSslSocketFactoryOrNull$okhttp())
                    || !Intrinsics.areEqual(trustManager, pinnedClient.getX509TrustManagerOrNull$okhttp())) {
                pinnedClient.setRouteDatabase$okhttp(null);
            }
            pinnedClient.setSslSocketFactoryOrNull$okhttp(socketFactory);
            Platform platform = Platform.Companion.get();
            // Derives the chain cleaner from the pinned trust manager, so certificate chains are
            // trimmed against the same roots used in the handshake.
            pinnedClient.setCertificateChainCleaner$okhttp(Platform.Companion.get().buildCertificateChainCleaner(trustManager));
            pinnedClient.setX509TrustManagerOrNull$okhttp(trustManager);
            config.httpClient = pinnedClient.build();

        }
        return config;
    }

    /**
     * Returns true for an authentication failure, any of the listed biometry or fingerprint error
     * types, or a security failure. The last check runs only when no instanceof test matched.
     */
    public static boolean isBiometryError(Throwable e) {
        return e instanceof ErrorAuthenticationFailed || e instanceof ErrorBiometryNotAvailable || e instanceof ErrorBiometryNotEnrolled || e instanceof ErrorFingerprintUnavailable || e instanceof ErrorFingerprintTooManyAttepmts || isSecurityFailure(e);
    }

    /**
     * The argument must be an ErrorResult. It counts as a security failure when its wrapped
     * original throwable is a GeneralSecurityException or a ProviderException.
     */
    public static boolean isSecurityFailure(Throwable e) {
        return ((ErrorResult)e).getOriginalThrowable() instanceof GeneralSecurityException || ((ErrorResult)e).getOriginalThrowable() instanceof ProviderException;
    }

    /**
     * Each value emitted by source is passed through transform and set on the mediator. A
     * MediatorLiveData observes its sources only while it is active itself, so values arrive only
     * while the returned object has an observer.
     */
    public static MediatorLiveData transformLiveData(LiveData source, Function transform) {
        MediatorLiveData mediator = new MediatorLiveData<>();
        mediator.addSource(source, value -> mediator.setValue(transform.apply(value)));
        return mediator;
    }

    /**
     * Alternates characters of the two strings, starting with s1. s1 must be the same length as s2
     * or exactly one longer: "ace" and "bd" give "abcde", while "ab" and "abc" throw.
     */
    public static String interleave(String s1, String s2) {
        int lengthDiff = s1.length() - s2.length();
        if (lengthDiff >= 0 && lengthDiff <= 1) {
            StringBuilder builder = new StringBuilder(s1.length() + s2.length());

            for(int i = 0; i < s1.length(); ++i) {
                builder.append(s1.charAt(i));
                // Needed when s1 is one character longer, because its last character has no
                // partner.
                if (s2.length() > i) {
                    builder.append(s2.charAt(i));
                }
            }

            return builder.toString();
        } else {
            throw new IllegalArgumentException("Invalid input received");
        }
    }

    /**
     * Sets a hint only when an input connection exists and the editor has no hint yet. It copies
     * the hint of the nearest WithHint ancestor and stops climbing at the first parent that is not
     * a View, such as the view root.
     */
    public static void applyHintFromParent(View editText, EditorInfo editorInfo, InputConnection inputConnection) {
        if (inputConnection != null && editorInfo.hintText == null) {
            for(ViewParent parent = editText.getParent(); parent instanceof View; parent = parent.getParent()) {
                if (parent instanceof WithHint) {
                    editorInfo.hintText = ((WithHint)parent).getHint();
                    break;
                }
            }
        }
    }

    /**
     * Returns true when the error has been dealt with. A security failure sends the
     * fingerprint_invalidated string, too many attempts sends the ErrorMessages text, and other
     * biometry errors or cancellations are absorbed silently. Any other error returns false so the
     * caller can handle it.
     */
    public static boolean handleAuthError(ErrorResult error, FragmentActivity parent, Consumer errorChannel) {
        if (isSecurityFailure(error)) {
            errorChannel.accept(parent.getResources().getString(R.string.fingerprint_invalidated));
        } else if (error instanceof ErrorFingerprintTooManyAttepmts) {
            errorChannel.accept(ErrorMessages.getErrorMessage(error, parent));
        } else {
            if (!isBiometryError(error) && !(error instanceof ErrorOperationCancelled)) {
                return false;
            }
        }
        return true;

    }

    /** Completes the task with the value on success, otherwise with an API exception. */
    public static void setResultOrException(Status status, Object value, TaskCompletionSource task) {
        // Any non-positive status code counts as success. A failure that carries a resolution
        // becomes a ResolvableApiException so the caller can start that resolution; other failures
        // become a plain ApiException.
        if (status.getStatusCode() <= 0) {
            task.setResult(value);
        } else if (status.getResolution() != null) {
            task.setException(new ResolvableApiException(status));
        } else {
            task.setException(new ApiException(status));
        }

    }

    /**
     * A thread without a Looper gets null from myLooper, so this also returns false there.
     */
    public static final boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Override
    public Object loadAnalyticsConfig() {
        List conf = AnalyticsRegistry.entries;
        return com.google.android.gms.internal.measurement.n_2.b.a().o();
    }

    @Override
    public Object createOptionsStore() {
        return new SessionHolder();
    }

    @Override
    public Object create(ComponentContainer registry) {
        ComponentKey key = registry.get(ComponentKey.class);
        return new ComponentImpl();
    }

    @Override
    public Intent createIntent(BaseActivity activity) {
        return new Intent();
    }

    /**
     * A successful task's result is cast to Bundle. A failed task becomes an IOException with the
     * message SERVICE_NOT_AVAILABLE, which keeps the task's exception as its cause.
     */
    @Override
    public Object then(Task response) throws IOException {
        if (response.isSuccessful()) {
            return (Bundle)response.getResult();
        } else {
            if (Log.isLoggable("Rpc", 3)) {
                int length = String.valueOf(response.getException()).length();
                new StringBuilder(length + 22);
            }

            throw new IOException("SERVICE_NOT_AVAILABLE", response.getException());
        }
    }

    @Override
    public int getDefaultValue() {
        return 0;
    }

    @Override
    public BaseFragment createTokenInfoFragment() {
        return new TokenInfoFragment();
    }
}
