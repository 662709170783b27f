/*
 * Static helpers that turn scanned data into SDK models. validateUri checks the shape of an
 * otpauth URI. parseOtpKeyParameters and createTokenData both call it first, then read the label
 * from the path and the other values from query parameters or the host. parseTransferData maps a
 * TransferMessage parsed from a string into a TransferData with fixed PLN currency and the current
 * time.
 */
package com.talronor.security.tpromobilesdk.qr_code_scanner;

import android.content.Context;
import android.net.Uri;

import com.talronor.security.tpromobile.model.enums.TokenStatus;
import com.talronor.security.tpromobile.model.signdata.TransferData;
import com.talronor.security.tpromobile.operations.authenticate.data.PasswordAuthMethod;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.operations.generate_key.data.OtpKeyParameters;
import com.talronor.security.tpromobile.token.DeviceInfoData;
import com.talronor.security.tpromobile.token.TokenDataImpl;
import com.talronor.security.tpromobilesdk.base.UnknownFormatException;

import app.pairing.DeviceInfoProvider;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.UUID;

import app.pairing2.TransferMessage;

public final class OtpUriHelper {

    public static void validateUri(Uri uri) throws UnknownFormatException {
        if (!"otpauth".equalsIgnoreCase(uri.getScheme())) {
            throw new UnknownFormatException("Invalid Uri scheme: " + uri.getScheme());
        }

        boolean isValid = false;
        // The loop covers every constant, so an authority of "unknown" is accepted as well.
        for (OtpKeyType type : OtpKeyType.values()) {
            if (type.toString().equalsIgnoreCase(uri.getAuthority())) {
                isValid = true;
                break;
            }
        }

        if (!isValid) {
            throw new UnknownFormatException("Unsupported Uri authority: " + uri.getAuthority());
        }

        if (uri.getPath() == null || uri.getPath().isEmpty()) {
            throw new UnknownFormatException("Empty Uri path");
        }

        // substring(1) drops the leading '/'. A path of just "/" yields an empty label and is
        // rejected.
        String label = uri.getPath().substring(1);
        if (label.isEmpty()) {
            throw new UnknownFormatException("Invalid label");
        }

        // Only the secret's presence is checked here; its content is first decoded in
        // parseOtpKeyParameters.
        if (uri.getQueryParameter("secret") == null) {
            throw new UnknownFormatException("Invalid secret: " + uri.getQueryParameter("digits"));
        }
    }

    public static OtpKeyParameters parseOtpKeyParameters(Uri uri, PasswordAuthMethod passwordAuthMethod) throws UnknownFormatException {//scheme otpauth
        OtpUriHelper.validateUri(uri);

        String label = uri.getPath().substring(1);
        // Normalised to upper case before Base32 decoding.
        String secret = uri.getQueryParameter("secret").toUpperCase();

        OtpKeyParameters keyParameters = new OtpKeyParameters(passwordAuthMethod);

        keyParameters.setLabel(label);
        keyParameters.setSeed(SecureData.copyOf(new org.apache.commons.codec.binary.Base32().decode(secret.getBytes(StandardCharsets.UTF_8))));

        // Optional. If absent, the digest set by the OtpKeyParameters constructor stays. If
        // present, it is matched case-insensitively against each Algorithm hash name, and an
        // unmatched name is rejected.
        if (uri.getQueryParameter("algorithm") != null) {
            boolean validAlgorithm = false;
            for (OtpKeyParameters.Algorithm algorithm : OtpKeyParameters.Algorithm.values()) {
                if (algorithm.getHashName().equalsIgnoreCase(uri.getQueryParameter("algorithm"))) {
                    keyParameters.setDigest(algorithm);
                    validAlgorithm = true;
                    break;
                }
            }

            if (!validAlgorithm) {
                throw new UnknownFormatException("Invalid algorithm: " + uri.getQueryParameter("algorithm"));
            }
        }


        // Optional. It must parse as an int and lie in 6..12 inclusive: "8" is kept, "5" and "x"
        // throw. On a throw the partly filled parameters are never returned.
        if (uri.getQueryParameter("digits") != null) {
            try {
                keyParameters.setDigits(Integer.parseInt(uri.getQueryParameter("digits")));
            } catch (NumberFormatException e) {
                throw new UnknownFormatException("Invalid digits: " + uri.getQueryParameter("digits"));
            }

            if (keyParameters.getDigits() < 6 || keyParameters.getDigits() > 12) {
                throw new UnknownFormatException("Digits should be in 6-12: " + keyParameters.getDigits());
            }
        }

        // Counter and period are only parsed as int. Non-numeric or out-of-int-range text throws
        // UnknownFormatException, and there is no range check.
        if (uri.getQueryParameter("counter") != null) {
            try {
                keyParameters.setCounter(Integer.parseInt(uri.getQueryParameter("counter")));
            } catch (NumberFormatException e) {
                throw new UnknownFormatException("Invalid counter: " + uri.getQueryParameter("counter"));
            }
        }

        if (uri.getQueryParameter("period") != null) {
            try {
                keyParameters.setPeriod(Integer.parseInt(uri.getQueryParameter("period")));
            } catch (NumberFormatException e) {
                throw new UnknownFormatException("Invalid period: " + uri.getQueryParameter("period"));
            }
        }

        return keyParameters;
    }

