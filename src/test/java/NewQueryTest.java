/*
 * Checks that New Query leaves the FROM tab with one empty row and the SELECT tab with a single
 * variable list, and that numbering starts again, so that a new Protein row gets Protein1 and no
 * earlier class reaches the query.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.swing.JComboBox;

import org.junit.Test;

public class NewQueryTest {

  @Test
  public void newQueryEmptiesTheFromAndSelectTabs() throws Exception {
    FramePrincipal frame = App.start();
    App.from("Gene", "Chromosome");
    App.path(0, "Gene1", "name");

    App.edt(() -> frame.FileNewQuery_actionPerformed());
    assertEquals(List.of("", ""), App.texts(App.tab(1)));
    assertEquals(1, App.all(App.tab(0), JComboBox.class).size());

    App.from("Protein");
    assertEquals(List.of("Protein1", "Protein"), App.texts(App.tab(1)));
    String query = FramePrincipal.constructQuery();
    assertTrue(query.contains("<esc:objvar type=\"Protein\" id=\"Protein1\" />"));
    assertFalse(query.contains("Gene") || query.contains("Chromosome"));
  }
}
