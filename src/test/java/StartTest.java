/*
 * Starts the program on the shipped preferences and checks the ontology it loads: class names in
 * tree preorder, class types, inherited attributes and the object table, with no dialog shown at
 * start. A second test loads a small preference file directly to see how missing keys read. It
 * then builds the preferences window so the panels show those values.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

public class StartTest {

  @Test
  public void mainWindowShowsTheOntologyOfBiointer() throws Exception {
    FramePrincipal frame = App.start();

    DragTree tree = App.find(frame.getContentPane(), DragTree.class);
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
    List<String> classes = new ArrayList<String>();
    for (Enumeration e = root.preorderEnumeration(); e.hasMoreElements(); )
      classes.add(e.nextElement().toString());
    // Preorder lists each class before its subclasses, starting with the ontology's name at the
    // root.
    assertEquals(List.of("BIOINTER", "Organism", "Chromosome", "Molecule", "Gene", "Protein", "Interaction"), classes);

    Node gene = (Node) Node.getNode(Data.top, "Gene").getUserObject();
    assertEquals("obj", gene.getType());
    assertEquals("rel", ((Node) Node.getNode(Data.top, "Interaction").getUserObject()).getType());
    // a subclass has its superclass's attributes, then its own
    List<String> attributes = new ArrayList<String>();
    for (Object a : Data.getAttributes("Gene"))
      attributes.add(((SimpleAttribute) a).getName() + ":" + ((SimpleAttribute) a).getType());
    // Gene's list holds name and then chromosome, each with its type.
    assertEquals(List.of("name:string", "chromosome:Chromosome"), attributes);
    assertEquals("Protein", Data.allObjectOntology.get("p2"));
    // A clean start closes no dialog.
    assertTrue(App.closedDialogs().isEmpty());
  }

  @Test
  public void aKeyMissingFromThePreferencesReadsAsEmptyOrOff() throws Exception {
    File prefs = File.createTempFile("prefs", ".properties");
    // Only two keys are written, so every other preference is missing.
    Files.writeString(prefs.toPath(), "ontology.localfile=biointer.xml\nserver2.host=localhost\n");
    Data.fichierPreference = prefs.getPath();
    Data.loadPrefs();
    assertEquals("biointer.xml", Data.ontologyPath);
    assertEquals("", Data.browserApplicationPath);
    assertFalse(Data.validate);
    assertTrue(Data.listHost.isEmpty());
    // Building the window fills the panels' static fields from the loaded preferences, and they
    // can still be read after it is disposed. Server 2's box stays unchecked even though its host
    // is set, because its on/off key is missing.
    App.edt(() -> new FramePreference(640, 480).dispose()); // Edit > Preferences
    assertFalse(PanelPrefServer.bouton2.isSelected());
    assertEquals("localhost", PanelPrefServer.textHost2.getText());
  }
}
