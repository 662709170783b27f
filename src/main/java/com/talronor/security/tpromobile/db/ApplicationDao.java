/*
 * Data access for stored applications: it deletes or updates records passed as AppData, and
 * exposes one record by serial or all records as observable LiveData.
 */
package com.talronor.security.tpromobile.db;

import androidx.lifecycle.LiveData;

public interface ApplicationDao {
    void delete(AppData... applications);

    void updateAppData(AppData... applications);

    LiveData getBySerial(String serial);

    LiveData getAll();
}
