/*
 * Creates the questionnaire view for a SEDA model and registers it as that model's listener, so
 * model events rebuild it; removeSEDAListener detaches it before the model is replaced.
 */
package profil.questionnaire;

import java.awt.Container;

import profil.seda.SEDA;

public class QuestionnaireController {
	
	private SEDA model;
	private QuestionnaireView quest_view;
	/**
	 * Constructeur => récupère le modèle
	 */
	public QuestionnaireController(SEDA model) {
		this.model = model;
		quest_view = new QuestionnaireView(this);
		if (this.model != null) {
			this.model.addSEDAListener(quest_view);
		}
	}
	
	public void removeSEDAListener() {
		if (model != null) {
			model.removeSEDAListener(quest_view);
		}
	}

	public void displayQuestionnaire(Container cont) {
		cont.add(quest_view);
	}


}
