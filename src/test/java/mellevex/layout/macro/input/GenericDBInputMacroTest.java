/*
 * Tests the generic input macro built from a signature against example studies. The tests cover
 * rendering for viewing and editing, which element gets the focus, and how the macro's options
 * combine with the data source's extra parameters. They also check how a macro configured under
 * "field.<colid>.genericMacro" takes over as a slave. Macro.getMacro parses the signature and
 * checkProperties validates it, and that check is where a missing content or a wrong configured
 * macro raises IMException.
 */
package mellevex.layout.macro.input;

import static mellevex.TestDb.session;
import static mellevex.layout.OperatingMode.EDITING;
import static mellevex.layout.OperatingMode.VIEWING;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mellevex.exception.IMException;
import mellevex.layout.datasource.MultiStudyDataSource;
import mellevex.layout.datasource.StudyDataSource;
import mellevex.layout.macro.Macro;
import mellevex.util.Helper;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class GenericDBInputMacroTest {

  /**
   * Parses the signature into the list, validates the first macro and returns it cast to
   * GenericDBInputMacro.
   */
  static GenericDBInputMacro macro(String signature) throws IMException {
    List<Macro> macros = new ArrayList<Macro>();
    Macro.getMacro(signature, macros, null);
    macros.get(0).checkProperties();
    return (GenericDBInputMacro) macros.get(0);
  }

  @Test
  void rendersFieldOfStudy() throws Exception {
    StudyDataSource study = new StudyDataSource(session(), "1.2.1");
    GenericDBInputMacro prio = macro("<macro type=input subtype=generic content=PRIO>");
    // For study 1.2.1, VIEWING shows the display text Low, and EDITING renders a select with
    // option 30 preselected.
    assertEquals("Low", prio.getHtml("", VIEWING, study, "h1"));
    assertTrue(prio.getHtml("", EDITING, study, "h1").contains("<OPTION value=\"30\" SELECTED>"));
    assertEquals("PRIO", prio.getFocusID(study));
    // Over two studies there is no single value to show, so the blank option is marked with
    // lowercase selected and no value is marked SELECTED.
    String multi = prio.getHtml("", EDITING, new MultiStudyDataSource(session(), "1.2.1;1.2.2"), "h1");
    assertTrue(multi.contains("<OPTION value=\"\" selected>"));
    assertFalse(multi.contains("SELECTED"));

    // The macro's own options win over the data source's; its VR wins over the field's.
    study.getExtraPars().setProperty("inputLength", "10");
    study.getExtraPars().setProperty("rows", "2");
    // VR=DA turns PRIO into a textarea. cols comes from the macro's inputLength 5, not the data
    // source's 10, rows comes from the data source's 2, and refresh=true adds the onChange
    // handler.
    GenericDBInputMacro text = macro("<macro type=input subtype=generic VR=DA content=PRIO inputLength=5 "
        + "refresh=true>");
    assertTrue(text.getHtml("", EDITING, study, "h1").startsWith("<TEXTAREA id=\"PRIO\" name=\"qi_PRIO\" "
        + "rows=\"2\" cols=\"5\" onChange=\"isRefreshing=true; javascript:refresh(self.document.saveForm, "
        + "this);\">LOW</TEXTAREA>"));
    // Render settings are kept per key, so marking h2 as new empties the textarea only for that
    // render.
    text.getRenderStuff("h2").setProperty("isNew", "true");
    assertTrue(text.getHtml("", EDITING, study, "h2").contains("\"></TEXTAREA>"));

    // With no content, checkProperties fails, and the message names the macro class.
    IMException e = assertThrows(IMException.class, () -> macro("<macro type=input subtype=generic>"));
    assertTrue(e.getMessage().contains(GenericDBInputMacro.class.getName()));
  }

  @Test
  void slaveMacros() throws Exception {
    StudyDataSource study = new StudyDataSource(session(), "1.2.1");
    GenericDBInputMacro bdyp = macro("<macro type=input subtype=generic content=BDYP>");
    // In EDITING mode, BDYP renders as a select with HEAD preselected.
    assertTrue(bdyp.getHtml("", EDITING, study, "h1").contains("<OPTION value=\"HEAD\" SELECTED>HEAD</option>"));
    assertEquals("BDYP", bdyp.getFocusID(study));
    // The slave keeps its VR and content, takes the other options and gets no slave itself.
    Helper.getSettings().setProperty("field.MODY.genericMacro",
        "<macro type=input subtype=generic VR=DA content=MODY>");
    try {
      // The slave's VR=DA gives a textarea, the outer inputLength gives cols 5, and rows is 1
      // because this study has no rows setting.
      GenericDBInputMacro mody = macro("<macro type=input subtype=generic VR=pr content=MODY inputLength=5>");
      assertTrue(mody.getHtml("", EDITING, study, "h1").startsWith(
          "<TEXTAREA id=\"MODY\" name=\"qi_MODY\" rows=\"1\" cols=\"5\">CT</TEXTAREA>"));
    }
    finally {
      Helper.getSettings().remove("field.MODY.genericMacro");
    }
  }

  @Test
  void readOnlyFieldShowsText() throws Exception {
    StudyDataSource study = new StudyDataSource(session(), "1.2.1");
    // PANM renders as plain text even in EDITING mode, and it has no focus id.
    GenericDBInputMacro panm = macro("<macro type=input subtype=generic content=PANM>");
    assertEquals("Doe^Jane", panm.getHtml("", EDITING, study, "h1"));
    assertNull(panm.getFocusID(study));
  }

  @Test
  void configuredUnknownMacro() {
    // A configured macro of type output, instead of a generic input, makes checkProperties fail
    // with a message about colid MODY.
    Helper.getSettings().setProperty("field.MODY.genericMacro", "<macro type=output content=MODY>");
    try {
      IMException e = assertThrows(IMException.class, () -> macro("<macro type=input subtype=generic "
          + "content=MODY>"));
      assertTrue(e.getMessage().startsWith("The configuration for colid MODY"));
    }
    finally {
      Helper.getSettings().remove("field.MODY.genericMacro");
    }
  }
}
