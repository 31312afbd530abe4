// Replacement for the app's server, written from the app's calls: the request's parameters,
// the union of query string and body (url-encoded or multipart), like PHP's $_REQUEST.
import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Req {
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern DISPOSITION_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    final Map<String, String> params = new HashMap<>();
    /** Multipart parts by name, as bytes (file parts may come without a file name or type). */
    final Map<String, byte[]> files = new HashMap<>();

    /** A parameter, "" when absent. */
    String p(String name) {
        return params.getOrDefault(name, "");
    }

    static Req read(HttpExchange ex) throws IOException {
        Req q = new Req();
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher m = BOUNDARY.matcher(type);
        if (type.toLowerCase().startsWith("multipart/") && m.find()) {
            q.multipart(body, ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1));
        } else {
            q.form(new String(body, StandardCharsets.ISO_8859_1));
        }
        q.form(ex.getRequestURI().getRawQuery()); // the query string wins, as act is always there
        return q;
    }

    /** Parses a=b&c=d; the text is read byte-wise (raw UTF-8 or %XX), '+' meaning a space. */
    void form(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                out.write(' ');
            } else if (c == '%' && hex(s, i + 1) >= 0) {
                out.write(hex(s, i + 1));
                i += 2;
            } else if (c < 256) {
                out.write(c);
            } else {
                out.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static int hex(String s, int i) {
        if (i + 1 >= s.length()) return -1;
        int hi = Character.digit(s.charAt(i), 16), lo = Character.digit(s.charAt(i + 1), 16);
        return hi < 0 || lo < 0 ? -1 : hi * 16 + lo;
    }

    private void multipart(byte[] body, byte[] delim) {
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
            Matcher m = DISPOSITION_NAME.matcher(head);
            if (m.find()) {
                files.put(m.group(1), content);
                if (!head.toLowerCase().contains("filename=")) params.put(m.group(1), new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
