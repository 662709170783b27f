/*
 * Builds token records and generates one-time-password keys for a stored token, taking each new
 * key's settings from the token's existing password key. Both key generators first call
 * findPasswordParameters, copy its counter, period, label, digit count and digest onto fresh
 * parameters carrying the caller's seed, then start a KeyGenerationBuilder with the held context.
 * The password path also hashes the supplied secret with SHA-512 and hands the result to the
 * builder as its auth callback. createTokenData is separate from key generation and assembles an
 * ACTIVE record from the wrapper plus fresh device info.
 */
package app.token.provision;

import android.app.Application;
import android.content.Context;

import auth.AuthMessage;

import auth.AuthFragment;
import androidx.core.util.Consumer;
import app.token.storage.SharedPrefsTokenStorage;
import app.token.storage.TokenWriter;
import app.pairing.DeviceInfoProvider;
import app.fingerprint.ErrorReporter;
import app.keygen.KeyGenerationBuilder;
import app.signing.TaskConsumer;

import com.talronor.security.tpromobile.model.enums.TokenStatus;
import com.talronor.security.tpromobile.operations.ErrorUnknownError;
import com.talronor.security.tpromobile.operations.authenticate.data.FingerprintAuthMethod;
import com.talronor.security.tpromobile.operations.authenticate.data.PasswordAuthMethod;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.OtpKeyParameters;
import com.talronor.security.tpromobile.token.DeviceInfoData;
import com.talronor.security.tpromobile.token.TokenDataImpl;
import com.talronor.security.tpromobile.u2fotp.model.TokenDataWrapper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Objects;

public final class TokenProvisioner {

    public final Context context;
    public final TokenDataWrapper token;
    public final TokenWriter cryptoProvider;
    public final Consumer<TokenDataWrapper> tokenRepository;

    public TokenProvisioner(
            Application applicationContext,
            TokenDataWrapper token,
            SharedPrefsTokenStorage cryptoProvider,
            TaskConsumer tokenRepository) {
        this.context = applicationContext;
        this.token = token;
        this.cryptoProvider = cryptoProvider;
        this.tokenRepository = tokenRepository;
    }

    /**
     * Throws IllegalStateException through findPasswordParameters before any builder exists when
     * the token lacks a password key.
     */
    public static KeyData generateFingerprintKey(TokenProvisioner provisioner, SecureData input) {
        try {
            OtpKeyParameters passwordParams = provisioner.findPasswordParameters();

            // Only the auth method and seed differ from the password key; every other OTP setting
            // is copied across.
            OtpKeyParameters fpKeyParams = new OtpKeyParameters(new FingerprintAuthMethod());
            fpKeyParams.setSeed(input);
            fpKeyParams.setCounter(passwordParams.getCounter());
            fpKeyParams.setPeriod(passwordParams.getPeriod());
            fpKeyParams.setLabel(passwordParams.getLabel());
            fpKeyParams.setDigits(passwordParams.getDigits());
            fpKeyParams.setDigest(passwordParams.getDigest());
            KeyGenerationBuilder builder = new KeyGenerationBuilder();
            builder.context = provisioner.context;
            builder.keyParameters = fpKeyParams;
            return builder.build().start();
        } catch (Throwable t) {
            // Any Throwable, checked or not, leaves unchanged; rethrow never returns, so this
            // throw only satisfies the compiler.
            throw rethrow(t);
        }
    }

    public static TokenDataImpl createTokenData(TokenProvisioner provisioner, TokenDataWrapper wrapper) {
        String typeName = wrapper.getTokenData().type.name();
        TokenStatus status = TokenStatus.ACTIVE;
        String name = wrapper.getLabel();
        String issuerName = wrapper.getIssuer();
        String serialNumber = wrapper.getSerial();
        // A null serial fails here with NullPointerException before device info is gathered; the
        // other copied fields may be null.
        Objects.requireNonNull(serialNumber);
        String rawId = wrapper.getAccount();
        // Device info is rebuilt on every call rather than cached.
        DeviceInfoData deviceInfo = new DeviceInfoProvider(provisioner.context).buildDeviceInfo();

        TokenDataImpl data = new TokenDataImpl();
        data.setSerial(serialNumber);
        data.setAccount(rawId);
        data.setIssuer(issuerName);
        data.setLabel(name);
        data.setType(typeName);
        data.setDeviceInfo(deviceInfo);
        // Status is ACTIVE whatever state the wrapper's token is in.
        data.setStatus(status);
        return data;
    }

    public static KeyData generatePasswordKey(TokenProvisioner provisioner, SecureData input, AuthMessage pk) {
        try {
            OtpKeyParameters passwordParams = provisioner.findPasswordParameters();

            OtpKeyParameters pwdKeyParams = new OtpKeyParameters(new PasswordAuthMethod());
            pwdKeyParams.setSeed(input);
            pwdKeyParams.setCounter(passwordParams.getCounter());
            pwdKeyParams.setPeriod(passwordParams.getPeriod());
            pwdKeyParams.setLabel(passwordParams.getLabel());
            pwdKeyParams.setDigits(passwordParams.getDigits());
            pwdKeyParams.setDigest(passwordParams.getDigest());

            // The key is protected by the SHA-512 hash of the supplied secret
            AuthFragment checksum;
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-512");
                // A pk that is not an AuthFragment fails this cast with ClassCastException, which
                // the outer catch rethrows.
                md.update(((AuthFragment) pk).secureData.getData());
                // The checksum wraps the 64-byte digest, not the secret itself.
                checksum = new AuthFragment(SecureData.copyOf(md.digest()));
            } catch (NoSuchAlgorithmException e_) {
                // Reported before being thrown, then passed on unchanged by the outer catch.
                ErrorUnknownError e = new ErrorUnknownError(e_);
                ErrorReporter.reportError(e);
                throw e;
            }

            KeyGenerationBuilder builder = new KeyGenerationBuilder();
            builder.context = provisioner.context;
            builder.authCallback = new TaskConsumer(7, checksum);
            builder.keyParameters = pwdKeyParams;
            return builder.build().start();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public final OtpKeyParameters findPasswordParameters() {
        // Keys are scanned in list order and the first password key wins, so duplicates after it
        // are ignored.
        for (KeyData keyData : (ArrayList<KeyData>) this.token.getKeys()) {
            // Comparing from the literal keeps a null method name from throwing; it just fails to
            // match.
            if ("PASSWORD".equals(keyData.getKeyParameters().getAuthMethod().name)) {
                return (OtpKeyParameters) keyData.getKeyParameters();
            }
        }
        // The message carries the serial so the failing token can be identified.
        throw new IllegalStateException(android.support.v4.media.a_2.g("Token with serial: ").append(this.token.getSerial()).append(" has no password key").toString());
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased and unchecked, so nothing is checked at runtime; the
        // RuntimeException return type lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
