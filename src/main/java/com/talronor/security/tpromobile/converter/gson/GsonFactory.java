/*
 * Builds one configured Gson and wraps it with toJson and fromJson. create registers exact-type
 * adapters for byte arrays, auth methods, key parameters, key data and token data, and hierarchy
 * adapters for public keys and certificates, so concrete key and certificate classes match too.
 * Static fields are always left out, and what happens to transient fields and SecureData depends
 * on the withSecretData flag, through exclusion strategies. The polymorphic adapters read a
 * discriminator from the JSON and hand the element back to the context with a concrete class,
 * which Gson then maps reflectively.
 */
package com.talronor.security.tpromobile.converter.gson;

import app.codec.Base64Util;

import com.google.gson.ExclusionStrategy;
import com.talronor.security.tpromobile.token.ApiTokens;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.talronor.security.tpromobile.converter.TproMobileGsonData;
import com.talronor.security.tpromobile.operations.authenticate.data.AuthMethod;
import com.talronor.security.tpromobile.operations.authenticate.data.FingerprintAuthMethod;
import com.talronor.security.tpromobile.operations.authenticate.data.NoneAuthMethod;
import com.talronor.security.tpromobile.operations.authenticate.data.PasswordAuthMethod;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.operations.generate_key.data.ECKeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.ECKeyParameters;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters;
import com.talronor.security.tpromobile.operations.generate_key.data.OtpKeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.OtpKeyParameters;
import com.talronor.security.tpromobile.token.TokenData;
import com.talronor.security.tpromobile.token.TokenDataImpl;
import com.talronor.security.tpromobile.token.WebTokenDataImpl;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Type;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.X509EncodedKeySpec;

/**
 * The app's JSON converter: Gson with the adapters its data classes need. Byte arrays, public keys
 * (X.509) and certificates (DER) travel as Base64; auth methods, key parameters and key data are
 * told apart by their name and key type. Secret data (SecureData) is written only by an instance
 * created with withSecretData.
 */
public final class GsonFactory {
    /**
     * Gson is thread-safe once built, so one factory can serve any number of callers.
     */
    public final Gson gson;

    public GsonFactory(Gson gson) {
        this.gson = gson;
    }

