/** File chooser filter for saved queries, which are XML files. */
public class FileQueryFilter extends FileXMLFilter {

  /**
   * Accepts the same files as FileXMLFilter; only the label differs.
   */
  public String getDescription() {
    return "XML queries (*.xml)";
  }
}
