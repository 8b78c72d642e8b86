/*
 * Checks the SEDA data of each version. The first test switches optional tree elements on and
 * checks the tree and the forms they get. The second test wraps the root element of every fragment
 * file in both resource directories and checks that IHMView.getGoodIHM gives each row a read-only
 * field exactly when its type is complex, and a populated table for each code-list attribute. It
 * also checks the number of fragments per version and that each expected type is used by at least
 * one row.
 */
package profil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import profil.questionnaire.CheckBox_Power;
import profil.questionnaire.IHMView;
import profil.questionnaire.IHM_DefaultType;
import profil.questionnaire.IHM_Table;
import profil.seda.SEDA;
import profil.seda.SEDAFactory;
import profil.seda.SEDA_Attribute;
import profil.seda.SEDA_Element;

/**
 * The SEDA data of each version: its fragments, their rows and the editors the form gives them.
 */
public class DataTest extends Ui {
  /**
   * Types shown read-only even though SEDAFactory has no fragment for them.
   */
  static final List<String> NOT_EDITABLE = Arrays.asList("HashCodeType", "SignatureType", "OtherMetadataType");

  @Test public void aNew10ProfileHasTheMandatoryTree() throws Exception {
    newProfil("1.0");
    assertEquals("Transfert d'archives\n  Service versant\n  Service d'archives\n  Archive\n"
        + "    Description du contenu\n    Règle de communicabilité\n", treeText());
    select("Description du contenu");
    for (String row : new String[] { "Mot-clé", "Historique de conservation", "Référence à un objet lié" })
      click(all(row(row, 0), CheckBox_Power.class).get(0));
    select("Archive");
    click(all(row("Document", 0), CheckBox_Power.class).get(0));
    select("Document");
    click(all(row("Données liées", 0), CheckBox_Power.class).get(0));
    assertEquals("Transfert d'archives\n  Service versant\n  Service d'archives\n  Archive\n"
        + "    Description du contenu\n      Historique de conservation\n      Référence à un objet lié\n"
        + "      Mot-clé\n    Règle de communicabilité\n    Document\n      Données liées\n", treeText());
    String[][] forms = { { "Mot-clé", "Valeur du mot-clé" }, { "Historique de conservation", "Étape de l'historique" },
        { "Référence à un objet lié", "Relation" }, { "Données liées", "Données" } };
    for (String[] form : forms) {
      select(form[0]);
      // The first row of each newly added element is mandatory, shown as [1-1] or [1-n].
      assertTrue(form[0], title(row(form[1], 0)).endsWith("[1-1]") || title(row(form[1], 0)).endsWith("[1-n]"));
    }
  }

  @Test public void everyFragmentLoadsAndEveryRowGetsTheEditorOfItsType() throws Exception {
    // Starts the application before its options are changed.
    app();
    for (String version : new String[] { "0.2", "1.0" }) {
      edt(() -> options().setSedaVersion(version));
      List<String> types = new ArrayList<String>();
      File dir = new File(getClass().getResource("/resources/" + version).toURI());
      for (File f : dir.listFiles()) {
        if (!f.isFile() || f.getName().equals("DataType.xsd"))
          continue;
        // The first xsd:element of the file is its root; the builder is not namespace-aware, so
        // the prefixed tag name is matched as written.
        Element root = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f)
            .getElementsByTagName("xsd:element").item(0);
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        // Imported without its children, so the rows come from what getElements adds to the bare
        // element.
        Element elt = (Element) doc.appendChild(doc.importNode(root, false));
        SEDA seda = SEDAFactory.getInstance(elt.getAttribute("type"), elt);
        assertNotNull(f.getName(), seda);
        assertTrue(f.getName(), seda.getSchemaCode().contains(root.getAttribute("name")));
        for (Object o : seda.getElements()) {
          SEDA_Element row = (SEDA_Element) o;
          types.add(row.getType());
          JComponent editor = IHMView.getGoodIHM(row);
          // A row is complex when its type is listed above or has its own fragment, and only then
          // must its editor be IHM_DefaultType.
          boolean complex = NOT_EDITABLE.contains(row.getType())
              || SEDAFactory.getInstance(row.getType(), row.getProfil()) != null;
          assertEquals(version + " " + row.getName() + " " + row.getType(), complex, editor instanceof IHM_DefaultType);
          for (Object a : row.getAttributes()) {
            SEDA_Attribute attribute = (SEDA_Attribute) a;
            JComponent attributeEditor = IHMView.getGoodIHM(attribute);
            // Attributes whose type starts with clm must offer more than two items.
            if (attribute.getType().startsWith("clm"))
              assertTrue(attribute.getName(), ((IHM_Table) attributeEditor).getItemCount() > 2);
          }
        }
      }
      // All entries of the directory but two are fragments: 12 for 0.2 and 15 for 1.0.
      assertEquals(version.equals("0.2") ? 12 : 15, dir.list().length - 2);
      for (String type : new String[] { "udt:TextType", "qdt:KeywordContentType", "udt:DateTimeType", "udt:DateType",
          "udt:IDType", "udt:CodeType", "qdt:ArchivesIDType", "udt:IndicatorType", "qdt:ArchivesBinaryObjectType",
          "udt:MeasureType", "qdt:ArchivesDurationType", "qdt:CodeLanguageType", "qdt:ArchivesCountryType",
          "qdt:ArchivesCommunicationChannelCodeType", "qdt:CodeAccessRestrictionType", "qdt:CodeAppraisalType",
          "qdt:CodeDescriptionLevelType", "qdt:CodeDocumentType", "qdt:CodeKeywordType", "HashCodeType",
          "SignatureType", "OtherMetadataType" })
        assertTrue(version + " " + type, types.contains(type));
    }
  }
}
