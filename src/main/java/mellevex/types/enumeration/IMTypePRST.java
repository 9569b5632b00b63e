package mellevex.types.enumeration;

import java.util.Properties;

/**
 * PRST (priority study) datatype; writes the priority as DICOM tag (0040,1003) into the ".mod" file.
*/
public class IMTypePRST extends IMTypepr {
	
	/** mapping between <CODE>prst</CODE> and <CODE>(0040,1003)</CODE> values */
	static Properties PRIORITY_MAP;
	
	static {
		PRIORITY_MAP = new Properties();
		PRIORITY_MAP.setProperty("STAT", 	"STAT");
		PRIORITY_MAP.setProperty("HIGH", 	"HIGH");
		PRIORITY_MAP.setProperty("10", 		"HIGH");
		PRIORITY_MAP.setProperty("MED", 	"MEDIUM");
		PRIORITY_MAP.setProperty("MEDIUM",	"MEDIUM");
		PRIORITY_MAP.setProperty("ROUTINE",	"ROUTINE");
		PRIORITY_MAP.setProperty("LOW", 	"LOW");
		PRIORITY_MAP.setProperty("30", 		"LOW");
	}
    
	@Override
	protected String createModFileTag(String existingFile, String accessionNumber, String stringValue) {
		if(existingFile==null || stringValue==null){
			return "";
		}
		// Unknown values, including "20", fall back to "MEDIUM"; e.g. "10" becomes "HIGH".
		String prValue = PRIORITY_MAP.getProperty(stringValue, PRIORITY_MAP.getProperty("MEDIUM"));
		// E.g. -t "(0040,1003)" -r SH -v "HIGH" followed by a newline; a null file or value gives
		// no tag.
		return "-t \"(0040,1003)\" -r SH -v \"" + prValue + "\"\n";
	}

}
