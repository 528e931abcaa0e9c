// Stand-in for the ad SDK's settings: values read from adconfig.properties next to this class.
package adsdk.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AdConfig {
    private static AdConfig instance;
    private final Properties values = new Properties();

    private AdConfig() {
        try (InputStream in = AdConfig.class.getResourceAsStream("adconfig.properties")) {
            if (in != null) {
                values.load(in);
            }
        } catch (IOException e) {
            // Without the file every value is null.
        }
    }

    public static synchronized AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
        }
        return instance;
    }

    // null when the key is not set.
    public String get(String key) {
        return values.getProperty(key);
    }

    // null when no environment is set.
    public Environment getEnvironment() {
        String name = values.getProperty("environment");
        return name != null ? Environment.valueOf(name) : null;
    }
}
