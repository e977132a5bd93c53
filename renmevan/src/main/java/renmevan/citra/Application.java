/*
 * Reads the application's name, version, build number and beta flag as messages from the package's
 * resource bundle, with a new NbBundle lookup on every call.
 */
package renmevan.citra;

import org.openide.util.NbBundle;

/**
 * Application name, version and messages, read from this package's Bundle.properties
 */
public final class Application {

    private Application() {
    }

    public static String getMessage(String key) {
        return NbBundle.getMessage(Application.class, key);
    }

    public static String getBuildNumber() {
        return getMessage("Application.BuildNumber");
    }

    public static String getVersion() {
        return getMessage("Application.Version");
    }

    public static boolean isBeta() {
        // Any text other than "true", in any case, reads as false.
        return Boolean.parseBoolean(getMessage("Application.Beta"));
    }

    public static String getFullName() {
        // Name and version are joined by one space, so a name "X" with version "1.0" gives "X
        // 1.0".
        return getMessage("Application.Name") + " " + getVersion();
    }
}
