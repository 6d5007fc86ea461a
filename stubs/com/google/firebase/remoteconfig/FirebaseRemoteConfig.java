// Stand-in for Firebase Remote Config. The remote-config server is replaced by a properties file
// named by the system property "remote.config": fetchAndActivate() reads it (the task fails when the
// property is unset or the file unreadable) and activates its values; absent keys read as
// false / 0 / "". Within the minimum fetch interval the activated values are kept.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private Properties activated = new Properties();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private long lastFetchMillis = -1;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        String path = System.getProperty("remote.config");
        if (path == null || path.isEmpty()) {
            return Tasks.forException(new IOException("remote.config is not set"));
        }
        long now = System.currentTimeMillis();
        if (lastFetchMillis >= 0 && now - lastFetchMillis < settings.getMinimumFetchIntervalInSeconds() * 1000L) {
            return Tasks.forResult(false);
        }
        Properties fetched = new Properties();
        try (Reader reader = new FileReader(path)) {
            fetched.load(reader);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        lastFetchMillis = now;
        boolean changed = !fetched.equals(activated);
        activated = fetched;
        return Tasks.forResult(changed);
    }

    public boolean getBoolean(String key) {
        // Only "true", in any case, reads as true here. Remote Config also accepts values such as
        // "1" or "yes".
        return Boolean.parseBoolean(activated.getProperty(key, "false").trim());
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(activated.getProperty(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public String getString(String key) {
        return activated.getProperty(key, "");
    }
}
