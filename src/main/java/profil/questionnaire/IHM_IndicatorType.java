/*
 * Combo box for a boolean indicator offering empty, "true" and "false". The highlighted row gets a
 * French tooltip.
 */
package profil.questionnaire;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class IHM_IndicatorType extends JComboBox implements QuestionnaireField {

	public IHM_IndicatorType(String value) {
		super(new Object[]{"", "true", "false"});
		setRenderer(new MyComboBoxRenderer());
		// A value outside the three choices does not change the selection of this non-editable
		// box, so the first, empty item stays selected.
		setSelectedItem(value);
	}
	
	public String getValue() {
		return (String) this.getSelectedItem();
	}
	public void setValue(String value) {
		setSelectedItem(value);
	}
	
	
	public boolean isValidValue() {
		return true;
	}
	
	/**
	 * Indexed by row position, so the order must match the three items passed to the constructor.
	 */
	String[] tooltips = { "non d\u00e9finit", "vrai", "faux" };
	class MyComboBoxRenderer extends BasicComboBoxRenderer {

		public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {			
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
				// index is -1 when the closed box renders its own display, and there is no tooltip
				// entry for that case.
				if (-1 < index) {
					list.setToolTipText(tooltips[index]);
				}
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			setText((value == null) ? "" : value.toString());
			return this;
		}
	}
}
