// Stand-in for androidx.room.util.StringUtil: builds the "?,?,?" lists of IN clauses.
package androidx.room.util;

public class StringUtil {
    public static StringBuilder newStringBuilder() {
        return new StringBuilder();
    }

    public static void appendPlaceholders(StringBuilder builder, int count) {
        for (int i = 0; i < count; i++) {
            builder.append(i == 0 ? "?" : ",?");
        }
    }
}
