package profil.questionnaire;

import java.awt.Dimension;

import javax.swing.JTextField;

/**
 * Représente un élément de questionnaire de type Token
 */
public class IHM_Token extends JTextField implements QuestionnaireField {

/** 
  * Creates new IHM_Token and build the IHM for TokenType
  */
	public IHM_Token(String text)
	{
		super(text);
		// The width is fixed at 200 and the height comes from the font. The maximum size matches
		// so the layout cannot widen it.
		Dimension dim = this.getPreferredSize();
		dim.setSize(200, dim.getHeight());
		this.setPreferredSize(dim);
		this.setMaximumSize(dim);
	}
	
	public String getValue()
	{
		return getText();
	}

	public void setValue(String value) {
		setText(value);
		
	}	

	/**
	 * Any token text is accepted.
	 */
	public boolean isValidValue() {
		return true;
	}
}
