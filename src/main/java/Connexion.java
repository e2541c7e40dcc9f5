import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.swing.JOptionPane;

import org.apache.xalan.xslt.XSLTInputSource;
import org.apache.xalan.xslt.XSLTProcessor;
import org.apache.xalan.xslt.XSLTProcessorFactory;
import org.apache.xalan.xslt.XSLTResultTarget;
import org.apache.xerces.parsers.DOMParser;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Sends one query over a socket per instance and, except for port 4444, turns the XML answer into
 * an HTML file and opens it.
 */
public class Connexion {
  
  private String answerStylesheet = "xsl/resc2html.xsl"; // local path stylesheet
  String answerHTML = "";                                // HTML answer name
    
  public Connexion(String host, String port, String query) {
    
    // Output file name depends on host and port, e.g. host "db1", port "5000" gives
    // "answer-db1-5000.html"; repeated queries to one server overwrite it.
    answerHTML = "answer-"+host+"-"+port+".html";
    
    // A port string that is not an integer (an empty port field, say) sends nothing, as a host
    // that can't be reached does.
    try {
      connect(host,Integer.parseInt(port),query);
    }
    catch (NumberFormatException e) {
      JOptionPane.showMessageDialog(null,
                                    "The port \""+ port+"\" of host "+ host+" is not a number !\nCan't submit the query !",
                                    "Query is not sent", JOptionPane.ERROR_MESSAGE);
    }
  }
  
  /** If the port is 4444, then send browser application path to the Mediator. */
  private void connect(String host, int port, String query) {
    
    // The socket, and its streams with it, is closed when the query is done, answered or not.
    try (Socket socket = new Socket(host,port)) {
      BufferedWriter out =
	new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
      
      // On port 4444 the first line sent is the browser path, ended by a newline so the receiver
      // can read it as a line before the query.
      if (port == 4444) { //the socket connect to the Mediator
	out.write(Data.browserApplicationPath+"\n"); // line must finish with \n
	out.flush();
	System.out.println("The following browser path was sent : "+Data.browserApplicationPath);
      }
      // The query is written without a trailing newline; the reader below relies on the server
      // closing the stream to end the answer.
      out.write(query);
      out.flush();
      System.out.println("The following query was sent :\n" + query);
      
      // The answer is read only if the socket uses a different port than 4444
      // (the Mediator).
      if (port != 4444) {
	BufferedReader in =
	  new BufferedReader(new InputStreamReader(socket.getInputStream()));
	
	// Read the server's answer.
	String answerXML = "";
	// Reads until end of stream, so this blocks until the server closes the connection.
	for (String line = in.readLine(); line != null; line = in.readLine()) {
	  answerXML = answerXML+line+"\n";
	}
	
	System.out.println("The following answer was received :\n" + answerXML);
	
	displayXML(new StringReader(answerXML), answerStylesheet, answerHTML);
	
      }
    } // try
    catch (UnknownHostException e) {
      JOptionPane.showMessageDialog(null,
                                    "Don't know about host "+ host+"\nCan't submit the query !",
                                    "Unknowh Host !", JOptionPane.ERROR_MESSAGE);
    }
    catch (IOException e) {
      JOptionPane.showMessageDialog(null,
                                    "Can't open socket on host "+ host+"\nMake sure the server is running !",
                                    "Query is not sent", JOptionPane.ERROR_MESSAGE);
    }
    
  } // connect
  
  //Method that generate an HTML answer and display it in the browser application path
  public static void displayXML(Reader xmlAnswer, String stylesheet, String answerHTML) {
    
    System.out.println("Applying XSL stylesheet with XALAN ...");
    
    try {
      //Initialize XSLTProcessor
      XSLTProcessor procXALAN = XSLTProcessorFactory.getProcessor();
      // Parse the answer without loading external entities or external DTDs
      DOMParser answerParser = new DOMParser();
      // External entities and DTDs are not loaded, so parsing the answer never fetches other files
      // or URLs.
      answerParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      answerParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      answerParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      answerParser.parse(new InputSource(xmlAnswer));
      procXALAN.process(new XSLTInputSource(answerParser.getDocument()),new XSLTInputSource(stylesheet),
			new XSLTResultTarget(answerHTML));
    }
    // On a parse or transform failure no HTML answer is opened: the error is shown instead.
    catch (SAXException e) { // throws by XSLTProcessor
      System.err.println(e.getMessage());
      showAnswerError(e);
      return;
    }
    catch (IOException e) { // throws while reading the answer
      System.err.println(e.getMessage());
      showAnswerError(e);
      return;
    }
    
    // Open the HTML answer with the browser application; if it can't be
    // started, ask the user for the browser path.
    System.out.println("Launching Netscape browser ...");
    try  {
      // The command is the path and the file name joined by a space; a path containing spaces is
      // split into several arguments.
      Runtime.getRuntime().exec(Data.browserApplicationPath+" "+ answerHTML);
    }
    catch (IOException e) {
      // ---------------BROWSER_DIALOG-------------------------
      JOptionPane.showMessageDialog(null,
				    "The path entered doesn't match your\n"+
				    "application browser !",
				    "Error !", JOptionPane.ERROR_MESSAGE);
      // the same centred prompt as Edit > Browser Application
      QueryInterface.frame.EditBrowser_actionPerformed();
      // ---------------END_BROWSER_DIALOG-------------------------
    }
    
  } // displayXML
  
  // The answer could not be turned into HTML, so none is opened.
  private static void showAnswerError(Exception e) {
    JOptionPane.showMessageDialog(null,
                                  "Can't turn the server's answer into HTML !\n"+e.getMessage(),
                                  "Answer is not displayed", JOptionPane.ERROR_MESSAGE);
  }
}
