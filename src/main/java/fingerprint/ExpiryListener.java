package fingerprint;

/** Told once the time to act on a shown code or request has run out. */
public interface ExpiryListener {
    void onExpired();
}
