package api;

/** A Play services API whose calls run as remote requests on its client. */
public interface ServiceApi {
    /** The client a remote request runs on. */
    interface TransactionRequest {
    }
}
