/*
 * Shows a small icon button whose tooltip lists an element's attributes, and opens a modal table
 * in which each attribute's use and value can be edited. The constructor reads the element's
 * attribute list into content, builds an HTML tooltip from the non-prohibited entries, and picks
 * the highlighted icon when any attribute is modified. editAttributes copies content into a
 * three-column data array and gives each row a value editor built by IHMView, plus a use combo and
 * renderers. It shows the table in a JOptionPane inside its own dialog. On OK the rows are checked
 * through their ValueEditors and written back into the same SEDA_Attribute objects; Cancel leaves
 * them untouched.
 */
package profil.questionnaire;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import profil.Agape;
import profil.seda.SEDA_Attribute;
import profil.seda.SEDA_Element;

@SuppressWarnings({"serial","unchecked"})
public class Button_Attributes extends JButton {

    // Maps each schema use keyword to the label shown in the use column. saveValues reverses this
    // by searching for the key whose label matches the cell, so the three labels must stay
    // distinct.
    public static Hashtable<String,String> USES = new Hashtable<String,String>() {{
        put("prohibited", "interdit");
        put("optional", "facultatif");
        put("required", "obligatoire");
    }};

    private SEDA_Element elt;
    // Column indexes shared by the model, the editors, the renderers and the validation code;
    // every data row is laid out in this order.
    private int col_use = 0;
    private int col_name = 1;
    private int col_value = 2;
    private Icon grisIcon;
    private Icon rougeIcon;
    // Tooltip text, built once in the constructor; saveValues updates neither it nor the icon.
    private String hint;
    // Set only when the element has attributes. editAttributes reads these same objects and writes
    // back into them, and it relies on its early return when there are none.
    private ArrayList<SEDA_Attribute> content;

    public Button_Attributes(SEDA_Element elt) {
        this.elt = elt;

        grisIcon = new ImageIcon(this.getClass().getResource("/resources/img/list.png"));
        rougeIcon = new ImageIcon(this.getClass().getResource("/resources/img/list_plus.png"));

        hint = "";
        // Becomes true as soon as one attribute reports a modification, which selects the
        // highlighted icon.
        boolean red = false;
        if(elt.hasAttribute()) {
            content = elt.getAttributes();

            for(int i=0; i<content.size(); i++) {
                SEDA_Attribute attr = content.get(i);
                // Prohibited attributes are left out of the tooltip, but they still count toward
                // the modified icon below.
                if (!attr.getUse().equals("prohibited"))
                    hint += "<div><b>"+attr.getName()+"</b>='"+attr.getValue()+"'</div>";
                if(attr.isModified()) red = true;
            }
        }
        // An empty hint means nothing was listed, either because there are no attributes or
        // because all of them are prohibited; a localized message then replaces the HTML list.
        if(hint.equals(""))
            hint = Agape.LABELS.getLocaliseString("message.list.attributes.empty");
        else
            hint = "<html><div>"+Agape.LABELS.getLocaliseString("message.list.attributes")+":</div>"+hint+"</html>";

        this.setPreferredSize(new Dimension(16, 16));
        this.setToolTipText(hint);
        if(red) this.setIcon(rougeIcon);
        else this.setIcon(grisIcon);
    }

