// Stand-in for the Xalan 1 API (org.apache.xalan.xslt), which no registry serves: only what
// Connexion.displayXML calls. The transform itself is done by the JDK's javax.xml.transform.
package org.apache.xalan.xslt;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;

import org.xml.sax.SAXException;

public class XSLTProcessor {

  /** Transforms xml with the stylesheet xsl into out; a failed transform is thrown as SAXException. */
  public void process(XSLTInputSource xml, XSLTInputSource xsl, XSLTResultTarget out) throws SAXException {
    try {
      TransformerFactory.newInstance().newTransformer(xsl.getSource()).transform(xml.getSource(), out.getResult());
    }
    catch (TransformerException e) {
      throw new SAXException(e);
    }
  }
}
