// Replacement for the app's server, written from the app's calls (shared/spec/server.md §3):
// the JSON scripts under /interface/, each reply computed from the request, the seed data and
// what earlier requests wrote. Called under the store's lock.
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Api {
    private static final Comparator<Row> BY_ID = Comparator.comparingLong(r -> r.n("id"));
    private static final Comparator<Row> BY_SORT = Comparator.<Row>comparingLong(r -> r.n("sort")).thenComparing(BY_ID);
    private static final Comparator<Row> NEWEST = Comparator.<Row, String>comparing(r -> r.s("posttime")).thenComparing(BY_ID).reversed();
    private static final List<String> SORTS = List.of("rate", "visitnum", "favornum", "sharenum");
    /** Filter parameter and the hospital column (a list) it must be found in. */
    private static final String[][] FILTERS = {{"kind", "kind"}, {"level", "level"}, {"service", "services"}, {"cost", "cost"}};
    private static final List<String> HEALTH = List.of("main", "pmh", "nmh", "person", "marriage", "menstrual", "mate", "birth", "family");
    private static final List<String> CASE_TEXT = List.of("age", "mold", "reason", "evaluate", "cost", "serve_cont", "ontime_cont", "flow_cont");
    private static final List<String> RATINGS = List.of("serve", "ontime", "flow", "star");
    private static final Map<String, String> DELETES = Map.of("hos_del", "hospital_comment", "doc_del", "doctor_comment", "case_del", "case");

    private final Store db;
    private final Random random = new SecureRandom();

    Api(Store db) {
        this.db = db;
    }

    /** The reply of /interface/&lt;script&gt;.php, or null for an unknown script (404). */
    Object call(String script, Req q) {
        String act = q.p("act");
        switch (script) {
            case "json_index": return index(q);
            case "json_close": return close(q);
            case "json_maintype": return maintype(act, q);
            case "json_hospital": return hospital(act, q);
            case "json_section": return act.equals("info") ? section(q.p("id")) : state(0);
            case "json_doctor": return act.equals("info") ? doctor(q.p("id")) : state(0);
            case "json_search": return search(act, q);
            case "json_activity": return act.equals("list") ? activity(q) : state(0);
            case "json_user": return user(act, q);
            case "json_sms": return sms(act, q);
            case "json_favor": return favor(act, q);
            case "json_mycomment": return mycomment(act, q);
            case "json_comment_case": return cases(act, q);
            case "json_comment_d": return comments(act, q, "doctor_comment", "did");
            case "json_comment_h": return comments(act, q, "hospital_comment", "hid");
            case "json_message": return message(act, q);
            case "json_news": return act.equals("list") ? news(q) : state(0);
            case "json_safe": return safe(act, q.p("id"));
            case "json_health": return health(act, q);
            default: return null;
        }
    }

    // ---- small helpers -------------------------------------------------------------------

    static Map<String, Object> state(int n) {
        return Json.obj("state", n);
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = state(1);
        m.putAll(Json.obj(kv));
        return m;
    }

    /** The named columns of a row as strings. */
    static Map<String, Object> pick(Row r, String... cols) {
        Map<String, Object> m = Json.obj();
        for (String c : cols) m.put(c, r == null ? "" : r.s(c));
        return m;
    }

    private static List<Object> map(Collection<Row> rows, Function<Row, ?> f) {
        return rows.stream().map(f).collect(Collectors.toList());
    }

    private static List<Row> sorted(List<Row> rows, Comparator<Row> order) {
        List<Row> copy = new ArrayList<>(rows);
        copy.sort(order);
        return copy;
    }

    private static List<Row> where(List<Row> rows, Predicate<Row> test) {
        return rows.stream().filter(test).collect(Collectors.toList());
    }

    private static Set<String> col(List<Row> rows, String col) {
        return rows.stream().map(r -> r.s(col)).collect(Collectors.toSet());
    }

    private static List<Object> pics(List<String> paths) {
        return paths.stream().map(p -> Json.obj("pic", p)).collect(Collectors.toList());
    }

    private static double num(String s) {
        try {
            double d = Double.parseDouble(s.trim());
            return Double.isInfinite(d) ? Double.NaN : d;
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** True when any of the named parameters is blank. */
    private static boolean blank(Req q, String... names) {
        for (String n : names) if (q.p(n).trim().isEmpty()) return true;
        return false;
    }

    private Row user(Req q) {
        return db.get("user", "uid", q.p("uid"));
    }

    private Row hospital(String id) {
        Row h = db.byId("hospital", id);
        return h != null && h.s("valid").equals("1") ? h : null;
    }

    /** The city code: citycoty in the GETs, citycode in the POSTs; "" means every city. */
    private static String city(Req q) {
        return q.p("citycoty").isEmpty() ? q.p("citycode") : q.p("citycoty");
    }

    /** The valid hospitals whose province, city or district is the code, by id. */
    private List<Row> hospitals(String city) {
        return sorted(db.where("hospital", h -> h.s("valid").equals("1")
                && (city.isEmpty() || city.equals(h.s("prov")) || city.equals(h.s("city")) || city.equals(h.s("district")))), BY_ID);
    }

    private Map<String, Object> hospitalRow(Row h) {
        Map<String, Object> m = pick(h, "id", "title", "keywords", "description", "phone", "picurl");
        m.put("kind", optName("kind", h.s("kind")));
        return m;
    }

    /** The label of an option value, "" when unknown. */
    private String optName(String grp, String value) {
        return db.where("option", o -> o.s("grp").equals(grp) && o.s("datavalue").equals(value)).stream()
                .map(o -> o.s("dataname")).findFirst().orElse("");
    }

    private List<Object> options(String grp) {
        return map(db.all("option", "grp", grp), o -> pick(o, "dataname", "datavalue"));
    }

    /** A filter grid: 不限 (no filter) first, then the option table. */
    private List<Object> filter(String grp) {
        List<Object> list = new ArrayList<>();
        list.add(Json.obj("dataname", "不限", "datavalue", ""));
        list.addAll(options(grp));
        return list;
    }

    private List<Object> captions(String table, String fk, String id) {
        return map(db.all(table, fk, id), o -> pick(o, "caption", "content"));
    }

    /** The newest three comments, short form (detail screens' previews). */
    private List<Object> previews(String table, String fk, String id) {
        return map(sorted(db.all(table, fk, id), NEWEST).stream().limit(3).collect(Collectors.toList()), c -> {
            Row u = db.get("user", "uid", c.s("uid"));
            Map<String, Object> m = pick(c, "content", "posttime");
            m.putAll(pick(u, "avatar", "username"));
            return m;
        });
    }

    /** The ids of the types and all their sub-types, at any depth. */
    private Set<String> subtypes(Collection<String> roots) {
        Set<String> all = new HashSet<>(roots);
        List<String> todo = new ArrayList<>(roots);
        while (!todo.isEmpty()) {
            for (Row t : db.all("maintype", "pid", todo.remove(todo.size() - 1))) {
                if (all.add(t.s("id"))) todo.add(t.s("id"));
            }
        }
        return all;
    }

    /** The ids of the hospitals that treat any of these types. */
    private Set<String> treating(Set<String> types) {
        return col(db.where("maintype_hospital", r -> types.contains(r.s("tid"))), "hid");
    }

    // ---- home, types, hospitals ----------------------------------------------------------

    private Object index(Req q) {
        List<Row> hs = sorted(hospitals(city(q)), Comparator.<Row>comparingLong(h -> -h.n("tuijian")).thenComparing(BY_ID));
        return ok("list", ads("banner", 99),
                "list2", map(sorted(db.all("maintype", "home", "1"), BY_SORT), t -> pick(t, "id", "classname", "picurl")),
                "list3", ads("ad", 99), "list4", ads("slot4", 2), "list5", ads("slot5", 4),
                "list6", map(hs.subList(0, Math.min(10, hs.size())), this::hospitalRow));
    }

    private List<Object> ads(String place, int max) {
        return map(sorted(db.all("admanage", "place", place), BY_SORT).stream().limit(max).collect(Collectors.toList()), a -> {
            Map<String, Object> m = pick(a, "id", "title", "picurl", "admode");
            m.put("hospital", a.s("admode").equals("hospital") ? a.s("hospital") : "");
            return m;
        });
    }

    private Object maintype(String act, Req q) {
        if (!act.equals("list") && !act.equals("list2")) return state(0);
        String pid = act.equals("list") ? "0" : q.p("id");
        return ok("list", map(sorted(db.all("maintype", "pid", pid), BY_SORT), t -> {
            Map<String, Object> m = pick(t, "id", "classname");
            m.put("issub", db.all("maintype", "pid", t.s("id")).isEmpty() ? 0 : 1);
            return m;
        }));
    }

    private Object hospital(String act, Req q) {
        switch (act) {
            case "info": return hospitalInfo(q.p("id"));
            case "tuijian": return ok("list", map(where(hospitals(city(q)), h -> h.s("tuijian").equals("1")), this::hospitalRow));
            case "prov": return regions("");
            case "city":
            case "district": return regions(q.p("pcode").isEmpty() ? "-" : q.p("pcode"));
            case "kind":
            case "level": return ok("list", options(act));
            case "reg": return registerHospital(q);
            default: return state(0);
        }
    }

    private Object regions(String parent) {
        return ok("list", map(db.all("region", "pcode", parent), r -> pick(r, "name", "code")));
    }

    private Object hospitalInfo(String id) {
        Row h = hospital(id);
        if (h == null) return state(0);
        h.add("visitnum", 1);
        Map<String, Object> info = pick(h, "id", "title", "picurl", "alias", "address", "description", "sales", "phone");
        info.put("kind", optName("kind", h.s("kind")));
        info.put("level", optName("level", h.s("level")));
        info.put("service", h.list("services").stream().map(v -> optName("service", v)).collect(Collectors.joining("、")));
        info.put("picarr", pics(h.list("picarr")));
        info.put("section", map(sorted(db.all("section", "hid", id), BY_ID), s -> pick(s, "id", "sname")));
        info.put("option", captions("hospital_option", "hid", id));
        info.put("comment", previews("hospital_comment", "hid", id));
        return ok("info", info);
    }

    /** A hospital's own registration: kept as a hospital that is not valid (listed nowhere) yet. */
    private Object registerHospital(Req q) {
        Row prov = db.get("region", "code", q.p("prov"));
        Row city = db.get("region", "code", q.p("city"));
        Row district = db.get("region", "code", q.p("district"));
        boolean places = prov != null && prov.s("pcode").isEmpty() && city != null && city.s("pcode").equals(prov.s("code"))
                && district != null && district.s("pcode").equals(city.s("code"));
        if (!places || blank(q, "title", "address", "feature", "mobile", "email")
                || optName("kind", q.p("kind")).isEmpty() || optName("level", q.p("level")).isEmpty()) return state(0);
        String title = q.p("title").trim(), mobile = q.p("mobile").trim(), email = q.p("email").trim();
        if (db.get("hospital", "title", title) != null) return state(2);
        if (db.get("hospital", "mobile", mobile) != null) return state(3);
        if (db.get("hospital", "email", email) != null) return state(5);
        if (!smsCodeOk(q, "reghos")) return state(7);
        Row h = db.add("hospital", "id", "title", title, "prov", q.p("prov"), "city", q.p("city"), "district", q.p("district"),
                "address", q.p("address").trim(), "kind", q.p("kind"), "level", q.p("level"), "weburl", q.p("weburl"),
                "description", q.p("feature"), "truename", q.p("truename"), "position", q.p("position"),
                "mobile", mobile, "email", email, "valid", "0", "posttime", Store.now());
        h.put("picarr", uploads(q, "buspic", "hospital", h.s("id")));
        h.put("picurl", h.list("picarr").isEmpty() ? "" : h.list("picarr").get(0));
        return state(1);
    }

    /** Keeps the file parts prefix1, prefix2, ... and returns their paths joined by '|'. */
    private String uploads(Req q, String prefix, String folder, String id) {
        List<String> paths = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            byte[] b = q.files.get(prefix + i);
            if (b != null && b.length > 0) paths.add(db.upload(folder, id + "_" + i, b));
        }
        return String.join("|", paths);
    }

    private Object section(String id) {
        Row s = db.byId("section", id);
        if (s == null) return state(0);
        Map<String, Object> info = pick(s, "id", "sname", "iskey", "intro", "notice", "major", "telephone");
        info.put("picarr", pics(s.list("picarr")));
        info.put("option", captions("section_option", "sid", id));
        info.put("doctor", map(sorted(db.all("doctor", "sid", id), BY_ID), d -> pick(d, "id", "truename", "grade", "picurl", "sex")));
        return ok("info", info);
    }

    private Object doctor(String id) {
        Row d = db.byId("doctor", id);
        if (d == null) return state(0);
        Row s = db.byId("section", d.s("sid"));
        Row h = db.byId("hospital", s == null ? "" : s.s("hid"));
        Map<String, Object> info = pick(d, "id", "truename", "picurl", "grade", "sex", "honor", "intro");
        info.put("section", s == null ? "" : s.s("sname"));
        info.put("hospital", h == null ? "" : h.s("title"));
        List<Row> cases = db.all("case", "did", id);
        long good = cases.stream().filter(c -> num(c.s("star")) >= 4).count();
        info.put("rate", cases.isEmpty() ? d.s("rate") : String.valueOf(Math.round(100.0 * good / cases.size())));
        info.put("comment", previews("doctor_comment", "did", id));
        List<String> duty = new ArrayList<>();
        for (LocalDate day = LocalDate.now(), end = day.plusDays(14); day.isBefore(end); day = day.plusDays(1)) {
            if (d.list("duty").contains(String.valueOf(day.getDayOfWeek().getValue()))) duty.add(day.toString());
        }
        info.put("duty", duty);
        return ok("info", info);
    }

    // ---- search, activity, nearby --------------------------------------------------------

    private Object search(String act, Req q) {
        if (act.equals("section")) return results(treating(subtypes(List.of(q.p("id")))), q);
        if (!act.equals("find")) return state(0);
        String word = q.p("keyword").trim().toLowerCase();
        Predicate<String> hit = text -> text.toLowerCase().contains(word);
        List<Row> hs = word.isEmpty() ? List.of() : hospitals(city(q));
        Set<String> bySection = col(db.where("section", s -> hit.test(s.s("sname"))), "hid");
        Set<String> doctorSections = col(db.where("doctor", d -> hit.test(d.s("truename"))), "sid");
        Set<String> byDoctor = col(db.where("section", s -> doctorSections.contains(s.s("id"))), "hid");
        Set<String> byType = treating(subtypes(col(db.where("maintype", t -> hit.test(t.s("classname"))), "id")));
        return ok("hospital", map(where(hs, h -> hit.test(h.s("title")) || hit.test(h.s("alias")) || hit.test(h.s("keywords"))), this::hospitalRow),
                "section", map(where(hs, h -> bySection.contains(h.s("id"))), this::hospitalRow),
                "doctor", map(where(hs, h -> byDoctor.contains(h.s("id"))), this::hospitalRow),
                "maintype", map(where(hs, h -> byType.contains(h.s("id"))), this::hospitalRow));
    }

    private Object activity(Req q) {
        Row ad = db.byId("admanage", q.p("id"));
        boolean isActivity = ad != null && ad.s("admode").equals("activity");
        return results(isActivity ? col(db.all("activity_hospital", "adid", ad.s("id")), "hid") : Set.of(), q);
    }

    /** The results screen: these hospitals in the city, filtered and sorted, with the filter grids. */
    private Object results(Set<String> ids, Req q) {
        List<Row> hs = where(hospitals(city(q)), h -> ids.contains(h.s("id")));
        for (String[] f : FILTERS) {
            String want = q.p(f[0]);
            if (!want.isEmpty()) hs = where(hs, h -> h.list(f[1]).contains(want));
        }
        String sort = q.p("type");
        if (SORTS.contains(sort)) hs = sorted(hs, Comparator.<Row>comparingLong(h -> -h.n(sort)).thenComparing(BY_ID));
        return ok("list", map(hs, this::hospitalRow), "kind", filter("kind"), "level", filter("level"),
                "service", filter("service"), "cost", filter("cost"));
    }

    private Object close(Req q) {
        double lat = num(q.p("weidu")), lng = num(q.p("jingdu"));
        if (Double.isNaN(lat) || Double.isNaN(lng)) return state(0);
        List<Map<String, Object>> near = new ArrayList<>();
        for (Row h : hospitals("")) {
            double metres = distance(lat, lng, num(h.s("weidu")), num(h.s("jingdu")));
            if (!(metres <= 50_000)) continue;
            Map<String, Object> m = hospitalRow(h);
            m.put("jingdu", num(h.s("jingdu")));
            m.put("weidu", num(h.s("weidu")));
            m.put("distance", Math.round(metres));
            near.add(m);
        }
        near.sort(Comparator.comparingLong(m -> (Long) m.get("distance")));
        return ok("list", near.subList(0, Math.min(20, near.size())));
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    // ---- accounts and SMS ----------------------------------------------------------------

    private Object user(String act, Req q) {
        Row u = user(q);
        switch (act) {
            case "login": return login(q);
            case "reg": return registerUser(q);
            case "setpassword":
                if (!smsCodeOk(q, "find")) return state(7);
                return setPassword(db.get("user", "mobile", q.p("mobile").trim()), q.p("password"));
            case "updatepassword":
                if (u != null && !u.s("password").equalsIgnoreCase(q.p("oldpassword"))) return state(2);
                return setPassword(u, q.p("password"));
            case "avatar": return avatar(u, q.p("base64"));
            default: break;
        }
        if (u == null || !(act.equals("myinfo") || act.equals("jifenduihuan"))) return state(0);
        if (act.equals("jifenduihuan")) {
            Map<String, Object> info = pick(u, "avatar", "integral", "code");
            info.put("url", "mobile/jifen.php?uid=" + u.s("uid"));
            return ok("info", info);
        }
        Map<String, Object> info = pick(u, "username", "truename", "sign", "integral", "sex", "age", "avatar", "mobile");
        info.put("main", pick(db.get("health", "uid", u.s("uid")), "main").get("main"));
        return ok("info", info);
    }

    private Object login(Req q) {
        Row u = db.get("user", "mobile", q.p("mobile").trim());
        if (u == null) return state(3);
        if (!u.s("password").equalsIgnoreCase(q.p("password").trim())) return state(2);
        return ok("uid", u.n("uid"));
    }

    private Object registerUser(Req q) {
        if (blank(q, "mobile", "password")) return state(0);
        String mobile = q.p("mobile").trim();
        if (db.get("user", "mobile", mobile) != null) return state(3);
        if (!smsCodeOk(q, "reg")) return state(7);
        Row u = db.add("user", "uid", "mobile", mobile, "password", q.p("password").trim(), "username", mobile, "truename", "",
                "sex", "0", "age", "", "avatar", "", "sign", "", "integral", "0");
        u.put("code", String.format("KN%04d", u.n("uid")));
        return ok("uid", u.n("uid"));
    }

    private static Object setPassword(Row u, String md5) {
        if (u == null || md5.trim().isEmpty()) return state(0);
        u.put("password", md5.trim());
        return state(1);
    }

    private Object avatar(Row u, String base64) {
        if (u == null) return state(0);
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64.replace(' ', '+'));
        } catch (IllegalArgumentException e) {
            return state(0);
        }
        if (!Store.isPng(bytes) && !Store.isJpeg(bytes)) return state(0);
        u.put("avatar", db.upload("avatar", u.s("uid") + "_" + System.currentTimeMillis(), bytes));
        return ok("avatar", u.s("avatar"));
    }

    /**
     * A fresh 6-digit code per (mobile, act), kept for the check at registration or reset and
     * "sent" by writing the message to the phone's file in the SMS outbox folder (-Dserver.smsdir).
     */
    private Object sms(String act, Req q) {
        String mobile = q.p("mobile").trim();
        boolean user = db.get("user", "mobile", mobile) != null;
        if (!mobile.matches("1\\d{10}") || !List.of("reghos", "reg", "find").contains(act)) return state(0);
        if (act.equals("reghos") && db.get("hospital", "mobile", mobile) != null) return state(2);
        if (act.equals("reg") && user) return state(2);
        if (act.equals("find") && !user) return state(3);
        String code = String.format("%06d", random.nextInt(1_000_000));
        db.t("sms").removeIf(r -> r.s("mobile").equals(mobile) && r.s("act").equals(act));
        db.add("sms", "id", "mobile", mobile, "act", act, "code", code, "posttime", Store.now());
        try {
            Path outbox = Paths.get(System.getProperty("server.smsdir", "target/sms"));
            Files.createDirectories(outbox);
            Files.write(outbox.resolve(mobile + ".txt"), ("验证码: " + code).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return state(0);
        }
        return state(1);
    }

    /** The request's code is the one last sent to its mobile for this act; a code is used once. */
    private boolean smsCodeOk(Req q, String act) {
        String mobile = q.p("mobile").trim(), code = q.p("code").trim();
        return !code.isEmpty() && db.t("sms").removeIf(r -> r.s("mobile").equals(mobile) && r.s("act").equals(act) && r.s("code").equals(code));
    }

    // ---- favourites, reviews, comments ---------------------------------------------------

    private Object favor(String act, Req q) {
        Row u = user(q);
        if (act.equals("del")) {
            Row f = db.byId("favorite", q.p("id"));
            if (f == null) return state(0);
            db.delete("favorite", f.s("id"));
            Row h = db.byId("hospital", f.s("hid"));
            if (h != null) h.add("favornum", -1);
            return state(1);
        }
        if (u == null) return state(0);
        List<Row> mine = db.all("favorite", "uid", u.s("uid"));
        if (act.equals("list")) {
            return ok("list", map(where(sorted(mine, NEWEST), f -> db.byId("hospital", f.s("hid")) != null), f -> {
                Map<String, Object> m = hospitalRow(db.byId("hospital", f.s("hid")));
                m.putAll(pick(f, "id", "hid", "posttime"));
                return m;
            }));
        }
        Row h = hospital(q.p("hid"));
        if (!act.equals("add") || h == null) return state(0);
        if (col(mine, "hid").contains(h.s("id"))) return state(2);
        db.add("favorite", "id", "uid", u.s("uid"), "hid", h.s("id"), "posttime", Store.now());
        h.add("favornum", 1);
        return state(1);
    }

    /** A comment row: the comment with its writer's name, sex, age and avatar. */
    private Map<String, Object> commentRow(Row c) {
        Row u = db.get("user", "uid", c.s("uid"));
        Map<String, Object> m = pick(c, "id", "uid", "content", "reply", "author", "posttime");
        m.putAll(pick(u, "truename", "sex", "age", "avatar"));
        if (u != null && u.s("truename").isEmpty()) m.put("truename", u.s("username"));
        return m;
    }

    /** A case row: the case as sent, its uploader's avatar and its pictures. */
    private Map<String, Object> caseRow(Row c) {
        Map<String, Object> m = pick(c, "id", "uid", "did", "truename", "sex", "age", "mold", "reason", "evaluate", "cost",
                "serve", "serve_cont", "ontime", "ontime_cont", "flow", "flow_cont", "star", "ishide", "reply", "author", "posttime");
        m.put("avatar", pick(db.get("user", "uid", c.s("uid")), "avatar").get("avatar"));
        m.put("picarr", pics(c.list("pics")));
        return m;
    }

    /** Adds the reviewed doctor's id, name, grade, picture and sex to a row. */
    private Map<String, Object> withDoctor(Map<String, Object> m, Row c) {
        Row d = db.byId("doctor", c.s("did"));
        m.put("did", c.s("did"));
        Map<String, Object> doc = pick(d, "truename", "grade", "picurl", "sex");
        doc.forEach((k, v) -> m.put("doc_" + k, v));
        return m;
    }

    private Object mycomment(String act, Req q) {
        if (DELETES.containsKey(act)) return state(db.delete(DELETES.get(act), q.p("id")) ? 1 : 0);
        Row u = user(q);
        if (!act.equals("list") || u == null) return state(0);
        String uid = u.s("uid");
        return ok("hos_list", map(sorted(db.all("hospital_comment", "uid", uid), NEWEST), this::commentRow),
                "doc_list", map(sorted(db.all("doctor_comment", "uid", uid), NEWEST), c -> withDoctor(commentRow(c), c)),
                "case_list", map(sorted(db.all("case", "uid", uid), NEWEST), c -> withDoctor(caseRow(c), c)));
    }

    private Object cases(String act, Req q) {
        switch (act) {
            case "age":
            case "cost": return ok("list", options(act));
            case "list": return ok("list", map(sorted(db.all("case", "did", q.p("did")), NEWEST), this::caseRow));
            case "submit": return submitCase(q);
            default: return state(0);
        }
    }

    /** A case upload; a guest (uid 0 or unknown) may upload too, but earns no points. */
    private Object submitCase(Req q) {
        Row d = db.byId("doctor", q.p("did"));
        if (d == null || blank(q, "truename", "age", "mold", "cost")) return state(0);
        Row u = user(q);
        String sex = q.p("sex").trim();
        Row c = db.add("case", "id", "did", d.s("id"), "uid", u == null ? "0" : u.s("uid"), "truename", q.p("truename").trim(),
                "sex", sex.equals("男") || sex.equals("0") ? "0" : "1", "ishide", q.p("ishide").equals("1") ? "1" : "0",
                "reply", "", "author", "", "posttime", Store.now());
        for (String col : CASE_TEXT) c.put(col, q.p(col).trim());
        for (String col : RATINGS) {
            double v = num(q.p(col));
            c.put(col, String.format(Locale.ROOT, "%.1f", Double.isNaN(v) ? 0 : Math.max(0, Math.min(5, v))));
        }
        c.put("pics", uploads(q, "picarr", "case", c.s("id")));
        if (u != null) u.add("integral", 10);
        return state(1);
    }

    /** Hospital (fk hid) or doctor (fk did) comments: the list, newest first, and a new one. */
    private Object comments(String act, Req q, String table, String fk) {
        String id = q.p(fk);
        if (act.equals("list")) return ok("list", map(sorted(db.all(table, fk, id), NEWEST), this::commentRow));
        Row u = user(q);
        Row target = fk.equals("hid") ? hospital(id) : db.byId("doctor", id);
        if (!act.equals("submit") || u == null || target == null || blank(q, "content")) return state(0);
        db.add(table, "id", fk, id, "uid", u.s("uid"), "content", q.p("content"), "reply", "", "author", "", "posttime", Store.now());
        return state(1);
    }

    // ---- feedback, messages, insurance, health record ------------------------------------

    private Object message(String act, Req q) {
        if (act.equals("type")) return ok("list", options("feedback"));
        Row u = user(q);
        if (!act.equals("add") || u == null || optName("feedback", q.p("messageid")).isEmpty() || blank(q, "content")) return state(0);
        db.add("feedback", "id", "uid", u.s("uid"), "messageid", q.p("messageid"), "content", q.p("content"), "posttime", Store.now());
        return state(1);
    }

    private Object news(Req q) {
        Row u = user(q);
        if (u == null) return state(0);
        List<Row> mine = db.where("news", n -> n.s("uid").equals("0") || n.s("uid").equals(u.s("uid")));
        return ok("list", map(sorted(mine, NEWEST), n -> {
            Map<String, Object> m = pick(n, "id", "posttime", "title");
            m.put("url", "interface/mobile/webpage.php?tbname=news&id=" + n.s("id"));
            return m;
        }));
    }

    private Object safe(String act, String id) {
        if (act.equals("list")) return ok("list", map(sorted(db.t("safe"), BY_ID), s -> pick(s, "id", "title", "keywords", "mobile", "picurl")));
        Row s = db.byId("safe", id);
        if (!act.equals("info") || s == null) return state(0);
        Map<String, Object> info = pick(s, "id", "title", "keywords", "mobile", "picurl");
        info.put("option", captions("safe_option", "sid", id));
        return ok("info", info);
    }

    private Object health(String act, Req q) {
        Row u = user(q);
        if (u == null || !(act.equals("info") || act.equals("update"))) return state(0);
        Row record = db.get("health", "uid", u.s("uid"));
        if (act.equals("info")) {
            Map<String, Object> reply = ok("user", pick(u, "truename", "username", "age", "avatar", "sex"));
            if (record != null) reply.put("list", pick(record, HEALTH.toArray(new String[0])));
            return reply;
        }
        if (record == null) {
            record = new Row();
            record.put("uid", u.s("uid"));
            db.t("health").add(record);
        }
        for (String col : HEALTH) record.put(col, q.p(col));
        return state(1);
    }
}
