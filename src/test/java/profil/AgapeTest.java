/*
 * Drives the whole window through its menus and toolbar, with the Ui helpers used to open menus,
 * find the dialog shown, act on the event thread and answer option panes. Each test then checks
 * the tree text, form row titles, model state or the files written into a TemporaryFolder.
 * fixedIdentifier builds the shared 0.2 profile that both exports are checked against, and valid
 * runs a RelaxNG validator over a message written to disk. Several tests depend on the order of
 * steps: a version change only works with no profile open, and a modified profile asks before
 * close or quit.
 */
package profil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.text.JTextComponent;


import com.thaiopensource.validate.ValidationDriver;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import profil.cadre.CadreEditor;
import profil.questionnaire.Button_Comment;
import profil.questionnaire.IHM_Token;
import profil.questionnaire.QuestionnaireView;

/**
 * What the window's menus do, each tried through the menu as a user takes it.
 */
public class AgapeTest extends Ui {
  /**
   * JUnit gives each test a new folder and deletes it afterwards.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Tree text of a new 0.2 profile, indented two spaces per level; FormTest builds its expected
   * trees from it.
   */
  static final String TREE_0_2 = "Transfert d'archives\n  Service versant\n  Service d'archives\n"
      + "  Archive\n    Description du contenu\n";

  /** Chooses f in the file chooser the menu item opens. */
  static void chooseFile(String key, File f) throws Exception {
    // The menu item opens a chooser; the file is selected and approved on the event thread.
    menu(key);
    JFileChooser chooser = dialog(JFileChooser.class);
    edt(() -> { chooser.setSelectedFile(f); chooser.approveSelection(); });
    // Waits for what the choice does; a dialog it opens is left showing
    edt(() -> { });
  }

  static String frameTitle() throws Exception {
    // The first internal frame's title, which after Save As is the file name.
    return all(app(), JInternalFrame.class).get(0).getTitle();
  }

  @Test public void startShowsMenusToolbarTreeAndForm() throws Exception {
    List<String> menus = new ArrayList<String>();
    for (int i = 0; i < app().getJMenuBar().getMenuCount(); i++)
      menus.add(app().getJMenuBar().getMenu(i).getText());
    // Labels expected in the French locale.
    assertEquals("[Fichier, Édition, Outils, Historique, Préférences, Aide]", menus.toString());
    assertEquals(8, ((JMenu) app().getJMenuBar().getMenu(0)).getItemCount());
    // Twelve toolbar buttons; other tests use indexes 6, 8 and 9 as cut, previous and next.
    assertEquals(12, all(all(app(), JToolBar.class).get(0), JButton.class).size());
    assertEquals(1, all(app(), CadreEditor.class).size());
    assertEquals(1, all(app(), QuestionnaireView.class).size());
  }

  @Test public void newShowsTheMandatoryTreeAndTheRootForm() throws Exception {
    newProfil("0.2");
    assertEquals(TREE_0_2, treeText());
    assertEquals(0, tree().getSelectionRows()[0]);
    // A row title is the label followed by [min-max], and an optional element that is switched off
    // shows no range, as with Commentaire.
    assertEquals("Date du transfert [1-1]", title(row("Date du transfert", 0)));
    assertEquals("Commentaire", title(row("Commentaire", 0)));
  }

  @Test public void saveAsThenOpenGivesTheSameProfileBack() throws Exception {
    newProfil("1.0");
    String tree = treeText();
    // Typing in the value field stores it as a fixed attribute, which the saved file is checked
    // for below.
    type(all(row("Identifiant du transfert", 0), IHM_Token.class).get(0), "T-1");
    File f = new File(tmp.getRoot(), "p.v2.xml");
    chooseFile("file.saveAs", f);
    assertEquals("p.v2.xml", frameTitle());
    assertFalse(model().getModif());
    String saved = new String(Files.readAllBytes(f.toPath()), "UTF-8");
    // The namespace of a 1.0 profile.
    assertTrue(saved, saved.contains("targetNamespace=\"fr:gouv:culture:archivesdefrance:seda:v1.0\""));
    assertTrue(saved, saved.contains("fixed=\"T-1\""));

    // Opened again with 0.2 set, it switches to 1.0 and gives the same tree and values
    edt(() -> model().setModif(false));
    menu("file.close");
    edt(() -> options().setSedaVersion("0.2"));
    chooseFile("file.open", f);
    // Opening the 1.0 file while 0.2 is set switches the global version to 1.0.
    assertEquals("1.0", Agape.SEDA_VERSION);
    assertEquals(tree, treeText());
    assertEquals("T-1", all(row("Identifiant du transfert", 0), IHM_Token.class).get(0).getText());

    // Save As proposes the file open, and onto an existing file asks first
    menu("file.saveAs");
    JFileChooser chooser = dialog(JFileChooser.class);
    // The chooser proposes the file that is open.
    assertEquals("p.v2.xml", chooser.getSelectedFile().getName());
    edt(() -> { chooser.setSelectedFile(f); chooser.approveSelection(); });
    // answer returns the message of the pane it dismisses, here the overwrite question.
    assertEquals(Agape.LABELS.getLocaliseString("message.fic.exists"), answer(JOptionPane.YES_OPTION));
  }

