/*
 * Keeps each option group's values in the module's NetBeans preferences, under a child node that
 * the subclass names, and lets listeners hear of the property changes that the subclass fires.
 */
package renmevan.citra.options;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.prefs.Preferences;

import org.openide.util.NbPreferences;

/**
 * Base of the options classes: each keeps its values in the module's preferences, under the node
 * that the subclass names.
 */
public abstract class AbstractOptions {

    /**
     * Must be set by the subclass constructor before any call to getPreferences.
     */
    protected String nodeName;

    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    /**
     * Looked up on every call, always under the module that holds AbstractOptions, whatever the
     * subclass.
     */
    protected Preferences getPreferences() {
        return NbPreferences.forModule(AbstractOptions.class).node(nodeName);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * PropertyChangeSupport sends nothing when the old and new values are equal and not null.
     */
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }
}
