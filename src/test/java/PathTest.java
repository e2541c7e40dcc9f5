import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;

import org.junit.Test;

/** The SELECT and ORDER BY tabs: a path is a variable and a chain of attributes. */
public class PathTest {

  @Test
  public void selectAndOrderByWriteTheirPaths() throws Exception {
    App.start();
    App.from("Protein", "Gene");
    Container select = App.tab(0);
    App.path(0, "Protein1", "gene");
    JComboBox first = (JComboBox) ((Vector) PanelSelect.refListAttrib.get(0)).get(0);
    List<String> offered = new ArrayList<String>();
    for (int i = 0; i < first.getItemCount(); i++)
      offered.add(((SimpleAttribute) first.getItemAt(i)).getName());
    assertEquals(List.of(" ", "name", "function", "gene"), offered);
    assertNotNull(App.button(select, "Attribute ?")); // gene is a class: the path goes on
    App.attributes(select, "name");
    assertNull(App.button(select, "Attribute ?")); // name is a string: it ends there

    App.release(App.button(select, "more"));
    App.path(0, "Gene2", "chromosome");
    App.release(App.button(select, "less"));
    App.release(App.button(select, "more"));
    App.path(0, "Gene2", "name");

    App.path(3, "Gene2", "chromosome", "number");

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

  private static String section(String query, String clause) {
    return query.substring(query.indexOf("<esc:" + clause + ">"), query.indexOf("</esc:" + clause + ">") + clause.length() + 7);
  }
}
