/*
 * Unlabelled checkbox for the unique or multiple choice, with a localized tooltip; getValue gives
 * its state as "true" or "false".
 */
package profil.questionnaire;

import javax.swing.JCheckBox;

import profil.Agape;

@SuppressWarnings("serial")
public class CheckBox_Unique extends JCheckBox {
    public CheckBox_Unique(boolean selected) {
        super("", selected);
        setToolTipText(Agape.LABELS.getLocaliseString("label.unique_multiple"));
    }

    public String getValue() {
        return String.valueOf(this.isSelected());
    }
}
