package mellevex.types;

import mellevex.imsession.IMSession;
import mellevex.imtables.IMBaseFieldManager;
import mellevex.util.Helper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

/**
 * Field type chosen by VR: the class IMType&lt;VR&gt; in mellevex.types.enumeration where there is
 * one, else this plain text type.
 */
public class IMType {

	public static IMType getTypeFor(String vr){
		try {
			return (IMType)Class.forName("mellevex.types.enumeration.IMType" + vr).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e){
			return new IMType();
		}
	}

	/** the type of the field's configured VR */
	public static IMType getTypeForColid(String colid){
		return getTypeFor(getFieldConfProperty(colid, "VR"));
	}

	/** the setting "field.&lt;colid&gt;.&lt;key&gt;" */
	public static String getFieldConfProperty(String colid, String key){
		return getFieldConfProperty(colid, key, null);
	}

	public static String getFieldConfProperty(String colid, String key, String defaultValue){
		return Helper.getSettings().getProperty("field." + colid + "." + key, defaultValue);
	}

	public static String getParameterValue(HttpServletRequest request, String paramName, String suffix){
		return request.getParameter(paramName + "_" + suffix);
	}

	public String displayText(String value){
		return value == null ? "" : Helper.htmlEncode(value, false);
	}

	public String inputField(String paramName, String stringValue, Properties inParameters, IMBaseFieldManager fieldMgr,
	boolean readOnly, IMSession imSession) throws IOException {
		return input(paramName, stringValue, readOnly, imSession, inParameters);
	}

	/**
	 * a TEXTAREA; cols is inputLength unless given, EmptyInit leaves it empty
	 */
	public String input(String paramName, String stringValue, boolean readOnly, IMSession imSession, Properties inParameters)
	throws IOException {
		Properties p = (inParameters == null) ? new Properties() : inParameters;
		String fieldName = getInputFocusID(paramName);
		String value = (stringValue == null || "true".equals(p.getProperty("EmptyInit"))) ? "" : stringValue;
		StringBuilder inputString = new StringBuilder("<TEXTAREA id=\"" + fieldName + "\" name=\"" + paramName + "\" rows=\""
			+ p.getProperty("rows", "1") + "\" cols=\"" + p.getProperty("cols", p.getProperty("inputLength", "40")) + "\"");
		if (p.containsKey("maxValueLength")){
			inputString.append(" maxlength=\"" + p.getProperty("maxValueLength") + "\"");
		}
		if (p.containsKey("onChangeUrl")){
			inputString.append(" onChange=\"" + p.getProperty("onChangeUrl") + "\"");
		}
		if (readOnly){
			inputString.append(" readonly");
		}
		inputString.append(">" + Helper.htmlEncode(value, false) + "</TEXTAREA><script language=javascript>registerInput(\""
			+ fieldName + "\", \"textarea\");</script>");
		return inputString.toString();
	}

	/** the id of the input: its name less "qi_" */
	public String getInputFocusID(String inputName){
		return inputName.startsWith("qi_") ? inputName.substring(3) : inputName;
	}

	/**
	 * text to insert into the ".mod" file; none by default
	 */
	protected String createModFileTag(String existingFile, String accessionNumber, String stringValue){
		return "";
	}

	/**
	 * Appends the tag for the value to the study's ".mod" file; nothing when the file does not exist.
	 */
	public void appendModFileTag(String modFile, String accessionNumber, String stringValue) throws IOException {
		Path path = Paths.get(modFile);
		String tag = createModFileTag(Files.exists(path) ? modFile : null, accessionNumber, stringValue);
		if (tag.length() > 0){
			Files.writeString(path, tag, StandardOpenOption.APPEND);
		}
	}
}
