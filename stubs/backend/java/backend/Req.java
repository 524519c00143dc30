// Stand-in for the store's backend: one parsed HTTP request as the route handlers see it.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/** Request path, headers, body fields (JSON, form or multipart), uploaded files and caller. */
final class Req {
    final String method;
    final String path;
    final Map<String, String> headers;
    final JsonObject body;
    final Map<String, Upload> files = new LinkedHashMap<>();
    JsonObject user;
    String token;

    Req(String method, String path, Map<String, String> headers, JsonObject body) {
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.body = body;
    }

    static final class Upload {
        final String name;
        final String contentType;
        final byte[] bytes;

        Upload(String name, String contentType, byte[] bytes) {
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** An answer other than success: the app reads code and msg. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;
        final JsonElement data;

        Fail(String code, String msg) {
            this(code, msg, null);
        }

        Fail(String code, String msg, JsonElement data) {
            super(msg, null, false, false);
            this.code = code;
            this.data = data;
        }
    }

    static Fail fail(String msg) {
        return new Fail("0", msg);
    }

    boolean has(String f) {
        String s = str(f);
        return s != null && !s.isEmpty();
    }

    String str(String f) {
        return Records.str(body, f);
    }

    String str(String f, String def) {
        String s = str(f);
        return s == null || s.isEmpty() ? def : s;
    }

    int integer(String f, int def) {
        if (!has(f)) return def;
        double d = Records.num(body, f);
        return (int) d;
    }

    double num(String f) {
        return Records.num(body, f);
    }

    Date date(String f) {
        return Records.date(str(f));
    }

    String need(String f) {
        if (!has(f)) throw fail("missing " + f);
        return str(f);
    }

    JsonElement el(String f) {
        return body.get(f);
    }

    int uid() {
        return user == null ? 0 : Records.integer(user, "id");
    }
}
