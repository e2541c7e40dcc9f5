import java.io.File;

import javax.swing.filechooser.FileFilter;

/** File chooser filter showing folders and XML files (ontologies). */
public class FileXMLFilter extends FileFilter {

  public boolean accept(File f) {
    // Folders stay listed so the user can move through them; the extension test ignores case.
    return f.isDirectory() || f.getName().toLowerCase().endsWith(".xml");
  }

  public String getDescription() {
    return "XML files (*.xml)";
  }
}
