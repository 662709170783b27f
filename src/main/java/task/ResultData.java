package task;

/** Where a remote call's result is set. */
public interface ResultData {
}
