import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts the program as QueryInterface.main does, on a copy of interface.properties
 * in a temporary folder, and closes each modal dialog that it opens (a file chooser approves
 * nextFile, or is cancelled), noting the dialog's title.
 */
public class App {

  static final List<String> closed = new ArrayList<String>();
  static File nextFile = null;
  static File dir;

  static FramePrincipal start() throws Exception {
    dir = Files.createTempDirectory("qc").toFile();
    File prefs = new File(dir, "interface.properties");
    Files.copy(new File("interface.properties").toPath(), prefs.toPath());
    Data.fichierPreference = prefs.getPath();
    Thread closer = new Thread() {
      public void run() {
        while (true) {
          try {
            SwingUtilities.invokeAndWait(App::closeModalDialogs);
            Thread.sleep(100);
          } catch (Exception e) {
            return;
          }
        }
      }
    };
    closer.setDaemon(true);
    closer.start();
    QueryInterface.main(new String[0]);
    return QueryInterface.frame;
  }

  private static void closeModalDialogs() {
    for (Window w : Window.getWindows()) {
      if (w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing()) {
        JFileChooser chooser = find((Container) w, JFileChooser.class);
        synchronized (closed) {
          closed.add(((Dialog) w).getTitle());
        }
        if (chooser == null) {
          w.dispose();
        } else if (nextFile != null) {
          chooser.setSelectedFile(nextFile);
          chooser.approveSelection();
        } else {
          chooser.cancelSelection();
        }
      }
    }
  }

  /** Titles of the dialogs closed since the last call. */
  static List<String> closedDialogs() throws Exception {
    SwingUtilities.invokeAndWait(App::closeModalDialogs);
    synchronized (closed) {
      List<String> titles = new ArrayList<String>(closed);
      closed.clear();
      return titles;
    }
  }

  /** The first component of this class under c, depth first. */
  static <T> T find(Container c, Class<T> type) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child)) return type.cast(child);
      if (child instanceof Container) {
        T found = find((Container) child, type);
        if (found != null) return found;
      }
    }
    return null;
  }
}
