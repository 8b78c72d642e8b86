package profil.questionnaire;

/**
 * Représente un champ de questionnaire
 */
public interface QuestionnaireField {
	/**
	 * Obtient la valeur du champ
	 * @return
	 */
	public String getValue();
	
	/**
	 * Définit la valeur du champ
	 * @param value
	 */
	public void setValue(String value);
	
	/**
	 * Indique si la valeur du champ est "valide"
	 * @return
	 */
	public boolean isValidValue();
}
