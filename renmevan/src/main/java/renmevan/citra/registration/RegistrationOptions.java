/*
 * Holds the registration name, serial, build number and two timestamps in the "registration"
 * preference node, loading them once at construction and writing each change straight back. The
 * setters are package-private, so only this package changes them; name and build number changes
 * fire property change events, but serial changes do not. updateMillis and updateChecked set the
 * start times from which RegistrationManager counts days.
 */
package renmevan.citra.registration;

import java.util.prefs.Preferences;

import renmevan.citra.Application;
import renmevan.citra.options.AbstractOptions;

/**
 * Application Registration Options Class
 */
public final class RegistrationOptions extends AbstractOptions {
    /**
     * Created eagerly when the class loads.
     */
    private static RegistrationOptions instance = new RegistrationOptions();

    public static RegistrationOptions getInstance() {
        return instance;
    }

    public static final String UNREGISTERED_NAME = "Unregistered";

    private static final String REGISTRATION_NAME_PROPERTY = "registration_name";
    private static final String SERIAL_NUMBER_PROPERTY = "serial_number";
    private static final String BUILD_NUMBER_PROPERTY = "build_number";

    private static final String MILLIS_PROPERTY = "millis";
    private static final String CHECKED_PROPERTY = "checked";

    private String registrationName;
    private String serialNumber;
    private String buildNumber;
    private long millis;
    private long checked;

    /** Creates a new instance of RegistrationOptions */
    protected RegistrationOptions() {
        // Assigned before the getPreferences call that reads the stored values.
        nodeName = "registration";

        Preferences prefs = getPreferences();
        // Defaults: the name "Unregistered", a null serial and build number, and -1 for timestamps
        // that were never stored.
        registrationName = prefs.get(REGISTRATION_NAME_PROPERTY, UNREGISTERED_NAME);
        serialNumber = prefs.get(SERIAL_NUMBER_PROPERTY, null);
        buildNumber = prefs.get(BUILD_NUMBER_PROPERTY, null);
        millis = prefs.getLong(MILLIS_PROPERTY, -1L);
        checked = prefs.getLong(CHECKED_PROPERTY, -1L);
    }

    void setRegistrationName(String name) {
        final String old = registrationName;
        registrationName = name;
        getPreferences().put(REGISTRATION_NAME_PROPERTY, registrationName);
        firePropertyChange(REGISTRATION_NAME_PROPERTY, old, registrationName);
    }

    public String getRegistrationName() {
        return registrationName;
    }

    void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
        // A null serial removes the key, so the next launch loads null again; Preferences.put
        // would throw on a null value.
        if (serialNumber != null) {
            getPreferences().put(SERIAL_NUMBER_PROPERTY, serialNumber);
        } else { // delete key if null
            getPreferences().remove(SERIAL_NUMBER_PROPERTY);
        }
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    void setBuildNumber(String buildNumber) {
        final String old = this.buildNumber;
        this.buildNumber = buildNumber;
        getPreferences().put(BUILD_NUMBER_PROPERTY, buildNumber);
        firePropertyChange(BUILD_NUMBER_PROPERTY, old, buildNumber);
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    long getMillis() {
        return millis;
    }

    void updateMillis() {
        boolean update = false;
/* we only update if :
 * (1) build number differs from the stored one
 * (2) millis is greater than system time
 * (3) millis is negative
 */
        if (!Application.getBuildNumber().equalsIgnoreCase(buildNumber)) {
            update = true;
        }

        // A stored time in the future (clock set back) or the -1 default also forces a reset.
        if (millis > System.currentTimeMillis() || millis < 0) {
            update = true;
        }

        if (update) {
            millis = System.currentTimeMillis();
            getPreferences().putLong(MILLIS_PROPERTY, millis);
            // The build number is stored after the reset, so later calls with the same build keep
            // the original start time.
            setBuildNumber(Application.getBuildNumber());
        }
    }

    long getChecked() {
        return checked;
    }

    /**
     * Overwrites the check time unconditionally every time it is called.
     */
    void updateChecked() {
        long current = System.currentTimeMillis();
        checked = current;
        getPreferences().putLong(CHECKED_PROPERTY, checked);
    }
}
