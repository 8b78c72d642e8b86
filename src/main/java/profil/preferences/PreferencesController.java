package profil.preferences;

import java.util.Locale;

public class PreferencesController {
    private PreferencesModel model = null;
    private PreferencesView preferencesView = null;

    /**
     * Constructor
     * @param model preferences model associated to this controller.
     */
    public PreferencesController (PreferencesModel model) {
        this.model = model;
        // The view is created once here and reused by every displayPreferences call.
        this.preferencesView= new PreferencesView(this);
    }

    /**
     * Display preferences.
     */
    public void displayPreferences() {
        this.preferencesView.displayPreferences();
    }

    /**
     * @return the locale
     */
    public Locale getLocale() {
        return this.model.getLocale();
    }

    /**
     * @param locale new locale
     */
    public void setLocale(Locale locale) {
        this.model.setLocale(locale);
    }

    /**
     * @return all available languages
     */
    public Locale[] getLanguages() {
        // Only two choices, in this order: the default locale captured at class load, then the
        // SEDA tag locale.
        return new Locale[]{this.model.getDefaultLocale(), this.model.getSedaLocale()};
    }
}
