package settings;

import com.zenlafen.web.sdk.R1SdkManager;

import java.util.Map;

/**
 * Reads one switch of the R1 settings that R1SdkManager.setR1Settings was given (keys as
 * R1Settings names them). A missing key, or a value that is neither a Boolean nor "true"/"false",
 * gives the default.
 */
public class R1SettingsReader {
    public static boolean getBoolean(String key, boolean defaultValue) {
        Map<String, Object> settings = R1SdkManager.getR1Settings();
        if (settings == null) {
            return defaultValue;
        }
        Object value = settings.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String && ("true".equalsIgnoreCase((String) value) || "false".equalsIgnoreCase((String) value))) {
            return Boolean.parseBoolean((String) value);
        }
        return defaultValue;
    }
}
