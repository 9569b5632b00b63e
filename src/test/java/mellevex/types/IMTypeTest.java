/*
 * Tests the field types. They check how the pr type maps stored priority codes to display texts,
 * how it renders its select and reads the submitted value, and which tag PRST appends to an
 * existing mod file. They also cover the OHUB hub list under different settings and which type
 * class getTypeFor chooses for each VR or column.
 */
package mellevex.types;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mellevex.TestDb;
import mellevex.types.enumeration.IMTypeEnum;
import mellevex.types.enumeration.IMTypeOHUB;
import mellevex.types.enumeration.IMTypePRST;
import mellevex.types.enumeration.IMTypepr;
import mellevex.util.Helper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IMTypeTest {

  @Test
  void priority() throws Exception {
    IMTypepr pr = new IMTypepr();
    // STAT shows as High and 30 as Low; a null value falls back to Medium.
    assertEquals("High", pr.displayText("STAT"));
    assertEquals("Low", pr.displayText("30"));
    assertEquals("Medium", pr.displayText(null));
    // The select's id drops the "qi_" prefix, and its name gains a "_pr" suffix; an empty value
    // preselects 20 (Medium).
    String html = pr.input("qi_PRIO", "", false, null, null);
    assertTrue(html.startsWith("<SELECT id=\"PRIO\" name=\"qi_PRIO_pr\">"));
    assertTrue(html.contains("<OPTION value=\"20\" SELECTED>Medium"));
    // convertNewValue reads the parameter with the "_pr" suffix, which is the name the select was
    // given.
    assertEquals("30", pr.convertNewValue(TestDb.session("qi_PRIO_pr", "30").request, "qi_PRIO"));
    assertEquals("10", pr.convertSQL("STAT"));
    // The higher of LOW and ROUTINE is MED; adding STAT raises it to HIGH.
    assertEquals("MED", IMTypepr.getMaxPriority("LOW", "ROUTINE"));
    assertEquals("HIGH", IMTypepr.getMaxPriority("LOW", "STAT"));
  }

  @Test
  void priorityPreselection() throws Exception {
    IMTypepr pr = new IMTypepr();
    assertTrue(pr.input("qi_PRIO", "LOW", false, null, null).contains("<OPTION value=\"30\" SELECTED>"));
    Properties blank = new Properties();
    blank.setProperty("enforceBlankInit", "true");
    // enforceBlankInit selects the blank option, so no value is preselected.
    String html = pr.input("qi_PRIO", "", false, null, blank);
    assertTrue(html.contains("<OPTION value=\"\" selected>"));
    assertFalse(html.contains("SELECTED"));
  }

  @Test
  void prstTagGoesIntoExistingModFile(@TempDir Path dir) throws Exception {
    Path mod = dir.resolve("A100.mod");
    Files.writeString(mod, "-t \"(0008,0050)\" -r SH -v \"A100\"\n");
    // The pr type adds nothing to the file, while PRST appends one (0040,1003) line with HIGH for
    // code 10; for a missing file, nothing is created.
    IMType.getTypeFor("pr").appendModFileTag(mod.toString(), "A100", "10");
    IMType.getTypeFor("PRST").appendModFileTag(mod.toString(), "A100", "10");
    assertEquals("-t \"(0008,0050)\" -r SH -v \"A100\"\n-t \"(0040,1003)\" -r SH -v \"HIGH\"\n",
        Files.readString(mod));
    IMType.getTypeFor("PRST").appendModFileTag(dir.resolve("none.mod").toString(), "A100", "10");
    assertFalse(Files.exists(dir.resolve("none.mod")));
  }

  @Test
  void hubs() throws Exception {
    // Calling into TestDb runs its static block, which loads the example settings and database
    // before the hub list is read.
    TestDb.session();
    IMTypeOHUB ohub = new IMTypeOHUB();
    // The hub list starts with a single-space entry.
    assertArrayEquals(new String[] { " ", "HUB1", "HUB2" }, ohub.enumValues());
    assertFalse(ohub.input("qi_OHUB", "HUB9", false, null, null).contains("HUB9"));
    IMTypeEnum open = new IMTypeEnum() {
      public String[] enumValues() {
        return new String[] { "HUB1" };
      }
    };
    // A plain IMTypeEnum keeps a value that is not in its list as the selected option, whereas
    // OHUB drops HUB9.
    assertTrue(open.input("qi_OHUB", "HUB9", false, null, null).contains("<OPTION value=\"HUB9\" SELECTED>"));
    // When dotcom.self is DEV2 the hub list is empty, and it stays empty with DEV2's dbOnly set as
    // well.
    Helper.getSettings().setProperty("dotcom.self", "DEV2");
    try {
      assertArrayEquals(new String[0], ohub.enumValues());
      Helper.getSettings().setProperty("dotcom.DEV2.dbOnly", "true");
      assertArrayEquals(new String[0], ohub.enumValues());
    }
    finally {
      // Restores dotcom.self to DEV1 for the other tests sharing the settings.
      Helper.getSettings().setProperty("dotcom.self", "DEV1");
    }
  }

  @Test
  void typeByVR() {
    TestDb.session();
    assertEquals(IMTypepr.class, IMType.getTypeFor("pr").getClass());
    assertEquals(IMTypePRST.class, IMType.getTypeFor("PRST").getClass());
    assertEquals(IMTypeOHUB.class, IMType.getTypeFor("OHUB").getClass());
    // A VR with no special type gets the base IMType, and the column PRIO resolves to the pr type.
    assertEquals(IMType.class, IMType.getTypeFor("DA").getClass());
    assertEquals(IMTypepr.class, IMType.getTypeForColid("PRIO").getClass());
  }
}
