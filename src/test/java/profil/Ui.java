package profil;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import profil.options.OptionsController;
import profil.questionnaire.QuestionnaireView;
import profil.seda.SEDA;

/**
 * Drives the one Agape window of the tests as a user does: its menus, its dialogs, its tree and
 * its form.
 */
public class Ui {

  @After public void backToDefault() throws Exception {
    edt(() -> { model().setModif(false); options().setSedaVersion("0.2"); });
  }

  private static Agape app;

  public interface Task { void run() throws Exception; }

  public static Agape app() throws Exception {
    if (app == null)
      edt(() -> { app = new Agape(); app.setVisible(true); });
    return app;
  }

  /** Runs t on the event thread and waits for it; with no task, waits until the queue is idle. */
  public static void edt(Task t) throws Exception {
    if (SwingUtilities.isEventDispatchThread()) {
      t.run();
      return;
    }
    Exception[] err = new Exception[1];
    SwingUtilities.invokeAndWait(() -> { try { t.run(); } catch (Exception e) { err[0] = e; } });
    if (err[0] != null) throw err[0];
  }

  public static Object field(Object o, String name) throws Exception {
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  public static ProfilModel model() throws Exception {
    return (ProfilModel) field(app(), "profilModel");
  }

  public static OptionsController options() throws Exception {
    return (OptionsController) field(app(), "optionsController");
  }

  /** The menu item labelled with key; clicking it may open a modal dialog, so it is not waited for. */
  public static void menu(String key) throws Exception {
    String label = Agape.LABELS.getLocaliseString(key);
    for (Component m : app().getJMenuBar().getComponents())
      for (Component i : ((JMenu) m).getMenuComponents())
        if (i instanceof JMenuItem && label.equals(((JMenuItem) i).getText())) {
          click((JMenuItem) i);
          return;
        }
    fail("no menu item " + key);
  }

  public static void click(AbstractButton b) throws Exception {
    SwingUtilities.invokeLater(b::doClick);
    Thread.sleep(100);
    edt(() -> { });
  }

  /** File > New, from an unmodified state so that no question is asked. */
  public static void newProfil(String version) throws Exception {
    edt(() -> { model().setModif(false); options().setSedaVersion(version); });
    menu("file.new");
  }

  public interface Check { boolean ok() throws Exception; }

  public static void waitFor(Check c) throws Exception {
    for (int i = 0; i < 100 && !c.ok(); i++)
      Thread.sleep(50);
    if (!c.ok())
      fail("condition not met");
  }

  /** The component of that type in the newest dialog now showing. */
  public static <T extends Component> T dialog(Class<T> type) throws Exception {
    for (int i = 0; i < 200; i++) {
      Window[] windows = Window.getWindows();
      for (int j = windows.length - 1; j >= 0; j--)
        if (windows[j] instanceof Dialog && windows[j].isShowing() && !all(windows[j], type).isEmpty())
          return all(windows[j], type).get(0);
      Thread.sleep(50);
    }
    fail("no dialog with " + type.getSimpleName());
    return null;
  }

  /** Answers the option pane now showing, and returns its message. */
  public static Object answer(Object value) throws Exception {
    JOptionPane pane = dialog(JOptionPane.class);
    // The answer may open another dialog, so it is not waited for
    SwingUtilities.invokeLater(() -> pane.setValue(value));
    Thread.sleep(100);
    edt(() -> { });
    return pane.getMessage();
  }

  public static <T> List<T> all(Component c, Class<T> type) {
    List<T> res = new ArrayList<T>();
    if (type.isInstance(c))
      res.add(type.cast(c));
    if (c instanceof JMenu)
      c = ((JMenu) c).getPopupMenu();
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents())
        res.addAll(all(child, type));
    return res;
  }

  public static JTree tree() throws Exception {
    return all(app(), JTree.class).get(0);
  }

  public static DefaultMutableTreeNode node(String label) throws Exception {
    return node(label, 0);
  }

  /** The n-th node (from 0, in the order of the rows) with that label. */
  public static DefaultMutableTreeNode node(String label, int n) throws Exception {
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree().getModel().getRoot();
    for (Enumeration e = root.preorderEnumeration(); e.hasMoreElements();) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
      if (node.toString().equals(label) && n-- == 0)
        return node;
    }
    return null;
  }

  public static void select(String label) throws Exception {
    select(label, 0);
  }

  /** Selects the n-th node with that label, and so shows its form. */
  public static void select(String label, int n) throws Exception {
    DefaultMutableTreeNode node = node(label, n);
    edt(() -> tree().setSelectionPath(new TreePath(node.getPath())));
  }

  /** The labels of the tree, a line each, indented by depth. */
  public static String treeText() throws Exception {
    StringBuilder sb = new StringBuilder();
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree().getModel().getRoot();
    if (root != null)
      for (Enumeration e = root.preorderEnumeration(); e.hasMoreElements();) {
        DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
        sb.append("  ".repeat(n.getLevel())).append(n).append('\n');
      }
    return sb.toString();
  }

  /** The rows of the form now shown. */
  public static List<JPanel> rows() throws Exception {
    QuestionnaireView view = all(app(), QuestionnaireView.class).get(0);
    List<JPanel> res = new ArrayList<JPanel>();
    for (Component c : view.getComponents())
      res.add((JPanel) c);
    return res;
  }

  /** The n-th row (from 0) whose title is that label. */
  public static JPanel row(String label, int n) throws Exception {
    for (JPanel r : rows())
      if (((TitledBorder) r.getBorder()).getTitle().replaceAll(" \\[.*\\]$", "").equals(label) && n-- == 0)
        return r;
    fail("no row " + label);
    return null;
  }

  /** Types text in the field, then leaves it, as the form stores a value when its field loses focus. */
  public static void type(JComponent field, String text) throws Exception {
    edt(() -> {
      if (field instanceof JTextComponent)
        ((JTextComponent) field).setText(text);
      for (FocusListener l : field.getFocusListeners())
        l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
    });
  }

  /** As type, for a value whose check opens a dialog: the dialog is left showing. */
  public static void typeLater(JComponent field, String text) throws Exception {
    SwingUtilities.invokeLater(() -> { try { type(field, text); } catch (Exception e) { throw new RuntimeException(e); } });
  }

  /** Presses the right button on c, and returns the popup menu it shows, null for none. */
  public static JPopupMenu rightClick(Component c, int x, int y) throws Exception {
    edt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3)));
    for (Window w : Window.getWindows())
      for (JPopupMenu p : all(w, JPopupMenu.class))
        if (p.isShowing())
          return p;
    return null;
  }

  public static <T> T in(JPanel row, Class<T> type) {
    return all(row, type).get(0);
  }

  /** The button of the row whose tooltip is the label of key. */
  public static JButton button(JPanel row, String key) {
    for (JButton b : all(row, JButton.class))
      if (Agape.LABELS.getLocaliseString(key).equals(b.getToolTipText()))
        return b;
    return null;
  }

  /** The profile element of the first node with that label. */
  public static Element profil(String node) throws Exception {
    return ((SEDA) node(node).getUserObject()).getProfil();
  }

  /** The first child xsd:element of that name. */
  public static Element child(Element elt, String name) {
    for (Node c = elt.getFirstChild(); c != null; c = c.getNextSibling())
      if (c instanceof Element && name.equals(((Element) c).getAttribute("name")))
        return (Element) c;
    return null;
  }

  public static String title(JPanel row) {
    return ((TitledBorder) row.getBorder()).getTitle();
  }
}
