/*
 * Persists DbResponce rows in the SQLite table dingbiao_table through Room and reads them back by
 * batch or by id. The constructor builds three reusable statement adapters over one RoomDatabase:
 * insert-or-replace, delete by id, and full-row update by id. The four write methods run their
 * adapter inside a transaction that commits only when the adapter call returns normally. The two
 * read methods bind their arguments and run a SELECT. They then copy each of the 36 columns by
 * name onto a fresh DbResponce. The database and the adapters are the only state; it is set once
 * in the constructor and never reassigned.
 */
package com.dradera.elisa.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dradera.elisa.view.d.bean.DbResponce;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DingbiaoDao_Impl implements DingbiaoDao {
  // Shared database handle; it opens and closes the transactions of the write methods and runs the
  // cursor queries of the read methods.
  private final RoomDatabase __db;

  // Holds the insert-or-replace SQL and the binding of all 36 columns; insertData and insertDatas
  // both reuse this one adapter.
  private final EntityInsertionAdapter<DbResponce> __insertionAdapterOfDbResponce;

  // Deletes by primary key only, so every field of the passed DbResponce except id is ignored.
  private final EntityDeletionOrUpdateAdapter<DbResponce> __deletionAdapterOfDbResponce;

  // Rewrites every column of the row whose id matches the entity's id; used by updataDatas.
  private final EntityDeletionOrUpdateAdapter<DbResponce> __updateAdapterOfDbResponce;

  // The adapters are created here, once per DAO instance, and each holds the SQL returned by its
  // createQuery and the parameter binding in its bind.
  public DingbiaoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbResponce = new EntityInsertionAdapter<DbResponce>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE replaces an existing row with the same id instead of failing.
        // nullif(?, 0) stores an id of 0 as NULL, which lets SQLite assign the key when id is the
        // integer primary key. Example: id 0 becomes NULL and the row gets a fresh id; id 7
        // replaces row 7 if it exists. The placeholder order must match the column list and the
        // positions used in bind.
        return "INSERT OR REPLACE INTO `dingbiao_table` (`id`,`tezhengtou`,`sampletype_name`,`name`,`batch`,`unit`,`c_centre`,`t_centre`,`c_search_radius`,`t_search_radius`,`c_count_radius`,`t_count_radius`,`jidian1`,`jidian2`,`jidian3`,`jidian4`,`count_mode`,`chanpin_type`,`nihe_fangfa`,`nongdu_down`,`nongdu_up`,`jiaozhun_nongdu`,`jiaozhun_data`,`jiaozhun_piancha`,`dx_yinxin_linjiezhi`,`dx_yangxing_linjiezhi`,`canshu1`,`canshu2`,`canshu3`,`canshu4`,`canshu5`,`canshu6`,`canshu7`,`canshu8`,`canshu9`,`canshu10`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbResponce value) {
        // Position 1 is the id that nullif(?, 0) inspects, so a new entity with id left at 0 is
        // inserted rather than overwriting a row with id 0.
        stmt.bindLong(1, value.id);
        // Each text column from here on follows the same rule: a null field binds SQL NULL and any
        // other value binds as a string. Positions 2 to 36 follow the column list in createQuery
        // exactly; shifting one field shifts every later column.
        if (value.tezhengtou == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.tezhengtou);
        }
        if (value.sampletype_name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.sampletype_name);
        }
        if (value.name == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.name);
        }
        if (value.batch == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.batch);
        }
        if (value.unit == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.unit);
        }
        if (value.c_centre == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.c_centre);
        }
        if (value.t_centre == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.t_centre);
        }
        if (value.c_search_radius == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.c_search_radius);
        }
        if (value.t_search_radius == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.t_search_radius);
        }
        if (value.c_count_radius == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.c_count_radius);
        }
        if (value.t_count_radius == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.t_count_radius);
        }
        if (value.jidian1 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.jidian1);
        }
        if (value.jidian2 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.jidian2);
        }
        if (value.jidian3 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.jidian3);
        }
        if (value.jidian4 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.jidian4);
        }
        if (value.count_mode == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.count_mode);
        }
        if (value.chanpin_type == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.chanpin_type);
        }
        if (value.nihe_fangfa == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.nihe_fangfa);
        }
        if (value.nongdu_down == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.nongdu_down);
        }
        if (value.nongdu_up == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.nongdu_up);
        }
        if (value.jiaozhun_nongdu == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.jiaozhun_nongdu);
        }
        if (value.jiaozhun_data == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.jiaozhun_data);
        }
        if (value.jiaozhun_piancha == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.jiaozhun_piancha);
        }
        if (value.dx_yinxin_linjiezhi == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.dx_yinxin_linjiezhi);
        }
        if (value.dx_yangxing_linjiezhi == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.dx_yangxing_linjiezhi);
        }
        // canshu1 through canshu10 occupy positions 27 to 36, the last ten columns of the INSERT
        // list.
        if (value.canshu1 == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.canshu1);
        }
        if (value.canshu2 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.canshu2);
        }
        if (value.canshu3 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.canshu3);
        }
        if (value.canshu4 == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.canshu4);
        }
        if (value.canshu5 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.canshu5);
        }
        if (value.canshu6 == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.canshu6);
        }
        if (value.canshu7 == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.canshu7);
        }
        if (value.canshu8 == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.canshu8);
        }
        if (value.canshu9 == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.canshu9);
        }
        if (value.canshu10 == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.canshu10);
        }
      }
    };
    // Delete adapter: one placeholder, the id, so handleMultiple runs the DELETE once per entity.
    this.__deletionAdapterOfDbResponce = new EntityDeletionOrUpdateAdapter<DbResponce>(__db) {
      @Override
      public String createQuery() {
        // A row is removed only if its id matches; an entity whose id is not in the table deletes
        // nothing and adds 0 to the count.
        return "DELETE FROM `dingbiao_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbResponce value) {
        stmt.bindLong(1, value.id);
      }
    };
    // Update adapter: binds 37 parameters, the 36 SET values followed by the id for the WHERE
    // clause.
    this.__updateAdapterOfDbResponce = new EntityDeletionOrUpdateAdapter<DbResponce>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT makes a constraint violation throw out of the adapter. Because
        // updataDatas commits only after handleMultiple returns, the updates made earlier in that
        // call are then rolled back. The id column is also rewritten, with the same value used in
        // the WHERE clause.
        return "UPDATE OR ABORT `dingbiao_table` SET `id` = ?,`tezhengtou` = ?,`sampletype_name` = ?,`name` = ?,`batch` = ?,`unit` = ?,`c_centre` = ?,`t_centre` = ?,`c_search_radius` = ?,`t_search_radius` = ?,`c_count_radius` = ?,`t_count_radius` = ?,`jidian1` = ?,`jidian2` = ?,`jidian3` = ?,`jidian4` = ?,`count_mode` = ?,`chanpin_type` = ?,`nihe_fangfa` = ?,`nongdu_down` = ?,`nongdu_up` = ?,`jiaozhun_nongdu` = ?,`jiaozhun_data` = ?,`jiaozhun_piancha` = ?,`dx_yinxin_linjiezhi` = ?,`dx_yangxing_linjiezhi` = ?,`canshu1` = ?,`canshu2` = ?,`canshu3` = ?,`canshu4` = ?,`canshu5` = ?,`canshu6` = ?,`canshu7` = ?,`canshu8` = ?,`canshu9` = ?,`canshu10` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbResponce value) {
        // Position 1 is the SET value for id; it is the same value bound at position 37, so an
        // update never moves a row to another id.
        stmt.bindLong(1, value.id);
        // Positions 2 to 36 bind exactly like the insert adapter: null becomes SQL NULL, and
        // anything else is bound as text in the same column order as the SET list.
        if (value.tezhengtou == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.tezhengtou);
        }
        if (value.sampletype_name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.sampletype_name);
        }
        if (value.name == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.name);
        }
        if (value.batch == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.batch);
        }
        if (value.unit == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.unit);
        }
        if (value.c_centre == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.c_centre);
        }
        if (value.t_centre == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.t_centre);
        }
        if (value.c_search_radius == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.c_search_radius);
        }
        if (value.t_search_radius == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.t_search_radius);
        }
        if (value.c_count_radius == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.c_count_radius);
        }
        if (value.t_count_radius == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.t_count_radius);
        }
        if (value.jidian1 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.jidian1);
        }
        if (value.jidian2 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.jidian2);
        }
        if (value.jidian3 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.jidian3);
        }
        if (value.jidian4 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.jidian4);
        }
        if (value.count_mode == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.count_mode);
        }
        if (value.chanpin_type == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.chanpin_type);
        }
        if (value.nihe_fangfa == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.nihe_fangfa);
        }
        if (value.nongdu_down == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.nongdu_down);
        }
        if (value.nongdu_up == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.nongdu_up);
        }
        if (value.jiaozhun_nongdu == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.jiaozhun_nongdu);
        }
        if (value.jiaozhun_data == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.jiaozhun_data);
        }
        if (value.jiaozhun_piancha == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.jiaozhun_piancha);
        }
        if (value.dx_yinxin_linjiezhi == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.dx_yinxin_linjiezhi);
        }
        if (value.dx_yangxing_linjiezhi == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.dx_yangxing_linjiezhi);
        }
        // canshu1 through canshu10 again fill positions 27 to 36, keeping position 37 free for the
        // WHERE id.
        if (value.canshu1 == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.canshu1);
        }
        if (value.canshu2 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.canshu2);
        }
        if (value.canshu3 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.canshu3);
        }
        if (value.canshu4 == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.canshu4);
        }
        if (value.canshu5 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.canshu5);
        }
        if (value.canshu6 == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.canshu6);
        }
        if (value.canshu7 == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.canshu7);
        }
        if (value.canshu8 == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.canshu8);
        }
        if (value.canshu9 == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.canshu9);
        }
        if (value.canshu10 == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.canshu10);
        }
        // Position 37 is the WHERE id. If no row has this id the UPDATE matches nothing and counts
        // 0 toward the total of updataDatas.
        stmt.bindLong(37, value.id);
      }
    };
  }

  // Inserts or replaces one row and returns the row id reported by the insert, which for an id of
  // 0 is the key SQLite chose.
  @Override
  public long insertData(final DbResponce dingbiao) {
    // Room throws here if the call is made while a suspending transaction is in progress.
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction; if insertAndReturnId throws,
    // setTransactionSuccessful is skipped and the finally block ends the transaction without
    // committing.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfDbResponce.insertAndReturnId(dingbiao);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction always runs, so an exception never leaves the transaction open on __db.
      __db.endTransaction();
    }
  }

  // Inserts or replaces every entity of the list in one transaction and returns their row ids in
  // list order; for example, three entities with id 0 yield three new ids. A failure part way
  // rolls back the whole list.
  @Override
  public long[] insertDatas(final List<DbResponce> dingbiaos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long[] _result = __insertionAdapterOfDbResponce.insertAndReturnIdsArray(dingbiaos);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes each entity by id in one transaction and returns the number of rows removed; for
  // example, a list of three where one id is absent returns 2.
  @Override
  public int deleteData(final List<DbResponce> dingbiaos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple runs the DELETE once per entity and sums the affected-row counts; _total
      // starts at 0, so an empty list returns 0.
      _total +=__deletionAdapterOfDbResponce.handleMultiple(dingbiaos);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Updates each entity by id in one transaction and returns how many rows were changed. An abort
  // on any entity rolls back the whole batch, because the commit is only marked after
  // handleMultiple returns.
  @Override
  public int updataDatas(final List<DbResponce> dingbiaos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total +=__updateAdapterOfDbResponce.handleMultiple(dingbiaos);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the first row whose batch equals the argument, or null when there is none. A null
  // batch binds SQL NULL, and batch = NULL is never true in SQL, so it also returns null. With
  // several matching rows only the first in cursor order is returned, and without ORDER BY that
  // order is not fixed.
  @Override
  public DbResponce loadData(final String batch) {
    final String _sql = "SELECT * FROM dingbiao_table WHERE batch = ?";
    // The query object comes from Room's pool sized for one argument and must be released in the
    // finally block, after which it is no longer used.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (batch == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, batch);
    }
    __db.assertNotSuspendingTransaction();
    // The two trailing arguments ask for no copied cursor and no cancellation signal, so the
    // cursor reads the database directly and must be closed here.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once before reading; getColumnIndexOrThrow throws if
      // the table lacks any of these 36 columns, so a renamed column fails here rather than
      // silently reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTezhengtou = CursorUtil.getColumnIndexOrThrow(_cursor, "tezhengtou");
      final int _cursorIndexOfSampletypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "sampletype_name");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfBatch = CursorUtil.getColumnIndexOrThrow(_cursor, "batch");
      final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
      final int _cursorIndexOfCCentre = CursorUtil.getColumnIndexOrThrow(_cursor, "c_centre");
      final int _cursorIndexOfTCentre = CursorUtil.getColumnIndexOrThrow(_cursor, "t_centre");
      final int _cursorIndexOfCSearchRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "c_search_radius");
      final int _cursorIndexOfTSearchRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "t_search_radius");
      final int _cursorIndexOfCCountRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "c_count_radius");
      final int _cursorIndexOfTCountRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "t_count_radius");
      final int _cursorIndexOfJidian1 = CursorUtil.getColumnIndexOrThrow(_cursor, "jidian1");
      final int _cursorIndexOfJidian2 = CursorUtil.getColumnIndexOrThrow(_cursor, "jidian2");
      final int _cursorIndexOfJidian3 = CursorUtil.getColumnIndexOrThrow(_cursor, "jidian3");
      final int _cursorIndexOfJidian4 = CursorUtil.getColumnIndexOrThrow(_cursor, "jidian4");
      final int _cursorIndexOfCountMode = CursorUtil.getColumnIndexOrThrow(_cursor, "count_mode");
      final int _cursorIndexOfChanpinType = CursorUtil.getColumnIndexOrThrow(_cursor, "chanpin_type");
      final int _cursorIndexOfNiheFangfa = CursorUtil.getColumnIndexOrThrow(_cursor, "nihe_fangfa");
      final int _cursorIndexOfNongduDown = CursorUtil.getColumnIndexOrThrow(_cursor, "nongdu_down");
      final int _cursorIndexOfNongduUp = CursorUtil.getColumnIndexOrThrow(_cursor, "nongdu_up");
      final int _cursorIndexOfJiaozhunNongdu = CursorUtil.getColumnIndexOrThrow(_cursor, "jiaozhun_nongdu");
      final int _cursorIndexOfJiaozhunData = CursorUtil.getColumnIndexOrThrow(_cursor, "jiaozhun_data");
      final int _cursorIndexOfJiaozhunPiancha = CursorUtil.getColumnIndexOrThrow(_cursor, "jiaozhun_piancha");
      final int _cursorIndexOfDxYinxinLinjiezhi = CursorUtil.getColumnIndexOrThrow(_cursor, "dx_yinxin_linjiezhi");
      final int _cursorIndexOfDxYangxingLinjiezhi = CursorUtil.getColumnIndexOrThrow(_cursor, "dx_yangxing_linjiezhi");
      final int _cursorIndexOfCanshu1 = CursorUtil.getColumnIndexOrThrow(_cursor, "canshu1");
      final int _cursorIndexOfCanshu2 = CursorUtil.getColumnIndexOrThrow(_cursor, "canshu2");
      final int _cursorIndexOfCanshu3 = CursorUtil.getColumnIndexOrThrow(_cursor, "canshu3");
      final int _cursorIndexOfCanshu4 = CursorUtil.getColumnIndexOrThrow(_cursor, "canshu4");
      final int _cursorIndexOfCanshu5 = CursorUtil.getColumnIndexOrThrow(_cursor, "canshu5");
      final int _cursorIndexOfCanshu6 = CursorUtil.getColumnIndexOrThrow(_cursor, "canshu6");
      final int _cursorIndexOfCanshu7 = CursorUtil.getColumnIndexOrThrow(_cursor, "canshu7");
      final int _cursorIndexOfCanshu8 = CursorUtil.getColumnIndexOrThrow(_cursor, "canshu8");
      final int _cursorIndexOfCanshu9 = CursorUtil.getColumnIndexOrThrow(_cursor, "canshu9");
      final int _cursorIndexOfCanshu10 = CursorUtil.getColumnIndexOrThrow(_cursor, "canshu10");
      final DbResponce _result;
      // moveToFirst is false for an empty result, which leads to the null return.
      if(_cursor.moveToFirst()) {
        _result = new DbResponce();
        // id is read as an int; the remaining 35 columns are read as strings, and a NULL column
        // yields a null field.
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.tezhengtou = _cursor.getString(_cursorIndexOfTezhengtou);
        _result.sampletype_name = _cursor.getString(_cursorIndexOfSampletypeName);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.batch = _cursor.getString(_cursorIndexOfBatch);
        _result.unit = _cursor.getString(_cursorIndexOfUnit);
        _result.c_centre = _cursor.getString(_cursorIndexOfCCentre);
        _result.t_centre = _cursor.getString(_cursorIndexOfTCentre);
        _result.c_search_radius = _cursor.getString(_cursorIndexOfCSearchRadius);
        _result.t_search_radius = _cursor.getString(_cursorIndexOfTSearchRadius);
        _result.c_count_radius = _cursor.getString(_cursorIndexOfCCountRadius);
        _result.t_count_radius = _cursor.getString(_cursorIndexOfTCountRadius);
        _result.jidian1 = _cursor.getString(_cursorIndexOfJidian1);
        _result.jidian2 = _cursor.getString(_cursorIndexOfJidian2);
        _result.jidian3 = _cursor.getString(_cursorIndexOfJidian3);
        _result.jidian4 = _cursor.getString(_cursorIndexOfJidian4);
        _result.count_mode = _cursor.getString(_cursorIndexOfCountMode);
        _result.chanpin_type = _cursor.getString(_cursorIndexOfChanpinType);
        _result.nihe_fangfa = _cursor.getString(_cursorIndexOfNiheFangfa);
        _result.nongdu_down = _cursor.getString(_cursorIndexOfNongduDown);
        _result.nongdu_up = _cursor.getString(_cursorIndexOfNongduUp);
        _result.jiaozhun_nongdu = _cursor.getString(_cursorIndexOfJiaozhunNongdu);
        _result.jiaozhun_data = _cursor.getString(_cursorIndexOfJiaozhunData);
        _result.jiaozhun_piancha = _cursor.getString(_cursorIndexOfJiaozhunPiancha);
        _result.dx_yinxin_linjiezhi = _cursor.getString(_cursorIndexOfDxYinxinLinjiezhi);
        _result.dx_yangxing_linjiezhi = _cursor.getString(_cursorIndexOfDxYangxingLinjiezhi);
        _result.canshu1 = _cursor.getString(_cursorIndexOfCanshu1);
        _result.canshu2 = _cursor.getString(_cursorIndexOfCanshu2);
        _result.canshu3 = _cursor.getString(_cursorIndexOfCanshu3);
        _result.canshu4 = _cursor.getString(_cursorIndexOfCanshu4);
        _result.canshu5 = _cursor.getString(_cursorIndexOfCanshu5);
        _result.canshu6 = _cursor.getString(_cursorIndexOfCanshu6);
        _result.canshu7 = _cursor.getString(_cursorIndexOfCanshu7);
        _result.canshu8 = _cursor.getString(_cursorIndexOfCanshu8);
        _result.canshu9 = _cursor.getString(_cursorIndexOfCanshu9);
        _result.canshu10 = _cursor.getString(_cursorIndexOfCanshu10);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool, and both steps run
      // even if mapping a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Loads all rows whose id is in the given array. One placeholder is built per element; for
  // example, {"3","8"} becomes SELECT * FROM dingbiao_table WHERE id IN(?,?). A null array throws
  // at ids.length. A null element binds NULL, which matches no row. Duplicated ids do not
  // duplicate rows, because IN tests each row once.
  @Override
  public List<DbResponce> loadDataByIds(final String[] ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM dingbiao_table WHERE id IN(");
    // The placeholder count and the argument count both come from this length, so the SQL and the
    // bindings always agree.
    final int _inputSize = ids.length;
    // appendPlaceholders writes _inputSize comma-separated question marks; with an empty array the
    // list is IN(), which matches nothing and yields an empty list.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // Acquired with exactly one slot per id; the statement is released in the finally block after
    // the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // SQL parameters are 1-based, so the first id binds at 1 and each later id at the next index,
    // in array order.
    for (String _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    // Runs directly on the database without a copied cursor or a cancellation signal; the cursor
    // is closed in the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same name-to-index lookup as loadData; a missing column throws before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTezhengtou = CursorUtil.getColumnIndexOrThrow(_cursor, "tezhengtou");
      final int _cursorIndexOfSampletypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "sampletype_name");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfBatch = CursorUtil.getColumnIndexOrThrow(_cursor, "batch");
      final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
      final int _cursorIndexOfCCentre = CursorUtil.getColumnIndexOrThrow(_cursor, "c_centre");
      final int _cursorIndexOfTCentre = CursorUtil.getColumnIndexOrThrow(_cursor, "t_centre");
      final int _cursorIndexOfCSearchRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "c_search_radius");
      final int _cursorIndexOfTSearchRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "t_search_radius");
      final int _cursorIndexOfCCountRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "c_count_radius");
      final int _cursorIndexOfTCountRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "t_count_radius");
      final int _cursorIndexOfJidian1 = CursorUtil.getColumnIndexOrThrow(_cursor, "jidian1");
      final int _cursorIndexOfJidian2 = CursorUtil.getColumnIndexOrThrow(_cursor, "jidian2");
      final int _cursorIndexOfJidian3 = CursorUtil.getColumnIndexOrThrow(_cursor, "jidian3");
      final int _cursorIndexOfJidian4 = CursorUtil.getColumnIndexOrThrow(_cursor, "jidian4");
      final int _cursorIndexOfCountMode = CursorUtil.getColumnIndexOrThrow(_cursor, "count_mode");
      final int _cursorIndexOfChanpinType = CursorUtil.getColumnIndexOrThrow(_cursor, "chanpin_type");
      final int _cursorIndexOfNiheFangfa = CursorUtil.getColumnIndexOrThrow(_cursor, "nihe_fangfa");
      final int _cursorIndexOfNongduDown = CursorUtil.getColumnIndexOrThrow(_cursor, "nongdu_down");
      final int _cursorIndexOfNongduUp = CursorUtil.getColumnIndexOrThrow(_cursor, "nongdu_up");
      final int _cursorIndexOfJiaozhunNongdu = CursorUtil.getColumnIndexOrThrow(_cursor, "jiaozhun_nongdu");
      final int _cursorIndexOfJiaozhunData = CursorUtil.getColumnIndexOrThrow(_cursor, "jiaozhun_data");
      final int _cursorIndexOfJiaozhunPiancha = CursorUtil.getColumnIndexOrThrow(_cursor, "jiaozhun_piancha");
      final int _cursorIndexOfDxYinxinLinjiezhi = CursorUtil.getColumnIndexOrThrow(_cursor, "dx_yinxin_linjiezhi");
      final int _cursorIndexOfDxYangxingLinjiezhi = CursorUtil.getColumnIndexOrThrow(_cursor, "dx_yangxing_linjiezhi");
      final int _cursorIndexOfCanshu1 = CursorUtil.getColumnIndexOrThrow(_cursor, "canshu1");
      final int _cursorIndexOfCanshu2 = CursorUtil.getColumnIndexOrThrow(_cursor, "canshu2");
      final int _cursorIndexOfCanshu3 = CursorUtil.getColumnIndexOrThrow(_cursor, "canshu3");
      final int _cursorIndexOfCanshu4 = CursorUtil.getColumnIndexOrThrow(_cursor, "canshu4");
      final int _cursorIndexOfCanshu5 = CursorUtil.getColumnIndexOrThrow(_cursor, "canshu5");
      final int _cursorIndexOfCanshu6 = CursorUtil.getColumnIndexOrThrow(_cursor, "canshu6");
      final int _cursorIndexOfCanshu7 = CursorUtil.getColumnIndexOrThrow(_cursor, "canshu7");
      final int _cursorIndexOfCanshu8 = CursorUtil.getColumnIndexOrThrow(_cursor, "canshu8");
      final int _cursorIndexOfCanshu9 = CursorUtil.getColumnIndexOrThrow(_cursor, "canshu9");
      final int _cursorIndexOfCanshu10 = CursorUtil.getColumnIndexOrThrow(_cursor, "canshu10");
      // The list is presized to the row count, and rows appear in cursor order, which need not
      // follow the order of ids.
      final List<DbResponce> _result = new ArrayList<DbResponce>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once and the
      // loop does not run for an empty result.
      while(_cursor.moveToNext()) {
        final DbResponce _item_1;
        _item_1 = new DbResponce();
        // Each row gets its own new DbResponce; id comes from getInt and every other field from
        // getString, with NULL columns left null.
        _item_1.id = _cursor.getInt(_cursorIndexOfId);
        _item_1.tezhengtou = _cursor.getString(_cursorIndexOfTezhengtou);
        _item_1.sampletype_name = _cursor.getString(_cursorIndexOfSampletypeName);
        _item_1.name = _cursor.getString(_cursorIndexOfName);
        _item_1.batch = _cursor.getString(_cursorIndexOfBatch);
        _item_1.unit = _cursor.getString(_cursorIndexOfUnit);
        _item_1.c_centre = _cursor.getString(_cursorIndexOfCCentre);
        _item_1.t_centre = _cursor.getString(_cursorIndexOfTCentre);
        _item_1.c_search_radius = _cursor.getString(_cursorIndexOfCSearchRadius);
        _item_1.t_search_radius = _cursor.getString(_cursorIndexOfTSearchRadius);
        _item_1.c_count_radius = _cursor.getString(_cursorIndexOfCCountRadius);
        _item_1.t_count_radius = _cursor.getString(_cursorIndexOfTCountRadius);
        _item_1.jidian1 = _cursor.getString(_cursorIndexOfJidian1);
        _item_1.jidian2 = _cursor.getString(_cursorIndexOfJidian2);
        _item_1.jidian3 = _cursor.getString(_cursorIndexOfJidian3);
        _item_1.jidian4 = _cursor.getString(_cursorIndexOfJidian4);
        _item_1.count_mode = _cursor.getString(_cursorIndexOfCountMode);
        _item_1.chanpin_type = _cursor.getString(_cursorIndexOfChanpinType);
        _item_1.nihe_fangfa = _cursor.getString(_cursorIndexOfNiheFangfa);
        _item_1.nongdu_down = _cursor.getString(_cursorIndexOfNongduDown);
        _item_1.nongdu_up = _cursor.getString(_cursorIndexOfNongduUp);
        _item_1.jiaozhun_nongdu = _cursor.getString(_cursorIndexOfJiaozhunNongdu);
        _item_1.jiaozhun_data = _cursor.getString(_cursorIndexOfJiaozhunData);
        _item_1.jiaozhun_piancha = _cursor.getString(_cursorIndexOfJiaozhunPiancha);
        _item_1.dx_yinxin_linjiezhi = _cursor.getString(_cursorIndexOfDxYinxinLinjiezhi);
        _item_1.dx_yangxing_linjiezhi = _cursor.getString(_cursorIndexOfDxYangxingLinjiezhi);
        _item_1.canshu1 = _cursor.getString(_cursorIndexOfCanshu1);
        _item_1.canshu2 = _cursor.getString(_cursorIndexOfCanshu2);
        _item_1.canshu3 = _cursor.getString(_cursorIndexOfCanshu3);
        _item_1.canshu4 = _cursor.getString(_cursorIndexOfCanshu4);
        _item_1.canshu5 = _cursor.getString(_cursorIndexOfCanshu5);
        _item_1.canshu6 = _cursor.getString(_cursorIndexOfCanshu6);
        _item_1.canshu7 = _cursor.getString(_cursorIndexOfCanshu7);
        _item_1.canshu8 = _cursor.getString(_cursorIndexOfCanshu8);
        _item_1.canshu9 = _cursor.getString(_cursorIndexOfCanshu9);
        _item_1.canshu10 = _cursor.getString(_cursorIndexOfCanshu10);
        _result.add(_item_1);
      }
      // No matches give an empty list, never null, unlike loadData.
      return _result;
    } finally {
      // Cleanup runs whether the mapping loop completes or throws.
      _cursor.close();
      _statement.release();
    }
  }
}
