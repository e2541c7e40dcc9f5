/*
 * Runs File > Submit Query against QueryServer, started in this JVM on a daemon thread on a port
 * found free once for the class. The first entry of Data.listPort points at that port, and the
 * expected answer file is named after it, so tests that change the host or port lists restore them
 * in finally blocks. Each test ends by deleting the answer file and beginning a new query, so no
 * test sees another's query or file.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** File > Submit Query, to the query server stand-in started on a free port. */
public class SubmitTest {

  static FramePrincipal frame;
  static File answer;
  static int port;

  @BeforeClass
  public static void start() throws Exception {
    frame = App.start();
    // Port 0 lets the system pick a free port; the socket is closed at once so QueryServer can
    // bind the same port.
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    String[] args = {String.valueOf(port), "biointer.xml"};
    Thread server = new Thread(() -> {
      try {
        QueryServer.main(args);
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
    // A daemon thread, because QueryServer.serve loops forever and would otherwise keep the JVM
    // running after the tests.
    server.setDaemon(true);
    server.start();
    // There is no readiness signal, so the wait gives the server time to parse the ontology and
    // bind before the first Submit.
    Thread.sleep(500);
    Data.listPort.set(0, String.valueOf(port));
    answer = new File("answer-localhost-" + port + ".html");
  }

  @After
  public void newQuery() throws Exception {
    answer.delete();
    App.edt(() -> frame.FileNewQuery_actionPerformed());
  }

  @Test
  public void submittedQueryIsAnsweredByTheServerAndTurnedIntoHtml() throws Exception {
    // The command true exits at once, so opening the answer shows nothing and the browser prompt
    // is not needed.
    Data.browserApplicationPath = "true";
    // genes with their chromosome, where the chromosome is number 17
    App.from("Gene", "Chromosome");
    App.path(0, "Gene1", "name");
    App.where("EQ");
    App.wherePath("Gene1", "chromosome", "number");
    App.whereValue("simple value", "17");
    App.where("/EQ");
    App.edt(() -> frame.FileSubmitQuery_actionPerformed());

    String html = new String(Files.readAllBytes(answer.toPath()));
    List<String> cells = new ArrayList<String>();
    Matcher m = Pattern.compile("<t[hd]>(.*?)</t[hd]>").matcher(html);
    while (m.find()) cells.add(m.group(1));
    // three chromosomes for each of the two genes on 17
    assertEquals(List.of("Gene1.name", "BRCA1", "BRCA1", "BRCA1", "TP53", "TP53", "TP53"), cells);
    assertEquals(List.of(), App.closedDialogs());
  }

  @Test
  public void theConnectionIsClosedOnceTheAnswerIsRead() throws Exception {
    Data.browserApplicationPath = "true";
    App.from("Gene");
    try (ServerSocket server = new ServerSocket(0)) {
      Data.listPort.set(0, String.valueOf(server.getLocalPort()));
      // Posted without waiting, since Submit only finishes once this thread has read the query and
      // answered it.
      SwingUtilities.invokeLater(frame::FileSubmitQuery_actionPerformed);
      try (Socket s = server.accept()) {
        // Bounds each read, so a connection the program never closes fails the test instead of
        // hanging it.
        s.setSoTimeout(5000);
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
        while (!in.readLine().equals("</esc:query>")) ;
        s.getOutputStream().write("<result/>".getBytes());
        s.shutdownOutput();
        assertEquals(-1, in.read()); // the program has closed its end
      }
      App.edt(() -> new File("answer-localhost-" + server.getLocalPort() + ".html").delete()); // once Submit is done
    } finally {
      Data.listPort.set(0, String.valueOf(port));
    }
  }

  @Test
  public void aPortThatIsNotANumberIsToldAndTheOtherServersStillGetTheQuery() throws Exception {
    Data.browserApplicationPath = "true";
    App.from("Gene");
    Data.listHost.add(0, "localhost");
    Data.listPort.add(0, "");
    try {
      App.edt(() -> frame.FileSubmitQuery_actionPerformed());
    } finally {
      Data.listHost.remove(0);
      Data.listPort.remove(0);
    }
    assertEquals(List.of("Query is not sent"), App.closedDialogs());
    assertTrue(answer.exists());
  }

  @Test
  public void withNoBrowserPathSubmitWaitsForThePromptAndOpensTheAnswerWithIt() throws Exception {
    Data.browserApplicationPath = "";
    App.from("Gene");
    SwingUtilities.invokeLater(frame::FileSubmitQuery_actionPerformed);
    BrowserDialog prompt = App.showing(BrowserDialog.class);
    Thread.sleep(500);
    assertFalse(answer.exists()); // nothing is sent before the prompt is answered

    // the command entered copies the answer it opens into the test's folder
    App.edt(() -> App.find(prompt.getContentPane(), JTextField.class).setText("cp -t " + App.dir));
    App.edt(App.button(prompt.getContentPane(), "Enter")::doClick);
    File opened = new File(App.dir, answer.getName());
    // Polls at most 50 times, 100 ms apart (five seconds), for the prompt's command to copy the
    // file.
    for (int i = 0; i < 50 && !opened.exists(); i++) Thread.sleep(100);
    assertTrue(opened.exists());
    assertEquals(List.of(), App.closedDialogs());
  }
}
