package profil.questionnaire;

import com.toedter.calendar.JDateChooser;
import com.toedter.calendar.JTextFieldDateEditor;

import java.awt.Dimension;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date chooser showing the day only. getValue adds a fixed midnight UTC time.
 */
public class IHM_DateTimeType extends JDateChooser implements QuestionnaireField {
	
	
	public IHM_DateTimeType(String str) throws Exception {
		// An empty string leaves no date set, so getDate() returns null.
		if (!"".equals(str)) {
            setDate(stringToDate(str));
        }
        setDateFormatString("yyyy-MM-dd");
		
		Dimension size = getPreferredSize();
		// Width is fixed at 150 px and the preferred height is kept.
		size.setSize(150, size.getHeight());
		setPreferredSize(size);
	}

	// Only the leading yyyy-MM-dd part is parsed; short or malformed values fall back to today
	protected static Date stringToDate(String str) {
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
		// At least the 10 characters of the day are needed before parsing, so a bare day string
		// and a date-time both keep their day.
		if (str.length() >= 10) {
			try {
				return dayFormat.parse(str.substring(0, 10));
			} catch (ParseException e) {
                e.printStackTrace();
                return new Date();
            }
		}
		return new Date();
	}
	
	public String getValue() {
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = this.getDate();
		// Needs a date to be set. The IHMView listeners check getDate() before calling this.
		return dayFormat.format(date)+"T00:00:00.0Z";
	}
	public void setValue(String value) {
		setDate(stringToDate(value));
	}
	
	public boolean isValidValue() {
		return true;
	}
	public JTextFieldDateEditor getUiComponent() {
		return (JTextFieldDateEditor) getDateEditor();
	}

}
