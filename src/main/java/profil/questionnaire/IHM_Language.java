package profil.questionnaire;

import profil.Agape;

public class IHM_Language extends IHM_RegexTextField {

	public IHM_Language(String value) {
		// xsd:language: a primary tag of 1 to 8 letters, then subtags of 1 to 8 letters or digits,
		// for example "fr" or "fr-FR".
		super(value, "[a-zA-Z]{1,8}(-[a-zA-Z0-9]{1,8})*");
		
		this.setToolTipText(Agape.LABELS.getLocaliseString("syntax.language"));
	}

}
