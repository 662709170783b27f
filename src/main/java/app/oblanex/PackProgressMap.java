package app.oblanex;

import java.util.HashMap;

/**
 * A map that keeps track of the progress of each pack.
 */
public final class PackProgressMap {
  public final HashMap progressByPack = new HashMap<String, Double>();

  /**
   * Adding a pack that is already present resets its progress to 0. Writes are serialized on this
   * instance's lock.
   */
  public final synchronized void addPack(String packName) {
    progressByPack.put(packName, 0d);
  }
}
