/*
 * Builds the preferences window with absolute positions: an ontology panel at the top, a server
 * panel below it and two buttons at the bottom, all sized from the area left inside the frame's
 * insets. The panels' fields are filled by Data.loadPanelPrefs only once the panels are added. OK
 * has Data.savePrefs store the values before the window is disposed, and Cancel disposes it
 * without saving.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * Preferences window (Edit > Preferences): the ontology location and the four query servers,
 * filled from the preference file. OK saves them, Cancel closes.
 */
public class FramePreference extends JFrame {

  /**
   * A failure while building is printed, not thrown, so the constructor still returns a frame.
   */
  public FramePreference(int width, int height) {
    try {
      FrameInit(width, height);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void FrameInit(int width, int height) throws Exception {

    setTitle("Preferences");
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    getContentPane().setLayout(null);
    setSize(new Dimension(width, height));
    // The frame is shown before its insets are read, because a frame that is not yet displayable
    // usually reports zero insets.
    setVisible(true);

    int innerWidth = width - getInsets().left - getInsets().right;
    int innerHeight = height - getInsets().top - getInsets().bottom;

    PanelPrefOntology ontology = new PanelPrefOntology(innerWidth - 20, 160);
    // The server panel's height is the inner height less 230, to leave room for the 160-pixel
    // ontology panel and the buttons: with an inner height of 450 it is 220 high, runs from y 180
    // to 400, and the buttons sit at 410.
    PanelPrefServer server = new PanelPrefServer(innerWidth - 20, innerHeight - 230);
    ontology.setLocation(10, 10);
    server.setLocation(10, 180);

    JButton boutonOK = new JButton("OK");
    JButton boutonCancel = new JButton("Cancel");
    boutonOK.setSize(new Dimension(100, 25));
    boutonCancel.setSize(new Dimension(100, 25));
    // The two 100-pixel buttons are centred with 20 pixels between them: with an inner width of
    // 620, OK spans 200 to 300 and Cancel spans 320 to 420.
    boutonOK.setLocation(innerWidth / 2 - 110, innerHeight - 40);
    boutonCancel.setLocation(innerWidth / 2 + 10, innerHeight - 40);

    boutonOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Data.savePrefs();
        dispose();
      }
    });
    boutonCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });

    getContentPane().add(ontology);
    getContentPane().add(server);
    getContentPane().add(boutonOK);
    getContentPane().add(boutonCancel);

    // the panels' fields exist now
    Data.loadPanelPrefs();

    validate();
    repaint();
  }
}
