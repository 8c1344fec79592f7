// Stand-in for androidx.room.EntityDeletionOrUpdateAdapter: runs an entity's DELETE or UPDATE statement, counting changed rows.
package androidx.room;

import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class EntityDeletionOrUpdateAdapter<T> {
    private final RoomDatabase database;

    public EntityDeletionOrUpdateAdapter(RoomDatabase database) {
        this.database = database;
    }

    public abstract String createQuery();

    public abstract void bind(SupportSQLiteStatement statement, T entity);

    public final int handleMultiple(Iterable<? extends T> entities) {
        // Compiles a new statement on each call, where the library reuses one shared statement for
        // the adapter.
        SupportSQLiteStatement stmt = database.compileStatement(createQuery());
        try {
            int total = 0;
            for (T entity : entities) {
                bind(stmt, entity);
                total += stmt.executeUpdateDelete();
            }
            return total;
        } finally {
            stmt.close();
        }
    }
}
