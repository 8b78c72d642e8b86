/*
 * Unlabelled checkbox for the required or optional choice, with a localized tooltip; getValue
 * gives its state as "true" or "false".
 */
package profil.questionnaire;

import javax.swing.JCheckBox;

import profil.Agape;

@SuppressWarnings("serial")
public class CheckBox_Required extends JCheckBox {

    public CheckBox_Required(boolean selected) {
        super("", selected);
        setToolTipText(Agape.LABELS.getLocaliseString("label.obligatoire_facultatif"));
    }

    public String getValue() {
        return String.valueOf(this.isSelected());
    }
}
