// Stand-in for the Xalan 1 API (org.apache.xalan.xslt), which no registry serves: only what
// Connexion.displayXML calls. The transform itself is done by the JDK's javax.xml.transform.
package org.apache.xalan.xslt;

public class XSLTProcessorFactory {

  public static XSLTProcessor getProcessor() {
    return new XSLTProcessor();
  }
}
