package profil.questionnaire;

import profil.Agape;

public class IHM_DurationType extends IHM_RegexTextField {

	public IHM_DurationType(String value) {
		// ISO 8601 duration: "P", then at least one of years, months, days, and after "T" hours,
		// minutes, seconds. For example "P10Y" and "P1Y6M" pass, "10Y" and "P" fail.
		super(value, "-?P(?=[0-9]|T[0-9])([0-9]+Y)?([0-9]+M)?([0-9]+D)?(T([0-9]+H)?([0-9]+M)?([0-9]+([.][0-9]+)?S)?)?");
		
		this.setToolTipText(Agape.LABELS.getLocaliseString("syntax.duration"));
	}

}
