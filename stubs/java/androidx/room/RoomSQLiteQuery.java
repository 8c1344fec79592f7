// Stand-in for androidx.room.RoomSQLiteQuery: a query's SQL and its typed arguments, bound when it runs.
package androidx.room;

import android.database.sqlite.SQLiteProgram;

import java.util.Arrays;

public class RoomSQLiteQuery {
    final String sql;
    private final Object[] args;

    private RoomSQLiteQuery(String sql, int argCount) {
        this.sql = sql;
        this.args = new Object[argCount];
    }

    public static RoomSQLiteQuery acquire(String sql, int argCount) {
        return new RoomSQLiteQuery(sql, argCount);
    }

    public void bindNull(int index) {
        args[index - 1] = null;
    }

    public void bindLong(int index, long value) {
        args[index - 1] = value;
    }

    public void bindString(int index, String value) {
        args[index - 1] = value;
    }

    void bindTo(SQLiteProgram program) {
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                program.bindNull(i + 1);
            } else if (args[i] instanceof Long) {
                program.bindLong(i + 1, (Long) args[i]);
            } else {
                program.bindString(i + 1, (String) args[i]);
            }
        }
    }

    // Nothing is pooled here; the arguments are dropped.
    public void release() {
        Arrays.fill(args, null);
    }
}
