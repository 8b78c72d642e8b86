/*
 * Combo box over a SEDA_Table's options. It selects the option whose toString equals a given value
 * and returns the selected option's toString. Each row shows the option's hint, and the
 * highlighted row has a tooltip with its meta text, or its label when meta is empty.
 */
package profil.questionnaire;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import profil.seda.SEDA_Table;

public class IHM_Table extends JComboBox implements QuestionnaireField {

	public IHM_Table(String value, SEDA_Table table) {
		super(table.getOptions());
		
		setRenderer(new MyComboBoxRenderer());
		
		// When nothing matches, the model's default selection stays. When several options match,
		// the last one wins because the loop does not stop early.
		for (int i=0; i < getItemCount(); i++) {
			if (getItemAt(i).toString().equals(value)) {
				setSelectedIndex(i);
			}
		}
	}
	
	
	public String getValue() {
		return this.getSelectedItem().toString();
	}
	
	public void setValue(String value) {
		// The items are options, so the one whose toString equals value is selected.
		for (int i=0; i < getItemCount(); i++) {
			if (getItemAt(i).toString().equals(value)) setSelectedIndex(i);
		}
	}
	
	
	public boolean isValidValue() {
		return true;
	}
	
	class MyComboBoxRenderer extends BasicComboBoxRenderer {

		/**
		 * Rows display getHint, while getValue and value matching use toString, so the shown text
		 * and the stored value can differ.
		 */
		public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			
			
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
				if (-1 < index) {
					// Every item is cast to SEDA_Table.Option, so the model is expected to hold
					// only options.
					String meta = ((SEDA_Table.Option) value).getMeta();
					if (!meta.equals("")) {
						// The div fixes the tooltip width at 200 pixels so long descriptions wrap.
						list.setToolTipText("<html><div width='200px'>" + meta + "</div></html>");
					} else {
						String label = ((SEDA_Table.Option) value).getLabel();
						list.setToolTipText("<html><div width='200px'>" + label + "</div></html>");
					}
						
				}
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			setText((value == null) ? "" : ((SEDA_Table.Option) value).getHint());
			return this;
		}

	}

}
