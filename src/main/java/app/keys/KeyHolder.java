package app.keys;

/**
 * Holds the keys that decrypt an incoming DTO (own private key, optionally the peer's public key).
 */
public interface KeyHolder {
}
