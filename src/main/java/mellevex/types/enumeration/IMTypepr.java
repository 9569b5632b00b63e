package mellevex.types.enumeration;

import mellevex.imsession.IMSession;
import mellevex.imtables.IMBaseFieldManager;
import mellevex.util.Helper;
import mellevex.util.LocalizedMessage;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

/**
 * "pr" (priority) datatype
 */
public class IMTypepr extends IMTypeEnum {
	
	/** key=text stored in database, value=message key of the text shown to user (never <CODE>null</CODE>) */
	protected static Properties DISPLAY_PROPERTIES; 
	/** key=text stored in database, value=text used in sql string value. this is exactly the number value of the priority. (never <CODE>null</CODE>) */
	protected static Properties SQL_PROPERTIES;
	/** key=procedure priority text, value=text converted to the pr priority */
	protected static Properties PROCEDURE_PROPERTIES;
	/**  ordered list of valid properties key. order is based on numeric code and not string */
	protected static String[] VALUE_ORDER;
	
    static {
		DISPLAY_PROPERTIES = new Properties();
		DISPLAY_PROPERTIES.setProperty("10", 		"IMTYPEPR_HIGH");
		DISPLAY_PROPERTIES.setProperty("20", 		"IMTYPEPR_MEDIUM");
		DISPLAY_PROPERTIES.setProperty("30", 		"IMTYPEPR_LOW");
		DISPLAY_PROPERTIES.setProperty("HIGH", 		"IMTYPEPR_HIGH");
		DISPLAY_PROPERTIES.setProperty("MED", 		"IMTYPEPR_MEDIUM");
		DISPLAY_PROPERTIES.setProperty("LOW", 		"IMTYPEPR_LOW");
		
		SQL_PROPERTIES = new Properties();
		SQL_PROPERTIES.setProperty("HIGH", 	"10");
		SQL_PROPERTIES.setProperty("MED",	"20");
		SQL_PROPERTIES.setProperty("LOW",	"30");
		SQL_PROPERTIES.setProperty("10", 	"10");
		SQL_PROPERTIES.setProperty("20",	"20");
		SQL_PROPERTIES.setProperty("30", 	"30");
		
		PROCEDURE_PROPERTIES = new Properties();
		PROCEDURE_PROPERTIES.setProperty("STAT",	"HIGH");
		PROCEDURE_PROPERTIES.setProperty("HIGH",	"HIGH");
		PROCEDURE_PROPERTIES.setProperty("MEDIUM",	"MED");
		PROCEDURE_PROPERTIES.setProperty("ROUTINE",	"MED");
		PROCEDURE_PROPERTIES.setProperty("LOW",		"LOW");
		/* the default value "MED" should exist within the above mapping */
		
		VALUE_ORDER = new String[]{"10", "20", "30"};
    }
    
	public String displayText(String sqlValue){
    	if(null==sqlValue || sqlValue.length()==0){
    		return LocalizedMessage.getSimpleMessage(DISPLAY_PROPERTIES.getProperty("MED"));
    	}
    	// Procedure names are first reduced to pr names, e.g. "STAT" to "HIGH" and "ROUTINE" to
    	// "MED"; values not in that map are looked up as they are.
    	String displayName=PROCEDURE_PROPERTIES.getProperty(sqlValue,sqlValue);
    	// Anything still unknown shows the medium text.
    	return LocalizedMessage.getSimpleMessage(DISPLAY_PROPERTIES.getProperty(displayName, DISPLAY_PROPERTIES.getProperty("MED")));
    }

