/*
 * Unlabelled checkbox whose icon and tooltip follow its state: when selected it shows the
 * power_off icon with the inactivate label, and when unselected the power_on icon with the
 * activate label. The constructor sets them once, and an action listener refreshes them on each
 * click.
 */
package profil.questionnaire;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;

import profil.Agape;

@SuppressWarnings("serial")
public class CheckBox_Power extends JCheckBox {

    public CheckBox_Power(boolean value) {
        super("", value);

        putIcon(value);

        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
               String val = ((CheckBox_Power)event.getSource()).getValue();
               putIcon(val.equals("true"));
            }
        });
    }

    /**
     * State as the string "true" or "false", which the click listener compares back to a boolean.
     */
    public String getValue() {
        return String.valueOf(this.isSelected());
    }

    private void putIcon(boolean value) {
        if(value) {
            setIcon(new ImageIcon(this.getClass().getResource("/resources/img/power_off.png")));
            setToolTipText(Agape.LABELS.getLocaliseString("label.inactivate"));
        } else {
            setIcon(new ImageIcon(this.getClass().getResource("/resources/img/power_on.png")));
            setToolTipText(Agape.LABELS.getLocaliseString("label.activate"));
        }
    }
}
