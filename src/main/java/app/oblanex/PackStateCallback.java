/*
 * Receives pack lists, session state, per-pack errors and status, and sync completion; two methods
 * return a Task. ManagerFactory and ServiceFactory take it through a provider and wrap it lazily.
 */
package app.oblanex;

import java.util.HashMap;
import java.util.List;

import app.tasks2.Task;

public interface PackStateCallback  {

    void onPackList(List<String> installedPackNames);

    void onSessionState(int i);

    Task onPackMap(HashMap packSizes);

    void onPackError(int i, String packName);

    void onPackStatus(int state, int status, String packName, String errorMessage);

    public abstract Task requestPackInfo(int errorCode, int totalPacks, String name,
        String message);

    public abstract void onSyncComplete();
}