    /**
     * Transfer ID, recipient address and formatted IBAN are set to empty strings, and the date is
     * the current time in milliseconds. The account number prefixes recipient with version when
     * version is present: version "AB" and recipient "123" give "AB123".
     */
    public static TransferData parseTransferData(String otpUri) throws UnknownFormatException {
        TransferMessage tm = new TransferMessage(otpUri);

        TransferData td = new TransferData();
        TransferData.setTransferId(td, "");
        TransferData.setRecipientName(td, tm.reference);
        TransferData.setRecipientAddress(td, "");
        TransferData.setTitle(td, tm.note);
        String accountNumber = tm.version == null ? tm.recipient : tm.version + tm.recipient;
        TransferData.setRecipientIban(td, accountNumber);
        TransferData.setAmount(td, tm.amountValue);
        TransferData.setCurrencyCode(td, "PLN");
        TransferData.setTransferDate(td, new Date().getTime());
        TransferData.setFormattedRecipientIban(td, "");
        return td;
    }

    /**
     * Validates first so the path has a non-empty label. The serial is a fresh upper-cased random
     * UUID on each call.
     */
    public static TokenDataImpl createTokenData(Context context, Uri uri) throws UnknownFormatException {
        OtpUriHelper.validateUri(uri);

        String serial = UUID.randomUUID().toString().toUpperCase();
        // The path after '/' is split on ':'. "/Issuer:alice@work" gives label "alice@work",
        // issuer "Issuer" and account "alice" (the text before '@'). "/alice" gives label and
        // account "alice", with the issuer taken from the issuer query parameter, which may be
        // null. With several colons only the first two parts are used.
        String account = (uri.getPath().substring(1).split(":").length > 1 ? uri.getPath().substring(1).split(":")[1] : uri.getPath().substring(1)).split("@")[0];
        String label = uri.getPath().substring(1).split(":").length > 1 ? uri.getPath().substring(1).split(":")[1] : uri.getPath().substring(1);
        String issuer = uri.getPath().substring(1).split(":").length > 1 ? uri.getPath().substring(1).split(":")[0] : uri.getQueryParameter("issuer");
        // Host upper-cased, e.g. "totp" becomes "TOTP".
        String type = uri.getHost().toUpperCase();
        TokenStatus status = TokenStatus.CREATED;
        DeviceInfoData deviceInfo = new DeviceInfoProvider(context).buildDeviceInfo();

        TokenDataImpl tokenData = new TokenDataImpl();

        tokenData.setSerial(serial);
        tokenData.setAccount(account);
        tokenData.setIssuer(issuer);
        tokenData.setLabel(label);
        tokenData.setType(type);
        tokenData.setDeviceInfo(deviceInfo);
        tokenData.setStatus(status);

        return tokenData;
    }

    /**
     * Names compared case-insensitively against the URI authority by validateUri.
     */
    public enum OtpKeyType {
        UNKNOWN,
        TOTP,
        HOTP,
        OCRA
    }
}
