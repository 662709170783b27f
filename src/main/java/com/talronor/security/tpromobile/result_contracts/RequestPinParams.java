/*
 * Immutable input for RequestPinContract: which token kind, which serial and which PIN mode to
 * request. Each PinMode carries the string that is placed in the intent. The no-argument
 * constructor asks to verify a PIN for a new-type token with no serial.
 */
package com.talronor.security.tpromobile.result_contracts;

public final class RequestPinParams {
    public final TokenType tokenType;
    public final String tokenSerial;
    public final PinMode pinMode;

    public enum TokenType {
        NEW_TOKEN_TYPE,
        LEGACY_TOKEN,
    }

    public enum PinMode {
        INIT_PIN         ("INIT_PIN_MODE"),
        VERIFY_PIN       ("VERIFY_PIN_MODE"),
        MIGRATE_TOKEN    ("ACTION_MIGRATE");

        /**
         * The string sent in the intent, not the constant's name: VERIFY_PIN sends
         * VERIFY_PIN_MODE.
         */
        private final String name;
        PinMode(final String name) { this.name = name; }
        public final String getName() { return name; }
    }

    //region Constructors

    public RequestPinParams() {
        tokenType = TokenType.NEW_TOKEN_TYPE;
        tokenSerial = null;
        pinMode = PinMode.VERIFY_PIN;
    }

    public RequestPinParams(TokenType tokenType, String tokenSerial, PinMode pinMode) {
        this.tokenType = tokenType;
        this.tokenSerial = tokenSerial;
        this.pinMode = pinMode;
    }

    //endregion
}
