package listdata;

/** The key/value list a sign request carries as its data for signing (read as JSON). */
public final class DataList {
}
