package profil.preferences;

import java.util.EventListener;

/**
 * Locale changes arrive here as PreferencesChangedLocaleEvent, a subclass of the declared type.
 */
public interface PreferencesListener extends EventListener {
    /**
     * Handle preferences changed event.
     * @param event preferences event.
     */
    public void preferencesChanged(PreferencesChangedEvent event);
}
