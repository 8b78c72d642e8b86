/*
 * A questionnaire field for free text: a single-line text field with a small zoom button on its
 * right. The button opens a modal dialog with a word-wrapping text area that starts with the
 * current value and has a right-click cut, copy and paste menu. Pressing OK writes the area's text
 * back into the field through setValue. getValue and setValue read and write the field directly,
 * setEnabled applies to both children, and every value counts as valid.
 */
package profil.questionnaire;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import profil.Agape;

/**
 * Représente un élément de questionnaire de type Text
 */
public class IHM_TextType extends JPanel implements QuestionnaireField {
	
	/**
	 * Holds the value; getValue, setValue and the edit dialog all go through it.
	 */
	private JTextField texte;
	/**
	 * Kept as a field so setEnabled can disable it together with the text field.
	 */
	private JButton editButton;
	
/** 
  * Creates new IHM_TextType and build the IHM for TextType
  */
	public IHM_TextType(String text) {
		super();
		this.setBackground(Color.WHITE);
		texte = new JTextField(text);
		// Copies the panel's white background so the field blends into the row.
		texte.setBackground(this.getBackground());
		setLayout(new BorderLayout());
		add(texte, BorderLayout.CENTER);
		
		editButton = new JButton(new ImageIcon(getClass().getResource("/resources/img/zoom.png")));
		editButton.setPreferredSize(new Dimension(16,16));
		editButton.setToolTipText(Agape.LABELS.getLocaliseString("label.edit.text"));
		editButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				JPanel panel = new JPanel(new BorderLayout());
				
				// The dialog edits a separate text area seeded from the current value, so the
				// field is untouched until OK is pressed.
				final JTextArea textArea = new JTextArea(getValue());
				textArea.setLineWrap(true);
				textArea.setWrapStyleWord(true);
				
				/* Menu contextuel .*/
				textArea.addMouseListener(new MouseAdapter(){
					public void mousePressed(MouseEvent e) {
						// Either test opens the menu; isPopupTrigger covers platforms whose popup
						// gesture is not the right button.
						if (SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger()) {
							// A new menu is built on each press, bound to this dialog's text area.
							JPopupMenu pop = new JPopupMenu();
							
							JMenuItem cut = new JMenuItem(Agape.LABELS.getLocaliseString("edit.cut"));
							cut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
							cut.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent arg0) {
									textArea.cut();
								}
							});
							JMenuItem copy = new JMenuItem(Agape.LABELS.getLocaliseString("edit.copy"));
							copy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
							copy.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent arg0) {
									textArea.copy();
								}
							});
							JMenuItem paste = new JMenuItem(Agape.LABELS.getLocaliseString("edit.paste"));
							paste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
							paste.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent arg0) {
									textArea.paste();
								}
							});
							pop.add(cut);
							pop.add(copy);
							pop.add(paste);
					
							// Shown at the click point, in the text area's coordinates.
							pop.show(textArea, e.getX(), e.getY());
						}
					}
				});
				JScrollPane scrollPane= new JScrollPane(textArea);
				panel.add(scrollPane, BorderLayout.CENTER);
				// This preferred size sets the size of the option dialog.
				panel.setPreferredSize(new Dimension(550,500));
				// A null parent centres the dialog on screen.
				// Only OK copies the text back; Cancel or closing the window discards it.
				if(JOptionPane.showOptionDialog(null, panel, Agape.LABELS.getLocaliseString("label.edit.text"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null,null)==JOptionPane.OK_OPTION){
					setValue(textArea.getText());
					// Puts focus back on the field after the dialog has closed.
					texte.grabFocus();
				}
			}
		});
		add(editButton, BorderLayout.EAST);
		// Measured after both children are added, so the height fits them; only the width is
		// forced to 480, and the maximum is set the same so layouts cannot stretch the panel.
		Dimension dim = this.getPreferredSize();
		dim.setSize(480, dim.getHeight());
		this.setPreferredSize(dim);
		this.setMaximumSize(dim);
	}
	
	/**
	 * Disabling a panel does not disable its children, so both are switched here.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		texte.setEnabled(enabled);
		editButton.setEnabled(enabled);
	}
	
	/**
	 * Exposes the inner text field so callers can reach it directly.
	 */
	public JTextField getEditor()
	{
		return texte;
	}
	
	public String getValue()
	{
		return texte.getText();
	}

	public void setValue(String value) {
		texte.setText(value);
		
	}	

	/**
	 * No check is made; any text is accepted.
	 */
	public boolean isValidValue() {
		return true;
	}
}
