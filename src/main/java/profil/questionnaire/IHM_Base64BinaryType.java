/*
 * Text field that accepts only base-64 characters, checked by IHM_RegexTextField.
 */
package profil.questionnaire;

public class IHM_Base64BinaryType extends IHM_RegexTextField {

	public IHM_Base64BinaryType(String value) {
		super(value, "[A-Za-z0-9+/=]*");
	}

}
