/*
 * Restores a saved query from SAX events into the editor panels. startElement raises a flag for
 * each of the select, from, where and orderby sections and collects attribute values: the id and
 * type of variables declared in from go to var, while variable references in select or orderby go
 * to path along with attribute names. endElement passes each finished variable to
 * PanelFrom.restoreVar and copies each finished select path into selectPath. When from closes, it
 * fills the select and orderby variable lists and replays selectPath through
 * PanelSelect.restorePath. Parse problems are only printed with their line and column.
 */
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JComboBox;

import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class QuerySAXHandler extends DefaultHandler {

  // Stack used to track elements
  private Stack elementStack = null;

  //Variables
  Vector path = null;
  /**
   * Id then type of the variable being declared; endElement reads indices 0 and 1 and then clears
   * it.
   */
  Vector var = null;

  //List of variables used in 'select' part
  Vector selectPath = null;

  //Variables used to know where we are
  boolean select;
  boolean from;
  boolean where;
  boolean orderby;

  public QuerySAXHandler() {
    elementStack = new Stack();
    // path holds a flat sequence: variable id, type, then attribute names. selectPath holds copies
    // of completed select paths.
    path = new Vector();
    var  = new Vector();
    selectPath = new Vector();

    select = false;
    from   = false;
    where = false;
    orderby = false;
  }

  // At Document start
  public void startDocument() {
  }

  // At Document end
  public void endDocument() {
  }

  public void startElement(String namespaceURI, String thisElement,
                           String rawName, Attributes attrs)
  {
    if (thisElement.equals("select")) {
      select = true;
    }
    else if (thisElement.equals("from")) {
      from = true;
    }
    else if (thisElement.equals("where")) {
      where = true;
    }
    else if (thisElement.equals("orderby")) {
      orderby = true;
    }
    else if (thisElement.equals("objvar") || thisElement.equals("relvar")) {
      if (from) {
        //récupération de l'identificateur et du type de la variable
        int i = 0;
        // Scans local names until "id" is found or getLocalName returns null past the last
        // attribute; getValue at that index is then null, so a missing attribute appends null.
        while (attrs.getLocalName(i) != null && !attrs.getLocalName(i).equals("id"))
          i = i+1;
        var.addElement(attrs.getValue(i));

        i = 0;
        while (attrs.getLocalName(i) != null && !attrs.getLocalName(i).equals("type"))
          i = i+1;
        var.addElement(attrs.getValue(i));
      }
    }
    else if (thisElement.equals("objvarref") || thisElement.equals("relvarref")) {
      if (select || orderby) {
        int i = 0;
        while (attrs.getLocalName(i) != null && !attrs.getLocalName(i).equals("id"))
          i = i+1;
        path.addElement(attrs.getValue(i));

        i = 0;
        while (attrs.getLocalName(i) != null && !attrs.getLocalName(i).equals("type"))
          i = i+1;
        path.addElement(attrs.getValue(i));
      }
    }
    else if (thisElement.equals("attribute")) {
      // Attribute names are appended in every section, but path is emptied only at a path end
      // inside select or orderby.
      int i = 0;
      while (attrs.getLocalName(i) != null && !attrs.getLocalName(i).equals("name"))
        i = i+1;
      path.addElement(attrs.getValue(i));
    }

    // Push element on stack
    elementStack.push(thisElement);
  }

  public void endElement(String namespaceURI, String thisElement,
                         String rawName) {
    if (thisElement.equals("select")) {
      select = false;
    }
    else if (thisElement.equals("from")) {
      from = false;
      // Starts at index 1, so the first entry of Data.listVarUsed is skipped; each variable is
      // added to the first combo of both PanelSelect.refListVar and PanelOrderBy.refListVar.
      for (int i = 1; i < (Data.listVarUsed).size(); i++) {
        ((JComboBox)(PanelSelect.refListVar.get(0))).addItem(Data.listVarUsed.get(i));
        ((JComboBox)(PanelOrderBy.refListVar.get(0))).addItem(Data.listVarUsed.get(i));
      }

      // Only select paths completed before from closes are replayed here.
      Enumeration elements = selectPath.elements();
      Vector tmp;
      while (elements.hasMoreElements()) {
        tmp = (Vector) (elements.nextElement());
        System.out.println("Panel Select: restauration de " + tmp.get(0) + " de type " + tmp.get(1));
        PanelSelect.restorePath(tmp);
      }
    }
    else if (thisElement.equals("where")) {
      where = false;
    }
    else if (thisElement.equals("orderby")) {
      orderby = false;
    }
    else if (thisElement.equals("objvar") || thisElement.equals("relvar")) {
      System.out.println("Panel From: restauration de " + var.get(0) + " de type " + var.get(1));
      // The id and type are handed over once per declaration and var is cleared, so the next
      // declaration starts at index 0.
      PanelFrom.restoreVar((String) (var.get(0)), (String) (var.get(1)));
      var.removeAllElements();
    }
    else if (thisElement.equals("path")) {
      if (select) {
        // A copy is stored because path is cleared and reused for the next path.
        Vector tmp = new Vector();
        Enumeration elements = path.elements();
        while (elements.hasMoreElements())
          tmp.addElement(elements.nextElement());
        selectPath.addElement(tmp);
        path.removeAllElements();
      }
      else if (orderby) {
        // An order-by path is printed and discarded, not restored.
        System.out.println("Panel OrderBy: restauration d'une variable");
        path.removeAllElements();
      }
    }

    // Pop current element from stack
    elementStack.pop();
  }

  //Warning, error and fatal errors #############
  public void warning(SAXParseException spe) {
    System.err.println("Warning at line " + spe.getLineNumber() + ", column " + spe.getColumnNumber() + " : " + spe.getMessage());
  }

  public void error(SAXParseException spe) {
    System.err.println("Error at line " + spe.getLineNumber() + ", column " + spe.getColumnNumber() + " : " +  spe.getMessage());
  }

  public void fatalError(SAXParseException spe) {
    System.err.println("Fatal Error at line " + spe.getLineNumber() + ", column " + spe.getColumnNumber() + " : " + spe.getMessage());
  }

}
