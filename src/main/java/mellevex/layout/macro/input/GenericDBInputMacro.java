/*
 * Renders one database field in a layout, either through the field's IMType as display text or an
 * input field, or by handing off to a slave InputMacro built from the field's configuration.
 * checkProperties must run first: it resolves the field pointer and type from "content" and "VR"
 * and builds the slave. getHtml resyncs the slave on each call, so a changed configured signature
 * takes effect without rerunning checkProperties. Properties are copied to the slave, except those
 * that define this macro's own field and type.
 */
package mellevex.layout.macro.input;

import mellevex.exception.IMException;
import mellevex.imtables.IMBaseFieldManager;
import mellevex.layout.LayoutPart;
import mellevex.layout.OperatingMode;
import mellevex.layout.datasource.DBLayoutDataSource;
import mellevex.layout.datasource.LayoutDataSource;
import mellevex.layout.datasource.MultiStudyDataSource;
import mellevex.layout.datasource.StudyDataSource;
import mellevex.layout.datasource.pointer.FieldPointer;
import mellevex.layout.macro.Macro;
import mellevex.types.IMType;
import mellevex.util.Helper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * generic macro that displays db content depending on VR.
 */
public class GenericDBInputMacro extends InputMacro {
  // extra options for the various LayoutParts
  public static final String ROWS = "rows";
  /**
   * These names, together with ROWS, are the options getExtraPar copies into the input field's
   * extra parameters when they are set.
   */
  public static final String COLS = "cols";
  public static final String INPUTLENGTH = "inputLength";
  public static final String MAXVALUELENGTH = "maxValueLength";

  /**
   * Field-config key whose value is the slave macro signature; an empty value means this macro
   * renders the field itself.
   */
  public static final String MACROTYPE = "genericMacro";

  /**
   * These keys are kept off the slave because the slave's field and type come from its own
   * signature.
   */
  private static final Set<String> DONTMERGEPROPS = new HashSet<String>();
  static {
    DONTMERGEPROPS.add("content");
    DONTMERGEPROPS.add("VR");
    DONTMERGEPROPS.add("type");
    DONTMERGEPROPS.add("subtype");
  }

  protected FieldPointer m_field;
  protected IMType m_colType;
  protected boolean m_bshouldRefresh = false;
  private InputMacro m_mSlaveMacro = null;
  /**
   * The empty signature matches the initial null slave, so a first sync against an unconfigured
   * field returns without building anything.
   */
  private String m_sMacroSignature = "";

  /**
   * enforceValueList="true" wins over MACROTYPE and yields a select macro whose range is "FILE:"
   * and whose content is this field id; otherwise the MACROTYPE config is used, defaulting to "".
   */
  private String getMacroSignature() {
    if ("true".equals(IMType.getFieldConfProperty(m_field.m_sfieldID, "enforceValueList"))) {
      return "<macro type=input subtype=select range=\"FILE:\" content=" + m_field.m_sfieldID
        + ">";
    }
    else {
      return IMType.getFieldConfProperty(m_field.m_sfieldID, MACROTYPE, "");
    }
  }

  /**
   * Synchronized so that the signature comparison and the swap of m_mSlaveMacro happen as one
   * step. Under a Macro parent, no slave is used, and the stored signature is left unchanged.
   */
  private synchronized void syncMacro() throws IMException {
    if (m_parent instanceof Macro) {
      m_mSlaveMacro = null;
      return;
    }
    String macroSignature = getMacroSignature();

    if (m_sMacroSignature.equals(macroSignature)) {
      return;
    }

    if ("".equals(macroSignature)) {
      m_mSlaveMacro = null;
    }
    else {
      List l = new ArrayList();
      try {
        // getMacro appends the parsed macro to l, and its first element is taken as the slave.
        Macro.getMacro(macroSignature, l, this);
      }
      catch (IMException e) {
        throw new IMException("The configuration for colid " + m_field.m_sfieldID
          + " generated the macro \"" + macroSignature + "\" causing: " + e.getMessage());
      }
      m_mSlaveMacro = (InputMacro) l.get(0);

      // Values are read through getProperty rather than straight from m_properties.
      for (Enumeration enumeration = m_properties.keys(); enumeration.hasMoreElements();) {
        String s = (String) enumeration.nextElement();
        if (!DONTMERGEPROPS.contains(s)) {
          m_mSlaveMacro.setProperty(s, getProperty(s));
        }
      }
    }
    // Recorded after the build, so a build that threw is tried again on the next call.
    m_sMacroSignature = macroSignature;
  }

  public GenericDBInputMacro(LayoutPart parent) {
    super(parent);
  }

  /**
   * The refresh flag is read before the content check, so it is set even if that check throws. An
   * explicit VR overrides the type derived from the field id. The slave's own checkProperties runs
   * only once it has been built.
   */
  public void checkProperties() throws IMException {
    String macroid = getID();
    String s = macroid == null ? "" : " " + macroid;
    m_bshouldRefresh = "true".equals(getProperty("refresh"));

    String sField = getProperty("content");
    if (sField == null) {
      throw new IMException("Required property \"content\" missing in "
        + getClass().getName() + s + "!");
    }

    m_field = new FieldPointer(this, sField);

    String sVR = getProperty("VR");
    if (sVR != null) {
      m_colType = IMType.getTypeFor(sVR);
    }
    else {
      m_colType = IMType.getTypeForColid(m_field.m_sfieldID);
    }

    syncMacro();

    if (m_mSlaveMacro != null) {
      m_mSlaveMacro.checkProperties();
    }

  }

