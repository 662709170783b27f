package app.parcel;

/** The caller's handler of a remote sign result. */
public interface Signer {
}
