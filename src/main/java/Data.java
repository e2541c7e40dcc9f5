import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/** This class manages all the data structures needed by the different classes of the application.
  This Data class also implements properties which are saved in the Preferences file
  interface.properties. These properties are loaded by the Java Properties class. The SAX
  handler creates a tree representing the BIOINTER ontology and a Hashtable
  (allObjectOntology) containing all the objects of the ontology.
  */

public class Data {
  
  /**
   * Relative name, resolved against the working directory of the process.
   */
  static String fichierPreference = "interface.properties"; // Preference file name
  /**
   * listHost and listPort are parallel: index i in each belongs to the same enabled server.
   */
  static Vector listHost = new Vector();
  static Vector listPort = new Vector();
  
  //---------ONTOLOGY FILE DEFINITIONS-----------------------------
  static String localPath = "";
  static String URLPath = "";
  static String ontologyPath = "";
  //---------End ONTOLOGY FILE-------------------------------------
  
  //---------PARSER DEFINITIONS------------------------------------
  static boolean validate;
  //---------End PARSER---------------------------------------------
  
  //---------BROWSER APPLICATION PATH DEFINITION--------------------
  static String browserApplicationPath = "";
  //---------End BROWSER APPLICATION PATH---------------------------
  
  //---------XML QUERY VIEW DEFINITION------------------------------
  static boolean showQuery;
  //---------End XML QUERY VIEW-------------------------------------
  
  // lists of variables and classes used in the query
  static Vector listVarUsed = new Vector();
  static Vector listClassUsed = new Vector();
  
  static DefaultMutableTreeNode top = null;   // BIOINTER ontology tree
  static Hashtable allObjectOntology = null;  // Hashtable containing all the Object of the ontology
    
  // Constructor
  public Data() {
    
    // Index 0 is a blank entry; PanelClause copies variables from index 1 and keeps the first
    // combo item.
    listVarUsed.addElement(" ");   // the first element is a blank entry
    listClassUsed.addElement(" "); // the first element is a blank entry
    
    // Load the interface properties from preference file
    System.out.print("Reading preferences (" + fichierPreference + ") ...");
    // Prefs must be loaded first because createOntology reads ontologyPath and validate.
    loadPrefs();
    System.out.println(" done");
    System.out.print("Loading taxonomy ("+ontologyPath+") ...");
    createOntology();
    System.out.println(" done");
  }
  
  // Method that creates the ontology tree with SAX parsing
  private void createOntology()  {
    
    // Declare and initialize a Xerces SAXParser instance
    MySAXHandler handler = new MySAXHandler();
    SAXParser parser = new SAXParser(); //Declare the XML Parser
    
    // Initialize the Parser
    parser.setContentHandler(handler); //Register content handler with the Parser
    
    // Set parser on validation mode
    try {
      // Validation follows the parser.validate preference read in loadPrefs.
      parser.setFeature("http://xml.org/sax/features/validation", validate);
    }
    catch (SAXNotRecognizedException e) {
      System.err.println("Error in setting up parser feature ... "+e.toString());
    }
    catch (SAXNotSupportedException e) {
      System.err.println("Error in setting up parser feature ... "+e.toString());
    }
    
    try {
      parser.parse(new InputSource(ontologyPath));
    }
    catch (SAXException e) {
      JOptionPane.showMessageDialog(null,
                                    "Can't parse ontology set in Preferences;\nMake sure"+
                                    " the file is a valid ontology according to"+
                                    " Escrire DTD.\nException generated : "+e.getMessage(),
                                    "Can't load ontology", JOptionPane.ERROR_MESSAGE);
      e.printStackTrace();
    }
    catch (IOException e) {
      JOptionPane.showMessageDialog(null,
                                    "Can't find ontology set in Preferences;\nMake sure"+
                                    " the URI or the local path is correct.\nException generated: "+
                                    e.getMessage(),
                                    "Can't load ontology", JOptionPane.ERROR_MESSAGE);
      e.printStackTrace();
    }
    // Result (MutableTreeNode) of the parsing seen as a tree
    top = handler.getResult();
    // Method in the handler class retrieving the HashTable containing
    // all the Object in the ontology
    allObjectOntology = handler.getAllObjectOntology();
  }
  
  public static Vector getAttributes(String name) {
    DefaultMutableTreeNode node = Node.getNode(Data.top, name);
    // Throws NullPointerException if Node.getNode finds no node with this name.
    return ((Node)node.getUserObject()).getAttributes();
  }
  
  //---------LOAD-SAVE PROPERTIES------------------------------------
  private static Properties loadProperties() throws FileNotFoundException, IOException {
    
    //to load the file
    try (FileInputStream in = new FileInputStream(fichierPreference)) {
      // just extends the HashTable
      Properties P = new Properties();
      P.load(in);
      return P;
    }
  }
  
