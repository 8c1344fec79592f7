/*
 * Stores, deletes and queries rows of `result_table` through Room: each `ReadDataBean` maps
 * one-to-one onto a row, `SearchDataBean` carries one grouped summary row, and `XiangMuDataBean`
 * carries one distinct `xiangmu_name`. The constructor builds two statement adapters, which the
 * insert and delete methods then run inside their own transactions. The four query methods follow
 * one pattern: bind arguments to a pooled `RoomSQLiteQuery`, run it through `DBUtil.query`, look
 * up column indices by name, copy each cursor row into a new bean, and close the cursor and
 * release the statement in `finally`. Optional filters use sentinel values (0 or the empty
 * string), so callers never need to build SQL themselves.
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

import com.dradera.elisa.view.a.bean.ReadDataBean;
import com.dradera.elisa.view.c.bean.SearchDataBean;
import com.dradera.elisa.view.c.bean.XiangMuDataBean;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ResultDao_Impl implements ResultDao {
  // Database shared by every method and both adapters; each read or write goes through it.
  private final RoomDatabase __db;

  // Prepares and binds the 20-column INSERT for one `ReadDataBean`; `insertResult` is its only
  // user.
  private final EntityInsertionAdapter<ReadDataBean> __insertionAdapterOfReadDataBean;

  // Prepares the DELETE keyed on `id` alone; the other fields of the bean passed in play no part
  // in which row goes.
  private final EntityDeletionOrUpdateAdapter<ReadDataBean> __deletionAdapterOfReadDataBean;

  // Only builds the adapters; no SQL runs until a DAO method is called.
  public ResultDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReadDataBean = new EntityInsertionAdapter<ReadDataBean>(__db) {
      @Override
      public String createQuery() {
        // `nullif(?, 0)` turns an `id` of 0 into NULL, so a new bean whose `id` is still 0 is
        // stored with a NULL id rather than the literal 0. `OR ABORT` makes a constraint conflict
        // abort the statement and throw instead of replacing the existing row.
        return "INSERT OR ABORT INTO `result_table` (`id`,`uid`,`createtime`,`createtimes`,`tongdao`,`xiangmu_name`,`batch`,`yangben_name`,`xishi_beishu`,`result`,`c_value`,`t_value`,`suanfa`,`suanfa_value`,`canshu`,`image`,`shuju_image`,`shuju_dian`,`jidian`,`isLocal`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds fields in the same order as the column list above: position 1 is `id`, 2 is `uid`,
      // and so on up to 20, `isLocal`. A string field that is null is bound as SQL NULL instead of
      // failing. Adding or moving a column means changing the SQL and these indices together.
      @Override
      public void bind(SupportSQLiteStatement stmt, ReadDataBean value) {
        stmt.bindLong(1, value.id);
        if (value.uid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.uid);
        }
        if (value.createtime == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.createtime);
        }
        // `createtimes` is a primitive long, so it needs no null check and is always bound as a
        // number.
        stmt.bindLong(4, value.createtimes);
        if (value.tongdao == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.tongdao);
        }
        if (value.xiangmu_name == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.xiangmu_name);
        }
        if (value.batch == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.batch);
        }
        if (value.yangben_name == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.yangben_name);
        }
        if (value.xishi_beishu == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.xishi_beishu);
        }
        if (value.result == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.result);
        }
        if (value.c_value == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.c_value);
        }
        if (value.t_value == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.t_value);
        }
        if (value.suanfa == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.suanfa);
        }
        if (value.suanfa_value == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.suanfa_value);
        }
        if (value.canshu == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.canshu);
        }
        if (value.image == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.image);
        }
        if (value.shuju_image == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.shuju_image);
        }
        if (value.shuju_dian == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.shuju_dian);
        }
        if (value.jidian == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.jidian);
        }
        // SQLite has no boolean type, so `isLocal` is stored as 1 for true and 0 for false; the
        // readers below turn any non-zero value back into true.
        final int _tmp;
        _tmp = value.isLocal ? 1 : 0;
        stmt.bindLong(20, _tmp);
      }
    };
    this.__deletionAdapterOfReadDataBean = new EntityDeletionOrUpdateAdapter<ReadDataBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `result_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReadDataBean value) {
        // Only the key is bound, matching the single placeholder in the DELETE.
        stmt.bindLong(1, value.id);
      }
    };
  }

  // Runs the insert in a transaction and returns the row id that `insertAndReturnId` reports for
  // the new row. If the insert throws, `setTransactionSuccessful` is skipped and `endTransaction`
  // rolls back.
  @Override
  public long insertResult(final ReadDataBean result) {
    // Room throws here if this thread is inside a suspending transaction, because this blocking
    // call would not join that transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfReadDataBean.insertAndReturnId(result);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes every bean in the list by its `id`, inside one transaction, so an exception partway
  // through rolls back the deletions already made. A bean whose id matches no row deletes nothing.
  @Override
  public void deleteResult(final List<ReadDataBean> results) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfReadDataBean.handleMultiple(results);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Builds the IN list at run time so it has exactly one placeholder per element of `ids`; for
  // example, three ids give `... WHERE id IN (?,?,?)` with `_argCount` 3. Ids are bound as
  // strings, and a null element is bound as NULL, which under SQL rules matches no row. The result
  // list follows the cursor's order, which the query does not fix, and holds no entry for ids that
  // have no row.
  @Override
  public List<ReadDataBean> loadResults(final String[] ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM result_table WHERE id IN (");
    final int _inputSize = ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // SQLite argument positions start at 1, not 0.
    int _argIndex = 1;
    for (String _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    // The cursor must be closed and the pooled statement released on every path, which the
    // `finally` below does.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each index is looked up by column name rather than assumed from `SELECT *` order, and
      // lookup throws if a column is absent. This keeps the mapping correct if the table's column
      // order differs.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfCreatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "createtime");
      final int _cursorIndexOfCreatetimes = CursorUtil.getColumnIndexOrThrow(_cursor, "createtimes");
      final int _cursorIndexOfTongdao = CursorUtil.getColumnIndexOrThrow(_cursor, "tongdao");
      final int _cursorIndexOfXiangmuName = CursorUtil.getColumnIndexOrThrow(_cursor, "xiangmu_name");
      final int _cursorIndexOfBatch = CursorUtil.getColumnIndexOrThrow(_cursor, "batch");
      final int _cursorIndexOfYangbenName = CursorUtil.getColumnIndexOrThrow(_cursor, "yangben_name");
      final int _cursorIndexOfXishiBeishu = CursorUtil.getColumnIndexOrThrow(_cursor, "xishi_beishu");
      final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
      final int _cursorIndexOfCValue = CursorUtil.getColumnIndexOrThrow(_cursor, "c_value");
      final int _cursorIndexOfTValue = CursorUtil.getColumnIndexOrThrow(_cursor, "t_value");
      final int _cursorIndexOfSuanfa = CursorUtil.getColumnIndexOrThrow(_cursor, "suanfa");
      final int _cursorIndexOfSuanfaValue = CursorUtil.getColumnIndexOrThrow(_cursor, "suanfa_value");
      final int _cursorIndexOfCanshu = CursorUtil.getColumnIndexOrThrow(_cursor, "canshu");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfShujuImage = CursorUtil.getColumnIndexOrThrow(_cursor, "shuju_image");
      final int _cursorIndexOfShujuDian = CursorUtil.getColumnIndexOrThrow(_cursor, "shuju_dian");
      final int _cursorIndexOfJidian = CursorUtil.getColumnIndexOrThrow(_cursor, "jidian");
      final int _cursorIndexOfIsLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocal");
      // Sized from the row count, so the list is not resized while it is filled.
      final List<ReadDataBean> _result = new ArrayList<ReadDataBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ReadDataBean _item_1;
        _item_1 = new ReadDataBean();
        _item_1.id = _cursor.getInt(_cursorIndexOfId);
        _item_1.uid = _cursor.getString(_cursorIndexOfUid);
        _item_1.createtime = _cursor.getString(_cursorIndexOfCreatetime);
        _item_1.createtimes = _cursor.getLong(_cursorIndexOfCreatetimes);
        _item_1.tongdao = _cursor.getString(_cursorIndexOfTongdao);
        _item_1.xiangmu_name = _cursor.getString(_cursorIndexOfXiangmuName);
        _item_1.batch = _cursor.getString(_cursorIndexOfBatch);
        _item_1.yangben_name = _cursor.getString(_cursorIndexOfYangbenName);
        _item_1.xishi_beishu = _cursor.getString(_cursorIndexOfXishiBeishu);
        _item_1.result = _cursor.getString(_cursorIndexOfResult);
        _item_1.c_value = _cursor.getString(_cursorIndexOfCValue);
        _item_1.t_value = _cursor.getString(_cursorIndexOfTValue);
        _item_1.suanfa = _cursor.getString(_cursorIndexOfSuanfa);
        _item_1.suanfa_value = _cursor.getString(_cursorIndexOfSuanfaValue);
        _item_1.canshu = _cursor.getString(_cursorIndexOfCanshu);
        _item_1.image = _cursor.getString(_cursorIndexOfImage);
        _item_1.shuju_image = _cursor.getString(_cursorIndexOfShujuImage);
        _item_1.shuju_dian = _cursor.getString(_cursorIndexOfShujuDian);
        _item_1.jidian = _cursor.getString(_cursorIndexOfJidian);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLocal);
        // Reverses the 1/0 encoding used on insert.
        _item_1.isLocal = _tmp != 0;
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Each filter can be turned off with a sentinel: `stime` 0 removes the lower time bound, `etime`
  // 0 removes the upper bound, and an empty string removes the `yangben_name` or `xiangmu_name`
  // test. A null name is bound as NULL, which makes both sides of its OR NULL rather than true, so
  // a null filter matches no rows at all. Rows that pass are grouped by `createtimes` and returned
  // newest first.
  @Override
  public List<SearchDataBean> searchResult(final long stime, final long etime,
      final String yangben_name, final String xiangmu_name) {
    // `GROUP_CONCAT` joins each group's values with commas. For example, rows id 4 named A and id
    // 5 named B, both with createtimes 1000, come back as one row with names "A,B" and ids "4,5",
    // in an order the query does not fix. `createtime` and `isLocal` are not aggregated, so each
    // comes from one row of the group.
    final String _sql = "SELECT * FROM (SELECT createtime,createtimes, GROUP_CONCAT(xiangmu_name) as names, GROUP_CONCAT(id) as ids, isLocal FROM result_table WHERE  1=1 and (createtimes >= ? or ?=0) and (createtimes <= ? or ?=0) and (yangben_name = ? or ?='') and (xiangmu_name = ? or ?='') group by createtimes) order by createtimes desc";
    // Eight placeholders because each of the four arguments appears twice in the SQL: once in the
    // comparison and once in the sentinel test.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 8);
    int _argIndex = 1;
    // Positions 1 and 2 both take `stime`, and 3 and 4 both take `etime`. The bind order must
    // follow the placeholder order in the SQL.
    _statement.bindLong(_argIndex, stime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, stime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, etime);
    _argIndex = 4;
    _statement.bindLong(_argIndex, etime);
    _argIndex = 5;
    if (yangben_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, yangben_name);
    }
    _argIndex = 6;
    if (yangben_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, yangben_name);
    }
    _argIndex = 7;
    if (xiangmu_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, xiangmu_name);
    }
    _argIndex = 8;
    if (xiangmu_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, xiangmu_name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The names differ between the row and the bean: the string column `createtime` fills
      // `time`, and the numeric `createtimes` fills the bean field `createtime`.
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createtime");
      final int _cursorIndexOfCreatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "createtimes");
      // `names` and `ids` are the comma-joined aliases built by the query, not table columns.
      final int _cursorIndexOfXiangmuname = CursorUtil.getColumnIndexOrThrow(_cursor, "names");
      final int _cursorIndexOfIds = CursorUtil.getColumnIndexOrThrow(_cursor, "ids");
      final int _cursorIndexOfIsLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocal");
      final List<SearchDataBean> _result = new ArrayList<SearchDataBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SearchDataBean _item;
        _item = new SearchDataBean();
        _item.time = _cursor.getString(_cursorIndexOfTime);
        _item.createtime = _cursor.getLong(_cursorIndexOfCreatetime);
        _item.xiangmuname = _cursor.getString(_cursorIndexOfXiangmuname);
        _item.ids = _cursor.getString(_cursorIndexOfIds);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLocal);
        _item.isLocal = _tmp != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every full row whose `xiangmu_name` equals the argument, or every row in the table
  // when the argument is empty. As in the grouped search, a null argument matches nothing, and the
  // query sets no row order.
  @Override
  public List<ReadDataBean> searchResult(final String xiangmu_name) {
    final String _sql = "SELECT * FROM result_table WHERE  1=1 and (xiangmu_name = ? or ?='')";
    // The single argument is bound at both placeholders, position 1 for the comparison and
    // position 2 for the empty-string test.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (xiangmu_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, xiangmu_name);
    }
    _argIndex = 2;
    if (xiangmu_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, xiangmu_name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfCreatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "createtime");
      final int _cursorIndexOfCreatetimes = CursorUtil.getColumnIndexOrThrow(_cursor, "createtimes");
      final int _cursorIndexOfTongdao = CursorUtil.getColumnIndexOrThrow(_cursor, "tongdao");
      final int _cursorIndexOfXiangmuName = CursorUtil.getColumnIndexOrThrow(_cursor, "xiangmu_name");
      final int _cursorIndexOfBatch = CursorUtil.getColumnIndexOrThrow(_cursor, "batch");
      final int _cursorIndexOfYangbenName = CursorUtil.getColumnIndexOrThrow(_cursor, "yangben_name");
      final int _cursorIndexOfXishiBeishu = CursorUtil.getColumnIndexOrThrow(_cursor, "xishi_beishu");
      final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
      final int _cursorIndexOfCValue = CursorUtil.getColumnIndexOrThrow(_cursor, "c_value");
      final int _cursorIndexOfTValue = CursorUtil.getColumnIndexOrThrow(_cursor, "t_value");
      final int _cursorIndexOfSuanfa = CursorUtil.getColumnIndexOrThrow(_cursor, "suanfa");
      final int _cursorIndexOfSuanfaValue = CursorUtil.getColumnIndexOrThrow(_cursor, "suanfa_value");
      final int _cursorIndexOfCanshu = CursorUtil.getColumnIndexOrThrow(_cursor, "canshu");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfShujuImage = CursorUtil.getColumnIndexOrThrow(_cursor, "shuju_image");
      final int _cursorIndexOfShujuDian = CursorUtil.getColumnIndexOrThrow(_cursor, "shuju_dian");
      final int _cursorIndexOfJidian = CursorUtil.getColumnIndexOrThrow(_cursor, "jidian");
      final int _cursorIndexOfIsLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocal");
      final List<ReadDataBean> _result = new ArrayList<ReadDataBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ReadDataBean _item;
        _item = new ReadDataBean();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        _item.createtime = _cursor.getString(_cursorIndexOfCreatetime);
        _item.createtimes = _cursor.getLong(_cursorIndexOfCreatetimes);
        _item.tongdao = _cursor.getString(_cursorIndexOfTongdao);
        _item.xiangmu_name = _cursor.getString(_cursorIndexOfXiangmuName);
        _item.batch = _cursor.getString(_cursorIndexOfBatch);
        _item.yangben_name = _cursor.getString(_cursorIndexOfYangbenName);
        _item.xishi_beishu = _cursor.getString(_cursorIndexOfXishiBeishu);
        _item.result = _cursor.getString(_cursorIndexOfResult);
        _item.c_value = _cursor.getString(_cursorIndexOfCValue);
        _item.t_value = _cursor.getString(_cursorIndexOfTValue);
        _item.suanfa = _cursor.getString(_cursorIndexOfSuanfa);
        _item.suanfa_value = _cursor.getString(_cursorIndexOfSuanfaValue);
        _item.canshu = _cursor.getString(_cursorIndexOfCanshu);
        _item.image = _cursor.getString(_cursorIndexOfImage);
        _item.shuju_image = _cursor.getString(_cursorIndexOfShujuImage);
        _item.shuju_dian = _cursor.getString(_cursorIndexOfShujuDian);
        _item.jidian = _cursor.getString(_cursorIndexOfJidian);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLocal);
        _item.isLocal = _tmp != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Lists each distinct `xiangmu_name` once, using GROUP BY. Rows whose name is NULL form one
  // group, which yields an item holding a null name. The query sets no ordering.
  @Override
  public List<XiangMuDataBean> searchNames() {
    final String _sql = "SELECT xiangmu_name  FROM result_table  group by xiangmu_name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfXiangmuName = CursorUtil.getColumnIndexOrThrow(_cursor, "xiangmu_name");
      final List<XiangMuDataBean> _result = new ArrayList<XiangMuDataBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final XiangMuDataBean _item;
        _item = new XiangMuDataBean();
        // Only the name is set on each bean; it is filled through its setter, unlike the direct
        // field writes used for the other beans.
        _item.setXiangmu_name(_cursor.getString(_cursorIndexOfXiangmuName));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
