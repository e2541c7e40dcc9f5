/*
 * Starts the query editor. main tries the Metal look and feel, keeping the current one if that
 * fails, then creates a Data and a QueryInterface, whose constructor builds an 800x600
 * FramePrincipal, centres it and shows it.
 */
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class QueryInterface {
  static int FRAME_WIDTH = 800;
  static int FRAME_HEIGHT = 600;
  static FramePrincipal frame = null;

  //Constructeur
  public QueryInterface() {
    System.out.print("Building interface ...");
    frame = new FramePrincipal(FRAME_WIDTH, FRAME_HEIGHT);
    frame.validate();
    System.out.println(" done");

    System.out.print("Checking screen size and positionning ...");
    //Center the window
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize =  new Dimension(FRAME_WIDTH, FRAME_HEIGHT);
    // The size is clamped only for centring; a 1024x768 screen gives location (112, 84), and a
    // frame larger than the screen is placed at 0.
    if (frameSize.width > screenSize.width)
      frameSize.width = screenSize.width;
    if (frameSize.height > screenSize.height)
      frameSize.height = screenSize.height;
    frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    System.out.println(" done");

    frame.setVisible(true);
  }

  //Main method
  public static void main(String[] args) {
    try {
      UIManager.setLookAndFeel(new MetalLookAndFeel());
    }
    catch(Exception e) {
      //keep the current look and feel
    }
    new Data();
    new QueryInterface();
  }
}
