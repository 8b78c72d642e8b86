/*
 * Internal frame whose content is split horizontally between the cadre editor on the left and the
 * questionnaire editor on the right, each in a scroll pane. The controller adds its own views into
 * the panels handed to it.
 */
package profil;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class 
  ProfilFrame
  extends JInternalFrame
{
  private ProfilController controlleur;

  public ProfilFrame (ProfilController p)
    {
      // The frame is resizable and maximizable but not closable, and its title comes from a
      // localized label.
      super (Agape.LABELS.getLocaliseString ("unnamed.document"), true, false, true);
      controlleur = p;

      JPanel cadre_panel = new JPanel (new GridLayout (1, 1));
      cadre_panel.setPreferredSize (new Dimension(150,100));
      controlleur.displayCadre  (cadre_panel);

      JPanel questionnaire_panel = new JPanel (new GridLayout (1,1));
      controlleur.displayQuestionnaire (questionnaire_panel);

      Dimension dim = Toolkit.getDefaultToolkit().getScreenSize ();
      // Sized to 80% of the screen using integer arithmetic, e.g. a 1280 by 1024 screen gives 1024
      // by 819.
      setBounds (0, 0, 
                 ((int) dim.getWidth()*8/10), 
                 ((int) dim.getHeight()*8/10));
      setContentPane (new JSplitPane (JSplitPane.HORIZONTAL_SPLIT,
                                      new JScrollPane (cadre_panel),
                                      new JScrollPane (questionnaire_panel)));
    }
}
