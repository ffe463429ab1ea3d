// Part of the server stand-in: writes the JSON replies (objects keep the order given).
package com.quadatec.stub;

import java.util.List;
import java.util.Map;

public final class Json {

    private Json() {
    }

    /** An object from key, value pairs; a value is a String, Number, Boolean, Raw, Map or List. */
    public static String obj(Object... pairs) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(quote(String.valueOf(pairs[i]))).append(':').append(value(pairs[i + 1]));
        }
        return sb.append('}').toString();
    }

    /** An array of values. */
    public static String arr(List<?> items) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(value(items.get(i)));
        }
        return sb.append(']').toString();
    }

    /** JSON text already written, put in as it is. */
    public static final class Raw {
        final String text;

        public Raw(String text) {
            this.text = text;
        }
    }

    public static Raw raw(String text) {
        return new Raw(text);
    }

    static String value(Object v) {
        if (v == null) {
            return "null";
        }
        if (v instanceof Raw) {
            return ((Raw) v).text;
        }
        if (v instanceof Number || v instanceof Boolean) {
            return v.toString();
        }
        if (v instanceof List) {
            return arr((List<?>) v);
        }
        if (v instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (sb.length() > 1) {
                    sb.append(',');
                }
                sb.append(quote(String.valueOf(e.getKey()))).append(':').append(value(e.getValue()));
            }
            return sb.append('}').toString();
        }
        return quote(v.toString());
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.append('"').toString();
    }
}
