/*
 * Panel that hosts the questionnaire for the current SEDA model. setModel detaches the profile
 * controller and the old view from the previous model, clears the panel, builds a new controller
 * and view, registers them on the new model and fires a change so the view fills itself; update
 * reruns this on the same model.
 */
package profil.questionnaire;

import javax.swing.JPanel;

import profil.ProfilController;
import profil.seda.SEDA;

public class QuestionnaireEditor extends JPanel {

	private SEDA seda_obj;
	
	private ProfilController profil_controller;
	private QuestionnaireController questionnaire_controller;
	
	/**
	 * Constructeur => Initialisation du profil contenu
	 */
	public QuestionnaireEditor(ProfilController profil_controller) {
		this.profil_controller = profil_controller;
		this.seda_obj = null;
	}

	/**
	 * Affectation d'un nouveau model SEDA
	 * @param seda_obj
	 */
	public void setModel(SEDA seda_obj) {
		// On the first call there is no previous model, so nothing is detached.
		if (this.seda_obj != null) {
			this.seda_obj.removeSEDAListener(profil_controller);
			questionnaire_controller.removeSEDAListener();
		}
		this.removeAll();
		this.updateUI();
		this.seda_obj = seda_obj;
		questionnaire_controller = new QuestionnaireController(seda_obj);
		questionnaire_controller.displayQuestionnaire(this);
		if (this.seda_obj != null) {
			this.seda_obj.addSEDAListener(profil_controller);
			seda_obj.fireSEDAChanged();
		}
	}
	
	public void update() {
		setModel(this.seda_obj);
	}

}
