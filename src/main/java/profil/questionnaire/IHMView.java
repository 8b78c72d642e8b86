/*
 * Builds the Swing editor for one SEDA attribute or element by testing its type string against a
 * fixed series of names, falling back to a plain token or default field. For elements, the chosen
 * editor is also wired back to the element. Text, token, indicator, binary and code-list editors
 * copy their value on focus loss. Date editors copy it on each document insert or removal. Measure
 * and duration editors copy it only after validating. The attribute overload attaches no listener,
 * so its editors are only seeded with the attribute's current value.
 */
package profil.questionnaire;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import profil.Agape;
import profil.seda.SEDA_Attribute;
import profil.seda.SEDA_Element;
import profil.seda.SEDA_Table;

public class IHMView {

	/**
	 * Type strings are compared with equals in order, so the first match wins, and any unlisted
	 * type, even one differing only by case, gets an IHM_Token. Each code-list type builds a
	 * SEDA_Table from the named .xsd file and the attribute's profile. IHM_DateType's constructor
	 * declares Exception, and this method passes it on.
	 */
	static public JComponent getGoodIHM(SEDA_Attribute attribute) throws Exception {
		if (attribute.getType().equals("xsd:language")) {
			return new IHM_Language(attribute.getValue());
		}
		else if (attribute.getType().equals("xsd:ID")) {
			// The attribute itself is handed to IHM_ID as its SEDA, so the identifier check in
			// IHM_ID.isValidValue can consult it.
			return new IHM_ID(attribute.getValue(), attribute);
		}
		else if (attribute.getType().equals("xsd:anyURI")) {
			return new IHM_AnyURI(attribute.getValue());
		}
		else if (attribute.getType().equals("clmDAFFileTypeCode:FileTypeCodeType")) {
			SEDA_Table table = new SEDA_Table("FileTypeCodeType.xsd", attribute.getProfil());
			return new IHM_Table(attribute.getValue(), table);
		}
		
		else if (attribute.getType().equals("clmIANAMIMEMediaType:MIMEMediaTypeContentType")) {
			SEDA_Table table = new SEDA_Table("MIMEMediaTypeContentType.xsd", attribute.getProfil());
			return new IHM_Table(attribute.getValue(), table);
		}
		else if (attribute.getType().equals("clm60133:CharacterSetEncodingCodeContentType")) {
			SEDA_Table table = new SEDA_Table("CharacterSetEncodingCodeContentType.xsd", attribute.getProfil());
			return new IHM_Table(attribute.getValue(), table);
		}
		else if (attribute.getType().equals("clmIANACharacterSetCode:CharacterSetCodeContentType")) {
			SEDA_Table table = new SEDA_Table("CharacterSetCodeContentType.xsd", attribute.getProfil());
			return new IHM_Table(attribute.getValue(), table);
		}
		else if (attribute.getType().equals("clm6Recommendation20:MeasurementUnitCommonCodeContentType")) {
			SEDA_Table table = new SEDA_Table("MeasurementUnitCommonCodeContentType.xsd", attribute.getProfil());
			return new IHM_Table(attribute.getValue(), table);
		}
		
		else if (attribute.getType().equals("udt:DateType")) {
			// Only the chooser's inner text editor is returned, so the form places that field
			// rather than the whole chooser.
			return new IHM_DateType(attribute.getValue()).getUiComponent();
		}
		return new IHM_Token(attribute.getValue());
	}
	
	
	/**
	 * Chooses an editor from the element's type and keeps the element's value in step with it. In
	 * most branches the editor is disabled when getActivate is false.
	 */
	static public JComponent getGoodIHM(final SEDA_Element seda_element) throws Exception {
		if (seda_element.getType().equals("udt:TextType")
				|| seda_element.getType().equals("qdt:KeywordContentType")
				|| seda_element.getType().equals("qdt:CustodialHistoryItemType")) {
			final IHM_TextType editor = new IHM_TextType(seda_element.getValue());
			// The listener is attached to the inner editor from getEditor. The element is updated
			// only when that editor loses focus, so text still being typed is not yet in the
			// element.
			editor.getEditor().addFocusListener(new FocusAdapter() {
				public void focusLost(FocusEvent arg0) {
					seda_element.setValue(editor.getValue());
				}
			});
			if (!seda_element.getActivate()) {
				editor.setEnabled(false);
			}
			return editor;
		}
		else if (seda_element.getType().equals("udt:DateTimeType")) {
			final IHM_DateTimeType editor = new IHM_DateTimeType(seda_element.getValue());
			// A document listener reacts to each keystroke or calendar pick, so the element
			// follows the field without waiting for focus loss. changedUpdate is left empty
			// because it reports attribute changes, not text changes.
			editor.getUiComponent().getDocument().addDocumentListener(new DocumentListener() {
				public void changedUpdate(DocumentEvent arg0) {}
				// On removal, a date that still parses is copied. When the editor's value is null,
				// as after clearing the field, the element is set to empty so the date is dropped.
				public void removeUpdate(DocumentEvent arg0) {
					if (editor.getUiComponent().getDate() != null) {
						seda_element.setValue(editor.getValue());
					} else if (editor.getUiComponent().getValue() == null) {
						seda_element.setValue("");
					}
					
				}
				// An insert is copied only once the text parses, because getDate is null for a
				// partial date; the element keeps its old value until then.
				public void insertUpdate(DocumentEvent arg0) {
					if (editor.getUiComponent().getDate() != null) {
						seda_element.setValue(editor.getValue());
					}
				}
			});
			if (!seda_element.getActivate()) {
                editor.setEnabled(false);
            }
			return editor;
		}
		else if (seda_element.getType().equals("udt:DateType")) {
			// Same listener scheme as the date-time branch. Here getValue is IHM_DateType's
			// override, so the element receives a bare yyyy-MM-dd day with no time suffix.
			final IHM_DateType type = new IHM_DateType(seda_element.getValue());
			type.getUiComponent().getDocument().addDocumentListener(new DocumentListener() {
				public void changedUpdate(DocumentEvent arg0) {}
				public void removeUpdate(DocumentEvent arg0) {
					if (type.getUiComponent().getDate() != null) {
						seda_element.setValue(type.getValue());
					} else if (type.getUiComponent().getValue() == null) {
						seda_element.setValue("");
					}
					
				}
				public void insertUpdate(DocumentEvent arg0) {
					if (type.getUiComponent().getDate() != null) {
						seda_element.setValue(type.getValue());
					}
				}
			});
			if (!seda_element.getActivate()) {
                type.setEnabled(false);
            }
			return type;
		}
		else if (seda_element.getType().equals("udt:IDType")
				|| seda_element.getType().equals("udt:CodeType")
				|| seda_element.getType().equals("qdt:ArchivesCodeType")
				|| seda_element.getType().equals("qdt:ArchivesIDType")) {
			// Identifier and code values are free text, copied verbatim to the element when the
			// field loses focus.
			final IHM_Token token = new IHM_Token(seda_element.getValue());
			token.addFocusListener(new FocusAdapter(){
				public void focusLost(FocusEvent arg0) {
					seda_element.setValue(token.getValue());
				}
			});
			if (!seda_element.getActivate()) {
                token.setEnabled(false);
            }
			return token;
		}
		else if (seda_element.getType().equals("udt:IndicatorType")) {
			final IHM_IndicatorType type = new IHM_IndicatorType(seda_element.getValue());
			if (!seda_element.getActivate()) {
                type.setEnabled(false);
            }
			// Focus loss copies the selected string, which is empty, "true" or "false".
			type.addFocusListener(new FocusAdapter(){
				public void focusLost(FocusEvent arg0) {
					seda_element.setValue(type.getValue());
				}
			});
			return type;
		}
		else if (seda_element.getType().equals("qdt:ArchivesBinaryObjectType")
				|| seda_element.getType().equals("qdt:ArchivesHashcodeBinaryObjectType")) {
			final IHM_Base64BinaryType type = new IHM_Base64BinaryType(seda_element.getValue());
			// This editor is disabled whatever getActivate says. The field only shows the value
			// and colours it against the base-64 alphabet.
			type.setEnabled(false);
			type.addFocusListener(new FocusAdapter(){
				public void focusLost(FocusEvent arg0) {
					seda_element.setValue(type.getValue());
				}
			});
			return type;
		}
		else if (seda_element.getType().equals("udt:MeasureType")
				|| seda_element.getType().equals("qdt:MeasureType")) {
			final IHM_MeasureType type = new IHM_MeasureType(seda_element.getValue());
			if (!seda_element.getActivate()) {
                type.setEnabled(false);
            }
			
			// Valid text is written back through setValue and then stored. Invalid text, such as
			// "12,5" against the measure pattern, raises a localised HTML error dialog. The text
			// is then reset to the value the field was built with, and the element is left
			// untouched. That built-with value may differ from a later valid value already stored
			// in the element.
			type.addFocusListener(new FocusAdapter(){
				public void focusLost(FocusEvent arg0) {
					if (type.isValidValue()) {
						type.setValue(type.getValue());
						seda_element.setValue(type.getValue());
					} else {
						// The raw text and the restore value are wrapped in code tags so both
						// stand out in the dialog.
						String message = "<html>" + Agape.LABELS.getLocaliseString("message.malformedvalue.error");
						message+= " <code>'" + type.getText() + "'</code><br>";
						message += Agape.LABELS.getLocaliseString("message.restorevalue");
						message += " <code>'" + type.getInitialValue() + "'</code></html>";
						JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
						type.setText(type.getInitialValue());
					}
				}
			});
			return type;
		}
		else if (seda_element.getType().equals("qdt:ArchivesDurationType")) {
			final IHM_DurationType type = new IHM_DurationType(seda_element.getValue());
			if (!seda_element.getActivate()) {
                type.setEnabled(false);
            }
			// Same validate-or-restore handling as the measure editor, with IHM_DurationType
			// deciding what is valid.
			type.addFocusListener(new FocusAdapter(){
				public void focusLost(FocusEvent arg0) {
					if (type.isValidValue()) {
						type.setValue(type.getValue());
						seda_element.setValue(type.getValue());
					} else {
						String message = "<html>" + Agape.LABELS.getLocaliseString("message.malformedvalue.error");
						message+= " <code>'" + type.getText() + "'</code><br>";
						message += Agape.LABELS.getLocaliseString("message.restorevalue");
						message += " <code>'" + type.getInitialValue() + "'</code></html>";
						JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
						type.setText(type.getInitialValue());
					}
				}
			});
			return type;
		}
		else if (seda_element.getType().equals("qdt:CodeLanguageType")) {
			// The code-list branches differ only in the .xsd file name passed to SEDA_Table. On
			// focus loss each stores the selected option's toString.
			final SEDA_Table table = new SEDA_Table("CodeLanguageType.xsd", seda_element.getProfil());
			final IHM_Table table1 = new IHM_Table(seda_element.getValue(), table);
			if (!seda_element.getActivate()) {
                table1.setEnabled(false);
            }
			table1.addFocusListener(new FocusAdapter(){
				public void focusLost(FocusEvent arg0) {
					seda_element.setValue(table1.getValue());
				}
			});
			return table1;
		}
		else if (seda_element.getType().equals("qdt:ArchivesCountryType")) {
			final SEDA_Table table = new SEDA_Table("ArchivesCountryType.xsd", seda_element.getProfil());
			final IHM_Table table1 = new IHM_Table(seda_element.getValue(), table);
			if (!seda_element.getActivate()) {
                table1.setEnabled(false);
            }
			table1.addFocusListener(new FocusAdapter(){
				public void focusLost(FocusEvent arg0) {
					seda_element.setValue(table1.getValue());
				}
			});
			return table1;
		}
		else if (seda_element.getType().equals("qdt:ArchivesCommunicationChannelCodeType")) {
			final SEDA_Table table = new SEDA_Table("ArchivesCommunicationChannelCodeType.xsd", seda_element.getProfil());
			final IHM_Table table1 = new IHM_Table(seda_element.getValue(), table);
			if (!seda_element.getActivate()) {
                table1.setEnabled(false);
            }
			table1.addFocusListener(new FocusAdapter(){
				public void focusLost(FocusEvent arg0) {
					seda_element.setValue(table1.getValue());
				}
			});
			return table1;
		}
		else if (seda_element.getType().equals("qdt:CodeAccessRestrictionType")) {
			final SEDA_Table table = new SEDA_Table("CodeAccessRestrictionType.xsd", seda_element.getProfil());
			final IHM_Table table1 = new IHM_Table(seda_element.getValue(), table);
			if (!seda_element.getActivate()) {
                table1.setEnabled(false);
            }
			table1.addFocusListener(new FocusAdapter(){
				public void focusLost(FocusEvent arg0) {
					seda_element.setValue(table1.getValue());
				}
			});
			return table1;
		}
		else if (seda_element.getType().equals("qdt:CodeAppraisalType")) {
			final SEDA_Table table = new SEDA_Table("CodeAppraisalType.xsd", seda_element.getProfil());
			final IHM_Table table1 = new IHM_Table(seda_element.getValue(), table);
			if (!seda_element.getActivate()) {
                table1.setEnabled(false);
            }
			table1.addFocusListener(new FocusAdapter(){
				public void focusLost(FocusEvent arg0) {
					seda_element.setValue(table1.getValue());
				}
			});
			return table1;
		}
		else if (seda_element.getType().equals("qdt:CodeDescriptionLevelType")) {
			final SEDA_Table table = new SEDA_Table("CodeDescriptionLevelType.xsd", seda_element.getProfil());
			final IHM_Table table1 = new IHM_Table(seda_element.getValue(), table);
			if (!seda_element.getActivate()) {
                table1.setEnabled(false);
            }
			table1.addFocusListener(new FocusAdapter(){
				public void focusLost(FocusEvent arg0) {
					seda_element.setValue(table1.getValue());
				}
			});
			return table1;
		}
		else if (seda_element.getType().equals("qdt:CodeDocumentType")) {
			final SEDA_Table table = new SEDA_Table("CodeDocumentType.xsd", seda_element.getProfil());
			final IHM_Table table1 = new IHM_Table(seda_element.getValue(), table);
			if (!seda_element.getActivate()) {
                table1.setEnabled(false);
            }
			table1.addFocusListener(new FocusAdapter(){
				public void focusLost(FocusEvent arg0) {
					seda_element.setValue(table1.getValue());
				}
			});
			return table1;
		}
		else if (seda_element.getType().equals("qdt:CodeKeywordType")) {
			final SEDA_Table table = new SEDA_Table("CodeKeywordType.xsd", seda_element.getProfil());
			final IHM_Table table1 = new IHM_Table(seda_element.getValue(), table);
			if (!seda_element.getActivate()) {
                table1.setEnabled(false);
            }
			table1.addFocusListener(new FocusAdapter(){
				public void focusLost(FocusEvent arg0) {
					seda_element.setValue(table1.getValue());
				}
			});
			return table1;
		}
		// Fallback for every other type. No listener is added, so edits in this field are not
		// copied into the element by this method.
		IHM_DefaultType type = new IHM_DefaultType(seda_element.getValue());
		if (!seda_element.getActivate()) {
            type.setEnabled(false);
        }
		return type;
	}
}
