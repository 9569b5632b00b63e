/*
 * Renders an enumeration field as a SELECT of the enumeration's values, with an optional blank
 * first option and the stored value added when it lies outside the enumeration.
 */
package mellevex.types.enumeration;

import mellevex.imsession.IMSession;
import mellevex.types.IMType;
import mellevex.util.Helper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Datatype whose values are an enumeration, offered as a SELECT.
 */
public abstract class IMTypeEnum extends IMType {

	public abstract String[] enumValues();

	/**
	 * false: a stored value outside the enumeration is still offered
	 */
	protected boolean isStrictEnum(String toCheck, boolean doReport){
		// Returning false here makes input offer an unknown stored value instead of dropping it.
		return false;
	}

	public String input(String paramName, String stringValue, boolean readOnly, IMSession imSession, Properties inParameters)
	throws IOException {
		String fieldName = getInputFocusID(paramName);
		boolean includeBlankDefault = (inParameters!=null && "true".equals(inParameters.getProperty("enforceBlankInit")));
		// The values are copied into an ArrayList because Arrays.asList is fixed-size and the
		// stored value may be appended.
		List<String> values = new ArrayList<String>(Arrays.asList(enumValues()));
		// E.g. values A, B and stored C give options A, B, C with C selected; a null or empty
		// stored value adds nothing, leaving only the blank default selected if there is one.
		if(stringValue!=null && stringValue.length()>0 && !values.contains(stringValue) && !isStrictEnum(stringValue, false)){
			values.add(stringValue);
		}
		StringBuilder inputString=new StringBuilder("<SELECT id=\"" + fieldName + "\" name=\"" + paramName + "\">\n");
		if(includeBlankDefault){
			inputString.append("  <OPTION value=\"\" selected>- - -</option>\n");
		}
		for (String value : values){
			String selectedStr=value.equals(stringValue) ? " SELECTED" : "";
			inputString.append("  <OPTION value=\"" + Helper.htmlEncode(value, false) + "\"" + selectedStr + ">"
				+ Helper.htmlEncode(value, true) + "</option>\n");
		}
		inputString.append("</SELECT><script language=javascript>registerInput(\"" + fieldName + "\", \"select\");</script>");
		return inputString.toString();
	}
}
