// Stand-in for androidx.room.EntityInsertionAdapter: runs an entity's INSERT statement and returns the row ids.
package androidx.room;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collection;

public abstract class EntityInsertionAdapter<T> {
    private final RoomDatabase database;

    public EntityInsertionAdapter(RoomDatabase database) {
        this.database = database;
    }

    public abstract String createQuery();

    public abstract void bind(SupportSQLiteStatement statement, T entity);

    public final long insertAndReturnId(T entity) {
        // Each call compiles a new statement, where the library reuses one shared statement for
        // the adapter.
        SupportSQLiteStatement stmt = database.compileStatement(createQuery());
        try {
            bind(stmt, entity);
            return stmt.executeInsert();
        } finally {
            stmt.close();
        }
    }

    public final long[] insertAndReturnIdsArray(Collection<? extends T> entities) {
        SupportSQLiteStatement stmt = database.compileStatement(createQuery());
        try {
            long[] ids = new long[entities.size()];
            int i = 0;
            for (T entity : entities) {
                bind(stmt, entity);
                ids[i++] = stmt.executeInsert();
            }
            return ids;
        } finally {
            stmt.close();
        }
    }
}
