/*
 * Shows a modal dialog with one tab holding a combo box of the locales the controller offers, with
 * the current one preselected. On OK the chosen locale goes to the controller, which updates the
 * model and fires a change only if the locale differs. Cancelling or closing the dialog leaves
 * everything untouched.
 */
package profil.preferences;

import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import profil.Agape;

public class PreferencesView extends JPanel {
    private PreferencesController controller;
    /**
     * Constructor
     * @param controller preferences controller used in this view.
     */
    public PreferencesView (PreferencesController controller) {
        this.controller=controller;
    }

    /**
     * Display preferences in a dialog box.
     */
    public void displayPreferences() {
        JTabbedPane preferencesTabbedPane = new JTabbedPane();

        // Choix du dialecte de la langue
        JComboBox languageCB = new JComboBox();
        Locale[] languages = this.controller.getLanguages();
        customLocale tmpLocale;
        // Each locale is wrapped so the combo shows a readable label, and the item equal to the
        // controller's current locale is selected. If none match, the combo keeps the first added
        // item selected.
        for (int i=0; i<languages.length; i++) {
            tmpLocale=new customLocale(languages[i]);
            languageCB.addItem(tmpLocale);
            if (this.controller.getLocale().equals(tmpLocale.getLocale()))
                languageCB.setSelectedItem(tmpLocale);
        }
        preferencesTabbedPane.addTab(Agape.LABELS.getLocaliseString("label.pref.language"), null, languageCB, Agape.LABELS.getLocaliseString("pref.language.message"));

        // A null parent makes JOptionPane use its default frame; with OK_CANCEL_OPTION the result
        // is OK, cancel or closed.
        int result = JOptionPane.showOptionDialog(null, preferencesTabbedPane, Agape.LABELS.getLocaliseString("pref.display"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
        switch(result) {
        case JOptionPane.OK_OPTION:
            this.controller.setLocale(((customLocale)languageCB.getSelectedItem()).getLocale());
            break;
        case JOptionPane.NO_OPTION:
        case JOptionPane.CANCEL_OPTION:
        case JOptionPane.CLOSED_OPTION:
            break;
        }
    }

    // Private class that "customise" String in combobox (needed when 
    // individual printing of each element is needed)
    private class customLocale {
        private String label;
        private Locale loc;
        public customLocale(Locale loc) {
            this.loc=loc;
            // Locales with the "seda" variant get a fixed label; others show their display name in
            // the default display locale.
            if (loc.getVariant().equals("seda"))
                this.label="balises du SEDA";
            else
                this.label=loc.getDisplayName();
        }
        public Locale getLocale() {
            return this.loc;
        }
        public String toString() {
            return this.label;
        }
    }
}
