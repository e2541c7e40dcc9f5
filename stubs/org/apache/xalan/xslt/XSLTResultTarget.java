// Stand-in for the Xalan 1 API (org.apache.xalan.xslt), which no registry serves: only what
// Connexion.displayXML calls. The transform itself is done by the JDK's javax.xml.transform.
package org.apache.xalan.xslt;

import java.io.File;

import javax.xml.transform.Result;
import javax.xml.transform.stream.StreamResult;

public class XSLTResultTarget {

  private final Result result;

  public XSLTResultTarget(String fileName) {
    result = new StreamResult(new File(fileName));
  }

  Result getResult() {
    return result;
  }
}
