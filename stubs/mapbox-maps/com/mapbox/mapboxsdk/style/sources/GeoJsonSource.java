// Stand-in for the Mapbox Maps SDK for Android (no renderer), for running the app under Robolectric.
package com.mapbox.mapboxsdk.style.sources;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * GeoJSON features, given directly or loaded from a URL on a background thread (through
 * URL.openConnection, so the JVM's proxy settings apply). A load that fails keeps the previous
 * features; a load overtaken by a newer setUrl or setGeoJson is dropped.
 */
public class GeoJsonSource extends Source {
    private static final String TAG = "GeoJsonSource";

    private FeatureCollection featureCollection = FeatureCollection.fromFeatures(new ArrayList<Feature>());
    private URL url;
    private int generation;

    public GeoJsonSource(String id, FeatureCollection features) {
        super(id);
        setGeoJson(features);
    }

    public GeoJsonSource(String id, URL url) {
        super(id);
        setUrl(url);
    }

    public synchronized void setGeoJson(FeatureCollection features) {
        generation++;
        url = null;
        featureCollection = features != null ? features : FeatureCollection.fromFeatures(new ArrayList<Feature>());
    }

    public void setUrl(final URL url) {
        final int load;
        synchronized (this) {
            load = ++generation;
            this.url = url;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                load(url, load);
            }
        }, "GeoJsonSource " + getId());
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized String getUrl() {
        return url == null ? null : url.toString();
    }

    /** The features currently held (those of the last completed load or setGeoJson). */
    public synchronized FeatureCollection getFeatureCollection() {
        return featureCollection;
    }

    private void load(URL url, int load) {
        try {
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if (connection instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) connection).getResponseCode();
                if (code / 100 != 2) throw new IOException("HTTP " + code + " for " + url);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
            }
            String json = new String(body.toByteArray(), StandardCharsets.UTF_8);
            JsonElement root = JsonParser.parseString(json);
            String type = root.getAsJsonObject().get("type").getAsString();
            FeatureCollection features = "Feature".equals(type)
                    ? FeatureCollection.fromFeature(Feature.fromJson(json))
                    : FeatureCollection.fromJson(json);
            synchronized (this) {
                if (generation == load) featureCollection = features;
            }
        } catch (Exception e) {
            Log.w(TAG, "Could not load " + url + ": " + e);
        }
    }
}
