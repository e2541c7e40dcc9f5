// Stand-in for the Xalan 1 API (org.apache.xalan.xslt), which no registry serves: only what
// Connexion.displayXML calls. The transform itself is done by the JDK's javax.xml.transform.
package org.apache.xalan.xslt;

import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Node;

public class XSLTInputSource {

  private final Source source;

  public XSLTInputSource(Node node) {
    source = new DOMSource(node);
  }

  public XSLTInputSource(String systemId) {
    source = new StreamSource(systemId);
  }

  Source getSource() {
    return source;
  }
}
