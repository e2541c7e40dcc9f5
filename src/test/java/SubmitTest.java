import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class SubmitTest {

  @Test
  public void submittedQueryIsAnsweredByTheServerAndTurnedIntoHtml() throws Exception {
    FramePrincipal frame = App.start();
    int port;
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
    server.setDaemon(true);
    server.start();
    Thread.sleep(500);
    Data.listPort.set(0, String.valueOf(port));
    Data.browserApplicationPath = "true";

    // genes with their chromosome, where the chromosome is number 17
    App.from("Gene", "Chromosome");
    App.path(0, "Gene1", "name");
    App.where("EQ");
    App.wherePath("Gene1", "chromosome", "number");
    App.whereValue("simple value", "17");
    App.where("/EQ");
    File answer = new File("answer-localhost-" + port + ".html");
    try {
      App.edt(() -> frame.FileSubmitQuery_actionPerformed());

      String html = new String(Files.readAllBytes(answer.toPath()));
      List<String> cells = new ArrayList<String>();
      Matcher m = Pattern.compile("<t[hd]>(.*?)</t[hd]>").matcher(html);
      while (m.find()) cells.add(m.group(1));
      // three chromosomes for each of the two genes on 17
      assertEquals(List.of("Gene1.name", "BRCA1", "BRCA1", "BRCA1", "TP53", "TP53", "TP53"), cells);
      assertEquals(List.of(), App.closedDialogs());
    } finally {
      answer.delete();
    }
  }
}
