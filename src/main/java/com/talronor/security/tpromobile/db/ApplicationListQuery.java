/*
 * Callable that the invalidation tracker runs to load every row of the applications table as a
 * list of ApplicationEntity. It queries through the DAO's database and maps each column by name.
 * getAll then converts the returned list to AppData. The RoomSQLiteQuery it holds is reused on
 * every re-run and released only when this object is finalized.
 */
package com.talronor.security.tpromobile.db;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class ApplicationListQuery implements Callable {
  public final RoomSQLiteQuery statement;

  public final ApplicationDao_Impl dao;

  public ApplicationListQuery(final ApplicationDao_Impl dao, final RoomSQLiteQuery statement) {
    this.dao = dao;
    this.statement = statement;
  }

  @Override
  public final Object call() throws Exception {
    // Each call opens a fresh cursor over the same statement; the finally block closes it even
    // when a column lookup or decode throws.
    final Cursor _cursor = dao.database.query(statement);
    try {
      // Indexes are looked up by column name once per call, so the mapping does not depend on
      // table column order; a missing column throws.
      final int _cursorIndexOfSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "serial");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfIssuer = CursorUtil.getColumnIndexOrThrow(_cursor, "issuer");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfEncryptedSecret = CursorUtil.getColumnIndexOrThrow(_cursor, "random_value");
      final int _cursorIndexOfSecretLen = CursorUtil.getColumnIndexOrThrow(_cursor, "offset");
      final int _cursorIndexOfIv = CursorUtil.getColumnIndexOrThrow(_cursor, "iv");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfAlgorithm = CursorUtil.getColumnIndexOrThrow(_cursor, "algorithm");
      final int _cursorIndexOfApplicationSpecificData = CursorUtil.getColumnIndexOrThrow(_cursor, "application_specific_data");
      // Presized to the row count; an empty table yields an empty list, not null.
      final List<ApplicationEntity> _result = new ArrayList<ApplicationEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ApplicationEntity _item;
        final String _tmpSerial;
        if (_cursor.isNull(_cursorIndexOfSerial)) {
          _tmpSerial = null;
        } else {
          _tmpSerial = _cursor.getString(_cursorIndexOfSerial);
        }
        // serial is a constructor argument, and the other fields are assigned afterwards.
        _item = new ApplicationEntity(_tmpSerial);
        if (_cursor.isNull(_cursorIndexOfLabel)) {
          _item.label = null;
        } else {
          _item.label = _cursor.getString(_cursorIndexOfLabel);
        }
        if (_cursor.isNull(_cursorIndexOfIssuer)) {
          _item.issuer = null;
        } else {
          _item.issuer = _cursor.getString(_cursorIndexOfIssuer);
        }
        if (_cursor.isNull(_cursorIndexOfAccount)) {
          _item.account = null;
        } else {
          _item.account = _cursor.getString(_cursorIndexOfAccount);
        }
        if (_cursor.isNull(_cursorIndexOfEncryptedSecret)) {
          _item.encryptedSecret = null;
        } else {
          _item.encryptedSecret = _cursor.getBlob(_cursorIndexOfEncryptedSecret);
        }
        // secretLen comes from the offset column and, unlike the nullable fields, has no null
        // check.
        _item.secretLen = _cursor.getInt(_cursorIndexOfSecretLen);
        if (_cursor.isNull(_cursorIndexOfIv)) {
          _item.iv = null;
        } else {
          _item.iv = _cursor.getBlob(_cursorIndexOfIv);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfType);
        // The stored ordinal indexes values(): 1 gives the second declared constant, and an
        // ordinal past the last constant throws ArrayIndexOutOfBoundsException.
        _item.type = AppData.Type.values()[_tmp];
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAlgorithm);
        _item.algorithm = AppData.Algorithm.values()[_tmp_1];
        final byte[] _tmp_2;
        if (_cursor.isNull(_cursorIndexOfApplicationSpecificData)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getBlob(_cursorIndexOfApplicationSpecificData);
        }
        // The possibly null blob is turned back into the Serializable that the update adapter
        // wrote.
        _item.applicationSpecificData = ApplicationEntity.Deserializer.deserialize(_tmp_2);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Returns the statement to RoomSQLiteQuery's shared pool once this callable is collected, so the
   * statement must not be used after that.
   */
  @Override
  public final void finalize() {
    statement.release();
  }
}
