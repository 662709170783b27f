/*
 * Room data access for the applications table: it turns AppData values into ApplicationEntity rows
 * for delete and update, and exposes reads as LiveData that map rows back to AppData. Each read
 * builds a RoomSQLiteQuery, wraps it in ApplicationQuery or ApplicationListQuery, and hands it to
 * the invalidation tracker. The LiveData then re-runs that callable whenever the applications
 * table changes. Each write call runs in one transaction on a background thread. The two nested
 * adapters bind each entity's values into a prepared DELETE or UPDATE statement keyed by serial.
 */
package com.talronor.security.tpromobile.db;

import androidx.lifecycle.MediatorLiveData;
import androidx.room.RoomDatabase;

import androidx.lifecycle.LiveData;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.lifecycle.Transformations;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.apache.commons.lang3.SerializationException;
import org.apache.commons.lang3.Validate;

public final class ApplicationDao_Impl implements ApplicationDao {
  /**
   * The query callables read this field to run their cursors, so it is shared with them rather
   * than private.
   */
  public final RoomDatabase database;

  public final ApplicationDeletionAdapter deletionAdapter;

  public final ApplicationUpdateAdapter updateAdapter;

  public ApplicationDao_Impl(final RoomDatabase __db) {
    this.database = __db;
    new AtomicBoolean(false);
    // Both adapters are bound to the same database as this DAO and are built once per DAO.
    this.deletionAdapter = new ApplicationDeletionAdapter(__db);
    this.updateAdapter = new ApplicationUpdateAdapter(__db);
  }

  // Deletes the rows whose serial matches the given applications.
  @Override
  public final void delete(final AppData... objs) {
    // An empty argument list gives an empty entity array; the transaction then commits without
    // deleting anything.
    List<ApplicationEntity> entities = new ArrayList<>();
    for (final AppData appData : objs) {
      entities.add(appData.toEntity());
    }
    this.deleteEntities(entities.toArray(new ApplicationEntity[0]));
  }

  // Updates the rows whose serial matches the given applications.
  @Override
  public final void updateAppData(final AppData... objs) {
    List<ApplicationEntity> entities = new ArrayList<>();
    for (final AppData appData : objs) {
      entities.add(appData.toEntity());
    }
    this.updateEntities(entities.toArray(new ApplicationEntity[0]));
  }

  @Override
  public final MediatorLiveData getAll() {
    // Each emitted entity list is mapped on the main thread to a new AppData list in the same
    // issuer order. The cast relies on Transformations.map returning a MediatorLiveData.
    return (MediatorLiveData) Transformations.map(queryAll(),
        list -> ((List<ApplicationEntity>) list).stream()
                .map(ApplicationEntity::toAppData)
        .collect(Collectors.toList()));
  }

  @Override
  public final MediatorLiveData getBySerial(final String serial) {
    // The source only runs while result has an active observer, because MediatorLiveData observes
    // its sources only when active.
    LiveData source = queryBySerial(serial);
    MediatorLiveData result = new MediatorLiveData<>();
    // A null entity, emitted when no row has the serial, passes through as null instead of being
    // converted.
    result.addSource(source, entity -> result.setValue(entity == null ? null : ((ApplicationEntity) entity).toAppData()));
    return result;
  }

