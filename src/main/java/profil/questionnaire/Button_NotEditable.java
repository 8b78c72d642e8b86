/*
 * Info icon button marking a field that cannot be edited. Its tooltip and edit() both show the
 * same localized message; edit() shows it in an ownerless warning dialog.
 */
package profil.questionnaire;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;

import profil.Agape;

@SuppressWarnings("serial")
public class Button_NotEditable extends JButton {

    public Button_NotEditable() {
        setIcon(new ImageIcon(this.getClass().getResource("/resources/img/info.png")));
        this.setPreferredSize(new Dimension(16, 16));
        setToolTipText(Agape.LABELS.getLocaliseString("label.not_editable"));
    }

    public void edit() {
        JOptionPane.showMessageDialog(null,
            Agape.LABELS.getLocaliseString("label.not_editable"), "Alerte", JOptionPane.WARNING_MESSAGE);
    }
}
