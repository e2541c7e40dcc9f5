import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Test helper: starts the program as QueryInterface.main does, on a copy of interface.properties
 * in a temporary folder, and closes each modal dialog that it opens (a file chooser approves
 * nextFile, or is cancelled), noting the dialog's title. The other methods build a query through
 * the panels' own handlers, as a user's clicks do.
 */
public class App {

  /**
   * Written by the closer on the event thread and read by the tests, so every access is
   * synchronized on it.
   */
  static final List<String> closed = new ArrayList<String>();
  static File nextFile = null;
  static String shownText = null; // the text area of the last dialog closed that had one
  static File dir;

  static FramePrincipal start() throws Exception {
    dir = Files.createTempDirectory("qc").toFile();
    File prefs = new File(dir, "interface.properties");
    Files.copy(new File("interface.properties").toPath(), prefs.toPath());
    // The program reads and saves the temporary copy, so a test never changes the project's own
    // preference file.
    Data.fichierPreference = prefs.getPath();
    Thread closer = new Thread() {
      public void run() {
        while (true) {
          try {
            // A modal dialog keeps pumping events while it blocks its caller, so this step still
            // runs while one is showing.
            SwingUtilities.invokeAndWait(App::closeModalDialogs);
            Thread.sleep(100);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    };
    // As a daemon, the endless loop does not keep the JVM alive once the tests end.
    closer.setDaemon(true);
    closer.start();
    QueryInterface.main(new String[0]);
    return QueryInterface.frame;
  }

  /** The dialogs seen showing by the last poll: one is closed only once its modal loop runs. */
  private static final List<Window> seen = new ArrayList<Window>();

  private static void closeModalDialogs() {
    List<Window> showing = new ArrayList<Window>();
    for (Window w : Window.getWindows()) {
      if (!(w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing())) continue;
      if (w instanceof BrowserDialog) continue; // the tests answer the browser prompt
      // A dialog is closed on the second poll that finds it, about 100 ms after it shows.
      if (!seen.contains(w)) {
        showing.add(w);
        continue;
      }
      JFileChooser chooser = find((Container) w, JFileChooser.class);
      JTextArea text = find((Container) w, JTextArea.class);
      synchronized (closed) {
        closed.add(((Dialog) w).getTitle());
        if (text != null) shownText = text.getText();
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
    // Only dialogs first found in this poll are kept; the others have just been closed.
    seen.clear();
    seen.addAll(showing);
  }

  /** Titles of the dialogs closed since the last call. */
  static List<String> closedDialogs() throws Exception {
    // This leaves the closer, which needs two 100 ms polls per dialog, time to close anything just
    // opened.
    Thread.sleep(300);
    synchronized (closed) {
      List<String> titles = new ArrayList<String>(closed);
      closed.clear();
      return titles;
    }
  }

  /** Waits for a window of this class to show, and returns it. */
  static <T extends Window> T showing(Class<T> type) throws Exception {
    // The wait gives up after about 5 seconds (50 × 100 ms) and returns null.
    for (int i = 0; i < 50; i++) {
      for (Window w : Window.getWindows())
        if (type.isInstance(w) && w.isShowing()) return type.cast(w);
      Thread.sleep(100);
    }
    return null;
  }

  /** The components of this class under c, depth first. */
  static <T> List<T> all(Container c, Class<T> type) {
    List<T> found = new ArrayList<T>();
    for (Component child : c.getComponents()) {
      // The search does not go inside a match, so a matching component's own children are never
      // listed.
      if (type.isInstance(child)) found.add(type.cast(child));
      else if (child instanceof Container) found.addAll(all((Container) child, type));
    }
    return found;
  }

  /** The first component of this class under c, depth first. */
  static <T> T find(Container c, Class<T> type) {
    List<T> found = all(c, type);
    return found.isEmpty() ? null : found.get(0);
  }

  /** Runs a step on the event thread, as the program's own events run, and waits for it. */
  static void edt(Runnable step) throws Exception {
    try {
      SwingUtilities.invokeAndWait(step);
    } catch (java.lang.reflect.InvocationTargetException e) {
      // The step's own exception is rethrown so the test fails with its real cause; an Error cause
      // stays wrapped.
      throw (Exception) (e.getCause() instanceof Exception ? e.getCause() : e);
    }
  }

  /** Shows a tab (0 SELECT, 1 FROM, 2 WHERE, 3 ORDER BY) and returns it. */
  static Container tab(int index) throws Exception {
    edt(() -> PanelClause.tabbedPane.setSelectedIndex(index));
    return (Container) PanelClause.tabbedPane.getComponentAt(index);
  }

  /** FROM: selects each class in the tree, pressing "more" between them. */
  static void from(String... classes) throws Exception {
    DragTree tree = find(QueryInterface.frame.getContentPane(), DragTree.class);
    Container from = tab(1);
    for (int i = 0; i < classes.length; i++) {
      // "more" is pressed before every class but the first, so each class gets a fresh row.
      if (i > 0) release(button(from, "more"));
      String name = classes[i];
      edt(() -> {
        tree.clearSelection(); // the tree reports a change of selection only
        // An unknown class name makes getNode return null, and this throws.
        tree.setSelectionPath(new TreePath(Node.getNode(Data.top, name).getPath()));
      });
    }
  }

  /** SELECT (tab 0) or ORDER BY (tab 3): sets the last path to a variable and attributes. */
  static void path(int tab, String var, String... attributes) throws Exception {
    Container panel = tab(tab);
    // Each tab keeps its own list of variable choosers; the last one belongs to the row added
    // last.
    Vector vars = tab == 0 ? PanelSelect.refListVar : PanelOrderBy.refListVar;
    edt(() -> ((JComboBox) vars.lastElement()).setSelectedItem(var));
    attributes(panel, attributes);
  }

  /** Chooses each attribute in turn through the "Attribute ?" buttons. */
  static void attributes(Container panel, String... names) throws Exception {
    for (String name : names) {
      JButton b = button(panel, "Attribute ?");
      Container parent = b.getParent();
      release(b);
      edt(() -> {
        for (Component c : parent.getComponents()) {
          // The attribute list takes the pressed button's place, so it is found by location in the
          // same parent.
          if (c instanceof JComboBox && c.getLocation().equals(b.getLocation())) {
            JComboBox box = (JComboBox) c;
            // A name the list does not offer leaves the selection as it was.
            for (int i = 0; i < box.getItemCount(); i++)
              if (((SimpleAttribute) box.getItemAt(i)).getName().equals(name)) box.setSelectedIndex(i);
          }
        }
      });
    }
  }

  /** WHERE: chooses an item in the list last added (a connector, value kind or end connector). */
  static void where(String item) throws Exception {
    tab(2);
    edt(() -> ((JComboBox) PanelWhere.refListElement.lastElement()).setSelectedItem(item));
  }

  /** WHERE: sets the path that EQ or IN (or a "path" value) has just added. */
  static void wherePath(String var, String... attributes) throws Exception {
    // This takes the path as the second-to-last element, which holds only while EQ or IN has added
    // exactly one element after it.
    Vector path = (Vector) PanelWhere.refListElement.get(PanelWhere.refListElement.size() - 2);
    edt(() -> ((JComboBox) path.get(0)).setSelectedItem(var));
    attributes(tab(2), attributes);
  }

  /** WHERE: chooses a value kind ("simple value", "objref", "classref") and types its text. */
  static void whereValue(String kind, String text) throws Exception {
    where(kind);
    Vector value = (Vector) PanelWhere.refListElement.get(PanelWhere.refListElement.size() - 2);
    edt(() -> ((JTextField) value.get(0)).setText(text));
  }

  /** The showing button with this text under c. */
  static JButton button(Container c, String text) {
    for (JButton b : all(c, JButton.class))
      if (b.getText().equals(text) && b.isShowing()) return b;
    return null;
  }

  static void release(Component c) throws Exception {
    // The panels act on a mouse release, so a bare release with one click is dispatched instead of
    // a doClick.
    edt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false)));
  }

  /** The texts of the text fields under c. */
  static List<String> texts(Container c) {
    List<String> texts = new ArrayList<String>();
    for (JTextField field : all(c, JTextField.class)) texts.add(field.getText());
    return texts;
  }

  /** The preferences as saved in the program's preference file. */
  static Properties saved() throws Exception {
    Properties prefs = new Properties();
    // The file is read rather than Data's fields, so a test sees what was actually written.
    try (FileInputStream in = new FileInputStream(Data.fichierPreference)) {
      prefs.load(in);
    }
    return prefs;
  }
}
