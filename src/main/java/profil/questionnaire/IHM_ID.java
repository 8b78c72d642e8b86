/*
 * Identifier field that accepts a name starting with a letter, an underscore or a colon, followed
 * by those characters or digits. It also rejects any name for which the SEDA object's isId returns
 * true.
 */
package profil.questionnaire;

import profil.seda.SEDA;

public class IHM_ID extends IHM_RegexTextField {

	private SEDA seda;
	
	public IHM_ID(String value, SEDA seda) {
		super(value, "[a-zA-Z\u00C0-\u00D6\u00D8-\u00F6\u00F8-\u00FF_:][a-zA-Z\u00C0-\u00D6\u00D8-\u00F6\u00F8-\u00FF0-9_:]*");
		this.seda=seda;
	}
	public boolean isValidValue() {
		boolean b = super.isValidValue();
		if (b) {
			if (seda.isId(this.getValue())) {
				return false;
			}
		}
		return b;
	}

}
