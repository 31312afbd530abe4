// Replacement for the app's server, written from the app's calls (shared/spec/server.md §4):
// the web pages under /interface/mobile/, plain HTML made from the data.
final class Pages {
    private final Store db;

    Pages(Store db) {
        this.db = db;
    }

    Reply page(String name, Req q) {
        switch (name) {
            case "about": return row(db.byId("about", q.p("id")), "");
            case "download": return row(db.byId("about", "download"), "");
            case "webpage": return webpage(q.p("tbname"), q.p("id"));
            case "jifen": return points(db.get("user", "uid", q.p("uid")));
            default: return Reply.notFound();
        }
    }

    /** A row's title and its content (HTML for about pages and ads, plain text for messages). */
    private static Reply row(Row r, String before) {
        if (r == null) return Reply.notFound();
        String content = r.s("content");
        return Reply.html(200, r.s("title"), before + (content.startsWith("<") ? content : "<p>" + esc(content) + "</p>"));
    }

    private Reply webpage(String table, String id) {
        if (table.equals("admanage")) return row(db.byId("admanage", id), "");
        if (!table.equals("news")) return Reply.notFound();
        Row n = db.byId("news", id);
        return row(n, n == null ? "" : "<p><small>" + esc(n.s("posttime")) + "</small></p>");
    }

    private static Reply points(Row u) {
        if (u == null) return Reply.notFound();
        return Reply.html(200, "积分兑换", "<p>" + esc(u.s("username")) + "，您当前的积分：<b>" + esc(u.s("integral")) + "</b></p>"
                + "<p>积分规则：每上传一份病历得 10 积分。</p>"
                + "<p>您的邀请码：" + esc(u.s("code")) + "</p>");
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
