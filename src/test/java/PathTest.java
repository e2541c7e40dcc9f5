/*
 * Tests the SELECT and ORDER BY tabs on one program, with New Query run before each test so every
 * test starts from empty tabs. A path's attribute list offers a blank entry followed by the
 * class's attributes. Choosing an attribute whose type is a class adds another "Attribute ?"
 * button, while a string attribute ends the path. The query text is compared with its line breaks
 * and tabs removed, one clause at a time.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The SELECT and ORDER BY tabs: a path is a variable and a chain of attributes. */
public class PathTest {

  static FramePrincipal frame;

  @BeforeClass
  public static void start() throws Exception {
    frame = App.start();
  }

  @Before
  public void newQuery() throws Exception {
    App.edt(() -> frame.FileNewQuery_actionPerformed());
  }

  @Test
  public void selectAndOrderByWriteTheirPaths() throws Exception {
    App.from("Protein", "Gene");
    Container select = App.tab(0);
    App.path(0, "Protein1", "gene");
    JComboBox first = (JComboBox) ((Vector) PanelSelect.refListAttrib.get(0)).get(0);
    List<String> offered = new ArrayList<String>();
    for (int i = 0; i < first.getItemCount(); i++)
      offered.add(((SimpleAttribute) first.getItemAt(i)).getName());
    // The first list begins with the blank entry, followed by Protein's attributes in order.
    assertEquals(List.of(" ", "name", "function", "gene"), offered);
    assertNotNull(App.button(select, "Attribute ?")); // gene is a class: the path goes on
    App.attributes(select, "name");
    assertNull(App.button(select, "Attribute ?")); // name is a string: it ends there

    App.release(App.button(select, "more"));
    App.path(0, "Gene2", "chromosome");
    // "Less" then "more" replaces the second row, so only the last choice, Gene2 with name,
    // appears in the query.
    App.release(App.button(select, "less"));
    App.release(App.button(select, "more"));
    App.path(0, "Gene2", "name");

    App.path(3, "Gene2", "chromosome", "number");

    // Each newline and the tabs after it are removed, so the expected tags can be written as one
    // string.
    String query = FramePrincipal.constructQuery().replaceAll("\n\t*", "");
    assertEquals("<esc:select>"
        + "<esc:path><esc:objvarref type=\"Protein\" id=\"Protein1\" />"
        + "<esc:attribute name=\"gene\" /><esc:attribute name=\"name\" /></esc:path>"
        + "<esc:path><esc:objvarref type=\"Gene\" id=\"Gene2\" /><esc:attribute name=\"name\" /></esc:path>"
        + "</esc:select>", section(query, "select"));
    assertEquals("<esc:orderby>"
        + "<esc:path><esc:objvarref type=\"Gene\" id=\"Gene2\" />"
        + "<esc:attribute name=\"chromosome\" /><esc:attribute name=\"number\" /></esc:path>"
        + "</esc:orderby>", section(query, "orderby"));
  }

  @Test
  public void onlyTheLastLessActsAndTakesTheNewestRowAwayWithItsAttributeButton() throws Exception {
    App.from("Gene");
    for (int tab : new int[] {0, 3}) {
      Container panel = App.tab(tab);
      for (int row = 1; row < 3; row++) {
        App.path(tab, "Gene1");
        App.release(App.button(panel, "more"));
      }
      App.path(tab, "Gene1");
      List<JButton> less = new ArrayList<JButton>();
      for (JButton b : App.all(panel, JButton.class))
        if (b.getText().equals("less")) less.add(b);
      App.release(less.get(0)); // the first row's
      assertEquals(List.of("less", "less", "more", "Attribute ?"), labels(panel));
      App.release(less.get(1));
      // After the second press only one "less" and "more" remain, and no "Attribute ?" button is
      // left.
      assertEquals(List.of("less", "more"), labels(panel));
    }
    // a path changed at an earlier attribute ends there
    App.path(0, "Gene1", "chromosome", "number");
    JComboBox first = (JComboBox) ((Vector) PanelSelect.refListAttrib.get(1)).get(0);
    // Setting the first list of the second path to a string attribute drops the lists after it,
    // which leaves that path with one list.
    App.edt(() -> first.setSelectedIndex(1)); // name
    assertEquals(1, ((Vector) PanelSelect.refListAttrib.get(1)).size());
  }

  private static List<String> labels(Container panel) {
    List<String> labels = new ArrayList<String>();
    for (JButton b : App.all(panel, JButton.class))
      if (!b.getText().isEmpty()) labels.add(b.getText()); // not a combo's arrow
    return labels;
  }

  private static String section(String query, String clause) {
    // The end index adds the clause's length plus 7, the other characters of "</esc:" and ">", so
    // the closing tag is kept: "select" adds 13.
    return query.substring(query.indexOf("<esc:" + clause + ">"), query.indexOf("</esc:" + clause + ">") + clause.length() + 7);
  }
}
