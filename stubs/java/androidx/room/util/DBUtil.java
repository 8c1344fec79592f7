// Stand-in for androidx.room.util.DBUtil: runs a RoomSQLiteQuery on a RoomDatabase.
package androidx.room.util;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

public class DBUtil {
    // maybeCopy (copying the rows out of the cursor window) is never asked for by the callers.
    public static Cursor query(RoomDatabase db, RoomSQLiteQuery query, boolean maybeCopy, CancellationSignal signal) {
        return db.query(query, signal);
    }
}
