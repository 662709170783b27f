package com.talronor.security.tpromobile.db;

import androidx.lifecycle.l_2;
import androidx.lifecycle.w_2;
import androidx.room.RoomDatabase;

import app.auth2.AuthUtils;

import app.database.f_2;
import app.database.p;
import app.database.q_2;

import h1.a_2;
import h1.e;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.apache.commons.lang3.SerializationException;

/**
 * Room-backed access to the applications table. AppData is converted to ApplicationEntity before
 * writing and back to AppData after reading.
 */
public final class ApplicationDao2 implements ApplicationDao {
  public final RoomDatabase database;

  public final ApplicationDeletionAdapter deletionAdapter;

  public final ApplicationUpdateAdapter updateAdapter;

  public ApplicationDao2(final RoomDatabase __db) {
    this.database = __db;
    new AtomicBoolean(false);
    this.deletionAdapter = new ApplicationDeletionAdapter(__db);
    this.updateAdapter = new ApplicationUpdateAdapter(__db);
  }

  // Deletes the rows whose serial matches the given applications.
  @Override
  public final void insert(final AppData... objs) {
    List<ApplicationEntity> entities = new ArrayList<>();
    for (final AppData appData : objs) {
      entities.add(appData.toEntity());
    }
    this.deleteEntities(entities.toArray(new ApplicationEntity[0]));
  }

  // Updates the rows whose serial matches the given applications.
  @Override
  public final void delete(final AppData... objs) {
    List<ApplicationEntity> entities = new ArrayList<>();
    for (final AppData appData : objs) {
      entities.add(appData.toEntity());
    }
    this.updateEntities(entities.toArray(new ApplicationEntity[0]));
  }

  /**
   * Each list that queryAll emits is converted item by item to AppData, keeping the issuer order
   * of the query.
   */
  @Override
  public final l_2 getAll() {
    return AuthUtils.transformLiveData(queryAll(),
        list -> ((List<ApplicationEntity>) list).stream()
                .map(ApplicationEntity::toAppData)
        .collect(Collectors.toList()));
  }

  /**
   * Every value from queryBySerial is passed through toAppData before it reaches observers of the
   * returned object.
   */
  @Override
  public final l_2 getBySerial(final String serial) {
    q_2 source = queryBySerial(serial);
    l_2 result = new l_2<>();
    result.l(source, new w_2(entity -> ((ApplicationEntity) entity).toAppData(), result));
    return result;
  }

  /**
   * LIMIT 1 returns at most one row even if several share a serial, and ApplicationQuery reads
   * only that row.
   */
  public final q_2 queryBySerial(final String serial) {
    final String _sql = "SELECT * FROM applications WHERE serial = ? LIMIT 1";
    final p _statement = p.r(1, _sql);
    int _argIndex = 1;
    if (serial == null) {
      _statement.t(_argIndex);
    } else {
      _statement.l(_argIndex, serial);
    }
    return database.e.b(new String[]{"applications"}, new ApplicationQuery(this, _statement));
  }

  public final q_2 queryAll() {
    // Rows with equal issuer come back in no defined order.
    final String _sql = "SELECT * FROM applications ORDER BY issuer";
    final p _statement = p.r(0, _sql);
    return database.e.b(new String[]{"applications"}, new ApplicationListQuery(this, _statement));
  }

  public final void deleteEntities(final ApplicationEntity... entities) {
    this.database.b();
    database.a();
    database.a();
    a_2 writableDatabase = database.d.R();
    database.e.g(writableDatabase);
    if (writableDatabase.E()) {
      writableDatabase.L();
    } else {
      writableDatabase.c();
    }
    // I() is reached only when the adapter returns normally. If the adapter throws, control goes
    // straight to the finally, so database.f() runs on every path.
    try {
      deletionAdapter.c(entities);
      database.d.R().I();
    } finally {
      database.f();
    }
  }

