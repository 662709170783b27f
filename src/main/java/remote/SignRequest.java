package remote;

/** A connected Play services client; getService() is the binder interface of its service. */
public interface SignRequest {
    Object getService();
}