    public String input(String paramName, String stringValue, boolean readOnly, IMSession imSession, Properties inParameters)
    throws IOException {
    	// The element id drops a leading "qi_", but the submitted name keeps it and gains "_pr".
    	String fieldName = paramName.startsWith("qi_") ? paramName.substring(3) : paramName;
    	boolean includeBlankDefault = (inParameters!=null && "true".equals(inParameters.getProperty("enforceBlankInit")));
    	StringBuilder inputString=new StringBuilder("<SELECT id=\"" + fieldName + "\" name=\"" + paramName + "_pr\">\n");
    	// Without enforceBlankInit an empty value preselects "20", so something is always
    	// selected.
    	if(!includeBlankDefault && (stringValue==null || "".equals(stringValue))){
    		/* default is MEDIUM if "includeBlankDefault" is not set and nothing is given */
    		stringValue = SQL_PROPERTIES.getProperty("MED");
    	}
    	// A stored name, e.g. "LOW" or "ROUTINE", preselects its code.
    	if(stringValue!=null && stringValue.length()>0){
    		stringValue = convertSQL(stringValue);
    	}
    	if(includeBlankDefault){
    		inputString.append("  <OPTION value=\"\" selected>- - -</option>\n");
    	}
		for (int loopIndex=0; loopIndex<VALUE_ORDER.length; loopIndex++) {
		    String aPriority = VALUE_ORDER[loopIndex];
		    String descriptionText = DISPLAY_PROPERTIES.getProperty(aPriority);
		    String text=LocalizedMessage.getSimpleMessage(descriptionText);
		    String selectedStr=(aPriority.equals(stringValue)) ? " SELECTED" : "";
	        String encodedName = Helper.htmlEncode(text, true);
 		    inputString.append("  <OPTION value=\"" + aPriority + "\"" + selectedStr + ">" + encodedName + "</option>\n");
		}
		inputString.append("</SELECT><script language=javascript>registerInput("+"\""+fieldName+"\", \"select\");</script>");
		return inputString.toString();
    }
    
    public String convertInput(Properties prValuesPair){
    	StringBuffer returnBuf=new StringBuffer();
    	Enumeration enumer=prValuesPair.propertyNames();
    	while(enumer.hasMoreElements()){
    		String key=(String)enumer.nextElement();
    		// Values are joined in the Properties' own key order, so this is predictable only for
    		// a single entry.
    		returnBuf.append(prValuesPair.getProperty(key));
    	}
    	return returnBuf.toString();
    }
    
    public String convertNewValue(HttpServletRequest request, String paramName){
    	Properties prOnly=new Properties();
    	// With only the "pr" entry, convertInput returns that value unchanged.
    	prOnly.setProperty("pr", getParameterValue(request, paramName, "pr"));
    	return convertInput(prOnly);
    }
    
    /**
     * text to insert into the ".mod" file; none by default
     */
    protected String createModFileTag(String existingFile, String accessionNumber, String stringValue){
    	/* this is done by the IMTypepr sub-classes*/
    	return "";
    }

    /**
     * this type offers no select field.
     * @return does always "&amp;nbsp;"
     */
    public String selectField(String tableName, String fieldName, String paramName, IMBaseFieldManager fieldMgr) 
    throws IOException {
        return "&nbsp;";
    }
    
    /**
     * @param sqlValue assume the value from the database is one of the following: HIGH, 10, MED, 20, LOW, 30, or the ones mapped by PROCEDURE_PROPERTIES (String)
     * @return does always return the translated SQL value for the given pr value
     */
    public String convertSQL(String sqlValue){
    	// Null, empty or blank values map to "20".
    	if(null==sqlValue || sqlValue.trim().length()==0){
    		return SQL_PROPERTIES.getProperty("MED");
    	}
    	// E.g. "STAT" becomes "HIGH", then "10"; "30" stays "30"; unknown text gives "20".
    	String priorityName=PROCEDURE_PROPERTIES.getProperty(sqlValue,sqlValue);
    	return SQL_PROPERTIES.getProperty(priorityName, SQL_PROPERTIES.getProperty("MED"));
    }
    
    public String[] enumValues(){
    	// This is the shared static array, so callers must not change it.
    	return VALUE_ORDER;
    }
    
    /**
     * @return how urgent is the study based on the priority level (string).
     * possible return values: HIGH, MED, LOW. return MED if the priority cannot be determined (String)
     */
    public static String getMaxPriority(String origPriority,String optionPrio) {
      // With no option priority the original is kept, or "MED" when that is missing too.
      if (optionPrio == null) return (origPriority == null) ? "MED" : origPriority;

      // Option names outside the procedure map count as "MED".
      String retValue = PROCEDURE_PROPERTIES.getProperty(optionPrio,"MED");
      if ((origPriority == null) || (origPriority.equals(retValue))) return retValue;

      // Either side "HIGH" wins; any other mix, e.g. "LOW" with "ROUTINE", gives "MED".
      if ((origPriority.equals("HIGH")) || (retValue.equals("HIGH"))) return "HIGH";
      return "MED";
    }

}
