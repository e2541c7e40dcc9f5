import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the ontology file (see biointer.dtd): builds the tree of its classes, each holding a
 * Node with its attributes (a subclass also gets those of its superclass), and the Hashtable of
 * its objects, from identifier to class name.
 */
public class MySAXHandler extends DefaultHandler {

  private DefaultMutableTreeNode root = null;
  private Stack classStack = new Stack();  // tree nodes of the classes being read
  private Hashtable allObjectOntology = new Hashtable();

  public void startElement(String namespaceURI, String thisElement,
                           String rawName, Attributes attrs) {
    if (thisElement.equals("ontology")) {
      // The root holds the ontology's name and an empty type.
      root = new DefaultMutableTreeNode(new Node(attrs.getValue("name"), ""));
      // The root stays at the bottom of the stack, so a top-level class becomes its child.
      classStack.push(root);
    }
    else if (thisElement.equals("class")) {
      DefaultMutableTreeNode parent = (DefaultMutableTreeNode) classStack.peek();
      Node node = new Node(attrs.getValue("name"), attrs.getValue("type"));
      // inherited attributes
      node.getAttributes().addAll(((Node) parent.getUserObject()).getAttributes());
      DefaultMutableTreeNode child = new DefaultMutableTreeNode(node);
      parent.add(child);
      classStack.push(child);
    }
    else if (thisElement.equals("attribute")) {
      Vector attributes = ((Node) ((DefaultMutableTreeNode) classStack.peek()).getUserObject()).getAttributes();
      // An attribute goes to the innermost open class, or to the root when no class is open.
      attributes.addElement(new SimpleAttribute(attrs.getValue("name"), attrs.getValue("type")));
    }
    else if (thisElement.equals("object")) {
      // A repeated id keeps the last class given; Hashtable refuses null, so an object without an
      // id or a class throws.
      allObjectOntology.put(attrs.getValue("id"), attrs.getValue("class"));
    }
  }

  public void endElement(String namespaceURI, String thisElement, String rawName) {
    if (thisElement.equals("class")) {
      // Only class elements push, so only they pop, and the root is never popped.
      classStack.pop();
    }
  }

  public DefaultMutableTreeNode getResult() {
    // This is null until an ontology element has been read.
    return root;
  }

  public Hashtable getAllObjectOntology() {
    return allObjectOntology;
  }
}