  /**
   * Editable only in EDITING mode and only when the data source allows this field to be edited.
   */
  public boolean isReadOnly(OperatingMode mode, LayoutDataSource datahandler) {
    return !mode.equals(EDITING) || !datahandler.isEditable(m_field);
  }

  /**
   * With refresh on, a change triggers a form refresh script. The four sizing options are copied
   * only when present, and an "isNew" render entry asks for an empty initial value.
   */
  protected Properties getExtraPar(String historyId) {
    Properties ep = new Properties();
    if (m_bshouldRefresh) {
      ep.setProperty("onChangeUrl",
        "isRefreshing=true; javascript:refresh(self.document.saveForm, this);");
      ep.setProperty("refresh", "true");
    }
    if (m_properties.containsKey(INPUTLENGTH)) {
      ep.setProperty(INPUTLENGTH, getProperty(INPUTLENGTH));
    }
    if (m_properties.containsKey(ROWS)) {
      ep.setProperty(ROWS, getProperty(ROWS));
    }
    if (m_properties.containsKey(COLS)) {
      ep.setProperty(COLS, getProperty(COLS));
    }
    if (m_properties.containsKey(MAXVALUELENGTH)) {
      ep.setProperty(MAXVALUELENGTH, getProperty(MAXVALUELENGTH));
    }
    if (getRenderStuff(historyId).containsKey("isNew")) {
      ep.setProperty("EmptyInit", "true");
    }
    return ep;
  }

  public String getHtml(String urlPrefix, OperatingMode mode, LayoutDataSource datahandler,
    String historyId) {
    try {
      syncMacro();
    }
    catch (IMException e) {
      // this has been checked before, so shouldn't ever be called...
      throw new RuntimeException(e.getMessage());
    }
    if (m_mSlaveMacro == null) {
      String colval = getValue(datahandler);
      String inputname = datahandler.getFormInputName(m_field);

      String retval = "";
      if (isReadOnly(mode, datahandler)) {
        retval = m_colType.displayText(colval);
      }
      else {
        try {
          Properties ep;
          // The source's extra parameters go in first, so this macro's own parameters override
          // them on a shared key. Multi-study sources also force a blank initial value.
          if (datahandler instanceof StudyDataSource) {
            ep = new Properties();
            ep.putAll(((StudyDataSource) datahandler).getExtraPars());
            ep.putAll(getExtraPar(historyId));
            if (datahandler instanceof MultiStudyDataSource) {
              ep.setProperty("enforceBlankInit", "true");
            }
          }
          else {
            ep = getExtraPar(historyId);
          }
          retval = m_colType.inputField(inputname, colval, ep, IMBaseFieldManager.DEFAULTFIELDMANAGER,
            false, datahandler.getSession());
        }
        catch (IOException e) {
          // The IOException is rendered as text in place of the field rather than thrown.
          return Helper.throwable2String(e);
        }
      }
      return retval;
    }
    else {
      return m_mSlaveMacro.getHtml(urlPrefix, mode, datahandler, historyId);
    }
  }

  public void init() throws IMException {}

  public String getStyleClass(OperatingMode mode) {
    String sc = super.getStyleClass(mode);
    return (sc.length() > 0) ? sc : "LayoutInput";
  }

  protected String getFieldName() {
    return getFieldUIName(m_field.m_sfieldID);
  }

  protected String getValue(LayoutDataSource dh) {
    return dh.getValue(m_field);
  }

  /**
   * Returns a new FieldPointer built from m_field, so callers do not hold this macro's own
   * instance.
   */
  public FieldPointer getFieldPointer() {
    return new FieldPointer(m_field);
  }

  /**
   * Checks run in this order: read-only, slave, then column type. There is no resync here, so the
   * slave is whichever one the last checkProperties or getHtml call left.
   */
  public String getFocusID(DBLayoutDataSource datahandler) {
    if (isReadOnly(EDITING, datahandler)) {
      Helper.DEBUG("GenericDBInputMacro.getFocusID", "read-only");
      return null;
    }
    else if (m_mSlaveMacro != null) {
      Helper.DEBUG("GenericDBInputMacro.getFocusID", "calling slave macro "
        + m_mSlaveMacro.getClass().getName());
      return m_mSlaveMacro.getFocusID(datahandler);
    }
    else if (m_colType != null) {
      Helper.DEBUG("GenericDBInputMacro.getFocusID", "calling type "
        + m_colType.getClass().getName());
      return m_colType.getInputFocusID(datahandler.getFormInputName(m_field));
    }
    else {
      Helper.DEBUG("GenericDBInputMacro.getFocusID", "just returning null");
    }
    return null;
  }
}
