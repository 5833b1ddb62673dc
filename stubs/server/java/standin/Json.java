// Stands in for the app's backend: the small JSON reader and writer its replies are built with.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A JSON object kept in insertion order, with typed getters; keys starting with '_' stay private. */
final class Json extends LinkedHashMap<String, Object> {

    Json with(Object... kv) {
        for (int i = 0; i < kv.length; i += 2) put((String) kv[i], kv[i + 1]);
        return this;
    }

    String s(String k) {
        Object v = get(k);
        if (v == null) return "";
        if (v instanceof Double && (Double) v == Math.rint((Double) v) && Math.abs((Double) v) < 1e15) return String.valueOf(((Double) v).longValue());
        return String.valueOf(v);
    }

    long l(String k) {
        Object v = get(k);
        if (v instanceof Number) return ((Number) v).longValue();
        if (v instanceof Boolean) return (Boolean) v ? 1 : 0;
        try {
            return (long) Double.parseDouble(s(k).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    int i(String k) {
        return (int) l(k);
    }

    double d(String k) {
        Object v = get(k);
        if (v instanceof Number) return ((Number) v).doubleValue();
        try {
            return Double.parseDouble(s(k).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    boolean b(String k) {
        Object v = get(k);
        if (v instanceof Boolean) return (Boolean) v;
        String s = s(k).trim();
        return "true".equalsIgnoreCase(s) || (!s.isEmpty() && !"false".equalsIgnoreCase(s) && d(k) != 0);
    }

    @SuppressWarnings("unchecked")
    List<Json> list(String k) {
        return (List<Json>) computeIfAbsent(k, x -> new ArrayList<Json>());
    }

    Json obj(String k) {
        return (Json) computeIfAbsent(k, x -> new Json());
    }

    /** A copy holding the named keys that are set. */
    Json pick(String keys) {
        Json o = new Json();
        for (String k : keys.split(" ")) if (containsKey(k)) o.put(k, get(k));
        return o;
    }

    // ---- reading ----

    static Object parse(String s) {
        int[] p = {0};
        Object v = value(s, p);
        ws(s, p);
        if (p[0] != s.length()) throw new IllegalArgumentException("JSON: trailing text at " + p[0]);
        return v;
    }

    static Json parseObject(String s) {
        if (s == null || s.trim().isEmpty()) return new Json();
        Object v = parse(s);
        if (!(v instanceof Json)) throw new IllegalArgumentException("JSON: not an object");
        return (Json) v;
    }

    private static void ws(String s, int[] p) {
        while (p[0] < s.length() && Character.isWhitespace(s.charAt(p[0]))) p[0]++;
    }

    private static Object value(String s, int[] p) {
        ws(s, p);
        if (p[0] >= s.length()) throw new IllegalArgumentException("JSON: unexpected end");
        char c = s.charAt(p[0]);
        if (c == '{') {
            Json o = new Json();
            p[0]++;
            ws(s, p);
            if (s.charAt(p[0]) == '}') { p[0]++; return o; }
            while (true) {
                ws(s, p);
                String k = string(s, p);
                ws(s, p);
                expect(s, p, ':');
                o.put(k, value(s, p));
                ws(s, p);
                if (s.charAt(p[0]) == ',') { p[0]++; continue; }
                expect(s, p, '}');
                return o;
            }
        }
        if (c == '[') {
            List<Object> a = new ArrayList<>();
            p[0]++;
            ws(s, p);
            if (s.charAt(p[0]) == ']') { p[0]++; return a; }
            while (true) {
                a.add(value(s, p));
                ws(s, p);
                if (s.charAt(p[0]) == ',') { p[0]++; continue; }
                expect(s, p, ']');
                return a;
            }
        }
        if (c == '"') return string(s, p);
        if (s.startsWith("true", p[0])) { p[0] += 4; return Boolean.TRUE; }
        if (s.startsWith("false", p[0])) { p[0] += 5; return Boolean.FALSE; }
        if (s.startsWith("null", p[0])) { p[0] += 4; return null; }
        int b = p[0];
        while (p[0] < s.length() && "+-0123456789.eE".indexOf(s.charAt(p[0])) >= 0) p[0]++;
        String n = s.substring(b, p[0]);
        if (n.isEmpty()) throw new IllegalArgumentException("JSON: bad value at " + b);
        if (n.matches("-?\\d{1,18}")) return Long.parseLong(n);
        return Double.parseDouble(n);
    }

    private static void expect(String s, int[] p, char c) {
        if (p[0] >= s.length() || s.charAt(p[0]) != c) throw new IllegalArgumentException("JSON: expected " + c + " at " + p[0]);
        p[0]++;
    }

    private static String string(String s, int[] p) {
        expect(s, p, '"');
        StringBuilder b = new StringBuilder();
        while (true) {
            char c = s.charAt(p[0]++);
            if (c == '"') return b.toString();
            if (c != '\\') { b.append(c); continue; }
            c = s.charAt(p[0]++);
            switch (c) {
                case 'n': b.append('\n'); break;
                case 't': b.append('\t'); break;
                case 'r': b.append('\r'); break;
                case 'b': b.append('\b'); break;
                case 'f': b.append('\f'); break;
                case 'u': b.append((char) Integer.parseInt(s.substring(p[0], p[0] + 4), 16)); p[0] += 4; break;
                default: b.append(c);
            }
        }
    }

    // ---- writing ----

    static String write(Object v) {
        StringBuilder b = new StringBuilder();
        write(v, b);
        return b.toString();
    }

    @SuppressWarnings("unchecked")
    private static void write(Object v, StringBuilder b) {
        if (v == null) b.append("null");
        else if (v instanceof String) quote((String) v, b);
        else if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) b.append("null");
            else if (d == Math.rint(d) && Math.abs(d) < 1e15) b.append((long) d);
            else b.append(d);
        } else if (v instanceof Number || v instanceof Boolean) b.append(v);
        else if (v instanceof Map) {
            b.append('{');
            boolean first = true;
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                if (e.getKey().startsWith("_")) continue;
                if (!first) b.append(',');
                first = false;
                quote(e.getKey(), b);
                b.append(':');
                write(e.getValue(), b);
            }
            b.append('}');
        } else if (v instanceof List) {
            b.append('[');
            List<Object> l = (List<Object>) v;
            for (int i = 0; i < l.size(); i++) {
                if (i > 0) b.append(',');
                write(l.get(i), b);
            }
            b.append(']');
        } else quote(String.valueOf(v), b);
    }

    private static void quote(String s, StringBuilder b) {
        b.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default:
                    if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
            }
        }
        b.append('"');
    }
}
