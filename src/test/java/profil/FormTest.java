/*
 * Checks the form of the selected tree node, where each row's checkboxes and buttons change the
 * profile. After each click, the tests read the tree text, the row titles with their [min-max]
 * ranges, or the profile DOM through the profil and child helpers. They cover switching elements
 * on and off, duplicating and moving up, occurrence checkboxes, comments shown in the code view,
 * attribute tables, and values that are refused or kept as they were typed.
 */
package profil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextPane;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import profil.questionnaire.Button_Attributes;
import profil.questionnaire.Button_Comment;
import profil.questionnaire.Button_NotEditable;
import profil.questionnaire.CheckBox_Power;
import profil.questionnaire.CheckBox_Required;
import profil.questionnaire.CheckBox_Unique;
import profil.questionnaire.IHM_DateType;
import profil.questionnaire.IHM_DurationType;
import profil.questionnaire.IHM_MeasureType;
import profil.questionnaire.IHM_TextType;
import profil.questionnaire.QuestionnaireView;
import profil.seda.SEDA;

/**
 * The form of the selected node, a row per element, each row's buttons acting on the profile.
 */
public class FormTest extends Ui {

  @Test public void switchingATreeElementOnAndOffChangesTheTree() throws Exception {
    newProfil("0.2");
    select("Archive");
    // Document is switched on before the archive object, but in the tree the archive object comes
    // first.
    click(in(row("Document", 0), CheckBox_Power.class));
    click(in(row("Objet d'archive", 0), CheckBox_Power.class));
    assertEquals(AgapeTest.TREE_0_2 + "    Objet d'archive\n    Document\n", treeText());
    // An element that has just been switched on shows [0-n].
    assertEquals("Document [0-n]", title(row("Document", 0)));
    click(button(row("Document", 0), "label.goto"));
    assertEquals("Document", tree().getSelectionPath().getLastPathComponent().toString());
    select("Archive");
    click(in(row("Document", 0), CheckBox_Power.class));
    assertEquals(AgapeTest.TREE_0_2 + "    Objet d'archive\n", treeText());
    // Switching off removes the element from the profile itself, not only its tree node.
    assertEquals(null, child(profil("Archive"), "Document"));
  }


  @Test public void duplicateAndMoveUpChangeTheOccurrencesAndTheTree() throws Exception {
    newProfil("0.2");
    click(button(row("Archive", 0), "label.dupliquer"));
    assertEquals(AgapeTest.TREE_0_2 + "  Archive\n    Description du contenu\n", treeText());
    // Row 5 is the second Archive: the root, two agencies, the first Archive and its content
    // description come before it.
    edt(() -> tree().setSelectionRow(5));
    type(in(row("Nom", 0), IHM_TextType.class).getEditor(), "Second");
    select("Transfert d'archives");
    click(button(row("Archive", 1), "label.moveup"));
    // Once its Name is fixed, the node's label shows "Archive - Second", and moving it up puts it
    // first.
    assertEquals(AgapeTest.TREE_0_2.replace("  Archive\n", "  Archive - Second\n") + "  Archive\n    Description du contenu\n", treeText());
    // The move also reorders the profile: the first Contains is now the one named Second.
    assertEquals("Second", child(child(profil("Transfert d'archives"), "Contains"), "Name").getAttribute("fixed"));
  }

  @Test public void aDuplicated10ArchiveGetsItsMandatoryTreeNodes() throws Exception {
    newProfil("1.0");
    click(button(row("Archive", 0), "label.dupliquer"));
    String archive = "  Archive\n    Description du contenu\n    Règle de communicabilité\n";
    assertTrue(treeText(), treeText().endsWith(archive + archive));
    // The second occurrence of the label in the tree.
    select("Règle de communicabilité", 1);
    assertEquals("Code [1-1]", title(row("Code", 0)));
    select("Archive", 1);
    String order = "";
    for (Node c = ((SEDA) node("Archive", 1).getUserObject()).getProfil().getFirstChild(); c != null; c = c.getNextSibling())
      order += ((Element) c).getAttribute("name") + " ";
    // The duplicate's children follow the schema order, with the access rule last.
    assertEquals("Id DescriptionLanguage DescriptionLevel Name ContentDescription AccessRestrictionRule ", order);
  }

  @Test public void requiredAndUniqueSetTheProfileOccurrences() throws Exception {
    newProfil("0.2");
    // Switched on gives [0-n], Required gives [1-n], Unique gives [1-1], and Required off again
    // gives [0-1].
    click(in(row("Commentaire", 0), CheckBox_Power.class));
    assertEquals("Commentaire [0-n]", title(row("Commentaire", 0)));
    click(in(row("Commentaire", 0), CheckBox_Required.class));
    assertEquals("Commentaire [1-n]", title(row("Commentaire", 0)));
    click(in(row("Commentaire", 0), CheckBox_Unique.class));
    assertEquals("Commentaire [1-1]", title(row("Commentaire", 0)));
    click(in(row("Commentaire", 0), CheckBox_Required.class));
    assertEquals("Commentaire [0-1]", title(row("Commentaire", 0)));
  }

