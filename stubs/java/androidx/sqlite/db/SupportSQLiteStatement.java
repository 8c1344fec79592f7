// Stand-in for androidx.sqlite (SupportSQLiteStatement): a compiled statement with bindings.
package androidx.sqlite.db;

public interface SupportSQLiteStatement {
    void bindNull(int index);

    void bindLong(int index, long value);

    void bindString(int index, String value);

    long executeInsert();

    int executeUpdateDelete();

    void close();
}
