import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Button panel under the tree and the tabs: "New Query" and "Submit Query" run the File menu's
 * actions of the frame that holds the panel.
 */
public class PanelBouton extends JPanel {

  public PanelBouton(int width, int height) {
    try {
      PanelInit(width, height);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void PanelInit(int width, int height) throws Exception {

    // With no layout manager, each button's size and location are set by hand below.
    this.setLayout(null);
    this.setSize(new Dimension(width, height));

    JButton boutonNew = new JButton("New Query");
    JButton boutonSubmit = new JButton("Submit Query");
    boutonNew.setSize(new Dimension(140, 30));
    boutonSubmit.setSize(new Dimension(140, 30));

    // two buttons centred, 40 pixels apart
    int x = (width - 2 * 140 - 40) / 2;
    int y = (height - 30) / 2;
    // For example, with width 400 and height 50, x = (400 - 320) / 2 = 40 and y = 10, and Submit
    // starts at 220.
    boutonNew.setLocation(x, y);
    boutonSubmit.setLocation(x + 140 + 40, y);

    boutonNew.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        frame().FileNewQuery_actionPerformed();
      }
    });
    boutonSubmit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        frame().FileSubmitQuery_actionPerformed();
      }
    });

    this.add(boutonNew);
    this.add(boutonSubmit);
    this.repaint();
  }

  private FramePrincipal frame() {
    // The window is looked up at click time, because the panel has none while it is being built;
    // the cast fails if the holding window is not a FramePrincipal.
    return (FramePrincipal) SwingUtilities.getWindowAncestor(this);
  }
}
