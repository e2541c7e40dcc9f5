/*
 * Drives Edit > Browser Application, Edit > Preferences and Help > About on one program that is
 * started once for the class, and clears the helper's record of closed dialogs before each test.
 * The browser prompt is answered by the test itself, because the helper's closer skips it. The
 * preferences test checks the values shown from the preference file, edits them, presses OK and
 * reads the file back. The About test only checks which dialog title was closed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Edit > Browser Application, Edit > Preferences and Help > About. */
public class EditMenuTest {

  static FramePrincipal frame;

  @BeforeClass
  public static void start() throws Exception {
    frame = App.start();
  }

  @Before
  public void forgetDialogs() throws Exception {
    // Drains the titles left over from an earlier test, so each test sees only the dialogs it
    // opened itself.
    App.closedDialogs();
  }

  @Test
  public void browserPathIsKeptAndSavedAndAnEmptyOneRefused() throws Exception {
    // invokeLater is used instead of App.edt because doClick would block inside the modal prompt's
    // loop, and the test could then never reach the prompt.
    SwingUtilities.invokeLater(menu(1).getItem(0)::doClick); // the prompt is modal
    BrowserDialog dialog = App.showing(BrowserDialog.class);
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    // The prompt is centred on the screen: a 1920x1080 screen and a 400x150 dialog give the point
    // (760, 465).
    assertEquals(new Point((screen.width - dialog.getWidth()) / 2, (screen.height - dialog.getHeight()) / 2),
        dialog.getLocation());
    JTextField path = App.find(dialog.getContentPane(), JTextField.class);
    JButton enter = App.button(dialog.getContentPane(), "Enter");

    // With an empty path, Enter brings up a "Try again !" dialog and the prompt stays open.
    App.edt(enter::doClick);
    assertEquals(List.of("Try again !"), App.closedDialogs());
    assertTrue(dialog.isVisible());

    App.edt(() -> path.setText("/usr/bin/mybrowser"));
    App.edt(enter::doClick);
    assertFalse(dialog.isVisible());
    assertEquals("/usr/bin/mybrowser", Data.browserApplicationPath);
    // The accepted path is kept in Data and is also written to the preference file under
    // browser.path.
    assertEquals("/usr/bin/mybrowser", App.saved().getProperty("browser.path"));
  }

  @Test
  public void preferencesOpenFilledAndOkSavesThem() throws Exception {
    App.edt(menu(1).getItem(2)::doClick);
    FramePreference prefs = App.showing(FramePreference.class);
    assertTrue(PanelPrefOntology.boutonLocalFile1.isSelected());
    assertEquals("localhost", PanelPrefServer.textHost1.getText());
    assertEquals("5000", PanelPrefServer.textPort1.getText());
    assertTrue(PanelPrefServer.bouton1.isSelected());
    assertFalse(PanelPrefServer.bouton2.isSelected());

    File ontology = new File(App.dir, "mine.xml");
    // Once nextFile is set, the helper approves the file chooser with this file.
    App.nextFile = ontology; // the file chooser that "Your Ontology: Local File" opens
    App.edt(PanelPrefOntology.boutonLocalFile2::doClick);
    App.edt(() -> {
      PanelPrefServer.bouton1.setSelected(false);
      PanelPrefServer.bouton3.setSelected(true);
      PanelPrefServer.textHost3.setText("localhost");
      PanelPrefServer.textPort3.setText("6000");
    });
    App.edt(App.button(prefs.getContentPane(), "OK")::doClick);

    // A frame that is no longer displayable shows that OK disposed it.
    assertFalse(prefs.isDisplayable());
    // With server 1 unchecked and server 3 checked, the lists hold only server 3's host and port.
    assertEquals(List.of("localhost"), Data.listHost);
    assertEquals(List.of("6000"), Data.listPort);
    Properties saved = App.saved();
    assertEquals(ontology.getPath(), saved.getProperty("ontology.localfile"));
    // After a local file is chosen, the ontology URL is saved as empty.
    assertEquals("", saved.getProperty("ontology.url"));
    assertEquals("false", saved.getProperty("server1"));
    assertEquals("true", saved.getProperty("server3"));
  }

  @Test
  public void aboutOpens() throws Exception {
    App.edt(menu(4).getItem(0)::doClick);
    assertEquals(List.of("About the Interface"), App.closedDialogs());
  }

  /**
   * Returns a menu by its position in the bar; the tests use 1 for Edit and 4 for Help.
   */
  private static JMenu menu(int index) {
    return frame.getJMenuBar().getMenu(index);
  }
}