  @Test public void openingAFileThatIsNotAProfileShowsTheError() throws Exception {
    File f = tmp.newFile("a.xml");
    Files.write(f.toPath(), "<a/>".getBytes());
    chooseFile("file.open", f);
    // The error message starts with the localized label and is followed by the file name.
    assertTrue(answer(JOptionPane.OK_OPTION).toString().startsWith(Agape.LABELS.getLocaliseString("message.fic.notprofil")));
  }

  @Test public void closeAndQuitAskFirstWhenModified() throws Exception {
    newProfil("0.2");
    // A new profile already counts as modified.
    assertTrue(model().getModif());
    menu("file.quit");
    // Cancel keeps the window open.
    assertEquals(Agape.LABELS.getLocaliseString("message.fic.modified"), answer(JOptionPane.CANCEL_OPTION));
    assertTrue(app().isDisplayable());
    // Yes, then a cancelled save, keeps the profile
    menu("file.close");
    answer(JOptionPane.YES_OPTION);
    edt(dialog(JFileChooser.class)::cancelSelection);
    // The empty task waits for the cancelled save to finish before the tree is read.
    edt(() -> { });
    assertEquals(TREE_0_2, treeText());
    menu("file.close");
    answer(JOptionPane.NO_OPTION);
    // No discards the profile, which leaves an empty tree and clears modif.
    assertEquals("", treeText());
    assertFalse(model().getModif());
  }

  @Test public void cutCopyPasteActOnTheLastFocusedField() throws Exception {
    newProfil("0.2");
    IHM_Token from = all(row("Identifiant du transfert", 0), IHM_Token.class).get(0);
    focus(from);
    edt(() -> { from.setText("T-9"); from.selectAll(); });
    menu("edit.copy");
    select("Archive");
    JTextComponent to = all(row("Nom", 0), JTextField.class).get(0);
    focus(to);
    menu("edit.paste");
    assertEquals("T-9", to.getText());
    edt(() -> to.selectAll());
    // The toolbar's cut button takes the focus, and acts on the field that had it before
    click(all(all(app(), JToolBar.class).get(0), JButton.class).get(6));
    assertEquals("", to.getText());
  }

  static void focus(JComponent c) throws Exception {
    // The window is brought to the front so the field can take the focus, and waitFor blocks until
    // it has it.
    edt(() -> { app().toFront(); c.requestFocus(); });
    waitFor(c::isFocusOwner);
  }

  /**
   * A 0.2 transfer that follows the fixedIdentifier profile: identifier T-1, two description
   * languages for the [1-n] row, and the mandatory Name.
   */
  static final String MESSAGE = "<ArchiveTransfer xmlns='fr:gouv:ae:archive:draft:standard_echange_v0.2'>"
      + "<Date>2010-01-01T00:00:00</Date><TransferIdentifier>T-1</TransferIdentifier>"
      + "<TransferringAgency><Identification>A</Identification></TransferringAgency>"
      + "<ArchivalAgency><Identification>B</Identification></ArchivalAgency>"
      + "<Contains><DescriptionLanguage>fra</DescriptionLanguage><DescriptionLanguage>eng</DescriptionLanguage>"
      + "<DescriptionLevel>file</DescriptionLevel><Name>N</Name>"
      + "<ContentDescription><Language>fra</Language></ContentDescription></Contains></ArchiveTransfer>";

  /** A new 0.2 profile whose transfer identifier is fixed to T-1, with a comment. */
  static void fixedIdentifier() throws Exception {
    newProfil("0.2");
    type(all(row("Identifiant du transfert", 0), IHM_Token.class).get(0), "T-1");
    // The comment button opens a text area dialog, and its text ends up as the element's
    // annotation.
    click(all(row("Identifiant du transfert", 0), Button_Comment.class).get(0));
    JTextArea area = dialog(JTextArea.class);
    edt(() -> area.setText("Numéro du bordereau"));
    answer(JOptionPane.OK_OPTION);
  }

  boolean valid(File rng, String message) throws Exception {
    ValidationDriver driver = new ValidationDriver();
    // Asserted so that an export that is not a usable schema fails here, instead of showing up as
    // a rejected message.
    assertTrue(driver.loadSchema(ValidationDriver.fileInputSource(rng)));
    File f = tmp.newFile();
    Files.write(f.toPath(), message.getBytes("UTF-8"));
    return driver.validate(ValidationDriver.fileInputSource(f));
  }

