// Stand-in for androidx.room.RoomDatabase: a database over android.database.sqlite, opened by a SQLiteOpenHelper.
package androidx.room;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.CancellationSignal;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Unlike Room, no call here checks for the main thread, and writes are not reported to any
 * invalidation tracker.
 */
public class RoomDatabase {
    private final SQLiteOpenHelper openHelper;

    public RoomDatabase(SQLiteOpenHelper openHelper) {
        this.openHelper = openHelper;
    }

    SQLiteDatabase db() {
        return openHelper.getWritableDatabase();
    }

    // Only Kotlin coroutines open suspending transactions; none exist here, so there is nothing to refuse.
    public void assertNotSuspendingTransaction() {
    }

    public void beginTransaction() {
        db().beginTransaction();
    }

    public void setTransactionSuccessful() {
        db().setTransactionSuccessful();
    }

    public void endTransaction() {
        db().endTransaction();
    }

    SupportSQLiteStatement compileStatement(String sql) {
        return new Statement(db().compileStatement(sql));
    }

    // Binds the query's typed arguments on the compiled program, so longs stay integers in SQL.
    public Cursor query(final RoomSQLiteQuery query, CancellationSignal signal) {
        return db().rawQueryWithFactory((db, driver, editTable, program) -> {
            query.bindTo(program);
            return new SQLiteCursor(driver, editTable, program);
        }, query.sql, new String[0], null, signal);
    }

    private static class Statement implements SupportSQLiteStatement {
        private final SQLiteStatement s;

        Statement(SQLiteStatement s) {
            this.s = s;
        }

        @Override
        public void bindNull(int index) {
            s.bindNull(index);
        }

        @Override
        public void bindLong(int index, long value) {
            s.bindLong(index, value);
        }

        @Override
        public void bindString(int index, String value) {
            s.bindString(index, value);
        }

        @Override
        public long executeInsert() {
            return s.executeInsert();
        }

        @Override
        public int executeUpdateDelete() {
            return s.executeUpdateDelete();
        }

        @Override
        public void close() {
            s.close();
        }
    }
}
