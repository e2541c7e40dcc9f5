/*
 * Builds a four-tab pane for the SELECT, FROM, WHERE and ORDER BY clauses and keeps it, its size
 * and the FROM-tab flag in static fields. Choosing the SELECT or ORDER BY tab brings each combo
 * box listed in that panel's refListVar into line with Data.listVarUsed. clearTabbedPane rebuilds
 * all four panels on the same static pane, so it relies on the constructor having run first.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Enumeration;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Class that contains the tabbed panel (panel with tab) with the target
variables (select panel), FROM clause, WHERE clause and the ORDER BY clause.
*/

public class PanelClause extends JPanel {
  
  static boolean ongletFROM = false; // true while the FROM tab is selected
  static JTabbedPane tabbedPane;
  
  static int CLAUSE_WIDTH, CLAUSE_HEIGHT;
  
  public PanelClause(int W, int H) {
    CLAUSE_WIDTH = W;
    CLAUSE_HEIGHT = H;
    try {
      PanelInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  private void PanelInit() throws Exception {
    
    tabbedPane = new JTabbedPane();
    tabbedPane.setSize(new Dimension(CLAUSE_WIDTH,CLAUSE_HEIGHT));
    
    PanelSelect panel1 = new PanelSelect(CLAUSE_WIDTH,CLAUSE_HEIGHT-30); //header is 30 over
    PanelFrom panel2 = new PanelFrom(CLAUSE_WIDTH,CLAUSE_HEIGHT-30);
    PanelWhere panel3= new PanelWhere(CLAUSE_WIDTH,CLAUSE_HEIGHT-30);
    PanelOrderBy panel4 = new PanelOrderBy(CLAUSE_WIDTH,CLAUSE_HEIGHT-30);
    
    tabbedPane.addTab("SELECT", panel1);
    tabbedPane.addTab("FROM", panel2);
    tabbedPane.addTab("WHERE", panel3);
    tabbedPane.addTab("ORDER BY", panel4);
    
    // The change listener is added only at the end of this method, so this selection fires no
    // event and the flag must be set by hand.
    tabbedPane.setSelectedIndex(1);
    ongletFROM = true; // flag - FROM tab shown first
    
    setLayout(new BorderLayout());
    setSize(new Dimension(CLAUSE_WIDTH,CLAUSE_HEIGHT));
    add(tabbedPane, BorderLayout.CENTER);
    repaint();
    tabbedPane.addChangeListener( new ChangeListener() {
      public void stateChanged(ChangeEvent evt) {
	tabbedPane_stateChanged(evt);
      }
    });
  }
  
  public void tabbedPane_stateChanged(ChangeEvent evt) {
    
    JTabbedPane pane = (JTabbedPane)evt.getSource();
    
    if (pane.getSelectedIndex()==0) {
      ongletFROM = false;
      
      Enumeration e = PanelSelect.refListVar.elements();
      while (e.hasMoreElements()) {
	JComboBox box = (JComboBox) e.nextElement();
	// The box already holds the blank entry plus a prefix of the list, so only the missing tail is
	// added: a box with 2 items and a list of 4 gets list items 2 and 3.
	if (box.getItemCount() <= Data.listVarUsed.size()) {
	  for (int i = box.getItemCount()+1; i<= Data.listVarUsed.size(); i++) {
	    box.addItem(Data.listVarUsed.get(i-1));
	  }
	}
	else {
	  // The box is longer than the list, so every item but the blank one at index 0 is removed,
	  // then items 1 onward are added again: with 5 items and a list of 3, indices 4 down to 1 go
	  // and list items 1 and 2 come back.
	  for (int i = box.getItemCount(); i> 1; i--) {
	    box.removeItemAt(i-1);
	  }
	  for (int i = 1; i < Data.listVarUsed.size(); i++) {
	    box.addItem(Data.listVarUsed.get(i));
	  }
	}
      }
    }
    else if (pane.getSelectedIndex()==1) {
      ongletFROM = true;
    }
    else if (pane.getSelectedIndex()==2) {
      ongletFROM = false;
    }
    else if (pane.getSelectedIndex()==3) {
      ongletFROM = false;
      Enumeration e = PanelOrderBy.refListVar.elements();
      while (e.hasMoreElements()) {
	JComboBox box = (JComboBox) e.nextElement();
	if (box.getItemCount() <= Data.listVarUsed.size()) {
	  for (int i = box.getItemCount()+1; i<= Data.listVarUsed.size(); i++) {
	    box.addItem(Data.listVarUsed.get(i-1));
	  }
	}
	else {
	  for (int i = box.getItemCount(); i> 1; i--) {
	    box.removeItemAt(i-1);
	  }
	  for (int i = 1; i < Data.listVarUsed.size(); i++) {
	    box.addItem(Data.listVarUsed.get(i));
	  }
	}
      }
    }
  }
  
  public static void clearTabbedPane() {
    
    // Each list is emptied and given back its blank first entry, which the combo-box sync above
    // keeps at index 0.
    Data.listVarUsed.removeAllElements();
    Data.listVarUsed.addElement(" ");
    Data.listClassUsed.removeAllElements();
    Data.listClassUsed.addElement(" ");
    
    tabbedPane.removeAll();
    PanelSelect panel1 = new PanelSelect(CLAUSE_WIDTH,CLAUSE_HEIGHT-30);
    PanelFrom panel2 = new PanelFrom(CLAUSE_WIDTH,CLAUSE_HEIGHT-30);
    PanelWhere panel3= new PanelWhere(CLAUSE_WIDTH,CLAUSE_HEIGHT-30);
    PanelOrderBy panel4 = new PanelOrderBy(CLAUSE_WIDTH,CLAUSE_HEIGHT-30);
    
    tabbedPane.addTab("SELECT", panel1);
    tabbedPane.addTab("FROM", panel2);
    tabbedPane.addTab("WHERE", panel3);
    tabbedPane.addTab("ORDER BY", panel4);
    
    // revalidate makes the pane lay out the new tab components.
    tabbedPane.revalidate();
    tabbedPane.repaint();
    
    tabbedPane.setSelectedIndex(1);
    ongletFROM = true;
  }
}