    public void editAttributes() {

        // content is only filled when the element has attributes, so this return also keeps the
        // rest of the method away from an unset list.
        if(!elt.hasAttribute()) return;

        final Object[] columnNames = {"Actif", "Nom", "Valeur"};

        // Each row holds the use label, the localized name and the value text. For example, an
        // attribute with use "optional" and value "x" gives the row [USES label for optional, its
        // name, "x"].
        final Object[][] data = new Object[content.size()][3];
        for(int i=0; i<content.size(); i++) {
            SEDA_Attribute attr = content.get(i);
            data[i][col_use] = USES.get(attr.getUse());
            data[i][col_name] = Agape.LABELS.getLocaliseVersionString(attr.getName());
            data[i][col_value] = attr.getValue().toString();
        }

        final AbstractTableModel model = new AbstractTableModel() {
            public int getColumnCount() { return data[0].length; }
            // Each column's class is taken from the class of row 0's cell, so the default
            // renderers and editors are chosen by that first row.
            public Class getColumnClass(int column) { return getValueAt(0,column).getClass(); }
            public int getRowCount() { return data.length; }
            public String getColumnName(int col) { return (String)columnNames[col]; }
            public Object getValueAt(int row, int col) { return data[row][col]; }

            // The name column is read-only. The value column is locked when the schema fixes it,
            // or when the row's use is currently the prohibited label. The use column is locked
            // when the schema requires the attribute. These checks read the live data array, so
            // switching a row to prohibited locks its value cell at once.
            @Override
            public boolean isCellEditable(int row, int col) {

                // éditables : use et value
                if (col == col_name) return false;

                else if (col == col_value) {
                    String use = (String)data[row][col_use];
                    if(content.get(row).isSchemaFixed()) return false;
                    if(use.equals(USES.get("prohibited"))) return false;
                }
                else if (col == col_use) {
                    if(content.get(row).isSchemaRequired()) return false;
                }

                return true;
            }

            // Edits change only the data array; the SEDA_Attribute objects change only in
            // saveValues, after OK.
            @Override
            @SuppressWarnings("unchecked")
            public void setValueAt(Object aValue, int row, int col) {
                if(col == col_value) {
                    String value = aValue.toString();
                    data[row][col] = value;
                } else if (col == col_use) {
                    String use = aValue.toString();
                    data[row][col] = use;

                    // Choosing prohibited blanks the value through a recursive call on the value
                    // column and then repaints that cell, so a prohibited attribute is saved with
                    // an empty value.
                    if(use.equals(USES.get("prohibited"))) {
                        setValueAt("", row, col_value);
                        fireTableCellUpdated(row, col_value);
                    }
                }
            }
        };

        // Row i gets an editor wrapping the component IHMView builds for attribute i. A row whose
        // component is neither a text field nor a combo, or whose lookup throws, keeps the table's
        // default editor.
        RowEditorModel rm = new RowEditorModel();
        for(int i=0; i<content.size(); i++) {
            SEDA_Attribute attr = content.get(i);


            try {

                JComponent comp = IHMView.getGoodIHM(attr);

                if(comp instanceof JTextField ) {
                    ValueEditor editor = new ValueEditor((JTextField)comp);
                    rm.addEditorForRow(i, editor);
                } else if (comp instanceof JComboBox) {
                    ValueEditor editor = new ValueEditor((JComboBox)comp);
                    rm.addEditorForRow(i, editor);
                } else System.err.println("Unexpected JComponent type: "+comp);

            }
            catch(Exception e) { e.printStackTrace(); }
        }


        final JTableX table = new JTableX(model, rm);
        final TableColumnModel columnModel = table.getColumnModel();
        columnModel.getColumn(col_use).setPreferredWidth(100);
        columnModel.getColumn(col_name).setPreferredWidth(300);
        columnModel.getColumn(col_value).setPreferredWidth(300);

        // Value cells are drawn in red while their row editor holds an invalid value.
        columnModel.getColumn(col_value).setCellRenderer(new ValueRenderer());

        TableColumn useColumn = columnModel.getColumn(col_use);
        // The combo lists the prohibited, required and optional labels in that order. The icon map
        // is keyed by the same labels, so the list and the cell renderer can find the matching led
        // image by displayed text.
        JComboBox combo = new JComboBox();
        combo.addItem(USES.get("prohibited")); combo.addItem(USES.get("required")); combo.addItem(USES.get("optional"));
        Hashtable<String,ImageIcon> icons = new Hashtable<String,ImageIcon>();
        icons.put(USES.get("prohibited"), new ImageIcon(this.getClass().getResource("/resources/img/redled.png")));
        icons.put(USES.get("required"), new ImageIcon(this.getClass().getResource("/resources/img/greenled.png")));
        icons.put(USES.get("optional"), new ImageIcon(this.getClass().getResource("/resources/img/yellowled.png")));
        combo.setRenderer(new IconListRenderer(icons));

        // The combo edits the use column, and UseRenderer shows the same icon next to the label
        // when the cell is not being edited.
        useColumn.setCellEditor(new DefaultCellEditor(combo));
        useColumn.setCellRenderer(new UseRenderer(icons));

        JPanel panel = new JPanel(new BorderLayout());
        panel.setPreferredSize(new Dimension(700, 200));
        panel.add(new JLabel("Attributs : "), BorderLayout.NORTH);
        panel.add(table, BorderLayout.CENTER);

        // The option pane sits in a dialog of its own instead of a static show method, so the
        // listener below can keep the dialog open when validation fails.
        final JOptionPane optionPane = new JOptionPane(panel,
                                      JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

        final JDialog dialog = new JDialog(findActiveFrame(),
                                   Agape.LABELS.getLocaliseString("label.attributes"),
                                   true);
        dialog.setContentPane(optionPane);

        // The pane sets its value property when a button is pressed. Only that property, from this
        // pane, while the dialog is visible, is handled.
        optionPane.addPropertyChangeListener(
            new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    String prop = e.getPropertyName();

                    if(dialog.isVisible()
                     && (e.getSource() == optionPane)
                     && (prop.equals(JOptionPane.VALUE_PROPERTY))) {

                        // Resetting the value to UNINITIALIZED_VALUE below fires this listener
                        // again, and that second event is ignored here.
                        if(optionPane.getValue() == JOptionPane.UNINITIALIZED_VALUE) return;

                        int value = ((Integer)optionPane.getValue()).intValue();
                        if (value == JOptionPane.OK_OPTION) {
                            // An invalid value shows an error, and resetting the pane's value lets
                            // a later OK press fire a fresh change while the dialog stays open.
                            if(!areValuesValid(model, table)) {
                                JOptionPane.showMessageDialog(null, Agape.LABELS.getLocaliseString("message.malformedvalue.error"),
                                        "Error", JOptionPane.ERROR_MESSAGE);
                                optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
                            } else {
                                // Values are saved before hiding, so the attributes are already
                                // updated when the blocking setVisible(true) below returns.
                                saveValues(model);
                                dialog.setVisible(false);
                            }
                        } else if (value == JOptionPane.CANCEL_OPTION) {
                            dialog.setVisible(false);
                        }

                    }
                }
            }
        );

