import static org.junit.Assert.assertEquals;

import java.io.FileInputStream;
import java.net.ServerSocket;
import java.util.List;
import java.util.Properties;

import javax.swing.JCheckBoxMenuItem;

import org.junit.Test;

public class ViewQueryTest {

  @Test
  public void submitShowsTheQueryOnlyWhenTheViewIsChecked() throws Exception {
    FramePrincipal frame = App.start();
    try (ServerSocket s = new ServerSocket(0)) {
      Data.listPort.set(0, String.valueOf(s.getLocalPort())); // closed once the test runs
    }
    Data.browserApplicationPath = "true";
    App.from("Gene");
    JCheckBoxMenuItem view = (JCheckBoxMenuItem) frame.getJMenuBar().getMenu(2).getItem(0);

    App.edt(view::doClick);
    App.edt(() -> frame.FileSubmitQuery_actionPerformed());
    assertEquals(List.of("XML Query Generated", "Query is not sent"), App.closedDialogs());
    assertEquals(FramePrincipal.constructQuery(), App.shownText);
    assertEquals("true", savedView());

    App.edt(view::doClick);
    App.edt(() -> frame.FileSubmitQuery_actionPerformed());
    assertEquals(List.of("Query is not sent"), App.closedDialogs());
    assertEquals("false", savedView());
  }

  private static String savedView() throws Exception {
    Properties prefs = new Properties();
    try (FileInputStream in = new FileInputStream(Data.fichierPreference)) {
      prefs.load(in);
    }
    return prefs.getProperty("view.XMLQuery");
  }
}
