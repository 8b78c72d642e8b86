package profil.options;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import profil.Agape;

public class OptionsView extends JPanel {
    private OptionsController controller;
    /**
     * Constructor
     * @param controller options controller used in this view.
     */
    public OptionsView (OptionsController controller) {
        this.controller=controller;
    }

    /**
     * Display options in a dialog box.
     * @param readOnly define if the options are changeable
     */
    public void displayOptions(boolean readOnly) {
        JTabbedPane optionsTabbedPane = new JTabbedPane();

        // Choix de la version du seda
        JComboBox sedaVersionCB = new JComboBox();
        // Read-only only disables the box; OK then writes back the current version, which fires
        // nothing.
        sedaVersionCB.setEnabled(!readOnly);
        Object[] sedaVersions = this.controller.getSedaVersions();
        customVersion tmpVersion;
        for (int i=0; i<sedaVersions.length; i++) {
            tmpVersion=new customVersion((String)sedaVersions[i]);
            sedaVersionCB.addItem(tmpVersion);
            // If no entry matches, the combo box keeps the first item added selected.
            if (this.controller.getSedaVersion().equals(tmpVersion.getValue()))
                sedaVersionCB.setSelectedItem(tmpVersion);
        }
        optionsTabbedPane.addTab(Agape.LABELS.getLocaliseString("label.options.seda_version"), null, sedaVersionCB, Agape.LABELS.getLocaliseString("options.seda_version.message"));

        int result = JOptionPane.showOptionDialog(null, optionsTabbedPane, Agape.LABELS.getLocaliseString("options.display"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
        switch(result) {
        case JOptionPane.OK_OPTION:
            // The cast holds because only customVersion items are added above.
            this.controller.setSedaVersion(((customVersion)sedaVersionCB.getSelectedItem()).getValue());
            break;
        // Any result other than OK leaves the version unchanged.
        case JOptionPane.NO_OPTION:
        case JOptionPane.CANCEL_OPTION:
        case JOptionPane.CLOSED_OPTION:
            break;
        }
    }

    // Private class that "customise" String in combobox (needed when 
    // individual printing of each element is needed)
    private class customVersion {
        private String label;
        private String value;
        public customVersion(String value) {
            this.value=value;
            // The combo box shows the label via toString, while the model gets the raw value;
            // "1.0" shows as "version 1.0".
            this.label="version "+value;
        }
        public String getValue() {
            return this.value;
        }
        public String toString() {
            return this.label;
        }
    }
}
