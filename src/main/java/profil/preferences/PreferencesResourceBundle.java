/*
 * Loads localized label strings for one locale. Once loadVersionTags is called, it also loads a
 * second bundle of version-specific tags for the same locale. Both lookups fall back to the key
 * itself when the bundle is absent or lacks the key, so callers get a string back rather than an
 * exception.
 */
package profil.preferences;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class PreferencesResourceBundle {
    private ResourceBundle labels;
    private ResourceBundle tags;
    private Locale locale;

    /**
     * Constructor
     * @param locale
     */
    public PreferencesResourceBundle (Locale locale) {
        this.locale = locale;
        this.labels = ResourceBundle.getBundle("resources/Agape", locale);
        this.tags = null;
    }

    public void loadVersionTags(String version) {
        // Dots in the version become underscores to form the bundle name, so "1.0" loads
        // resources/tags_1_0 for the constructor's locale.
        this.tags = ResourceBundle.getBundle("resources/tags_"+version.replaceAll("\\.", "_"), this.locale);
    }

    /**
     * @param key
     * @return String corresponding to the key for the predefined locale
     */
    public String getLocaliseString(String key) {
        if (this.labels != null) {
            try {
                return this.labels.getString(key);
            } catch (NullPointerException e) {
                return "null";
            } catch (MissingResourceException e) {
                // A missing key returns the key itself, which keeps unlabelled items visible.
                return key;
            } catch (ClassCastException e) {
                return "null";
            }
        }
        else
            return key;
    }

    /**
     * Look in version specific ressources.
     * @param key
     * @return String corresponding to the key for the predefined locale
     */
    public String getLocaliseVersionString(String key) {
        // Before loadVersionTags runs, tags is null and every key comes back unchanged.
        if (this.tags != null) {
            try {
                return this.tags.getString(key);
            } catch (NullPointerException e) {
                return "null";
            } catch (MissingResourceException e) {
                return key;
            } catch (ClassCastException e) {
                return "null";
            }
        }
        else
            return key;
    }
}
