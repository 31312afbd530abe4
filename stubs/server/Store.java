// Replacement for the app's server, written from the app's calls: the tables in memory.
// Seeded from stubs/server/data/*.tsv (a comment line, a header line, then one row a line,
// tab-separated; lists inside a cell split by '|') and src/main/assets/region.txt; what the app
// writes is added here and kept for the life of the process.
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Store {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final Map<String, List<Row>> tables = new HashMap<>();
    /** Uploaded pictures by their path ("uploads/..."). */
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    static Store load(Path dataDir, Path regionFile) throws IOException {
        Store s = new Store();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dataDir, "*.tsv")) {
            for (Path f : files) {
                String name = f.getFileName().toString();
                s.read(name.substring(0, name.length() - 4), Files.readAllLines(f, StandardCharsets.UTF_8), null);
            }
        }
        s.read("region", Files.readAllLines(regionFile, StandardCharsets.UTF_8), new String[] {"code", "name", "pcode", "hot"});
        int rows = s.tables.values().stream().mapToInt(List::size).sum();
        System.out.println("Server: " + s.tables.size() + " tables, " + rows + " rows loaded");
        return s;
    }

    /** Reads one table; the first non-comment line is the header unless cols is given. */
    private void read(String table, List<String> lines, String[] cols) {
        List<Row> rows = t(table);
        for (String line : lines) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] cells = line.split("\t", -1);
            if (cols == null) {
                cols = cells;
                continue;
            }
            Row r = new Row();
            for (int i = 0; i < cols.length; i++) r.put(cols[i], i < cells.length ? cells[i] : "");
            rows.add(r);
        }
    }

    /** The rows of a table (created empty when unknown). */
    List<Row> t(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    List<Row> where(String table, Predicate<Row> test) {
        return t(table).stream().filter(test).collect(Collectors.toList());
    }

    List<Row> all(String table, String col, String value) {
        return where(table, r -> r.s(col).equals(value));
    }

    /** The first row whose col equals value, or null. */
    Row get(String table, String col, String value) {
        List<Row> rows = all(table, col, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    Row byId(String table, String id) {
        return get(table, "id", id);
    }

    boolean delete(String table, String id) {
        return t(table).removeIf(r -> r.s("id").equals(id));
    }

    /** Adds a row with the next free number in idCol and the given key, value pairs. */
    Row add(String table, String idCol, Object... kv) {
        long max = t(table).stream().mapToLong(r -> r.n(idCol)).max().orElse(0);
        Row r = new Row();
        r.put(idCol, String.valueOf(max + 1));
        for (int i = 0; i + 1 < kv.length; i += 2) r.put((String) kv[i], String.valueOf(kv[i + 1]));
        t(table).add(r);
        return r;
    }

    /** Keeps an uploaded picture under uploads/&lt;folder&gt;/&lt;name&gt;.png|jpg and returns its path. */
    String upload(String folder, String name, byte[] bytes) {
        String path = "uploads/" + folder + "/" + name + (isPng(bytes) ? ".png" : ".jpg");
        uploads.put(path, bytes);
        return path;
    }

    static boolean isPng(byte[] b) {
        return b.length > 8 && b[0] == (byte) 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
    }

    static boolean isJpeg(byte[] b) {
        return b.length > 3 && b[0] == (byte) 0xFF && b[1] == (byte) 0xD8;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
