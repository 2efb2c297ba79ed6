// Stand-in for Firebase Remote Config 19.x (not served). fetch() GETs a JSON object (key -> string,
// number or boolean) from the URL in the system property "firebase.remoteconfig.url", off the main
// thread; activateFetched() makes the fetched values current. Getters return the activated value,
// else the default given to setDefaults, else ""/0/false. Without the property, or when the GET
// fails, the fetch task fails and the values stay as they were. The cache expiration is not
// applied: every fetch() asks the source.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {

    static final String URL_PROPERTY = "firebase.remoteconfig.url";

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> activated = new HashMap<>();
    private Map<String, String> fetched;

    /**
     * Needs no FirebaseApp, unlike the real getInstance, which uses the default app.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Ignored, so the settings given here change nothing about later fetches.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    public synchronized void setDefaults(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> values = download();
                    synchronized (FirebaseRemoteConfig.this) {
                        fetched = values;
                    }
                    source.setResult(null);
                } catch (Exception e) {
                    // The task fails with the raw IOException or JSONException, where the real
                    // library reports its own fetch exception types.
                    source.setException(e);
                }
            }
        }, "remote-config-fetch");
        thread.setDaemon(true);
        thread.start();
        return source.getTask();
    }

    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        activated = fetched;
        fetched = null;
        return true;
    }

    public String getString(String key) {
        String value = value(key, false);
        if (value == null) {
            value = value(key, true);
        }
        return value != null ? value : "";
    }

    public long getLong(String key) {
        Long value = toLong(value(key, false));
        if (value == null) {
            value = toLong(value(key, true));
        }
        return value != null ? value : 0L;
    }

    public double getDouble(String key) {
        Double value = toDouble(value(key, false));
        if (value == null) {
            value = toDouble(value(key, true));
        }
        return value != null ? value : 0.0;
    }

    public boolean getBoolean(String key) {
        Boolean value = toBoolean(value(key, false));
        if (value == null) {
            value = toBoolean(value(key, true));
        }
        return value != null && value;
    }

    private synchronized String value(String key, boolean fromDefaults) {
        return fromDefaults ? defaults.get(key) : activated.get(key);
    }

    private static Long toLong(String value) {
        try {
            return value != null ? Long.valueOf(value.trim()) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Double toDouble(String value) {
        try {
            return value != null ? Double.valueOf(value.trim()) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Only "true" and "false" in any case are read. The real library also reads 1, yes, on and
     * similar as true, and 0, no, off and similar as false. Here such values give null, so the
     * getter falls back to the default and then to false.
     */
    private static Boolean toBoolean(String value) {
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        return null;
    }

    private static Map<String, String> download() throws IOException, org.json.JSONException {
        String url = System.getProperty(URL_PROPERTY);
        if (url == null || url.isEmpty()) {
            throw new IOException("no remote config source: system property " + URL_PROPERTY + " is not set");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("remote config source answered " + code);
            }
            JSONObject json = new JSONObject(read(connection.getInputStream()));
            Map<String, String> values = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!json.isNull(key)) {
                    values.put(key, String.valueOf(json.get(key)));
                }
            }
            return values;
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
