/*
 * Runs the study lookup and field rendering outside a servlet container: command-line arguments
 * become the parameters of a proxied HttpServletRequest that an IMSession wraps. A StudyFinder
 * reports each study location with its sources and prior filters, then collects the study list.
 * Each requested field is rendered through an input macro for every study in viewing and editing
 * mode, then once for all studies together. An IMIfaceException ends the run with its message
 * printed; other IMExceptions leave main.
 */
package mellevex.example;

import mellevex.exception.IMException;
import mellevex.exception.IMIfaceException;
import mellevex.imsession.IMSession;
import mellevex.jsputil.StudyFinder;
import mellevex.jsputil.StudyIdentifier;
import mellevex.jsputil.StudyLocation;
import mellevex.layout.OperatingMode;
import mellevex.layout.datasource.LayoutDataSource;
import mellevex.layout.datasource.MultiStudyDataSource;
import mellevex.layout.datasource.StudyDataSource;
import mellevex.layout.macro.Macro;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringJoiner;

import javax.servlet.http.HttpServletRequest;

/**
 * Plays the page that calls the library. Arguments: request parameters NAME=VALUE (ACCN, SYUI,
 * PAID) and fields=COLID;COLID, the layout fields to render for each study found.
 */
public class StudyExample {

  public static void main(String[] args) throws IMException {
    Properties parameters = new Properties();
    for (String arg : args) {
      // Each argument must contain '='; splitting at the first one lets a value itself contain
      // '='.
      int i = arg.indexOf('=');
      parameters.setProperty(arg.substring(0, i), arg.substring(i + 1));
    }
    // Only getParameter is answered, from the parsed arguments; every other request method returns
    // null.
    HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(
        HttpServletRequest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
        (proxy, method, margs) -> "getParameter".equals(method.getName())
            ? parameters.getProperty((String) margs[0]) : null);
    IMSession session = new IMSession(request);
    try {
      StudyFinder finder = new StudyFinder(session, true, true);
      for (Map.Entry<String, StudyLocation> e : finder.collectStudyLocations(StudyIdentifier.REQUEST, true)
          .entrySet()) {
        StudyLocation l = e.getValue();
        StringJoiner where = new StringJoiner(", ");
        for (String source : l.getLocations()) {
          where.add(source == null ? "worklist" : source);
        }
        StringJoiner priors = new StringJoiner(", ");
        for (Map.Entry<Properties, String[]> prior : l.getPriorInfo().entrySet()) {
          priors.add(prior.getKey() + " " + Arrays.toString(prior.getValue()));
        }
        System.out.println(e.getKey() + ": study " + l.getStudyUID() + ", accession " + l.getAccessionNumber()
            + ", patient " + l.getPatientName() + ", in " + where + ", priors " + priors);
      }
      // The set drops duplicate UIDs while keeping the finder's order, so each study is rendered
      // once and joined once below.
      LinkedHashSet<String> studies = new LinkedHashSet<String>(finder.collectStudyList(false, false));
      System.out.println("Study list: " + studies);
      // Without a fields argument the split yields one empty name, so render still runs once per
      // data source.
      String[] fields = parameters.getProperty("fields", "").split(";");
      for (String studyUID : studies) {
        StudyDataSource study = new StudyDataSource(session, studyUID);
        for (String field : fields) {
          render("Study " + studyUID, field, study, OperatingMode.VIEWING);
          render("Study " + studyUID, field, study, OperatingMode.EDITING);
        }
      }
      // The UIDs are joined with ';' as MultiStudyDataSource expects; a field then shows the value
      // all studies share, else empty.
      MultiStudyDataSource all = new MultiStudyDataSource(session, String.join(";", studies));
      for (String field : fields) {
        render("All studies", field, all, OperatingMode.EDITING);
      }
    }
    catch (IMIfaceException e) {
      System.out.println(e.getMessage());
    }
  }

  private static void render(String title, String field, LayoutDataSource source, OperatingMode mode)
      throws IMException {
    List<Macro> macros = new ArrayList<Macro>();
    // The field goes unquoted into the macro text, so it ends at the first whitespace; type input
    // and subtype generic make getMacro build a GenericDBInputMacro, the only entry in the list.
    Macro.getMacro("<macro type=input subtype=generic content=" + field + ">", macros, null);
    macros.get(0).checkProperties();
    System.out.println(title + ", " + field + ", " + mode + ":\n" + macros.get(0).getHtml("", mode, source,
        "example"));
  }
}
