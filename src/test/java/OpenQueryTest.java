/*
 * Saves a query with two FROM classes and two SELECT paths, replaces it on screen, then opens the
 * saved file and checks that the FROM rows come back. It also checks that a save into a folder
 * that does not exist is reported, and that saving the opened query writes exactly the same text
 * as before.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class OpenQueryTest {

  @Test
  public void savedQueryIsRestoredByOpenAndSavedAgainTheSame() throws Exception {
    FramePrincipal frame = App.start();
    App.from("Protein", "Gene");
    App.path(0, "Protein1", "gene", "chromosome");
    App.release(App.button(App.tab(0), "more"));
    App.path(0, "Gene2", "name");
    File saved = new File(App.dir, "query.xml");
    // nextFile decides which file every chooser approves, so the Open below reads this same
    // query.xml.
    App.nextFile = saved;
    App.edt(() -> frame.FileSaveQuery_actionPerformed(null));

    App.edt(() -> frame.FileNewQuery_actionPerformed());
    App.from("Organism"); // another query on screen, which Open replaces
    App.edt(() -> frame.FileOpenQuery_actionPerformed(null));

    assertEquals(List.of("Protein1", "Protein", "Gene2", "Gene"), App.texts(App.tab(1)));
    // The folder does not exist, so writing there fails and a "File error !" dialog must appear.
    App.nextFile = new File(App.dir, "no/such/folder/query.xml");
    App.edt(() -> frame.FileSaveQuery_actionPerformed(null));
    assertTrue(App.closedDialogs().contains("File error !")); // the failed save is told

    File again = new File(App.dir, "again.xml");
    App.nextFile = again;
    App.edt(() -> frame.FileSaveQuery_actionPerformed(null));
    String query = new String(Files.readAllBytes(saved.toPath()));
    assertEquals(query, new String(Files.readAllBytes(again.toPath())));
    String select = query.substring(query.indexOf("<esc:select>"), query.indexOf("</esc:select>"));
    // Splitting on a tag yields one more piece than the tag has occurrences, so subtracting one
    // counts the tags: two paths and three attributes (gene, chromosome, name).
    assertEquals(2, select.split("<esc:path>").length - 1);
    assertEquals(3, select.split("<esc:attribute ").length - 1);
  }
}