        dialog.pack();
        dialog.setLocationRelativeTo(this);
        // The dialog is modal, so this call blocks until the listener hides it. Closing the window
        // hides it too, which by JDialog's default leaves the attributes unsaved; dispose then
        // releases the window.
        dialog.setVisible(true);
        dialog.dispose();
    }

    // For each row whose use is not prohibited, ends any edit on the value cell so the typed text
    // reaches the editor's component. It then fails on the first ValueEditor that reports an
    // invalid value. Prohibited rows are skipped because their value is blank and locked.
    private boolean areValuesValid(TableModel model, JTableX table) {
        for(int i=0; i<content.size(); i++) {
            String use = (String) model.getValueAt(i, col_use);
            if(!use.equals(USES.get("prohibited"))) {
                TableCellEditor ve = table.getCellEditor(i, col_value);
                ve.stopCellEditing();
                // A row with no row editor has the table's default one, whose value is not checked.
                if(ve instanceof ValueEditor && !((ValueEditor) ve).isValidValue()) return false;
            }
        }
        return true;
    }

    // For each row, sets on the attribute the use keyword whose label equals the cell; if no label
    // matches, the attribute keeps its old use. The value cell's text is then stored as the value.
    private void saveValues(TableModel model) {
        for(int i=0; i<content.size(); i++) {
            SEDA_Attribute attr = content.get(i);
            String use = (String) model.getValueAt(i, col_use);
            Enumeration<String> enumeration = USES.keys();
            while(enumeration.hasMoreElements()) {
                String key = enumeration.nextElement();
                if(USES.get(key).equals(use)) attr.setUse(key);
            }
            String value = model.getValueAt(i, col_value).toString();
            if(value==null) value = "";
            attr.setValue(value);
        }
    }

    // Uses the first visible frame from JFrame.getFrames as the dialog's owner. With none visible
    // it returns null, and Swing then gives the dialog a hidden shared owner.
    private Frame findActiveFrame() {
        Frame[] frames = JFrame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            if (frames[i].isVisible()) {
                return frames[i];
            }
        }
        return null;
    }

    // table supportant un model de ligne
    @SuppressWarnings("unchecked")
    private class JTableX extends JTable {

        protected RowEditorModel rm = null;

        public JTableX(TableModel dm, RowEditorModel rm) {
            // The null column and selection models make JTable create its defaults and build the
            // columns from the model.
            super(dm, null, null);
            this.rm=rm;
        }

        /**
         * A row's own editor is returned only for the value column. Other columns, and rows
         * without an entry, fall back to JTable's lookup, which is how the use column still gets
         * its combo.
         */
        public TableCellEditor getCellEditor(int row, int col) {
            TableCellEditor tmpEditor = null;
            if (rm!=null) tmpEditor = rm.getEditor(row);

            if(tmpEditor!=null && col == col_value) return tmpEditor; // à supprimer si editeur pour chaques types
            return super.getCellEditor(row, col);
        }

    }

    private class RowEditorModel {
        /**
         * Keyed by row index boxed as Integer; the rows are fixed while the dialog is open, so the
         * keys stay aligned with the model.
         */
        private Hashtable data;

        public RowEditorModel() { data = new Hashtable(); }

        public void addEditorForRow(int row, TableCellEditor e) { data.put(new Integer(row), e); }

        public void removeEditorForRow(int row) { data.remove(new Integer(row)); }

        public TableCellEditor getEditor(int row) { return (TableCellEditor)data.get(new Integer(row)); }
    }

    private class ValueRenderer extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            // A null cell returns the renderer without configuring it for this cell.
            if (value == null) return this;
            Component cellComp = super.getTableCellRendererComponent(table, value,
                    isSelected, hasFocus, row, column);

            // Asks the table for this row's editor, so the red or black colour follows that
            // editor's current validity rather than the cell value alone.
            TableCellEditor ve = table.getCellEditor(row, column);
            if(ve instanceof ValueEditor && !((ValueEditor) ve).isValidValue())
                cellComp.setForeground(Color.RED);
            else
                cellComp.setForeground(Color.BLACK);

            return this;
        }
    }

    private class UseRenderer extends DefaultTableCellRenderer {

        private Hashtable icons = null;

        public UseRenderer(Hashtable icons) {
            super();
            this.icons = icons;
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                  boolean isSelected, boolean hasFocus, int row, int column) {
              if (value == null) return this;

              super.getTableCellRendererComponent(table, value,
                  isSelected, hasFocus, row, column );

              // The icon is looked up by the displayed label; a label that is not in the map gets
              // no icon.
              setIcon( (ImageIcon)icons.get(getText()) );
              return this;
         }
    };


    private class IconListRenderer extends DefaultListCellRenderer {

        private Hashtable icons = null;

        public IconListRenderer(Hashtable icons) {
            super();
            this.icons = icons;
        }

        public Component getListCellRendererComponent(JList list, Object value, int index,
                          boolean isSelected, boolean cellHasFocus) {

           JLabel label = (JLabel)super.getListCellRendererComponent(list,value, index,
                   isSelected, cellHasFocus);

           // Gives each combo entry the led icon keyed by its text, matching UseRenderer.
           label.setIcon((ImageIcon)icons.get(label.getText()));

           return label;

        }
    }


    // cellules peut contenir deux types d'entees : combobox and textfield
    public class ValueEditor extends DefaultCellEditor implements TableCellEditor{

        /**
         * Replaced by whatever super returns on each getTableCellEditorComponent call;
         * stopCellEditing and isValidValue check it for QuestionnaireField.
         */
        private Component comp;

        public ValueEditor(JComboBox comp) {
            super(comp);

            this.comp = comp;
            // One click starts editing, instead of the default double click for text fields.
            this.setClickCountToStart(1);
        }

        public ValueEditor(JTextField comp) {
            super(comp);

            this.comp = comp;
            this.setClickCountToStart(1);
        }

        public Component getTableCellEditorComponent(JTable table,
                  Object value, boolean isSelected, int row, int column) {

            comp = super.getTableCellEditorComponent(table,value, isSelected, row, column);

            return comp;
        }

        public Object getCellEditorValue() {
            return super.getCellEditorValue();
        }

        /**
         * When the field reports an invalid value, its own getValue is passed back through
         * setValue before editing stops. The stop goes ahead either way, so isValidValue can still
         * report the field afterwards.
         */
        @Override
        public boolean stopCellEditing() {
            if(comp instanceof QuestionnaireField) {
                QuestionnaireField qfield = (QuestionnaireField) comp;
                if(!qfield.isValidValue())
                    qfield.setValue(qfield.getValue());
            }
            return super.stopCellEditing();
        }

        /**
         * Components that are not a QuestionnaireField always count as valid.
         */
        public boolean isValidValue() {
            if(comp instanceof QuestionnaireField) {
                QuestionnaireField qfield = (QuestionnaireField) comp;
                if(!qfield.isValidValue()) return false;
            }
            return true;
        }
    }
}
