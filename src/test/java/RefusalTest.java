/*
 * Checks that Save and Submit each refuse an unfinished query with a titled dialog and do nothing
 * more. A local ServerSocket takes the place of the first server's port and counts the connections
 * it accepts, so any submission that got through would show up in the count. New Query before each
 * test clears the query and the helper's record of dialogs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Save and Submit refuse a query that constructQuery could not write. */
public class RefusalTest {

  static FramePrincipal frame;
  static ServerSocket server;
  static final AtomicInteger connections = new AtomicInteger();

  @BeforeClass
  public static void start() throws Exception {
    frame = App.start();
    // Port 0 lets the system choose a free port.
    server = new ServerSocket(0);
    Data.listPort.set(0, String.valueOf(server.getLocalPort()));
    Thread acceptor = new Thread(() -> {
      try {
        while (true) {
          // Each connection is closed at once and counted; closing the server in stop makes accept
          // throw, which ends the loop.
          server.accept().close();
          connections.incrementAndGet();
        }
      } catch (Exception e) {
        // closed
      }
    });
    acceptor.setDaemon(true);
    acceptor.start();
  }

  @AfterClass
  public static void stop() throws Exception {
    server.close();
  }

  @Before
  public void newQuery() throws Exception {
    App.edt(() -> frame.FileNewQuery_actionPerformed());
    App.closedDialogs();
  }

  @Test
  public void emptyQuery() throws Exception {
    refused("Query is empty !");
  }

  @Test
  public void openConnector() throws Exception {
    App.from("Gene");
    App.where("AND");
    refused("Query is not complete !");
  }

  @Test
  public void unknownObject() throws Exception {
    App.from("Gene");
    App.where("EQ");
    App.wherePath("Gene1", "chromosome");
    // "nosuch" is not an identifier among the ontology's objects, which is what brings up "Unknown
    // object !".
    App.whereValue("objref", "nosuch");
    App.where("/EQ");
    refused("Unknown object !");
  }

  private static void refused(String title) throws Exception {
    File file = new File(App.dir, "refused.xml");
    App.nextFile = file;
    App.edt(() -> frame.FileSaveQuery_actionPerformed(null));
    App.edt(() -> frame.FileSubmitQuery_actionPerformed());
    // Save and Submit each show one dialog with the same title; no file may be written and no
    // connection opened.
    assertEquals(List.of(title, title), App.closedDialogs());
    assertFalse(file.exists());
    assertEquals(0, connections.get());
  }
}
