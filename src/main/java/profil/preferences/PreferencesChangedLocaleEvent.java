package profil.preferences;

import java.util.Locale;

public class PreferencesChangedLocaleEvent extends PreferencesChangedEvent {
    /**
     * Constructor
     * @param source object that fired the event.
     */
    public PreferencesChangedLocaleEvent(Object source) {
        super(source);
    }

    /**
     * @return the locale
     */
    public Locale getLocale() {
        // The source must be a PreferencesModel; any other source throws ClassCastException here.
        return ((PreferencesModel)super.source).getLocale();
    }
}