  public final void updateEntities(final ApplicationEntity... entities) {
    this.database.b();
    database.a();
    database.a();
    a_2 writableDatabase = database.d.R();
    database.e.g(writableDatabase);
    if (writableDatabase.E()) {
      writableDatabase.L();
    } else {
      writableDatabase.c();
    }
    // Same order as in deleteEntities: I() runs only after a normal return, and database.f()
    // always runs.
    try {
      updateAdapter.c(entities);
      database.d.R().I();
    } finally {
      database.f();
    }
  }

  /**
   * Binds only the serial, and index 1 matches the single ? of the DELETE.
   */
  public static final class ApplicationDeletionAdapter extends f_2 {
    public ApplicationDeletionAdapter(final RoomDatabase __db) {
      super(__db);
    }

    @Override
    public final String a() {
      return "DELETE FROM `applications` WHERE `serial` = ?";
    }

    @Override
    public final void b(final e statement,
        final Object value) {
      final ApplicationEntity entity = (ApplicationEntity) value;
      if (entity.serial == null) {
        statement.t(1);
      } else {
        statement.l(1, entity.serial);
      }
    }
  }

  /**
   * The statement has eleven placeholders: ten SET columns, then the serial again in WHERE.
   * Binding the same serial at 1 and 11 keeps the row's key unchanged. OR ABORT makes a constraint
   * conflict fail this statement.
   */
  public static final class ApplicationUpdateAdapter extends f_2 {
    public ApplicationUpdateAdapter(final RoomDatabase __db) {
      super(__db);
    }

    @Override
    public final String a() {
      return "UPDATE OR ABORT `applications` SET `serial` = ?,`label` = ?,`issuer` = ?,`account` = ?,`random_value` = ?,`offset` = ?,`iv` = ?,`type` = ?,`algorithm` = ?,`application_specific_data` = ? WHERE `serial` = ?";
    }

    @Override
    public final void b(final e statement,
        final Object value) {
      final ApplicationEntity entity = (ApplicationEntity) value;
      if (entity.serial == null) {
        statement.t(1);
      } else {
        statement.l(1, entity.serial);
      }
      if (entity.label == null) {
        statement.t(2);
      } else {
        statement.l(2, entity.label);
      }
      if (entity.issuer == null) {
        statement.t(3);
      } else {
        statement.l(3, entity.issuer);
      }
      if (entity.account == null) {
        statement.t(4);
      } else {
        statement.l(4, entity.account);
      }
      // encryptedSecret goes to column random_value and secretLen to offset, and the read side
      // uses the same mapping.
      if (entity.encryptedSecret == null) {
        statement.t(5);
      } else {
        statement.M(5, entity.encryptedSecret);
      }
      statement.G(6, entity.secretLen);
      if (entity.iv == null) {
        statement.t(7);
      } else {
        statement.M(7, entity.iv);
      }
      // Enums are stored as ordinals, so reordering or inserting constants in Type or Algorithm
      // changes what existing rows mean.
      statement.G(8, entity.type.ordinal());
      statement.G(9, entity.algorithm.ordinal());
      Serializable applicationSpecificData = entity.applicationSpecificData;
      // Java-serializes the application specific data into a byte array.
      ByteArrayOutputStream byteStream = new ByteArrayOutputStream(512);
      b0.b_2.d(byteStream, new jc.b_2("outputStream", new Object[0]));
      // An IOException from writing, including a non-serializable object, is rethrown as the
      // unchecked SerializationException and aborts the update.
      try (ObjectOutputStream objectStream = new ObjectOutputStream(byteStream)) {
        objectStream.writeObject(applicationSpecificData);
      } catch (IOException ex) {
        throw new SerializationException(ex);
      }
      byte[] serializedData = byteStream.toByteArray();
      if (serializedData == null) {
        statement.t(10);
      } else {
        statement.M(10, serializedData);
      }
      if (entity.serial == null) {
        statement.t(11);
      } else {
        statement.l(11, entity.serial);
      }
    }
  }
}
