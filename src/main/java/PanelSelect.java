/*
 * Builds a scrollable editor of attribute paths with one row per path. Each row starts with a
 * combo of the variables in Data.listVarUsed and grows to the right with one attribute combo per
 * step. Choosing a variable, or a non-blank attribute whose type has attributes of its own, adds
 * an "Attribute ?" button, and releasing that button turns it into the next attribute combo. The
 * "more" button freezes the current row, dropping its blank attribute combos, and opens a new row
 * 40 pixels below; "less" on the row above removes the newest row and reopens the one above. All
 * state is static and reset by each constructor, and restorePath rebuilds a saved path through the
 * same handlers.
 */
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Create the panel used to build the attribute paths
 */

public class PanelSelect extends JPanel {

	/**
	 * Number of rows; the newest row is always at index nb_path-1 in both Vectors below.
	 */
	static int nb_path = 0;
	/**
	 * Variable combo of each row, at index row-1.
	 */
	static Vector refListVar = new Vector();
	/**
	 * Parallel to refListVar: element row-1 is a Vector of that row's attribute combos in path
	 * order.
	 */
	static Vector refListAttrib = new Vector();
	/**
	 * Class whose attributes the next attribute combo will list; empty while the newest row has no
	 * variable chosen.
	 */
	private static String currentClassName = "";
	/**
	 * The "more"/"less" button of the newest row, which is moved as the path grows.
	 */
	private static JButton lastBoutonMore = null;
	/**
	 * The pending "Attribute ?" button of the newest row, or null; it is removed before most state
	 * changes, so at most one is on the panel.
	 */
	private static JButton lastBoutonAttribute = null;
	/**
	 * Static container for the static handlers; each new PanelSelect starts on a new, empty one.
	 */
	private static JPanel panel = new JPanel();
	private static int SELECT_WIDTH, SELECT_HEIGHT;

	public PanelSelect(int selectWidth, int selectHeight) {
		// nb_path is set to 1 before PanelInit because addComponents places the first row from it,
		// at y = 20 + 40 = 60, and records that row at index 0.
		nb_path = 1;
		refListVar = new Vector();
		refListAttrib = new Vector();
		currentClassName = "";
		panel = new JPanel();
		SELECT_WIDTH = selectWidth;
		SELECT_HEIGHT = selectHeight;
		try {
			PanelInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void PanelInit() throws Exception {

		panel.setLayout(null);

		JLabel labelVariable = new JLabel("Variable",JLabel.CENTER);
		labelVariable.setSize(new Dimension(125, 20));
		labelVariable.setLocation(70, 20);

		JLabel labelPath = new JLabel("Attribute(s) path",JLabel.LEFT);
		labelPath.setSize(new Dimension(125, 20));
		labelPath.setLocation(205, 20);

		panel.add(labelVariable);
		panel.add(labelPath);
		panel.validate();

		addComponents();

		JScrollPane scroll = new JScrollPane(panel);
		// The inner panel's preferred size starts at 470x120 minus the scroll pane insets. Rows
		// later grow it by 40 in height and path steps by 135 in width, so the scroll bars follow.
		int panel_width = 470 - scroll.getInsets().left - scroll.getInsets().right;
		int panel_Height = 120 - scroll.getInsets().top - scroll.getInsets().bottom;
		panel.setPreferredSize(new Dimension(panel_width, panel_Height));


		scroll.setSize(new Dimension(SELECT_WIDTH, SELECT_HEIGHT));

		this.setLayout(null);
		this.add(scroll);

		this.repaint();
	}

	/**
	 * Appends a row for index nb_path: a label, a variable combo filled from Data.listVarUsed, and
	 * a "more" button at x 360. It pushes the combo and a new empty Vector onto the row lists, so
	 * callers must increment nb_path first.
	 */
	private static void addComponents() {

		final JLabel pathLabel = new JLabel("PATH :",JLabel.CENTER);

		final JComboBox listVar = new JComboBox();
		final JButton BoutonMore = new JButton("more");

		pathLabel.setSize(new Dimension(60, 20));
		listVar.setSize(new Dimension(125, 20));
		BoutonMore.setSize(new Dimension(70,20));

		// Rows are 40 pixels apart below the header; row 2, for example, is at 20 + 80 = 100.
		int y = 20 + (nb_path * 40);

		pathLabel.setLocation(10, y);
		listVar.setLocation(10 + pathLabel.getWidth(), y);
		BoutonMore.setLocation(360, y);

		BoutonMore.setEnabled(true);

		for(Enumeration e = Data.listVarUsed.elements(); e.hasMoreElements(); ) {
			listVar.addItem(e.nextElement());
		}
		currentClassName = "";
		lastBoutonMore  = BoutonMore;

		refListVar.addElement(listVar);
		refListAttrib.addElement(new Vector());

		panel.add(pathLabel);
		panel.add(listVar);
		panel.add(BoutonMore);

		panel.revalidate();
		panel.repaint();

		listVar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				listVar_actionPerformed(e);
			}
		});

