/*
 * Shows a DragTree built from Data.top inside a scroll pane that fills the panel, with single
 * selection, no editing and angled lines. When a node is selected while PanelClause.ongletFROM is
 * true, the node's value becomes the class of the FROM variable at index PanelFrom.nb_var. Any
 * entry already at that index in Data.listVarUsed and Data.listClassUsed is replaced. The variable
 * name is the class name followed by the index, and both are shown in PanelFrom's last text
 * fields.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

/**
 * Create and call <code>DragTree</code> to present ontology in a jTree
 */

public class PanelTree extends JPanel {

	public PanelTree(int panelTree_width, int panelTree_Height) {
		try {
			PanelInit(panelTree_width, panelTree_Height);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void PanelInit(int panelTree_width, int panelTree_Height) throws Exception {

		DragTree tree = new DragTree(Data.top);
		tree.setLayout(null);
		tree.setBorder(BorderFactory.createTitledBorder("ONTOLOGY"));

		tree.setEditable(false);
		// With single selection, getLastSelectedPathComponent in the listener is the one selected
		// node.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.putClientProperty("JTree.lineStyle", "Angled");

		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				selectionTree_valueChanged(e);
			}
		});

		JScrollPane scroll = new JScrollPane(tree);
		scroll.setSize(new Dimension(panelTree_width, panelTree_Height));

		this.setLayout(new BorderLayout());
		this.setSize(new Dimension(panelTree_width, panelTree_Height));
		this.add(scroll, BorderLayout.CENTER);

		this.repaint();
	}

	// function is call when a tree element is selected
	public void selectionTree_valueChanged(TreeSelectionEvent e) {

		JTree treeSource = (DragTree)(e.getSource());

		// if From clause open add selected element to query
		if(PanelClause.ongletFROM) {

			String NodeClassUserObject = null;

			// extract selected element
			DefaultMutableTreeNode NodeClassPath = null;
			Node NodeClass = null;

			NodeClassPath = (DefaultMutableTreeNode)(treeSource.getLastSelectedPathComponent());

			// Null when the selection is cleared, in which case nothing changes.
			if( NodeClassPath == null ) return;

			NodeClass = (Node) NodeClassPath.getUserObject();

			NodeClassUserObject = NodeClass.getValue();

			// The two lists are kept parallel: an existing entry at nb_var is removed from both
			// before inserting, so a new selection replaces it rather than growing the lists. With
			// nb_var 2 and node "Person", the class stored is "Person" and the variable is
			// "Person2".
			if( PanelFrom.nb_var < Data.listVarUsed.size() ) {
				Data.listVarUsed.remove(PanelFrom.nb_var);
				Data.listClassUsed.remove(PanelFrom.nb_var);
			}
			Data.listClassUsed.add(PanelFrom.nb_var, NodeClassUserObject);

			PanelFrom.lastTextClass.setText(NodeClassUserObject);
			Data.listVarUsed.add(PanelFrom.nb_var, NodeClassUserObject + PanelFrom.nb_var);
			PanelFrom.lastTextVariable.setText(NodeClassUserObject + PanelFrom.nb_var);
		}
	}
}
