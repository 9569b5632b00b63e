/*
 * Parses macro tags out of layout text and creates the matching layout part for each, filled with
 * the tag's properties.
 */
package mellevex.layout.macro;

import mellevex.exception.IMException;
import mellevex.layout.LayoutPart;
import mellevex.layout.macro.input.GenericDBInputMacro;
import mellevex.layout.macro.input.SelectInputMacro;

import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A layout part written in a layout's text as &lt;macro name=value name="value" ...&gt;.
 */
public abstract class Macro extends LayoutPart {
  private static final Pattern MACRO = Pattern.compile("<macro\\s([^>]*)>");
  /**
   * A value is either quoted, so it may hold spaces, or runs to the next whitespace or quote; e.g.
   * content="A B" gives A B.
   */
  private static final Pattern PROPERTY = Pattern.compile("(\\w+)=(?:\"([^\"]*)\"|([^\\s\"]*))");

  public Macro(LayoutPart parent) {
    super(parent);
  }

  /**
   * Creates each macro of the text, in the order found, and adds it to out.
   */
  public static void getMacro(String text, List<Macro> out, LayoutPart parent) throws IMException {
    for (Matcher m = MACRO.matcher(text); m.find();) {
      Properties properties = new Properties();
      for (Matcher p = PROPERTY.matcher(m.group(1)); p.find();) {
        properties.setProperty(p.group(1), p.group(2) != null ? p.group(2) : p.group(3));
      }
      // A tag without type or subtype gives a kind with null in it, which no branch matches, so it
      // throws; macros found earlier stay in out.
      String kind = properties.getProperty("type") + "/" + properties.getProperty("subtype");
      Macro macro;
      if ("input/select".equals(kind)) {
        macro = new SelectInputMacro(parent);
      }
      else if ("input/generic".equals(kind)) {
        macro = new GenericDBInputMacro(parent);
      }
      else {
        throw new IMException("Unknown macro " + m.group());
      }
      macro.m_properties.putAll(properties);
      out.add(macro);
    }
  }
}
