/*
 * Date-only variant of the date-time chooser. It parses input the same way, but getValue returns
 * just yyyy-MM-dd without the time suffix.
 */
package profil.questionnaire;

import java.text.SimpleDateFormat;

public class IHM_DateType extends IHM_DateTimeType {

	public IHM_DateType(String str) throws Exception {
		super(str);
	}
	
	public String getValue() {
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dayFormat.format(this.getDate());
	}
	public void setValue(String value) {
		setDate(stringToDate(value));
	}
	
	public boolean isValidValue() {
		return true;
	}

}
