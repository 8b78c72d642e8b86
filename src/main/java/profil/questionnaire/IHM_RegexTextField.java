/*
 * Text field that checks its text against a regular expression that must match the whole string,
 * colouring the text red or black as the caret moves. It also keeps the value it was built with so
 * callers can restore it.
 */
package profil.questionnaire;

import java.awt.Color;
import java.awt.Dimension;
import java.util.regex.Pattern;

import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class IHM_RegexTextField extends JTextField implements CaretListener, QuestionnaireField{

	private String regex;
	private String initialValue; 
	
	public IHM_RegexTextField(String value, String regex) {
		super();
		this.regex=regex;
		initialValue = value;
		
		addCaretListener(this);
		
		// Both the preferred and the maximum width are fixed at 200 pixels, keeping the default
		// height.
		Dimension size = getPreferredSize();
		size.setSize(200, size.getHeight());
		setPreferredSize(size);
		setMaximumSize(size);
		
		setValue(value);
	}
	/**
	 * @return the initialValue
	 */
	public String getInitialValue() {
		return initialValue;
	}
	
	/**
	 * Empty text always passes. Pattern.matches requires the whole string to match, so "12a" fails
	 * the measure pattern while "12" passes.
	 */
	private boolean test(String value) {
		if (value.equals("")) return true;
		return Pattern.matches(regex, value);
	}
	
	public void caretUpdate(CaretEvent e) {
		// Whitespace-only text counts as empty and stays black; other text is trimmed before
		// testing.
		String str = this.getText().trim();
		if (str.length() == 0) {
			setForeground(Color.BLACK);
			return;
		}
		try {
			if (test(str)) {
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
		return test(this.getText());
	}

}