  @Test public void commentAndCodeViewShowInTheProfile() throws Exception {
    newProfil("0.2");
    click(in(row("Date du transfert", 0), Button_Comment.class));
    JTextArea area = dialog(JTextArea.class);
    edt(() -> area.setText("Date du bordereau"));
    answer(JOptionPane.OK_OPTION);
    // The first item of the form's popup menu opens the profile's code view.
    click(all(rightClick(all(app(), QuestionnaireView.class).get(0), 5, 5), JMenuItem.class).get(0));
    String xml = dialog(JTextPane.class).getText();
    answer(JOptionPane.OK_OPTION);
    assertTrue(xml, xml.contains("<xsd:annotation>Date du bordereau</xsd:annotation>"));
  }

  @Test public void attributesAreEditedWithTheEditorOfTheirType() throws Exception {
    newProfil("0.2");
    select("Archive");
    click(in(row("Nom", 0), Button_Attributes.class));
    JTable table = dialog(JTable.class);
    edt(() -> { table.setValueAt("facultatif", 0, 0); table.editCellAt(0, 2); });
    edt(() -> { ((javax.swing.JTextField) table.getEditorComponent()).setText("f r"); });
    // OK with the malformed "f r" shows the malformed-value message, and the table stays open to
    // be fixed.
    answer(JOptionPane.OK_OPTION);
    assertEquals(Agape.LABELS.getLocaliseString("message.malformedvalue.error"), answer(JOptionPane.OK_OPTION));
    edt(() -> { table.editCellAt(0, 2); ((javax.swing.JTextField) table.getEditorComponent()).setText("fr"); });
    answer(JOptionPane.OK_OPTION);
    Element languageID = (Element) child(profil("Archive"), "Name").getElementsByTagName("xsd:attribute").item(0);
    // Only the attribute whose use was set is stored, with its fixed value.
    assertEquals("languageID optional fr", languageID.getAttribute("name") + " " + languageID.getAttribute("use") + " " + languageID.getAttribute("fixed"));

    // The attachment's mimeCode and format are chosen from the code lists
    click(in(row("Document", 0), CheckBox_Power.class));
    select("Document");
    assertEquals(1, all(row("Pièce jointe", 0), Button_NotEditable.class).size());
    click(in(row("Pièce jointe", 0), Button_Attributes.class));
    JTable attachment = dialog(JTable.class);
    // Row 4 is mimeCode and row 3 is format, each edited with a combo filled from a code list.
    assertEquals("mimeCode", attachment.getValueAt(4, 1));
    assertEquals("application/pdf", editor(attachment, 4).getItemAt(1).toString());
    assertEquals("format", attachment.getValueAt(3, 1));
    assertEquals("fmt/14", editor(attachment, 3).getItemAt(1).toString());
    answer(JOptionPane.CANCEL_OPTION);
  }

  static JComboBox editor(JTable table, int row) {
    // The value column is 2, and its editor wraps a combo box.
    return (JComboBox) ((DefaultCellEditor) table.getCellEditor(row, 2)).getComponent();
  }

  @Test public void measureAndDurationRefuseAMalformedValue() throws Exception {
    newProfil("0.2");
    select("Archive");
    click(in(row("Sort final", 0), CheckBox_Power.class));
    select("Sort final");
    IHM_DurationType duration = in(row("Durée d'utilité administrative", 0), IHM_DurationType.class);
    // typeLater is used because the refused value opens a modal message; once it is dismissed, the
    // field is emptied.
    typeLater(duration, "10Y");
    answer(JOptionPane.OK_OPTION);
    assertEquals("", duration.getText());
    type(duration, "P10Y");
    assertEquals("P10Y", child(profil("Sort final"), "Duration").getAttribute("fixed"));
    select("Description du contenu");
    click(in(row("Taille", 0), CheckBox_Power.class));
    IHM_MeasureType size = in(row("Taille", 0), IHM_MeasureType.class);
    // Letters and a leading comma are refused, while a sign and a decimal point are accepted.
    for (String bad : new String[] {"12a", ",5"}) {
      typeLater(size, bad);
      answer(JOptionPane.OK_OPTION);
    }
    type(size, "-12.5");
    assertEquals("-12.5", child(profil("Description du contenu"), "Size").getAttribute("fixed"));
  }

  @Test public void aStoredDateShowsAgainAsItWas() throws Exception {
    newProfil("0.2");
    select("Description du contenu");
    click(in(row("Date de début", 0), CheckBox_Power.class));
    IHM_DateType date = in(row("Date de début", 0), IHM_DateType.class);
    edt(() -> date.getUiComponent().setText("2010-05-12"));
    assertEquals("2010-05-12", child(profil("Description du contenu"), "OldestDate").getAttribute("fixed"));
    // Selecting another node and coming back rebuilds the form, and the stored date must read back
    // unchanged.
    select("Archive");
    select("Description du contenu");
    IHM_DateType again = in(row("Date de début", 0), IHM_DateType.class);
    assertEquals("2010-05-12", again.getUiComponent().getText());
    assertEquals("2010-05-12", again.getValue());
  }

  @Test public void aNotEditableElementSaysSo() throws Exception {
    newProfil("0.2");
    click(in(row("Intégrité", 0), CheckBox_Power.class));
    click(in(row("Intégrité", 0), Button_NotEditable.class));
    // The button shows the not-editable message.
    assertEquals(Agape.LABELS.getLocaliseString("label.not_editable"), answer(JOptionPane.OK_OPTION));
  }
}
