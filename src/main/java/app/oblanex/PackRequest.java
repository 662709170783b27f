package app.oblanex;

/**
 * Encapsulates parameters associated with a pack request.
 */
public final class PackRequest {

  public final int index;
  public final int count;
  public final PackRequestHandler handler;

  /**
   * packId is stored as index and sliceId as count.
   */
  public PackRequest(int packId, int sliceId, PackRequestHandler callback) {
    this.index = packId;
    this.count = sliceId;
    this.handler = callback;
  }
}
