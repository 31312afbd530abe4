// Replacement for the app's server, written from the app's calls: one HTTP answer.
import java.nio.charset.StandardCharsets;

/** One answer: status, content type and body. */
final class Reply {
    final int status;
    final String type;
    final byte[] body;

    Reply(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    static Reply html(int status, String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + Pages.esc(title) + "</title></head><body><h2>" + Pages.esc(title) + "</h2>" + body + "</body></html>";
        return new Reply(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static Reply notFound() {
        return html(404, "Not found", "<p>Nothing here.</p>");
    }
}
