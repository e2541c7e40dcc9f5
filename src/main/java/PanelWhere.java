/*
 * Builds a where-clause editor one row at a time, inside a scrollable panel whose widgets are
 * placed by absolute coordinates. Choosing a connector adds either a path and a value-kind list
 * (EQ, IN) or a nested connector (AND, OR and their NOT forms), and each later choice replaces or
 * extends widgets on that row. Every widget, or a Vector of the widgets forming one path or value,
 * is appended to the static refListElement, and handlers find their entries by counting back from
 * nbElement. Widgets are placed by row and column, and the endConnecteur stack holds one closing
 * label per open connector so that one end-connector choice can close several levels. The handlers
 * expect the order connector, path, value kind, value, end connector.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class PanelWhere extends JPanel {
  /**
   * Entries in creation order: a connector JComboBox, a Vector of path combos (variable list
   * first, then attribute lists), the value-kind JComboBox, a Vector holding the value widget, and
   * an end-connector JComboBox. It is static and replaced by each constructor call.
   */
  static Vector refListElement;
  /**
   * Nesting depth, starting at 1; each level indents by 30 pixels, so column 3 gives x = 20 + 2 *
   * 30 = 80.
   */
  static int column;
  /**
   * Count of refListElement entries the handlers address from the end. The value-kind combo is
   * appended without being counted until a kind is chosen, so nbElement - 1 keeps naming the path
   * being edited meanwhile.
   */
  int nbElement = 0;
  /**
   * Current row, 40 pixels each: y = 20 + (row - 1) * 40.
   */
  int row = 1;
  String currentClassName = "";
  /**
   * True while the value of an EQ is itself a path; that path then sits at nbElement - 2, because
   * the end-connector list is appended right after it.
   */
  boolean valuePath = false;
  /**
   * Stack of closing labels. Index 0 is "none" and each chosen connector inserts "/OP" at index 1,
   * so the innermost open connector comes first and choosing index k closes the k innermost
   * levels.
   */
  Vector endConnecteur = new Vector();

  /**
   * The pending "Attribute ?" button, removed whenever the path is cut back or closed, so at most
   * one is shown.
   */
  JButton lastBoutonAttribute = null;
  /**
   * The open end-connector list, moved right when the path grows so it stays after the newest
   * button.
   */
  JComboBox lastListEndConnecteur = null;

  JPanel  panel = new JPanel();

  int  WHERE_WIDTH;
  int  WHERE_HEIGHT;

  //Constructeur
  public PanelWhere (int width, int height) {
    // Shared static state is reset here, so creating a second editor discards the first one's
    // entries and depth.
    refListElement = new Vector();
    column = 1;
    endConnecteur.addElement("none");
    WHERE_WIDTH = width;
    WHERE_HEIGHT = height;
    try  {
      PanelInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  //Component initialization
  private void PanelInit() throws Exception {

    panel.setLayout(null);
    addComponentsConnecteur();
    JScrollPane scroller = new JScrollPane(panel);
    // The inner panel starts at 150x80 less the scroller insets; the connector handlers enlarge
    // its preferred size as rows are added, which makes the scroll bars appear.
    int internalWidth = 150 - scroller.getInsets().left - scroller.getInsets().right;
    int internalHeight = 80 - scroller.getInsets().top - scroller.getInsets().bottom;
    panel.setPreferredSize(new Dimension(internalWidth, internalHeight));
    scroller.setSize(new Dimension(WHERE_WIDTH, WHERE_HEIGHT));
    this.setLayout(null);
    this.add(scroller);
    repaint();    
  }

  private void addComponentsConnecteur() {
    JComboBox listConnecteur = new JComboBox();
    listConnecteur.setSize(new Dimension(100, 20));
    // The first connector, with column = row = 1, lands at (20, 20).
    listConnecteur.setLocation(20 + ((column - 1) * 30), 20 + ((row - 1) * 40));
    listConnecteur.addItem("none");
    listConnecteur.addItem("EQ"); 
    listConnecteur.addItem("IN"); 
    listConnecteur.addItem("AND");
    listConnecteur.addItem("OR");
    listConnecteur.addItem("AND NOT");
    listConnecteur.addItem("OR NOT");
    // A connector is stored directly rather than in a Vector and is counted immediately.
    refListElement.addElement(listConnecteur);
    nbElement =  nbElement + 1;
    panel.add(listConnecteur);
    panel.revalidate(); panel.repaint();

    //Listener: ajout d'un listener pour la list des connecteurs
    listConnecteur.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	  listConnecteur_actionPerformed(e);
	}
      }
      );
  }

  private void addComponentsPath() {
    JLabel pathLabel = new JLabel("PATH :", JLabel.LEFT);
    JComboBox listVar = new JComboBox();
    pathLabel.setSize(new Dimension(60, 20));
    listVar.setSize(new Dimension(125, 20));
    int x = 20 + ((column - 1) * 30);
    int y = 20 + ((row - 1) * 40);
    pathLabel.setLocation(x, y);
    listVar.setLocation(x + pathLabel.getWidth(), y);
    //Création de la liste des variables et ajout de ces différents éléments
    Enumeration eEnum = (Data.listVarUsed).elements();
    // The variable list copies Data.listVarUsed; its selected index is later used as an index into
    // Data.listClassUsed, so the two lists are read as parallel.
    while (eEnum.hasMoreElements()) {
	listVar.addItem(eEnum.nextElement());
    }
    currentClassName = "";
    // The path is a Vector so that attribute lists can be appended after the variable list at
    // index 0.
    Vector tmpVector = new Vector();
    tmpVector.addElement(listVar);
    refListElement.addElement(tmpVector);
    nbElement =  nbElement + 1;
    panel.add(pathLabel);
    panel.add(listVar);
    panel.revalidate(); panel.repaint();

    //Listener: var list listener
    listVar.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	  listVar_actionPerformed(e);
	}
      }
      );
  }

  private void addComponentsValue(String connecteur) {
    JLabel valueLabel = new JLabel("VALUE :", JLabel.LEFT);
    JLabel classLabel = new JLabel("CLASS :", JLabel.LEFT);
    JComboBox choixValue = new JComboBox();
    valueLabel.setSize(new Dimension(70, 20));
    classLabel.setSize(new Dimension(70, 20));
    choixValue.setSize(new Dimension(115, 20));
    int x = 20 + ((column - 1) * 30);
    // The value row uses row rather than row - 1, so it sits one row below the path added just
    // before.
    int y = 20 + (row * 40);
    valueLabel.setLocation(x, y);
    classLabel.setLocation(x, y);
    choixValue.setLocation(x + valueLabel.getWidth(), y);
    choixValue.addItem("none");
    // EQ offers three value kinds and IN only classref; any other connector leaves just "none".
    if (connecteur.equals("EQ")) {
      choixValue.addItem("simple value");
      choixValue.addItem("objref");
      choixValue.addItem("path");
    }
    else if (connecteur.equals("IN")) {
      choixValue.addItem("classref");
    }
    else {
      System.err.println("ERROR : connector is EQ or IN !");
    }
    // Not counted here: choixValue_actionPerformed first reads the path at nbElement - 1 and then
    // counts this combo.
    refListElement.addElement(choixValue);
    if (connecteur.equals("EQ")) {
      panel.add(valueLabel);
    }
    else if (connecteur.equals("IN")) {
      panel.add(classLabel);
    }
    else {
      System.err.println("ERROR : connector is EQ or IN !");
    }
    panel.add(choixValue);
    panel.revalidate(); panel.repaint();

    //Listener: ajout d'un listener pour la list choixValue
    choixValue.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	  choixValue_actionPerformed(e);
	}
      }
      );
  }

  public void listConnecteur_actionPerformed(ActionEvent e) {
    JComboBox listConnecteur = (JComboBox) e.getSource();
    String str = (String) listConnecteur.getSelectedItem();
    // Choosing "none" does nothing; any other choice disables the combo for good.
    if (!str.equals("none")) {
      listConnecteur.setEnabled(false);
      // Row and column advance before the new widgets are placed, so they appear one row lower and
      // one level deeper, and the level's closing label is pushed.
      row = row + 1;
      column = column + 1;
      endConnecteur.insertElementAt("/"+str, 1);
      if (str.equals("EQ") || str.equals("IN")) {
  // EQ and IN take two rows (path and value), so the height grows by 80. The width becomes x + 530
  // when the roughly 510-pixel row would overflow; a connector at x 50 with preferred width 500
  // gives 560.
  if (listConnecteur.getLocation().x + 510 > panel.getPreferredSize().width) {
    Dimension tmp = panel.getPreferredSize();
    panel.setPreferredSize( new Dimension((listConnecteur.getLocation().x)+(510+20), tmp.height + 80));
  }
  else
    panel.setPreferredSize( new Dimension(panel.getPreferredSize().width, panel.getPreferredSize().height + 80));
  addComponentsPath();
  addComponentsValue(str);
      }
      else if (str.equals("AND") || str.equals("OR") || str.equals("AND NOT") || str.equals("OR NOT")) {
  // A nested connector takes one row, so the height grows by 40 and the width becomes x + 200 if
  // needed.
  if (listConnecteur.getLocation().x + 180 > panel.getPreferredSize().width) {
    Dimension tmp = panel.getPreferredSize();
    panel.setPreferredSize( new Dimension((listConnecteur.getLocation().x)+(180+20), tmp.height + 40));
  }
  else
    panel.setPreferredSize( new Dimension(panel.getPreferredSize().width, panel.getPreferredSize().height + 40));
  addComponentsConnecteur();
      }
      else {
  System.err.println("ERREUR : operateur non traite !");
      }
    }
  }

  public void listVar_actionPerformed(ActionEvent e) {
    JComboBox listVar = (JComboBox) e.getSource();
    // The path being edited is the last counted entry, or the one before the end-connector list
    // when the value is a path.
    Vector refPath = null;

    //Récupérer le path en cours d'édition
    if (valuePath)
        refPath = (Vector) refListElement.elementAt(nbElement - 2);
    else
        refPath = (Vector) refListElement.elementAt(nbElement - 1);

    //On a ajouté des listes d'attributs ?
    if (refPath.size() > 1) {
      // Attribute lists are removed from the end down to index 1, keeping the variable list, so
      // changing the variable discards attributes chosen for the previous one.
      for (int i = refPath.size(); i > 1; i--) {
          panel.remove((JComboBox) refPath.elementAt(i - 1));
          refPath.removeElementAt(i - 1);
      }
    }

    if (lastBoutonAttribute != null) {
        panel.remove(lastBoutonAttribute);
        lastBoutonAttribute = null;
    }

    currentClassName = "";
    
    // " " is the blank variable. For any other choice, a button appears 145 pixels to the right
    // (the 125-pixel list plus a 20-pixel gap), but only if the class has attributes.
    if (!listVar.getSelectedItem().equals(" ")) {
        currentClassName = (String) Data.listClassUsed.elementAt(listVar.getSelectedIndex());

        Vector listAttribute = Data.getAttributes(currentClassName);

        if (!listAttribute.isEmpty()) {
            JButton boutonAttribute = new JButton("Attribute ?");
            boutonAttribute.setSize(new Dimension(125, 20));
            boutonAttribute.setLocation(listVar.getLocation().x + 145, listVar.getLocation().y);
            boutonAttribute.setEnabled(true);
            lastBoutonAttribute = boutonAttribute;
            panel.add(boutonAttribute);
            boutonAttribute.addMouseListener(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                  BoutonAttribute_mouseReleased(e);
                }
            });
        }
    }
    panel.revalidate(); panel.repaint();
  }

  public void BoutonAttribute_mouseReleased(MouseEvent e) {
    // The button is swapped for an attribute list of the same size and position.
    JButton attributeButton = (JButton) e.getComponent();
    Dimension taille = attributeButton.getSize();
    Point position = attributeButton.getLocation();
    panel.remove(attributeButton);
    lastBoutonAttribute = null;
    JComboBox listAttribute = new JComboBox();

    listAttribute.setSize(taille);
    listAttribute.setLocation(position.x, position.y);

    Vector attributes = Data.getAttributes(currentClassName);
    // The blank first item makes index 0 mean "no attribute"; entries show their name through
    // SimpleAttribute.toString.
    listAttribute.addItem(new SimpleAttribute(" ", " "));
    Enumeration eEnum = attributes.elements();
    while (eEnum.hasMoreElements()) {
	    listAttribute.addItem(eEnum.nextElement());
    }

    // The list is appended to the same path Vector that listVar_actionPerformed trims.
    if (valuePath)
        ((Vector) refListElement.elementAt(nbElement - 2)).addElement(listAttribute);
    else
        ((Vector) refListElement.elementAt(nbElement - 1)).addElement(listAttribute);

    panel.add(listAttribute);
    panel.revalidate(); panel.repaint();

    //Listener: attribute list listener
    listAttribute.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          listAttrib_actionPerformed(e);
        }
        });
  }

  public void listAttrib_actionPerformed(ActionEvent e) {
    JComboBox listAttrib = (JComboBox) e.getSource();

    if (lastBoutonAttribute != null) {
        panel.remove(lastBoutonAttribute);
        lastBoutonAttribute = null;
    }

    // The path now ends at this attribute: the attribute combos after it are removed, walking
    // backwards as listVar_actionPerformed does.
    Vector refPath = (Vector) refListElement.elementAt(valuePath ? nbElement - 2 : nbElement - 1);
    for (int i = refPath.size(); i > refPath.indexOf(listAttrib) + 1; i--) {
        panel.remove((JComboBox) refPath.elementAt(i - 1));
        refPath.removeElementAt(i - 1);
    }

    // Index 0 is the blank entry. A type other than "string" that has attributes becomes
    // currentClassName and gets its own button, so the path can go one level deeper.
    if (listAttrib.getSelectedIndex() != 0) {
        String className = ((SimpleAttribute) listAttrib.getSelectedItem()).getType();
        if (!className.equals("string")) {
            Vector listAttribute = Data.getAttributes(className);
            if (!listAttribute.isEmpty()) {
                currentClassName = className;
                Dimension tmp = panel.getPreferredSize();
                // Each extra level needs 145 pixels; a list at x 300 in a 600-wide panel gives 300
                // + 370 = 670 > 600, so the width grows to 745.
                if (listAttrib.getLocation().x + 370 > panel.getPreferredSize().width) {
                    panel.setPreferredSize( new Dimension(tmp.width + 145, tmp.height));
                }
                // The end-connector list moves to x + 290, past the new button that spans x + 145
                // to x + 270.
                if (lastListEndConnecteur != null) {
                    lastListEndConnecteur.setLocation(listAttrib.getLocation().x + 290, listAttrib.getLocation().y);
                }
                JButton boutonAttribute = new JButton("Attribute ?");
                boutonAttribute.setSize(new Dimension(125, 20));
                Point boutonAttributePos = listAttrib.getLocation();
                boutonAttribute.setLocation(boutonAttributePos.x + 145, boutonAttributePos.y);
                boutonAttribute.setEnabled(true);
                lastBoutonAttribute = boutonAttribute;
                panel.add(boutonAttribute);
                panel.revalidate(); panel.repaint();
                boutonAttribute.addMouseListener(new MouseAdapter() {
                    public void mouseReleased(MouseEvent e) {
                      BoutonAttribute_mouseReleased(e);
                    }
                });
            }
        }
    }
  }


  public void choixValue_actionPerformed(ActionEvent e) {
    JComboBox choixValue = (JComboBox) e.getSource();
    Vector previousElement = null;

    previousElement = (Vector) refListElement.elementAt(nbElement - 1);

    // A value kind is accepted only after a variable is chosen; otherwise the choice returns to
    // "none".
    if ((((JComboBox) previousElement.elementAt(0)).getSelectedItem()).equals(" "))
      choixValue.setSelectedIndex(0);
    else {
      if (!choixValue.getSelectedItem().equals("none")) {
        if (lastBoutonAttribute != null) {
            panel.remove(lastBoutonAttribute);
            lastBoutonAttribute = null;
        }

        // A trailing attribute list left blank is taken off the panel, and every list of the path
        // is then disabled.
        if ((((JComboBox) previousElement.lastElement()).getSelectedIndex() == 0))
            panel.remove((JComboBox) previousElement.lastElement());

        Enumeration eEnum = previousElement.elements();
        while (eEnum.hasMoreElements())
            ((JComboBox)eEnum.nextElement()).setEnabled(false);

        currentClassName = "";
        // Row advances, and the value-kind combo is now counted; its widget is then put at the
        // same point.
        row = row + 1;
        nbElement = nbElement + 1;
        Point conne = choixValue.getLocation();
        panel.remove(choixValue);

        if (choixValue.getSelectedItem().equals("simple value")) {
            JTextField valueSimple = new JTextField();
            valueSimple.setSize(new Dimension(175, 20));
            valueSimple.setLocation(conne.x, conne.y);
            Vector tmpVector = new Vector();
            tmpVector.addElement(valueSimple);
            refListElement.addElement(tmpVector);
            nbElement = nbElement + 1;
            panel.add(valueSimple);
        }
        else if (choixValue.getSelectedItem().equals("objref")) {
            //objref is a JTextField !
            JTextField objref = new JTextField();
            objref.setSize(new Dimension(115, 20));
            objref.setLocation(conne.x, conne.y);
            Vector tmpVector = new Vector();
            tmpVector.addElement(objref);
            refListElement.addElement(tmpVector);
            nbElement = nbElement + 1;
            panel.add(objref);
        }
        else if (choixValue.getSelectedItem().equals("path")) {
            //remplace le label "VALUE :" par un nouveau path
            JLabel tmpLabel = (JLabel) panel.getComponentAt(conne.x - 70, conne.y);
            panel.remove(tmpLabel);
            valuePath = true;
            addComponentsPath();
        }
        else if (choixValue.getSelectedItem().equals("classref")) {
            //classref is a DropTextField !
            DropTextField classref = new DropTextField();
            classref.setSize(new Dimension(175, 20));
            classref.setLocation(conne.x, conne.y);
            Vector tmpVector = new Vector();
            tmpVector.addElement(classref);
            refListElement.addElement(tmpVector);
            nbElement = nbElement + 1;
            panel.add(classref);
        }
        else
            System.err.println("Error: the value must be a 'simple value', an 'objref', a 'path' or a 'classref' !");

      //Add end connector list here
        JComboBox listEndConnecteur = new JComboBox();
        listEndConnecteur.setSize(new Dimension(80, 20));
        listEndConnecteur.setLocation(conne.x + 280, conne.y);
        eEnum = endConnecteur.elements();
        while (eEnum.hasMoreElements())
            listEndConnecteur.addItem(eEnum.nextElement());
        refListElement.addElement(listEndConnecteur);
        nbElement = nbElement + 1;

        lastListEndConnecteur = listEndConnecteur;

        panel.add(listEndConnecteur);
        listEndConnecteur.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            listEndConnecteur_actionPerformed(e);
          }
        }
        );
      }
    }
    panel.revalidate(); panel.repaint();
  }

  /**
   * Closes levels once the value is complete. Relative to nbElement, -1 is this list, -2 is the
   * value Vector and -3 is the value-kind combo; the selected index is the number of levels
   * closed.
   */
  public void listEndConnecteur_actionPerformed(ActionEvent e) {
    boolean incomplete = true;
    int numberOfEnd = 1;
    Component previousElement = null;

    JComboBox listEndConnecteur = (JComboBox) e.getSource();
    if (!listEndConnecteur.getSelectedItem().equals("none")) {
        numberOfEnd = listEndConnecteur.getSelectedIndex();
        previousElement = (Component) ((Vector) refListElement.elementAt(nbElement - 2)).elementAt(0);

        // Text values count as complete when non-empty, and the widget is then disabled.
        if ((((JComboBox) refListElement.elementAt(nbElement - 3)).getSelectedItem()).equals("simple value")) {
            if ( !(((JTextField) previousElement).getText()).equals("") ) {
                incomplete = false;
                ((JTextField) previousElement).setEnabled(false);
            }
        }
        else if ((((JComboBox) refListElement.elementAt(nbElement - 3)).getSelectedItem()).equals("objref")) {
            if (!(((JTextField) previousElement).getText()).equals("")) {
                incomplete = false;
                ((JTextField) previousElement).setEnabled(false);
            }
        }
        else if ((((JComboBox) refListElement.elementAt(nbElement - 3)).getSelectedItem()).equals("path")) {
            Vector tmpVector = (Vector) refListElement.elementAt(nbElement - 2);
            // A value path is complete when it has at least one attribute list, or when its
            // variable list is not at index 0.
            if (tmpVector.size() > 1) {
                incomplete = false;
                //suppr dernier champ si vide !
                if ((((JComboBox) tmpVector.lastElement()).getSelectedIndex() == 0))
                    panel.remove((JComboBox) tmpVector.lastElement());

                //rendre inactif les liste de Path
                Enumeration eEnum = tmpVector.elements();
                while (eEnum.hasMoreElements())
                    ((JComboBox)eEnum.nextElement()).setEnabled(false);
            }
            else {
                // A value path with only a variable is complete when that variable is not index 0.
                if (((JComboBox) tmpVector.lastElement()).getSelectedIndex() != 0) {
                  incomplete = false;
                  //rendre inactif la liste de Path
                  ((JComboBox) tmpVector.elementAt(0)).setEnabled(false);
                }
            }
        }
        else if ((((JComboBox) refListElement.elementAt(nbElement - 3)).getSelectedItem()).equals("classref")) {
            if (!(((DropTextField)previousElement).getText()).equals("")) {
                incomplete = false;
                ((DropTextField)previousElement).setEnabled(false);
            }
        }
        else
            System.err.println("Error: the value must be a 'simple value', an 'objref', a 'path' or a 'classref' !");

        // An incomplete value sets the list back to "none". Otherwise k closing labels are popped
        // and column drops by k. After AND then EQ, the labels are ["none","/EQ","/AND"] and
        // column is 3: "/AND" (index 2) returns column to 1, while "/EQ" (index 1) leaves it at 2.
        if (!incomplete) {
            for (int i = 1; i <= numberOfEnd; i++)
                endConnecteur.remove(1);

            row = row + 1;
            column = column - numberOfEnd;
            valuePath = false;

            panel.remove(listEndConnecteur);
            lastListEndConnecteur = null;
            if (lastBoutonAttribute != null) {
                panel.remove(lastBoutonAttribute);
                lastBoutonAttribute = null;
            }
            panel.revalidate(); panel.repaint();

            // At column 1 the whole clause is closed, so no further connector is added; otherwise
            // a new connector appears for the next operand of the enclosing level.
            if (!(column == 1)) {
                Dimension tmp = panel.getPreferredSize();
                panel.setPreferredSize( new Dimension(tmp.width, tmp.height+40));
                addComponentsConnecteur();
            }
        }
        else
            ((JComboBox) (refListElement.elementAt(nbElement - 1))).setSelectedIndex(0);
    }
  }

}
