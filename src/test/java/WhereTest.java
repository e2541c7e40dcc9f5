/*
 * Builds where clauses through the panel and parses what constructQuery writes as namespace-aware
 * XML. It then compares the clause's nesting, reduced to element local names such as
 * eq(path(objvarref,attribute),value). Each test begins a new query, so the panel starts empty.
 */
import static org.junit.Assert.assertEquals;

import java.awt.datatransfer.Clipboard;
import java.io.StringReader;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class WhereTest {

  static FramePrincipal frame;

  @BeforeClass
  public static void start() throws Exception {
    frame = App.start();
  }

  @Before
  public void newQuery() throws Exception {
    App.edt(() -> frame.FileNewQuery_actionPerformed());
  }

  @Test
  public void andNotHoldsBothConditions() throws Exception {
    App.from("Gene");
    App.where("AND NOT");
    App.where("EQ");
    App.wherePath("Gene1", "chromosome", "number");
    App.whereValue("simple value", "17");
    App.where("/EQ");
    App.where("EQ");
    App.wherePath("Gene1", "name");
    App.whereValue("simple value", "TP53");
    App.where("/AND NOT");

    assertEquals("andnot(eq(path(objvarref,attribute,attribute),value),eq(path(objvarref,attribute),value))", where());
  }

  @Test
  public void inWithADroppedClassAndOrNotClosedByTheOuterAnd() throws Exception {
    App.from("Protein", "Gene");
    App.where("AND");
    App.where("IN");
    App.wherePath("Gene2");
    App.where("classref");
    // the class is dragged from the tree onto the classref field
    DragTree tree = App.find(frame.getContentPane(), DragTree.class);
    // The classref step leaves its text field as the first component of the entry before last in
    // PanelWhere.refListElement.
    DropTextField classref = (DropTextField) ((Vector) PanelWhere.refListElement.get(PanelWhere.refListElement.size() - 2)).get(0);
    // The drag is replayed on the event thread through a private clipboard: the tree exports the
    // selected Gene node and the field imports what was exported.
    App.edt(() -> {
      tree.setSelectionPath(new TreePath(Node.getNode(Data.top, "Gene").getPath()));
      Clipboard drag = new Clipboard("drag");
      tree.getTransferHandler().exportToClipboard(tree, drag, TransferHandler.COPY);
      classref.getTransferHandler().importData(new TransferHandler.TransferSupport(classref, drag.getContents(null)));
    });
    App.where("/IN");
    App.where("OR NOT");
    App.where("EQ");
    App.wherePath("Protein1", "gene");
    App.whereValue("objref", "g1");
    App.where("/EQ");
    App.where("EQ");
    App.wherePath("Protein1", "gene");
    App.where("path");
    App.wherePath("Gene2");
    // Closing the outer AND also closes the OR NOT still open inside it, as the expected shape
    // shows.
    App.where("/AND");

    assertEquals("and(in(path(objvarref),classref),ornot(eq(path(objvarref,attribute),objref),eq(path(objvarref,attribute),path(objvarref))))", where());
    String query = FramePrincipal.constructQuery();
    assertEquals(true, query.contains("<esc:classref name=\"Gene\" />"));
    assertEquals(true, query.contains("<esc:objref type=\"Gene\" id=\"g1\" />"));
  }

  @Test
  public void aPathChangedAtAnEarlierAttributeEndsThere() throws Exception {
    App.from("Gene");
    App.where("EQ");
    App.wherePath("Gene1", "chromosome", "number");
    // The second entry of PanelWhere.refListElement holds the path's first attribute chooser as
    // its second component.
    JComboBox first = (JComboBox) ((Vector) PanelWhere.refListElement.get(1)).get(1);
    // Picking an earlier attribute drops the later steps, so chromosome.number becomes name alone
    // and the path has one attribute.
    App.edt(() -> first.setSelectedIndex(1)); // name
    App.whereValue("simple value", "TP53");
    App.where("/EQ");

    assertEquals("eq(path(objvarref,attribute),value)", where());
  }

  @Test
  public void aValueWithMarkupCharactersIsWrittenAsText() throws Exception {
    App.from("Gene");
    App.where("EQ");
    App.wherePath("Gene1", "name");
    App.whereValue("simple value", "<a> & \"b\"");
    App.where("/EQ");

    // getTextContent gives the decoded text, so an exact match shows that the characters were
    // escaped and not parsed as markup.
    assertEquals("<a> & \"b\"", query().getElementsByTagNameNS(ESC, "value").item(0).getTextContent());
  }

  static final String ESC = "http://querycomposer.example/esc";

  /** The query that constructQuery writes, parsed. */
  private static Element query() throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    return factory.newDocumentBuilder()
        .parse(new InputSource(new StringReader(FramePrincipal.constructQuery()))).getDocumentElement();
  }

  /** The nesting of its where clause. */
  private static String where() throws Exception {
    Element where = (Element) query().getElementsByTagNameNS(ESC, "where").item(0);
    // The first element below where in document order is its top condition.
    return shape((Element) where.getElementsByTagName("*").item(0));
  }

  /**
   * Appends the shape of each child element in parentheses, separated by commas; sep turns to a
   * comma only once a child has been written.
   */
  private static String shape(Element e) {
    StringBuilder s = new StringBuilder(e.getLocalName());
    String sep = "(";
    for (org.w3c.dom.Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element) {
        s.append(sep).append(shape((Element) n));
        sep = ",";
      }
    }
    // A leaf still has sep "(", so it gets no parentheses: a value element gives just "value",
    // while eq over a path and a value gives "eq(path(...),value)".
    return sep.equals(",") ? s.append(")").toString() : s.toString();
  }
}
