import java.awt.datatransfer.DataFlavor;

import javax.swing.JTextField;
import javax.swing.TransferHandler;

/**
 * Text field of an IN clause's classref: a class dragged from the DragTree and dropped on it
 * becomes its text.
 */
public class DropTextField extends JTextField {

  public DropTextField() {
    setTransferHandler(new TransferHandler() {
      public boolean canImport(TransferSupport support) {
        // A disabled field refuses every drop, and only string data, such as the class name the
        // tree exports, is taken.
        return isEnabled() && support.isDataFlavorSupported(DataFlavor.stringFlavor);
      }

      public boolean importData(TransferSupport support) {
        // The check is repeated so that a call which skips canImport still cannot set the text.
        if (!canImport(support)) return false;
        try {
          setText((String) support.getTransferable().getTransferData(DataFlavor.stringFlavor));
          return true;
        }
        catch (Exception e) {
          System.err.println("Error while dropping a class ... " + e.toString());
          return false;
        }
      }
    });
  }
}
