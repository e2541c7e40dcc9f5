import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * One entry of the ontology: the user object of each node of the tree built by MySAXHandler.
 * The value is the class name (the ontology's name for the root), the type is "obj" for an
 * object class, "rel" for a relation class and "" for the root.
 */
public class Node {

  private String value = "";
  private String type = "";
  private Vector attributes = new Vector(); // SimpleAttribute (name, type) of the class

  public Node(String value, String type) {
    this.value = value;
    // A missing type attribute becomes "", the same as the root's type.
    this.type = (type == null) ? "" : type;
  }

  public String getValue() {
    return value;
  }

  public String getType() {
    return type;
  }

  /**
   * The live Vector is returned, and MySAXHandler adds inherited and own attributes to it in
   * place.
   */
  public Vector getAttributes() {
    return attributes;
  }

  /** The tree shows the class name. */
  public String toString() {
    return value;
  }

  /** Returns the tree node whose Node has this value, or null when there is none. */
  public static DefaultMutableTreeNode getNode(DefaultMutableTreeNode root, String name) {
    if (root == null) return null;
    // The search is breadth first, so when names repeat the match nearest the root wins.
    for (Enumeration e = root.breadthFirstEnumeration(); e.hasMoreElements(); ) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
      // Every user object must be a Node, and a Node whose value is null throws here.
      if (((Node) node.getUserObject()).getValue().equals(name))
        return node;
    }
    return null;
  }
}