  public static void loadPrefs() {
    
    String aux = "";
    
    // empty the vectors containing the active databases (if not already empty)
    if (!listHost.isEmpty())
      listHost.removeAllElements();
    if (!listPort.isEmpty())
      listPort.removeAllElements();
    
    localPath = "";
    URLPath = "";
    
    try {
      //---LOADING FILE ONLY
      Properties prop = loadProperties();
      
      //---BROWSER APPLICATION---
      // A key missing from the file reads as empty or "false".
      browserApplicationPath = prop.getProperty("browser.path", "");
      
      // parser
      aux = prop.getProperty("parser.validate", "false");
      if  (aux.equals("true")) validate = true;
      else validate = false;
      
      // View query
      aux = prop.getProperty("view.XMLQuery", "false");
      if  (aux.equals("true")) showQuery = true;
      else showQuery = false;
      
      localPath = prop.getProperty("ontology.localfile", "");
      URLPath = prop.getProperty("ontology.url", "");
      // A local file takes precedence over the URL; the URL is used only when the local path is
      // empty.
      if (localPath.equals("")) ontologyPath = URLPath;
      else ontologyPath = localPath;
      
      
      // Exactly four server slots, keys server1 to server4; only enabled slots are added.
      for (int i=1; i<=4; i++) {
	String b = prop.getProperty("server"+Integer.toString(i), "false");
	
	if  (b.equals("true")) {
	  String h = prop.getProperty("server"+Integer.toString(i)+".host");
	  String p = prop.getProperty("server"+Integer.toString(i)+".port");
	  listHost.addElement(h);
	  listPort.addElement(p);
	}
      } //for 1 to 4
      return ;
    }
    catch (FileNotFoundException e) {
      System.err.println("Error while searching Preference file ... "+e.toString());
    }
    catch (IOException e) {
      System.err.println("Error while loading properties ... "+e.toString());
    }  }
  
  public static void loadPanelPrefs() {
    
    String aux = "";
    
    //---BIOINTER TAXONOMY
    if (localPath.equals("")) {
      // Exact match selects the default URL button; any other URL fills the custom field.
      if (URLPath.equals("http://ontology.example/biointer/biointer.xml")) {
        PanelPrefOntology.boutonURL1.setSelected(true);
        PanelPrefOntology.textURL2.setText("");
      }
      else {
        PanelPrefOntology.boutonURL2.setSelected(true);
        PanelPrefOntology.textURL2.setText(URLPath);
      }
      PanelPrefOntology.textLocalFile2.setText("");
    }
    else {
      // "biointer.xml" counts as the default local file; anything else goes in the custom field.
      if (localPath.equals("biointer.xml")) {
        PanelPrefOntology.boutonLocalFile1.setSelected(true);
        PanelPrefOntology.textLocalFile2.setText("");
      }
      else {
        PanelPrefOntology.boutonLocalFile2.setSelected(true);
        PanelPrefOntology.textLocalFile2.setText(localPath);        
      }
      PanelPrefOntology.textURL2.setText("");      
    }
    //--
    
    try {
      //---LOADING FILE ONLY
      Properties prop = loadProperties();
      
      PanelPrefServer.textHost1.setText(prop.getProperty("server1.host"));
      PanelPrefServer.textPort1.setText(prop.getProperty("server1.port"));
      
      PanelPrefServer.textHost2.setText(prop.getProperty("server2.host"));
      PanelPrefServer.textPort2.setText(prop.getProperty("server2.port"));
      
      PanelPrefServer.textHost3.setText(prop.getProperty("server3.host"));
      PanelPrefServer.textPort3.setText(prop.getProperty("server3.port"));
      
      PanelPrefServer.textHost4.setText(prop.getProperty("server4.host"));
      PanelPrefServer.textPort4.setText(prop.getProperty("server4.port"));
      
      aux = prop.getProperty("server1", "false");
      if (aux.equals("true")) PanelPrefServer.bouton1.setSelected(true);
      else  PanelPrefServer.bouton1.setSelected(false);
      
      aux = prop.getProperty("server2", "false");
      if (aux.equals("true")) PanelPrefServer.bouton2.setSelected(true);
      else  PanelPrefServer.bouton2.setSelected(false);
      
      aux = prop.getProperty("server3", "false");
      if (aux.equals("true")) PanelPrefServer.bouton3.setSelected(true);
      else  PanelPrefServer.bouton3.setSelected(false);
      
      aux = prop.getProperty("server4", "false");
      if (aux.equals("true")) PanelPrefServer.bouton4.setSelected(true);
      else  PanelPrefServer.bouton4.setSelected(false);
      
    }
    catch (FileNotFoundException e) {
      System.err.println("Error while searching Preference file ... "+e.toString());
    }
    catch (IOException e) {
      System.err.println("Error while loading properties ... "+e.toString());
    }  }
  
