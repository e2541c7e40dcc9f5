/*
 * Checks the FROM tab. Selecting a class in the tree fills a row with a numbered variable and the
 * class name. "More" adds an empty row only when the last row already has a class, and "less"
 * removes the last row, its variable and its part of the query.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.util.List;

import org.junit.Test;

public class FromTest {

  @Test
  public void classesFillTheRowsAndMoreAndLessAddAndRemoveThem() throws Exception {
    App.start();
    Container from = App.tab(1);
    App.from("Gene");
    assertEquals(List.of("Gene1", "Gene"), App.texts(from));

    App.release(App.button(from, "more"));
    assertEquals(List.of("Gene1", "Gene", "", ""), App.texts(from));
    App.release(App.button(from, "more")); // the last row has no class yet
    assertEquals(List.of("Gene1", "Gene", "", ""), App.texts(from));

    App.from("Chromosome");
    // The variable's number comes from the row's position, so Chromosome in the second row gets
    // Chromosome2.
    assertEquals(List.of("Gene1", "Gene", "Chromosome2", "Chromosome"), App.texts(from));
    String query = FramePrincipal.constructQuery();
    assertTrue(query.contains("<esc:from>\n\t<esc:objvar type=\"Gene\" id=\"Gene1\" />\n"
        + "\t<esc:objvar type=\"Chromosome\" id=\"Chromosome2\" />\n</esc:from>"));

    App.release(App.button(from, "less"));
    assertEquals(List.of("Gene1", "Gene"), App.texts(from));
    // After "less", the list of used variables holds a blank first entry and Gene1.
    assertEquals(List.of(" ", "Gene1"), Data.listVarUsed);
    assertFalse(FramePrincipal.constructQuery().contains("Chromosome2"));
  }
}
