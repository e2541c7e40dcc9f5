/*
 * Turns on the validating parser from the second item of the second menu, then checks the flag and
 * the saved parser.validate preference. It then has new Data() load an ontology while System.err
 * is captured. The shipped biointer.xml draws no report. A copy with type="rel" changed to
 * "relation", named in the stored preferences as ontology.localfile, draws a report that names the
 * bad value.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JCheckBoxMenuItem;

import org.junit.Test;

public class ValidateTest {

  @Test
  public void validatingParserChecksTheOntologyAgainstItsDtd() throws Exception {
    FramePrincipal frame = App.start();
    JCheckBoxMenuItem validating = (JCheckBoxMenuItem) frame.getJMenuBar().getMenu(1).getItem(1);
    App.edt(validating::doClick);
    assertTrue(Data.validate);
    assertEquals("true", App.saved().getProperty("parser.validate"));

    assertEquals("", errorsOfNewData()); // the shipped ontology is valid

    File bad = new File(App.dir, "bad.xml");
    String ontology = new String(Files.readAllBytes(new File("biointer.xml").toPath()));
    Files.write(bad.toPath(), ontology.replace("type=\"rel\"", "type=\"relation\"").getBytes());
    Files.copy(new File("biointer.dtd").toPath(), new File(App.dir, "biointer.dtd").toPath());
    Properties prefs = App.saved();
    prefs.setProperty("ontology.localfile", bad.getPath());
    try (FileOutputStream out = new FileOutputStream(Data.fichierPreference)) {
      prefs.store(out, null);
    }
    assertTrue(errorsOfNewData().contains("\"relation\""));
  }

  /** What the parser reports while new Data() loads the ontology. */
  private static String errorsOfNewData() {
    PrintStream err = System.err;
    ByteArrayOutputStream reported = new ByteArrayOutputStream();
    // The PrintStream flushes automatically, so reported holds everything written before
    // System.err is restored in finally, even if new Data() throws.
    System.setErr(new PrintStream(reported, true));
    try {
      new Data();
    } finally {
      System.setErr(err);
    }
    return reported.toString();
  }
}
