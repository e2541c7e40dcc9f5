/*
 * Toggles the XML query view, the first item of the third menu, and submits to a port that was
 * just closed, so each Submit ends in the "Query is not sent" dialog. While the view is checked,
 * an "XML Query Generated" dialog showing constructQuery's text comes first; unchecked, only the
 * failure dialog shows. Each toggle is saved as view.XMLQuery.
 */
import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;
import java.util.List;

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
    assertEquals("true", App.saved().getProperty("view.XMLQuery"));

    App.edt(view::doClick);
    App.edt(() -> frame.FileSubmitQuery_actionPerformed());
    assertEquals(List.of("Query is not sent"), App.closedDialogs());
    assertEquals("false", App.saved().getProperty("view.XMLQuery"));
  }
}