  @Test public void theRelaxNGSchemaAcceptsOnlyTransfersThatFollowTheProfile() throws Exception {
    fixedIdentifier();
    File rng = new File(tmp.getRoot(), "p.rng");
    chooseFile("tools.profil_relaxng", rng);
    assertTrue(valid(rng, MESSAGE));
    // The three changes remove a mandatory element, change the fixed identifier and add an
    // attribute the profile does not allow, and each must be rejected.
    assertFalse(valid(rng, MESSAGE.replace("<Name>N</Name>", "")));
    assertFalse(valid(rng, MESSAGE.replace("T-1", "T-2")));
    assertFalse(valid(rng, MESSAGE.replace("<Date>", "<Date languageID='fr'>")));
  }

  @Test public void theDocumentationListsEachElementOfTheProfile() throws Exception {
    fixedIdentifier();
    File html = new File(tmp.getRoot(), "p.htm");
    chooseFile("tools.documentation", html);
    String doc = new String(Files.readAllBytes(html.toPath()), "UTF-8");
    // The comment is written as a paragraph right after the range and fixed value; the é comes out
    // as an HTML entity.
    assertTrue(doc, doc.matches("(?s).*<b>Identifiant du transfert</b><code> TransferIdentifier </code>"
        + "<span>\\[1-1\\]</span><i> = T-1</i>\\s*<p>Num&eacute;ro du bordereau</p>.*"));
    assertTrue(doc, doc.contains("<b>Langue de la description</b><code> DescriptionLanguage </code><span>[1-n]</span>"));
    // Attributes that are not used do not appear in the documentation.
    assertFalse(doc, doc.contains("@Id"));
  }

  @Test public void historyWalksBackAndForthOverTheSelections() throws Exception {
    newProfil("0.2");
    JButton prev = all(all(app(), JToolBar.class).get(0), JButton.class).get(8);
    JButton next = all(all(app(), JToolBar.class).get(0), JButton.class).get(9);
    assertFalse(prev.isEnabled());
    select("Archive");
    select("Service versant");
    assertTrue(prev.isEnabled());
    assertFalse(next.isEnabled());
    // The menu item and the toolbar button step through the same history.
    menu("history.prev");
    assertEquals("Archive", tree().getSelectionPath().getLastPathComponent().toString());
    click(prev);
    assertEquals("Transfert d'archives", tree().getSelectionPath().getLastPathComponent().toString());
    assertFalse(prev.isEnabled());
    assertTrue(next.isEnabled());
    menu("history.next");
    click(next);
    assertEquals("Service versant", tree().getSelectionPath().getLastPathComponent().toString());
    assertFalse(next.isEnabled());
  }

  @Test public void theSedaTagsLocaleShowsTheRawTagNames() throws Exception {
    newProfil("1.0");
    menu("pref.display");
    JComboBox box = dialog(JComboBox.class);
    // Index 1 is the display of raw SEDA tag names.
    edt(() -> box.setSelectedIndex(1));
    assertEquals("balises du SEDA", box.getSelectedItem().toString());
    answer(JOptionPane.OK_OPTION);
    assertTrue(treeText(), treeText().startsWith("ArchiveTransfer\n  TransferringAgency\n"));
    assertEquals("Date [1-1]", title(row("Date", 0)));
    menu("pref.display");
    JComboBox back = dialog(JComboBox.class);
    edt(() -> back.setSelectedIndex(0));
    answer(JOptionPane.OK_OPTION);
    assertTrue(treeText().startsWith("Transfert d'archives\n"));
  }

  @Test public void theSedaVersionChangesOnlyWithNoProfile() throws Exception {
    newProfil("0.2");
    menu("options.display");
    // While a profile is open, a message is shown first and the version box is disabled.
    assertEquals(Agape.LABELS.getLocaliseString("message.options.seda.change.unable"), answer(JOptionPane.OK_OPTION));
    assertFalse(dialog(JComboBox.class).isEnabled());
    answer(JOptionPane.CANCEL_OPTION);
    // Saved, it is still open
    chooseFile("file.saveAs", new File(tmp.getRoot(), "p.xml"));
    menu("options.display");
    assertEquals(Agape.LABELS.getLocaliseString("message.options.seda.change.unable"), answer(JOptionPane.OK_OPTION));
    assertFalse(dialog(JComboBox.class).isEnabled());
    answer(JOptionPane.CANCEL_OPTION);
    menu("file.close");
    menu("options.display");
    JComboBox box = dialog(JComboBox.class);
    edt(() -> box.setSelectedIndex(1));
    answer(JOptionPane.OK_OPTION);
    assertEquals("1.0", Agape.SEDA_VERSION);
    menu("file.new");
    // The access rule node appears only in 1.0 trees, which shows that the new version took
    // effect.
    assertTrue(treeText().contains("Règle de communicabilité"));
  }

  @Test public void aboutShowsTheCopyingText() throws Exception {
    menu("help.about");
    assertTrue(dialog(JTextArea.class).getText().contains("Copyright (c) 2010 Atelier Nordvent"));
    answer(JOptionPane.OK_OPTION);
  }
}
