//class used to store an attribute's name and its type for the listAttribute in PanelWhere
public class SimpleAttribute {

  /**
   * Name shown in the attribute combo through toString; the type is read back as a class name to
   * fetch further attributes.
   */
  String attributeName = "";
  String attributeType = "";

  public SimpleAttribute() {
    attributeName = "";
    attributeType = "";
  }

  public SimpleAttribute(String name, String type) {
    attributeName = name;
    attributeType = type;
  }

  public String getName() {
    return attributeName;
  }

  public String getType() {
    return attributeType;
  }

  public void setName(String name) {
    attributeName = name;
  }

  public void setType(String type) {
    attributeType = type;
  }

  /**
   * JComboBox shows an item's toString, so only the name is displayed.
   */
  public String toString() {
    return attributeName;
  }

}
