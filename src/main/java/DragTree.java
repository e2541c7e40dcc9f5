import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The ontology tree; a class can be dragged from it, as the text of its name (the tree's own
 * transfer handler exports the Node's toString), onto a DropTextField.
 */
public class DragTree extends JTree {

  public DragTree(DefaultMutableTreeNode top) {
    super(top);
    // Without this the tree never starts a drag, so no class name can reach a DropTextField.
    setDragEnabled(true);
  }
}
