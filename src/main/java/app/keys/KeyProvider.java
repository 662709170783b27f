package app.keys;

/**
 * Something that can sign an outgoing DTO with a token's key (see app.pairing2.TokenSession).
 */
public interface KeyProvider {
}
