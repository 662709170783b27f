/*
 * Makes one remote call when executed. It converts packMap with a_2.i and sends it, with the
 * client's a field, through client.c.k.y, attaching an AuthListener built on the client and
 * callbackHandler. A RemoteException goes to a_2.f.e with the text syncPacks, and callbackHandler
 * receives it wrapped in a RuntimeException.
 */
package app.oblanex;

import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

import app.auth2.CallbackHandler;
import app.internal.TaskBase;

/**
 * Task that syncs packs.
 */
public final class SyncPacksTask extends TaskBase {
  public final com.google.android.play.core.oblanex.a_2 client;
  public final Map packMap;
  public final CallbackHandler callbackHandler;

  public SyncPacksTask(
      com.google.android.play.core.oblanex.a_2 client,
      CallbackHandler taskHandler,
      HashMap packMap,
      CallbackHandler callbackHandler) {
    super(taskHandler);
    this.client = client;
    this.packMap = packMap;
    this.callbackHandler = callbackHandler;
  }

  @Override
  public final void execute() {
    try {
      com.google.android.play.core.oblanex.a_2 client = this.client;
      client.c.k.y(
          client.a,
          com.google.android.play.core.oblanex.a_2.i(packMap),
          new AuthListener(this.client, callbackHandler));
    } catch (RemoteException e) {
      com.google.android.play.core.oblanex.a_2.f.e("syncPacks");
      callbackHandler.setException(new RuntimeException(e));
    }
  }
}
