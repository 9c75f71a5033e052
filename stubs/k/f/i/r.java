// Stand-in for the HTTP request library: a form POST being built.
package k.f.i;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class r {

    final String url;
    private final Map<String, Object> fields = new LinkedHashMap<>();

    r(String url) {
        this.url = url;
    }

    public r q(String key, Object value) {
        fields.put(key, value);
        return this;
    }

    public <T> s<T> b(Class<T> type) {
        return new s<>(this, type);
    }

    String body() {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(field.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(String.valueOf(field.getValue()), StandardCharsets.UTF_8));
        }
        return body.toString();
    }
}
