/*
 * Exercises the tree of the Agape window through the helpers it inherits from Ui, which run each
 * step on the event thread and wait for it. menuOf selects a node and right-clicks inside its
 * bounds, and items reads the labels of the popup that opens and then hides it, so a test can
 * check which entries a node offers. Each test starts a new profile in a given SEDA version, acts
 * through form rows, dialogs or a real mouse drag, and then compares the tree text and the profile
 * elements behind its nodes.
 */
package profil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

import profil.questionnaire.CheckBox_Power;
import profil.seda.SEDA;

/**
 * The tree: its right-click menu on the selected node, and the drag of an archive object.
 */
public class TreeTest extends Ui {

  /** Selects the n-th node with that label, right-clicks it, and returns its menu. */
  static JPopupMenu menuOf(String node, int n) throws Exception {
    // The click point comes from the bounds of the selection path, so the node must be selected
    // first; the 5-pixel offset puts the click inside the label.
    select(node, n);
    Rectangle r = tree().getPathBounds(tree().getSelectionPath());
    return rightClick(tree(), r.x + 5, r.y + 5);
  }

  /**
   * Returns the labels of all items in the menu, in component order, or an empty list for a null
   * menu.
   */
  static List<String> items(JPopupMenu m) throws Exception {
    List<String> res = new ArrayList<String>();
    if (m == null)
      return res;
    for (JMenuItem i : all(m, JMenuItem.class))
      res.add(i.getText());
    // The menu is hidden because rightClick returns the first popup showing, and a leftover menu
    // would be taken for the next one.
    edt(() -> m.setVisible(false));
    return res;
  }

  @Test public void onlyRemovableNodesOfferRemoval() throws Exception {
    newProfil("0.2");
    for (String node : new String[] { "Transfert d'archives", "Service versant", "Service d'archives", "Description du contenu" })
      assertFalse(node, items(menuOf(node, 0)).toString().contains("Supprimer"));
    assertEquals("[Éditer les attributs, Redimensionner le libellé]", items(menuOf("Archive", 0)).toString());
    select("Transfert d'archives");
    // Duplicating the Archive row adds a second Archive node, and only that one offers removal.
    click(button(row("Archive", 0), "label.dupliquer"));
    JPopupMenu second = menuOf("Archive", 1);
    assertEquals("Supprimer 'Archive'", all(second, JMenuItem.class).get(0).getText());
    click(all(second, JMenuItem.class).get(0));
    // Removal asks for confirmation; answering yes must bring the tree back to that of a new
    // profile, with one Contains left in the transfer.
    assertEquals(Agape.LABELS.getLocaliseString("message.remove.node.confirm"), answer(JOptionPane.YES_OPTION));
    assertEquals(AgapeTest.TREE_0_2, treeText());
    assertEquals(1, ((SEDA) node("Transfert d'archives").getUserObject()).count("Contains"));

    // In 1.0, the rule of an archive stays, that of an archive object goes
    newProfil("1.0");
    assertFalse(items(menuOf("Règle de communicabilité", 0)).toString().contains("Supprimer"));
    select("Archive");
    // Clicking the first check box of the row adds the archive object, so its node can be selected
    // next.
    click(all(row("Objet d'archive", 0), CheckBox_Power.class).get(0));
    select("Objet d'archive");
    click(all(row("Règle de communicabilité", 0), CheckBox_Power.class).get(0));
    // With n = 1, this is the second rule in row order, the one under the archive object.
    assertEquals("[Supprimer 'Règle de communicabilité']", items(menuOf("Règle de communicabilité", 1)).toString());
  }

  @Test public void theIdAttributeMustBeUniqueInTheProfile() throws Exception {
    newProfil("0.2");
    setId("Transfert d'archives", "a1");
    // The Id is stored as the fixed value of the first xsd:attribute in the node's profile
    // element.
    assertEquals("a1", ((org.w3c.dom.Element) profil("Transfert d'archives").getElementsByTagName("xsd:attribute").item(0)).getAttribute("fixed"));
    setId("Archive", "a1");
    // Reusing an Id is refused with a malformed-value message, and the attributes dialog still
    // open is then cancelled.
    assertEquals(Agape.LABELS.getLocaliseString("message.malformedvalue.error"), answer(JOptionPane.OK_OPTION));
    answer(JOptionPane.CANCEL_OPTION);
    setId("Archive", "a2");
  }

  /** Edit attributes, on the node's menu: the Id made optional, with that value, then OK. */
  static void setId(String node, String id) throws Exception {
    // The first item of the node's menu opens the attribute table.
    click(all(menuOf(node, 0), JMenuItem.class).get(0));
    JTable table = dialog(JTable.class);
    edt(() -> {
      table.setValueAt("facultatif", 0, 0);
      // The cell must be put into editing first, or getEditorComponent returns null.
      table.editCellAt(0, 2);
      ((JTextField) table.getEditorComponent()).setText(id);
    });
    answer(JOptionPane.OK_OPTION);
  }

  @Test public void anArchiveObjectDraggedOntoAnotherMovesIntoIt() throws Exception {
    newProfil("0.2");
    select("Archive");
    click(all(row("Objet d'archive", 0), CheckBox_Power.class).get(0));
    click(button(row("Objet d'archive", 0), "label.dupliquer"));
    assertEquals(AgapeTest.TREE_0_2 + "    Objet d'archive\n    Objet d'archive\n", treeText());
    select("Objet d'archive");
    Robot robot = new Robot();
    // The drag goes from row 6 up onto row 5.
    Point from = center(6), to = center(5);
    robot.mouseMove(from.x, from.y);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    // The move goes in ten steps with pauses so that the tree sees a drag and not a jump; for
    // example, from y 130 to 110 the steps land at 128, 126 and so on down to 110.
    for (int i = 1; i <= 10; i++) {
      robot.mouseMove(from.x, from.y + (to.y - from.y) * i / 10);
      Thread.sleep(50);
    }
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    // The pause lets the drop finish, and the empty task then drains the event queue before the
    // tree is read.
    Thread.sleep(300);
    edt(() -> { });
    assertEquals(AgapeTest.TREE_0_2 + "    Objet d'archive\n      Objet d'archive\n", treeText());
    // After the move, the second Contains sits inside the first Contains of the Archive element.
    assertEquals("Contains", child(child(profil("Archive"), "Contains"), "Contains").getAttribute("name"));
  }

  /**
   * For a tree at (100, 200) on screen and a row at x 20, y 40 with height 18, the result is (130,
   * 249).
   */
  static Point center(int row) throws Exception {
    Rectangle r = tree().getRowBounds(row);
    Point p = tree().getLocationOnScreen();
    return new Point(p.x + r.x + 10, p.y + r.y + r.height / 2);
  }
}
