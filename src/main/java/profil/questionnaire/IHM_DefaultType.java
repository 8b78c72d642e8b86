package profil.questionnaire;

/**
 * Champ d'un type complexe ou inconnu : la valeur est seulement affichée
 */
public class IHM_DefaultType extends IHM_Token {

	public IHM_DefaultType(String text) {
		super(text);
		setEditable(false);
	}

}
