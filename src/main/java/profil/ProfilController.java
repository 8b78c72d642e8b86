/*
 * Connects a ProfilModel to two editor views and a navigation history. The constructor builds the
 * views and registers the cadre editor with the model. SEDA events are routed into cadre editor
 * updates, and setFormulaire swaps the questionnaire's model while recording the previous
 * selection. prev and next replay recorded entries by selecting them in the cadre editor.
 */
package profil;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeListener;

import javax.swing.JInternalFrame;
import javax.swing.tree.DefaultMutableTreeNode;

import profil.cadre.CadreEditor;
import profil.questionnaire.QuestionnaireEditor;
import profil.seda.SEDA;
import profil.seda.SEDAEvent;
import profil.seda.SEDAListener;
import profil.seda.SEDASelectedEvent;
import profil.seda.SEDATreeChangedEvent;

public class 
  ProfilController
  implements SEDAListener
{
  private ProfilModel model;

  private CadreEditor cadre_view;
  private QuestionnaireEditor questionnaire_view;

  private ProfilHistory history;


  public ProfilController (ProfilModel model)
  {
    this.model = model;
    
    // Passing this lets each editor call back into the controller.
    cadre_view = new CadreEditor (this);
    model.addProfilListener (cadre_view);
    questionnaire_view = new QuestionnaireEditor (this);
    history = new ProfilHistory ();
  }


  public void clearAll ()
  {
    questionnaire_view.setModel (null);
    history.clear ();
    model.setModif (false);
  }

  public void displayCadre (Container buffer)
  {
    buffer.add (cadre_view);
  }

  public void displayQuestionnaire (Container buffer)
  {
    buffer.add (questionnaire_view);
  }

  /**
   * Records old rather than seda, so the history holds what was shown before the switch. The first
   * change also marks the model modified and appends an asterisk to the enclosing internal frame's
   * title. This happens once, since later calls see getModif true.
   */
  public void setFormulaire (SEDA seda, Object old)
  {
    questionnaire_view.setModel (seda);
    history.pushHistory (old);
    if (model.getModif () == false)
      {
        model.setModif (true);
        /* Remonter jusqu'a la fenetre interne pour marquer son titre */
        Component t = cadre_view;
        // Walks up the parent chain from the cadre editor until it reaches the JInternalFrame that
        // hosts it.
        for (;;)
          {
            if (t instanceof JInternalFrame)
              break;
            t = t.getParent ();
          }
        JInternalFrame i = (JInternalFrame) t;
        i.setTitle (i.getTitle ()+"*");
      }
  }

  public boolean isModif ()
  { return model.getModif (); }

  public void addHistoryListener (PropertyChangeListener l)
  { history.addHistoryListener (l); }

  public void clearHistory ()
  { history.clear (); }

  /**
   * When the history is empty, history.prev returns null, and that null is passed on to select.
   */
  public void prev ()
  {
    Object o = history.prev ();
    cadre_view.select (o);
  }

  public void next ()
  {
    Object o = history.next ();
    cadre_view.select (o);
  }

  public boolean isPrev ()
  { return history.isPrev (); }

  public boolean isNext ()
  { return history.isNext (); }

  public void updateViews ()
  {
    questionnaire_view.update ();
    cadre_view.update ();
  }

  public void sedaChanged (SEDAEvent e)
  {
    if (e instanceof SEDATreeChangedEvent)
      {
        SEDATreeChangedEvent et = (SEDATreeChangedEvent) e;
        DefaultMutableTreeNode aux = null;
        int cas = et.getAction ();
        SEDA seda = (SEDA) et.getSource ();
        // Action 1 inserts at the event's position. Actions 2 and 3 locate the tree node for the
        // source SEDA through searchIn, then remove it or move it up. Any other code is only
        // reported on standard error.
        switch (cas)
          {
          case 1:
            cadre_view.addElement (et.getPosition ());
            break;
          case 2:
            aux = model.searchIn (seda);
            cadre_view.removeElement (aux);
            break;
          case 3:
            aux = model.searchIn (seda);
            cadre_view.moveUpElement (aux);
            break;
          default:
            System.err.println ("Unexpected action: "+et.getAction ());
          }
      }
    else if (e instanceof SEDASelectedEvent)
      {
        SEDASelectedEvent et = (SEDASelectedEvent) e;
        SEDA seda = et.getSEDAElement ();
        DefaultMutableTreeNode aux = model.searchIn (seda);
        cadre_view.selectElement (aux);
      }
  }
}
