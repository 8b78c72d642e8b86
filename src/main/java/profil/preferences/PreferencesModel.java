/*
 * Holds the interface locale and sends registered PreferencesListener objects a locale event
 * whenever it changes to a different value. Only two locales are offered to the view: the JVM
 * default, and a French locale with a "seda" variant.
 */
package profil.preferences;

import java.util.Locale;

import javax.swing.event.EventListenerList;

public class PreferencesModel {
    private Locale locale=PreferencesModel.DEFAULT_LOCALE;
    private EventListenerList listeners=new EventListenerList();

    /**
     * Captured once when the class loads, so later changes to the JVM default do not affect it.
     */
    public static Locale DEFAULT_LOCALE = Locale.getDefault();
    public static Locale SEDA_LOCALE = new Locale("fr", "FR", "seda");

    /**
     * @return the default Locale
     */
    public Locale getDefaultLocale () {
        return PreferencesModel.DEFAULT_LOCALE;
    }

    /**
     * @return the seda Locale
     */
    public Locale getSedaLocale () {
        return PreferencesModel.SEDA_LOCALE;
    }

    /**
     * @return the locale
     */
    public Locale getLocale () {
        return this.locale;
    }

    /**
     * @param locale locale of the preferences
     */
    public void setLocale (Locale locale) {
        // Setting an equal locale fires nothing, so listeners see only real changes.
        if (!this.locale.equals(locale)) {
            this.locale = locale;
            this.firePreferencesLocaleChanged();
        }
    }

    /**
     * Notify all registered listeners that the locale changed.
     */
    public void firePreferencesLocaleChanged() {
        Object[] registeredListeners = this.listeners.getListeners(PreferencesListener.class);
        PreferencesListener listener;
        for (int i = 0; i < registeredListeners.length; ++i) {
            listener = (PreferencesListener) registeredListeners[i];
            // Listeners receive a PreferencesChangedLocaleEvent, whose getLocale reads back this
            // model's current locale.
            listener.preferencesChanged(new PreferencesChangedLocaleEvent(this));
        }
    }

    public void addPreferencesListener (PreferencesListener listener) {
        this.listeners.add(PreferencesListener.class, listener);
    }

    public void removePreferencesListener (PreferencesListener listener) {
        this.listeners.remove(PreferencesListener.class, listener);
    }
}