    public static GsonFactory create(boolean withSecretData) {
        // Passing only STATIC to excludeFieldsWithModifiers replaces Gson's default of static plus
        // transient, so transient fields are written and read unless TransientFields skips them.
        // The same flag builds the writing and reading strategies.
        GsonBuilder builder = new GsonBuilder()
                .registerTypeAdapter(byte[].class, new Base64Adapter())
                .registerTypeHierarchyAdapter(PublicKey.class, new PublicKeyAdapter())
                .registerTypeHierarchyAdapter(Certificate.class, new CertificateAdapter())
                .registerTypeAdapter(AuthMethod.class, new AuthMethodAdapter())
                .registerTypeAdapter(KeyParameters.class, new KeyParametersAdapter())
                .registerTypeAdapter(KeyData.class, new KeyDataAdapter())
                .registerTypeAdapter(TokenData.class, new TokenDataAdapter());
        // The secret goes along with secret data: the OTP seed is a transient field, which Gson leaves out by default.
        // A web token's API tokens (transient: out of its Java serialisation in intents) are stored
        // with the token, which GenerateApiTokensActivity's callers reload; other transient fields stay out.
        builder.excludeFieldsWithModifiers(java.lang.reflect.Modifier.STATIC)
                .addSerializationExclusionStrategy(new TransientFields(withSecretData, false))
                .addDeserializationExclusionStrategy(new TransientFields(withSecretData, true));
        // Without secret data, any object whose class is SecureData or a subclass of it is dropped
        // from written JSON, wherever it sits. Reading is not affected by this strategy.
        if (!withSecretData) {
            builder.addSerializationExclusionStrategy(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return false;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return SecureData.class.isAssignableFrom(clazz);
                }
            });
        }
        return new GsonFactory(builder.create());
    }

    /**
     * Transient fields, left out unless secret data goes along (API tokens always go). Read in, secret
     * data that comes is kept: the OTP seed a server sends in its key parameters.
     */
    static final class TransientFields implements ExclusionStrategy {
        final boolean withSecretData;
        final boolean reading;

        TransientFields(boolean withSecretData, boolean reading) {
            this.withSecretData = withSecretData;
            this.reading = reading;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // Field types are compared exactly, so a field typed as a subclass of ApiTokens or
            // SecureData gets no exception. For example, with withSecretData false, a transient
            // SecureData field is skipped when writing but kept when reading. A transient
            // ApiTokens field is kept in both directions. With withSecretData true, nothing is
            // skipped here.
            return !withSecretData && f.hasModifier(java.lang.reflect.Modifier.TRANSIENT) && f.getDeclaredClass() != ApiTokens.class
                    && !(reading && f.getDeclaredClass() == SecureData.class);
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            // This strategy only filters fields and never excludes a whole class.
            return false;
        }
    }

    /**
     * Gson serialises by the object's runtime class, so subclass fields are written.
     */
    public final String toJson(Object data) {
        return gson.toJson(data);
    }

    /**
     * The result has the interface type, so callers cast it to clazz. Malformed JSON or an adapter
     * failure surfaces as JsonParseException or one of its subclasses.
     */
    public final TproMobileGsonData fromJson(Class<? extends TproMobileGsonData> clazz, String json) throws JsonParseException {
        return gson.fromJson(json, clazz);
    }

    /**
     * Writes a byte array as one Base64 string instead of Gson's default array of numbers, so
     * reading expects a JSON string.
     */
    public static final class Base64Adapter implements JsonSerializer<byte[]>, JsonDeserializer<byte[]> {
        @Override
        public JsonElement serialize(byte[] src, Type type, JsonSerializationContext context) {
            return new JsonPrimitive(Base64Util.encode(src));
        }

        @Override
        public byte[] deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            return Base64Util.decode(json.getAsString());
        }
    }

    public static final class PublicKeyAdapter implements JsonSerializer<PublicKey>, JsonDeserializer<PublicKey> {
        @Override
        public JsonElement serialize(PublicKey src, Type type, JsonSerializationContext context) {
            // Writes the key's standard encoding, which the reader parses back as X.509.
            return new JsonPrimitive(Base64Util.encode(src.getEncoded()));
        }

        @Override
        public PublicKey deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            byte[] encoded = Base64Util.decode(json.getAsString());
            // EC is tried first, then RSA, and the first factory that accepts the bytes wins. An
            // RSA key makes the EC attempt throw and the RSA attempt succeed. A key of any other
            // algorithm fails both and ends in JsonParseException.
            for (String algorithm : new String[]{"EC", "RSA"}) {
                try {
                    return KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(encoded));
                } catch (GeneralSecurityException e) {
                    // the key is of the other algorithm
                }
            }
            throw new JsonParseException("Cannot parse public key");
        }
    }

    public static final class CertificateAdapter implements JsonSerializer<Certificate>, JsonDeserializer<Certificate> {
        @Override
        public JsonElement serialize(Certificate src, Type type, JsonSerializationContext context) {
            try {
                // The checked encoding exception is rethrown as the unchecked JsonParseException
                // so that it can pass through Gson.
                return new JsonPrimitive(Base64Util.encode(src.getEncoded()));
            } catch (GeneralSecurityException e) {
                throw new JsonParseException("Cannot encode certificate", e);
            }
        }

        @Override
        public Certificate deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            try {
                // Only X.509 certificates are read back, from the bytes the Base64 string decodes
                // to.
                return CertificateFactory.getInstance("X.509")
                        .generateCertificate(new ByteArrayInputStream(Base64Util.decode(json.getAsString())));
            } catch (GeneralSecurityException e) {
                throw new JsonParseException("Cannot parse certificate", e);
            }
        }
    }

    public static final class AuthMethodAdapter implements JsonSerializer<AuthMethod>, JsonDeserializer<AuthMethod> {
        @Override
        public JsonElement serialize(AuthMethod src, Type type, JsonSerializationContext context) {
            // Only the name is written, and reading builds a fresh instance from that name alone,
            // so any other state of the method does not survive a round trip.
            JsonObject object = new JsonObject();
            object.addProperty("name", src.name);
            return object;
        }

        @Override
        public AuthMethod deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            String name = json.getAsJsonObject().get("name").getAsString();
            // Names are matched exactly and case-sensitively, so "none" or any other unknown name
            // ends in JsonParseException.
            switch (name) {
                case "NONE":
                    return new NoneAuthMethod();
                case "PASSWORD":
                    return new PasswordAuthMethod();
                case "FINGERPRINT":
                    return new FingerprintAuthMethod();
                default:
                    throw new JsonParseException("Unknown auth method: " + name);
            }
        }
    }

    public static final class KeyParametersAdapter implements JsonSerializer<KeyParameters>, JsonDeserializer<KeyParameters> {
        @Override
        public JsonElement serialize(KeyParameters src, Type type, JsonSerializationContext context) {
            // Serialising with the runtime class rather than the abstract declared type means this
            // adapter is not called again, and Gson writes the subclass's own fields.
            return context.serialize(src, src.getClass());
        }

        @Override
        public KeyParameters deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            // The top-level keyType picks the class: "EC" gives ECKeyParameters and "OTP" gives
            // OtpKeyParameters. Those classes have no adapter of their own, so the context maps
            // them reflectively, without coming back here.
            String keyType = json.getAsJsonObject().get("keyType").getAsString();
            switch (keyType) {
                case "EC":
                    return context.deserialize(json, ECKeyParameters.class);
                case "OTP":
                    return context.deserialize(json, OtpKeyParameters.class);
                default:
                    throw new JsonParseException("Unsupported key type: " + keyType);
            }
        }
    }

    public static final class KeyDataAdapter implements JsonSerializer<KeyData>, JsonDeserializer<KeyData> {
        @Override
        public JsonElement serialize(KeyData src, Type type, JsonSerializationContext context) {
            return context.serialize(src, src.getClass());
        }

        @Override
        public KeyData deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            // Key data carries its type one level down, so {"keyParameters":{"keyType":"OTP"}}
            // gives OtpKeyData, and any other type is refused.
            String keyType = json.getAsJsonObject().getAsJsonObject("keyParameters").get("keyType").getAsString();
            switch (keyType) {
                case "EC":
                    return context.deserialize(json, ECKeyData.class);
                case "OTP":
                    return context.deserialize(json, OtpKeyData.class);
                default:
                    throw new JsonParseException("Unsupported key type: " + keyType);
            }
        }
    }

    /** A stored token: its version tag tells a web token from an OTP token. */
    public static final class TokenDataAdapter implements JsonDeserializer<TokenData> {
        @Override
        public TokenData deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            // A missing version, or one not starting with "webTokenData", gives TokenDataImpl. For
            // example, "webTokenData2" gives WebTokenDataImpl.
            JsonElement version = json.getAsJsonObject().get("version");
            if (version != null && version.getAsString().startsWith("webTokenData")) {
                return context.deserialize(json, WebTokenDataImpl.class);
            }
            return context.deserialize(json, TokenDataImpl.class);
        }
    }
}
