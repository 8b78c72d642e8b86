package profil.questionnaire;

import profil.Agape;

public class IHM_MeasureType extends IHM_RegexTextField {

	public IHM_MeasureType(String value) {
		// Optional leading '-' or '+', then digits with at most one '.'. For example "-12.5"
		// passes and "1e3" fails. A lone "." also passes.
		super(value, "[-+]?[0-9]*[.]?[0-9]*");
		
		this.setToolTipText(Agape.LABELS.getLocaliseString("syntax.number"));
	}

}
