// Replacement for the app's server, written from the app's calls: one table row.
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** One table row: column name to text. */
final class Row extends HashMap<String, String> {
    private static final long serialVersionUID = 1L;

    /** The text of a column, "" when absent. */
    String s(String col) {
        String v = get(col);
        return v == null ? "" : v;
    }

    /** The column as a whole number, 0 when it is not one. */
    long n(String col) {
        try {
            return Long.parseLong(s(col).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The column as a list ('|'-separated), empty when the cell is. */
    List<String> list(String col) {
        return s(col).isEmpty() ? Collections.emptyList() : Arrays.asList(s(col).split("\\|"));
    }

    void add(String col, long delta) {
        put(col, String.valueOf(Math.max(0, n(col) + delta)));
    }
}
