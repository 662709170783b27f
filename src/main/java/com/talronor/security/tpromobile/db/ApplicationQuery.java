/*
 * Callable that the invalidation tracker runs to load the applications row matching a serial, as
 * an ApplicationEntity or null. Its column mapping mirrors ApplicationListQuery and the update
 * adapter's column order, so a schema change has to reach all three. The bound RoomSQLiteQuery is
 * reused on every re-run and released only on finalization.
 */
package com.talronor.security.tpromobile.db;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;

import java.util.concurrent.Callable;

public final class ApplicationQuery implements Callable {
  public final RoomSQLiteQuery statement;

  public final ApplicationDao_Impl dao;

  public ApplicationQuery(final ApplicationDao_Impl dao, final RoomSQLiteQuery statement) {
    this.dao = dao;
    this.statement = statement;
  }

  @Override
  public final Object call() throws Exception {
    // queryBySerial bound the serial before building this object, so every re-run repeats the same
    // lookup.
    final Cursor _cursor = dao.database.query(statement);
    try {
      // Columns are resolved by name on each call; a column missing from the cursor throws before
      // any row is read.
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
      final ApplicationEntity _result;
      // When no row matches, moveToFirst returns false and the callable returns null, which
      // getBySerial passes on as a null AppData.
      if (_cursor.moveToFirst()) {
        final String _tmpSerial;
        if (_cursor.isNull(_cursorIndexOfSerial)) {
          _tmpSerial = null;
        } else {
          _tmpSerial = _cursor.getString(_cursorIndexOfSerial);
        }
        _result = new ApplicationEntity(_tmpSerial);
        if (_cursor.isNull(_cursorIndexOfLabel)) {
          _result.label = null;
        } else {
          _result.label = _cursor.getString(_cursorIndexOfLabel);
        }
        if (_cursor.isNull(_cursorIndexOfIssuer)) {
          _result.issuer = null;
        } else {
          _result.issuer = _cursor.getString(_cursorIndexOfIssuer);
        }
        if (_cursor.isNull(_cursorIndexOfAccount)) {
          _result.account = null;
        } else {
          _result.account = _cursor.getString(_cursorIndexOfAccount);
        }
        if (_cursor.isNull(_cursorIndexOfEncryptedSecret)) {
          _result.encryptedSecret = null;
        } else {
          _result.encryptedSecret = _cursor.getBlob(_cursorIndexOfEncryptedSecret);
        }
        // secretLen is read from the offset column and gets no null check.
        _result.secretLen = _cursor.getInt(_cursorIndexOfSecretLen);
        if (_cursor.isNull(_cursorIndexOfIv)) {
          _result.iv = null;
        } else {
          _result.iv = _cursor.getBlob(_cursorIndexOfIv);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfType);
        // The ordinal indexes values(), so 0 gives the first declared constant and an ordinal past
        // the last one throws.
        _result.type = AppData.Type.values()[_tmp];
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAlgorithm);
        _result.algorithm = AppData.Algorithm.values()[_tmp_1];
        final byte[] _tmp_2;
        if (_cursor.isNull(_cursorIndexOfApplicationSpecificData)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getBlob(_cursorIndexOfApplicationSpecificData);
        }
        // The possibly null blob is turned back into the Serializable written by the update
        // adapter.
        _result.applicationSpecificData = ApplicationEntity.Deserializer.deserialize(_tmp_2);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Returns the pooled statement once this callable is garbage-collected.
   */
  @Override
  public final void finalize() {
    statement.release();
  }
}