		BoutonMore.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				BoutonMore_mouseReleased(e);
			}
		});
	}

	/**
	 * Acts on the newest row: it drops that row's attribute combos and any pending button, and
	 * moves "more" back to x 360. Then, unless the blank " " entry is chosen, it reads the class
	 * at the combo's selected index in Data.listClassUsed. That index lines up because the combo
	 * was filled from Data.listVarUsed in order and the two lists are kept parallel.
	 */
	public static void listVar_actionPerformed(ActionEvent e) {

		JComboBox listVar = (JComboBox)e.getSource();
		JComboBox listAttrib;

		Vector refListAttribForListVar = (Vector)(refListAttrib.elementAt(nb_path-1));


		if( !refListAttribForListVar.isEmpty() ) {
			for(Enumeration e2 = refListAttribForListVar.elements(); e2.hasMoreElements(); ) {
				listAttrib = (JComboBox)(e2.nextElement());
				panel.remove(listAttrib);
			}
			refListAttribForListVar.removeAllElements();
		}

		if(lastBoutonAttribute != null) {
			panel.remove(lastBoutonAttribute);
			lastBoutonAttribute = null;
		}

		currentClassName = "";
		lastBoutonMore.setLocation(360, 20 + nb_path*40);

		String varName = (String)(listVar.getSelectedItem());

		if( !varName.equals(" ") ) {

			currentClassName = (String)(Data.listClassUsed.elementAt( listVar.getSelectedIndex() ));

			// The "Attribute ?" button is offered only when the chosen class has attributes to
			// pick from.
			if( !( Data.getAttributes(currentClassName).isEmpty() ) ) {

				final JButton BoutonAttribute = new JButton("Attribute ?");
				BoutonAttribute.setSize(new Dimension(125,20));
				BoutonAttribute.setLocation(205, 20 + nb_path*40);
				BoutonAttribute.setEnabled(true);
				lastBoutonAttribute = BoutonAttribute;

				panel.add(BoutonAttribute);

				BoutonAttribute.addMouseListener(new MouseAdapter() {
					public void mouseReleased(MouseEvent e) {
						BoutonAttribute_mouseReleased(e);
					}
				});
			}
		}

		panel.revalidate();
		panel.repaint();
	}

	/**
	 * Replaces the released button with a combo of the same size and position, listing the
	 * attributes of currentClassName, and appends it to the newest row's Vector.
	 */
	public static void BoutonAttribute_mouseReleased(MouseEvent e) {

		JButton BoutonAttribute = (JButton)(e.getComponent());

		Dimension size = BoutonAttribute.getSize();
		Point pos = BoutonAttribute.getLocation();
		panel.remove(BoutonAttribute);
		lastBoutonAttribute = null;

		JComboBox listAttrib = new JComboBox();
		listAttrib.setSize(size);
		listAttrib.setLocation(pos.x, pos.y);

		Vector attributes = Data.getAttributes(currentClassName);
		// Index 0 is the blank entry, which the attribute handler and the "more"/"less" handler
		// treat as no selection.
		listAttrib.addItem(new SimpleAttribute(" "," "));

		for(Enumeration e2 = attributes.elements(); e2.hasMoreElements(); ) {
			listAttrib.addItem(e2.nextElement());
		}

		Vector refListAttribForListVar = (Vector)(refListAttrib.elementAt(nb_path-1));

		refListAttribForListVar.addElement(listAttrib);
		panel.add(listAttrib);

		panel.revalidate();
		panel.repaint();

		listAttrib.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				listAttrib_actionPerformed(e);
			}
		});
	}

	/**
	 * Changing an attribute combo cuts the path after it, then extends the path when the new
	 * choice is a class with attributes.
	 */
	public static void listAttrib_actionPerformed(ActionEvent e) {

		JComboBox listAttrib = (JComboBox)e.getSource();

		if(lastBoutonAttribute!= null) {
			panel.remove(lastBoutonAttribute);
			lastBoutonAttribute = null;
		}

		// The path now ends at this attribute: the attribute combos after it are removed.
		Vector refListAttribForListVar = (Vector)(refListAttrib.elementAt(nb_path-1));
		// With combos [a, b, c] and b changed, indexOf(b) + 1 = 2, so only i = 3 runs and removes
		// c.
		for(int i = refListAttribForListVar.size(); i > refListAttribForListVar.indexOf(listAttrib) + 1; i--) {
			panel.remove((JComboBox)(refListAttribForListVar.elementAt(i-1)));
			refListAttribForListVar.removeElementAt(i-1);
		}

		if( listAttrib.getSelectedIndex() != 0) {

			String typeAttrib = (((SimpleAttribute)(listAttrib.getSelectedItem())).getType());

			// A non-blank choice extends the path only when its type is not "string" and Data has
			// attributes for that type; that type then becomes currentClassName.
			if( !(typeAttrib.equals("string")) && !(Data.getAttributes(typeAttrib).isEmpty()) ) {

				currentClassName = typeAttrib;

				Dimension taille = panel.getPreferredSize();

				// The panel is widened by 135 when the next button and "more" would pass the
				// preferred width. A combo at x 205 reaches 565, which is beyond a starting width
				// near 470.
				if( ((listAttrib.getLocation().x) + 360) > panel.getPreferredSize().width ) {
					panel.setPreferredSize(new Dimension(taille.width + 135, taille.height));
				}
				// "more" is placed 290 to the right of the combo, past the new button at +135 to
				// +260, leaving a 30-pixel gap.
				lastBoutonMore.setLocation((listAttrib.getLocation().x) + 290, 20 + nb_path*40);

				final JButton BoutonAttribute = new JButton("Attribute ?");
				BoutonAttribute.setSize(new Dimension(125,20));
				Point pos = listAttrib.getLocation();
				BoutonAttribute.setLocation(pos.x+135, pos.y);
				BoutonAttribute.setEnabled(true);
				lastBoutonAttribute = BoutonAttribute;

				panel.add(BoutonAttribute);
				panel.revalidate();
				panel.repaint();

				BoutonAttribute.addMouseListener(new MouseAdapter() {
					public void mouseReleased(MouseEvent e) {
						BoutonAttribute_mouseReleased(e);
					}
				});
			}
		}
	}


	public static void BoutonMore_mouseReleased(MouseEvent e) {

		JButton BoutonMore = (JButton)(e.getComponent());

		if( BoutonMore.getText().equals("more" ) ) {

			JComboBox listVarForRef =  (JComboBox)(refListVar.elementAt(nb_path-1));

			// "more" acts only once the row has a variable chosen.
			if( !listVarForRef.getSelectedItem().equals(" ") ) {

				if(lastBoutonAttribute != null) {
					panel.remove(lastBoutonAttribute);
					lastBoutonAttribute = null;
				}

				BoutonMore.setText("less");
				listVarForRef.setEnabled(false);

				Vector refListAttribForListVar = (Vector)(refListAttrib.elementAt(nb_path-1));

				// A copy is walked, since blank combos are removed from the Vector on the way.
				for(Enumeration e2 = ((Vector)refListAttribForListVar.clone()).elements(); e2.hasMoreElements(); ) {

					JComboBox listAttribForListVar =  (JComboBox)(e2.nextElement());

					// Blank combos are dropped, and the rest are disabled so the frozen path
					// cannot be edited.
					if( listAttribForListVar.getSelectedIndex() == 0) {
						panel.remove(listAttribForListVar);
						refListAttribForListVar.remove(listAttribForListVar);
					}
					else
						listAttribForListVar.setEnabled(false);
				}

				// Incremented before addComponents, so the new row lands at index nb_path-1 and 40
				// pixels lower.
				nb_path ++;

				Dimension taille = panel.getPreferredSize();
				panel.setPreferredSize(new Dimension(taille.width, taille.height+40));

				addComponents();
			}
		}
		else if( BoutonMore.getText().equals("less") ) {

			// Only the "less" of the row above the newest one acts.
			if( BoutonMore.getY() != 20 + (nb_path-1)*40 )
				return;

			if(lastBoutonAttribute != null) {
				panel.remove(lastBoutonAttribute);
				lastBoutonAttribute = null;
			}

			BoutonMore.setText("more");
			JComboBox listVarForRefToRemove =  (JComboBox)(refListVar.remove(nb_path-1));
			panel.remove(listVarForRefToRemove);

			// The row's attribute Vector goes with its variable combo, so the two lists stay parallel.
			Vector refListAttribForListVar = (Vector)(refListAttrib.remove(nb_path-1));

			if( !refListAttribForListVar.isEmpty() ) {
				for(Enumeration e2 = refListAttribForListVar.elements(); e2.hasMoreElements(); ) {
					JComboBox listAttribForListVar = (JComboBox)(e2.nextElement());
					panel.remove(listAttribForListVar);
				}
				refListAttribForListVar.removeAllElements();
			}

			// The row's "PATH :" label is not stored anywhere, so it is found by its position: x
			// 10 at the newest row's y.
			JLabel pathLabel = (JLabel) (panel.getComponentAt(10, 20+(nb_path*40)));
			panel.remove(pathLabel);

			// The newest row's "more" is removed, and the clicked button, now reading "more"
			// again, becomes the active button of the row above.
			panel.remove(lastBoutonMore);
			lastBoutonMore = BoutonMore;
			currentClassName = "";
			nb_path--;

			((JComboBox)(refListVar.get(nb_path-1))).setEnabled(true);

			// The reopened row's remaining attribute combos are enabled again so its path can be
			// edited.
			Vector refListAttribForListVar2 = (Vector)(refListAttrib.elementAt(nb_path-1));

			for(Enumeration e2 = refListAttribForListVar2.elements(); e2.hasMoreElements(); ) {
				((JComboBox)(e2.nextElement())).setEnabled(true);
			}

			Dimension taille = panel.getPreferredSize();
			panel.setPreferredSize(new Dimension(taille.width, taille.height-40));

			panel.revalidate();
			panel.repaint();
		}
		else {
			System.err.println("Erreur: les 2 valeurs possibles pour le bouton sont: more || less");
		}
	}

	// path holds the variable, its class, then the attribute names
	public static void restorePath(Vector path) {
		// Increments nb_path first. When it was not 0 beforehand, this freezes the current row the
		// same way "more" does and adds a new row; when it was 0, the row already at index 0 is
		// filled instead.
		SimpleAttribute attrib = null;
		nb_path ++;
		if( nb_path != 1 ) {
			if(lastBoutonAttribute != null) {
				panel.remove(lastBoutonAttribute);
				lastBoutonAttribute = null;
			}

			lastBoutonMore.setText("less");
			((JComboBox)(refListVar.elementAt(nb_path-2))).setEnabled(false);

			Vector refListAttribForListVar = (Vector)(refListAttrib.elementAt(nb_path-2));

			// A copy is walked, since blank combos are removed from the Vector on the way.
			for(Enumeration e2 = ((Vector)refListAttribForListVar.clone()).elements(); e2.hasMoreElements(); ) {

				JComboBox listAttribForListVar =  (JComboBox)(e2.nextElement());

				if( listAttribForListVar.getSelectedIndex() == 0) {
					panel.remove(listAttribForListVar);
					refListAttribForListVar.remove(listAttribForListVar);
				}
				else
					listAttribForListVar.setEnabled(false);
			}

			Dimension taille = panel.getPreferredSize();
			panel.setPreferredSize(new Dimension(taille.width, taille.height+40));

			addComponents();
		}

		((JComboBox)(refListVar.get(nb_path-1))).setSelectedItem(path.get(0));
		currentClassName = (String)(path.get(1));
		int nb_attrib = path.size() - 2;

		System.out.println("nb_attrib = " + nb_attrib);

		for(int i = 0; i < nb_attrib; i++) {

			Dimension size = lastBoutonAttribute.getSize();
			Point pos = lastBoutonAttribute.getLocation();
			panel.remove(lastBoutonAttribute);
			lastBoutonAttribute = null;

			JComboBox listAttrib = new JComboBox();
			listAttrib.setSize(size);
			listAttrib.setLocation(pos.x, pos.y);

			Vector attributes = Data.getAttributes(currentClassName);
			listAttrib.addItem(new SimpleAttribute(" "," "));

			for(Enumeration e2 = attributes.elements(); e2.hasMoreElements(); ) {
				SimpleAttribute s = (SimpleAttribute)(e2.nextElement());
				listAttrib.addItem(s);
				// attrib becomes the entry whose name equals the saved name for step i; its type
				// is the class used for the next step.
				if( s.getName().equals(path.get(i + 2)) )
					attrib = s;
			}

			Vector refListAttribForListVar = (Vector)(refListAttrib.elementAt(nb_path-1));

			refListAttribForListVar.addElement(listAttrib);
			currentClassName = attrib.getType();

			panel.add(listAttrib);
			panel.revalidate();

			panel.repaint();

			listAttrib.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					listAttrib_actionPerformed(e);
				}
			});

			// Selecting the entry runs listAttrib_actionPerformed, which adds the next "Attribute
			// ?" button when that type has attributes; the next iteration replaces that button.
			listAttrib.setSelectedItem(attrib);
		}
	}
}
