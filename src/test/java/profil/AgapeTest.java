package profil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static profil.Ui.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import profil.cadre.CadreEditor;
import profil.questionnaire.IHM_Token;
import profil.questionnaire.QuestionnaireView;

/**
 * The jobs of the window's menus, each through the menu as a user takes it.
 */
public class AgapeTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  static final String TREE_0_2 = "Transfert d'archives\n  Service versant\n  Service d'archives\n"
      + "  Archive\n    Description du contenu\n";

  @After public void backToDefault() throws Exception {
    edt(() -> { model().setModif(false); options().setSedaVersion("0.2"); });
  }

  /** Chooses f in the file chooser the menu item opens. */
  static void chooseFile(String key, File f) throws Exception {
    menu(key);
    JFileChooser chooser = dialog(JFileChooser.class);
    edt(() -> { chooser.setSelectedFile(f); chooser.approveSelection(); });
    edt(() -> { });
  }

  static String frameTitle() throws Exception {
    return all(app(), JInternalFrame.class).get(0).getTitle();
  }

  @Test public void startShowsMenusToolbarTreeAndForm() throws Exception {
    List<String> menus = new ArrayList<String>();
    for (int i = 0; i < app().getJMenuBar().getMenuCount(); i++)
      menus.add(app().getJMenuBar().getMenu(i).getText());
    assertEquals("[Fichier, Édition, Outils, Historique, Préférences, Aide]", menus.toString());
    assertEquals(8, ((JMenu) app().getJMenuBar().getMenu(0)).getItemCount());
    assertEquals(12, all(all(app(), JToolBar.class).get(0), JButton.class).size());
    assertEquals(1, all(app(), CadreEditor.class).size());
    assertEquals(1, all(app(), QuestionnaireView.class).size());
  }

  @Test public void newShowsTheMandatoryTreeAndTheRootForm() throws Exception {
    newProfil("0.2");
    assertEquals(TREE_0_2, treeText());
    assertEquals(0, tree().getSelectionRows()[0]);
    assertEquals("Date du transfert [1-1]", title(row("Date du transfert", 0)));
    assertEquals("Commentaire", title(row("Commentaire", 0)));
  }

  @Test public void saveAsThenOpenGivesTheSameProfileBack() throws Exception {
    newProfil("1.0");
    String tree = treeText();
    type(all(row("Identifiant du transfert", 0), IHM_Token.class).get(0), "T-1");
    File f = new File(tmp.getRoot(), "p.xml");
    chooseFile("file.saveAs", f);
    assertEquals("p.xml", frameTitle());
    assertFalse(model().getModif());
    String saved = new String(Files.readAllBytes(f.toPath()), "UTF-8");
    assertTrue(saved, saved.contains("targetNamespace=\"fr:gouv:culture:archivesdefrance:seda:v1.0\""));
    assertTrue(saved, saved.contains("fixed=\"T-1\""));

    // Save As onto an existing file asks first
    menu("file.saveAs");
    JFileChooser chooser = dialog(JFileChooser.class);
    edt(() -> { chooser.setSelectedFile(f); chooser.approveSelection(); });
    assertEquals(Agape.LABELS.getLocaliseString("message.fic.exists"), answer(JOptionPane.YES_OPTION));

    // Opened again with 0.2 set, it switches to 1.0 and gives the same tree and values
    edt(() -> model().setModif(false));
    menu("file.close");
    options().setSedaVersion("0.2");
    chooseFile("file.open", f);
    assertEquals("1.0", Agape.SEDA_VERSION);
    assertEquals(tree, treeText());
    assertEquals("T-1", all(row("Identifiant du transfert", 0), IHM_Token.class).get(0).getText());
  }

  @Test public void openingAFileThatIsNotAProfileShowsTheError() throws Exception {
    File f = tmp.newFile("a.xml");
    Files.write(f.toPath(), "<a/>".getBytes());
    menu("file.open");
    JFileChooser chooser = dialog(JFileChooser.class);
    edt(() -> { chooser.setSelectedFile(f); chooser.approveSelection(); });
    assertTrue(answer(JOptionPane.OK_OPTION).toString().startsWith(Agape.LABELS.getLocaliseString("message.fic.notprofil")));
  }

  @Test public void closeAndQuitAskFirstWhenModified() throws Exception {
    newProfil("0.2");
    assertTrue(model().getModif());
    menu("file.quit");
    assertEquals(Agape.LABELS.getLocaliseString("message.fic.modified"), answer(JOptionPane.CANCEL_OPTION));
    assertTrue(app().isDisplayable());
    menu("file.close");
    answer(JOptionPane.NO_OPTION);
    assertEquals("", treeText());
    assertFalse(model().getModif());
  }
}
