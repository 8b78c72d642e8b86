/*
 * Text field for a URI value that turns its text red while it does not parse as a java.net.URI,
 * and black otherwise.
 */
package profil.questionnaire;

import java.awt.Color;
import java.net.URI;

import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import profil.Agape;

public class IHM_AnyURI extends JTextField implements CaretListener, QuestionnaireField {

	public IHM_AnyURI(String str) {
		super(str);
		this.setToolTipText(Agape.LABELS.getLocaliseString("syntax.uri"));
		addCaretListener(this);
	}
	
	/**
	 * Validity is whatever the URI constructor accepts. Any exception, for example from a string
	 * containing a space, returns false.
	 */
	public boolean testURI(String value) {
		try {
			new URI(value);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * Runs on every caret move, so the colour follows each edit. Whitespace-only text counts as
	 * empty and stays black; other text is trimmed before the check.
	 */
	public void caretUpdate(CaretEvent e) {
		String str = this.getText().trim();
		if (str.length() == 0) {
			setForeground(Color.BLACK);
			return;
		}
		try {
			if (testURI(str)) {
				setForeground(Color.BLACK);
			} else {
				setForeground(Color.RED);
			}
		} catch (Exception ex) {
			setForeground(Color.RED);
		}
	}
	
	
	public String getValue() {
		return this.getText();
	}
	public void setValue(String value) {
		setText(value);
	}
	
	public boolean isValidValue() {
		return testURI(this.getText());
	}
}