  public static void savePrefs()  {
    
    try {
      
      // The file is read before the FileOutputStream truncates it, so keys not set here survive
      // the rewrite.
      Properties prop = loadProperties();
      
      // Both ontology keys are cleared first so at most one is non-empty, which loadPrefs relies
      // on to choose the source.
      prop.setProperty("ontology.url","");
      prop.setProperty("ontology.localfile","");
      
      if (PanelPrefOntology.boutonURL1.isSelected()) {
	prop.setProperty("ontology.url", PanelPrefOntology.textURL1.getText());
      }
      else if (PanelPrefOntology.boutonLocalFile1.isSelected()) {
	prop.setProperty("ontology.localfile", PanelPrefOntology.textLocalFile1.getText());
      }
      else if (PanelPrefOntology.boutonURL2.isSelected()) {
	prop.setProperty("ontology.url", PanelPrefOntology.textURL2.getText());
      }
      else if (PanelPrefOntology.boutonLocalFile2.isSelected()) {
        prop.setProperty("ontology.localfile", PanelPrefOntology.textLocalFile2.getText());
      } 
      else System.err.println("Error: 'boutonRadio' clicked not found !");
      
      // server 1
      prop.setProperty("server1.host", PanelPrefServer.textHost1.getText());
      prop.setProperty("server1.port",  PanelPrefServer.textPort1.getText());
      
      // server 2
      prop.setProperty("server2.host", PanelPrefServer.textHost2.getText());
      prop.setProperty("server2.port", PanelPrefServer.textPort2.getText());
      
      // server 3
      prop.setProperty("server3.host", PanelPrefServer.textHost3.getText());
      prop.setProperty("server3.port", PanelPrefServer.textPort3.getText());
      
      // server 4
      prop.setProperty("server4.host", PanelPrefServer.textHost4.getText());
      prop.setProperty("server4.port", PanelPrefServer.textPort4.getText());
      
      // Checkbox server 1
      if (PanelPrefServer.bouton1.isSelected()) prop.setProperty("server1","true");
      else prop.setProperty("server1","false");
      
      // Checkbox server 2
      if (PanelPrefServer.bouton2.isSelected()) prop.setProperty("server2","true");
      else prop.setProperty("server2","false");
      
      // Checkbox server 3
      if (PanelPrefServer.bouton3.isSelected()) prop.setProperty("server3","true");
      else prop.setProperty("server3","false");
      
      // Checkbox server 4
      if (PanelPrefServer.bouton4.isSelected()) prop.setProperty("server4","true");
      else prop.setProperty("server4","false");
      
      // Opening the output truncates the file: if store fails, the file stays truncated.
      try (FileOutputStream out = new FileOutputStream(fichierPreference)) {
        prop.store(out," Preferences' properties:");
      }
    }
    catch (FileNotFoundException e) {
      System.err.println("Error while searching Preference file ... "+e.toString());
    }
    catch (IOException e) {
      System.err.println("Error while loading/saving properties ... "+e.toString());
    }
    catch (ClassCastException e) {
      System.err.println("Error: properties value must be a String ... "+e.toString());
    }
    // Load modified preferences
    loadPrefs();
  }
  
  /** Only save the parser validation property. */
  public static void saveParserProperties(boolean validate)  {
    
    try {
      
      // Same read-then-rewrite order as savePrefs, keeping every other key.
      Properties prop = loadProperties();
      
      if (validate) prop.setProperty("parser.validate","true");
      else prop.setProperty("parser.validate","false");
      
      try (FileOutputStream out = new FileOutputStream(fichierPreference)) {
        prop.store(out," Preferences' properties:");
      }
    }
    catch (FileNotFoundException e) {
      System.err.println("Error while searching Preference file ... "+e.toString());
    }
    catch (IOException e) {
      System.err.println("Error while loading/saving properties ... "+e.toString());
    }
  }
  /** Only save the browser application path property. */
  public static void saveBrowserProperties(String path)  {
    
    try {
      
      // Opening the output truncates the file, so loadProperties must run first.
      Properties prop = loadProperties();
      
      prop.setProperty("browser.path",path);
      
      try (FileOutputStream out = new FileOutputStream(fichierPreference)) {
        prop.store(out," Preferences' properties:");
      }
    }
    catch (FileNotFoundException e) {
      System.err.println("Error while searching Preference file ... "+e.toString());
    }
    catch (IOException e) {
      System.err.println("Error while loading/saving properties ... "+e.toString());
    }
  }
  
  /**
   * Only saves the view.XMLQuery property, keeping the others.
   */
  public static void saveViewQueryProperties(boolean show)  {
    
    try {
      
      Properties prop = loadProperties();
      
      if (show) prop.setProperty("view.XMLQuery","true");
      else prop.setProperty("view.XMLQuery","false");
      
      try (FileOutputStream out = new FileOutputStream(fichierPreference)) {
        prop.store(out," Preferences' properties:");
      }
    }
    catch (FileNotFoundException e) {
      System.err.println("Error while searching Preference file ... "+e.toString());
    }
    catch (IOException e) {
      System.err.println("Error while loading/saving properties ... "+e.toString());
    }
  }
  
  //-------END-LOAD-SAVE-PROPERTIES------------------------------------
}