  public final LiveData queryBySerial(final String serial) {
    final String _sql = "SELECT * FROM applications WHERE serial = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null serial binds SQL NULL, and `serial = NULL` matches no row, so the LiveData then emits
    // null.
    if (serial == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serial);
    }
    // The table list tells the invalidation tracker which table's changes re-run the callable.
    return database.getInvalidationTracker().createLiveData(new String[]{"applications"}, new ApplicationQuery(this, _statement));
  }

  public final LiveData queryAll() {
    // Rows come back sorted by issuer, and getAll keeps that order.
    final String _sql = "SELECT * FROM applications ORDER BY issuer";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return database.getInvalidationTracker().createLiveData(new String[]{"applications"}, new ApplicationListQuery(this, _statement));
  }

  public final void deleteEntities(final ApplicationEntity... entities) {
    // Blocking writes are not allowed on the main thread or inside a suspending transaction; these
    // asserts throw IllegalStateException in those cases.
    this.database.assertNotSuspendingTransaction();
    database.assertNotMainThread();
    database.assertNotMainThread();
    SupportSQLiteDatabase writableDatabase = database.getOpenHelper().getWritableDatabase();
    // Syncing triggers before writing lets the invalidation tracker see this change, so the
    // LiveData from queryAll and queryBySerial refresh afterwards.
    database.getInvalidationTracker().syncTriggers$room_runtime_release(writableDatabase);
    // With write-ahead logging, a non-exclusive transaction lets readers go on during the write;
    // otherwise a regular transaction is used.
    if (writableDatabase.isWriteAheadLoggingEnabled()) {
      writableDatabase.beginTransactionNonExclusive();
    } else {
      writableDatabase.beginTransaction();
    }
    // All entities go in one transaction. If any bind or step throws, setTransactionSuccessful is
    // skipped and endTransaction rolls the whole batch back.
    try {
      deletionAdapter.handleMultiple(entities);
      database.getOpenHelper().getWritableDatabase().setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  public final void updateEntities(final ApplicationEntity... entities) {
    this.database.assertNotSuspendingTransaction();
    database.assertNotMainThread();
    database.assertNotMainThread();
    SupportSQLiteDatabase writableDatabase = database.getOpenHelper().getWritableDatabase();
    database.getInvalidationTracker().syncTriggers$room_runtime_release(writableDatabase);
    if (writableDatabase.isWriteAheadLoggingEnabled()) {
      writableDatabase.beginTransactionNonExclusive();
    } else {
      writableDatabase.beginTransaction();
    }
    try {
      // UPDATE OR ABORT turns a constraint violation on any row into an exception, which skips the
      // commit and rolls back every row in the batch.
      updateAdapter.handleMultiple(entities);
      database.getOpenHelper().getWritableDatabase().setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Binds only the serial, so a delete removes the row with that serial whatever its other columns
   * hold; a null serial binds NULL and removes nothing.
   */
  public static final class ApplicationDeletionAdapter extends EntityDeletionOrUpdateAdapter {
    public ApplicationDeletionAdapter(final RoomDatabase __db) {
      super(__db);
    }

    @Override
    public final String createQuery() {
      return "DELETE FROM `applications` WHERE `serial` = ?";
    }

    @Override
    public final void bind(final SupportSQLiteStatement statement,
        final Object value) {
      final ApplicationEntity entity = (ApplicationEntity) value;
      if (entity.serial == null) {
        statement.bindNull(1);
      } else {
        statement.bindString(1, entity.serial);
      }
    }
  }

  /**
   * Rewrites every column of the row, serial included, keyed by the entity's serial. Placeholders
   * 1 to 10 are the new values and 11 is the key.
   */
  public static final class ApplicationUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    public ApplicationUpdateAdapter(final RoomDatabase __db) {
      super(__db);
    }

    @Override
    public final String createQuery() {
      return "UPDATE OR ABORT `applications` SET `serial` = ?,`label` = ?,`issuer` = ?,`account` = ?,`random_value` = ?,`offset` = ?,`iv` = ?,`type` = ?,`algorithm` = ?,`application_specific_data` = ? WHERE `serial` = ?";
    }

    @Override
    public final void bind(final SupportSQLiteStatement statement,
        final Object value) {
      final ApplicationEntity entity = (ApplicationEntity) value;
      if (entity.serial == null) {
        statement.bindNull(1);
      } else {
        statement.bindString(1, entity.serial);
      }
      if (entity.label == null) {
        statement.bindNull(2);
      } else {
        statement.bindString(2, entity.label);
      }
      if (entity.issuer == null) {
        statement.bindNull(3);
      } else {
        statement.bindString(3, entity.issuer);
      }
      if (entity.account == null) {
        statement.bindNull(4);
      } else {
        statement.bindString(4, entity.account);
      }
      if (entity.encryptedSecret == null) {
        statement.bindNull(5);
      } else {
        statement.bindBlob(5, entity.encryptedSecret);
      }
      // secretLen is written to the offset column and encryptedSecret to random_value, matching
      // the column order in createQuery.
      statement.bindLong(6, entity.secretLen);
      if (entity.iv == null) {
        statement.bindNull(7);
      } else {
        statement.bindBlob(7, entity.iv);
      }
      // Enums are stored by ordinal, and the query callables decode them with values()[n], so
      // reordering Type or Algorithm constants changes the meaning of existing rows.
      statement.bindLong(8, entity.type.ordinal());
      statement.bindLong(9, entity.algorithm.ordinal());
      Serializable applicationSpecificData = entity.applicationSpecificData;
      // Java-serializes the application specific data into a byte array.
      ByteArrayOutputStream byteStream = new ByteArrayOutputStream(512);
      Validate.notNull(byteStream, "outputStream", new Object[0]);
      // Closing the ObjectOutputStream flushes it into byteStream before toByteArray reads it. An
      // IOException becomes an unchecked SerializationException, which aborts the update.
      try (ObjectOutputStream objectStream = new ObjectOutputStream(byteStream)) {
        // A null value is still written as a serialized null reference, so column 10 gets a short
        // blob rather than SQL NULL.
        objectStream.writeObject(applicationSpecificData);
      } catch (IOException ex) {
        throw new SerializationException(ex);
      }
      byte[] serializedData = byteStream.toByteArray();
      if (serializedData == null) {
        statement.bindNull(10);
      } else {
        statement.bindBlob(10, serializedData);
      }
      // The key is the entity's own serial, the same value bound at placeholder 1, so serial is
      // rewritten to itself.
      if (entity.serial == null) {
        statement.bindNull(11);
      } else {
        statement.bindString(11, entity.serial);
      }
    }
  }
}
