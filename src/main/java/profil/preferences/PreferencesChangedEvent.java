package profil.preferences;

import java.util.EventObject;

/**
 * Base type passed to PreferencesListener; subclasses say which preference changed.
 */
public class PreferencesChangedEvent extends EventObject {
    /**
     * Constructor
     * @param source object that fired the event.
     */
    public PreferencesChangedEvent(Object source) {
        super(source);
    }
}
