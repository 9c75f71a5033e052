// Stand-in for the HTTP request library: sends the POST off the main thread, answers on it as JSON read by Gson.
package k.f.i;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.rxjava.rxlife.h_2;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class s<T> {

    private final r request;
    private final Class<T> type;
    private h_2 scope;

    s(r request, Class<T> type) {
        this.request = request;
        this.type = type;
    }

    public s<T> g(h_2 scope) {
        this.scope = scope;
        return this;
    }

    public void a(g.a.a.g.a<T> observer) {
        new Thread(() -> {
            Runnable delivery;
            try {
                T value = fetch();
                delivery = () -> {
                    observer.f(value);
                    observer.b();
                };
            } catch (Exception e) {
                delivery = () -> observer.onError(e);
            }
            Runnable answer = delivery;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (scope == null || !scope.isDestroyed()) {
                    answer.run();
                }
            });
        }, "k.f.i.s").start();
    }

    private T fetch() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.body().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " from " + request.url);
            }
            try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                T value = new Gson().fromJson(in, type);
                if (value == null) {
                    throw new JsonSyntaxException("empty answer from " + request.url);
                }
                return value;
            }
        } finally {
            connection.disconnect();
        }
    }
}
