/*
 * Builds a fixed-layout Swing panel with a titled border holding four rows under three column
 * headings, each row a checkbox, a host text field and a centered port text field. The constructor
 * calls PanelInit, which sizes every component first and then derives even horizontal and vertical
 * gaps from the panel's inner size. Positions are computed from those sizes, so the sizing has to
 * come before the placement. The twelve row components live in static fields, so all instances
 * share them and each new PanelPrefServer replaces the ones held there.
 */
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Create the panel which display server preference
 */

public class PanelPrefServer extends JPanel {

	/**
	 * Static, so the widgets of the most recently built panel can be reached without a reference
	 * to it; each construction overwrites all twelve.
	 */
	static JCheckBox bouton1 = null, bouton2 = null, bouton3 = null, bouton4 = null;
	static JTextField textHost1 = null, textHost2 = null, textHost3 = null, textHost4 = null;
	static JTextField textPort1 = null, textPort2 = null, textPort3 = null, textPort4 = null;

	/**
	 * Exceptions from PanelInit are caught and printed, so construction never fails, but the panel
	 * may then hold only some of its components.
	 */
	public PanelPrefServer(int panel_width, int panel_Height) {
		try {
			PanelInit(panel_width, panel_Height);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void PanelInit(int panel_width, int panel_Height) throws Exception {

		// With a null layout, each component needs an explicit setSize and setLocation; without
		// them it stays 0x0 and is not drawn.
		this.setLayout(null);
		this.setBorder(BorderFactory.createTitledBorder("Server Properties"));
		this.setSize(new Dimension(panel_width, panel_Height));

		// The insets come from the titled border set above, so the usable width and height exclude
		// the border; setting the border after this line would change the result.
		int width = panel_width - this.getInsets().left - this.getInsets().right;
		int Height = panel_Height - this.getInsets().top - this.getInsets().bottom;

		JLabel labelSelected = new JLabel("Selected",JLabel.CENTER);
		JLabel labelHost = new JLabel("Host",JLabel.CENTER);
		JLabel labelPort = new JLabel("Port",JLabel.CENTER);

		bouton1 = new JCheckBox();
		bouton2 = new JCheckBox();
		bouton3 = new JCheckBox();
		bouton4 = new JCheckBox();

		textHost1 = new JTextField();
		textHost2 = new JTextField();
		textHost3 = new JTextField();
		textHost4 = new JTextField();

		textPort1 = new JTextField();
		textPort2 = new JTextField();
		textPort3 = new JTextField();
		textPort4 = new JTextField();

		// Sizes must be set before the gap arithmetic below, which reads getWidth and getHeight.
		labelSelected.setSize(new Dimension(80,20));
		labelHost.setSize(new Dimension(300,20));
		labelPort.setSize(new Dimension(80,20));

		bouton1.setSize(new Dimension(20,20));
		bouton2.setSize(new Dimension(20,20));
		bouton3.setSize(new Dimension(20,20));
		bouton4.setSize(new Dimension(20,20));

		textHost1.setSize(new Dimension(300,20));
		textHost2.setSize(new Dimension(300,20));
		textHost3.setSize(new Dimension(300,20));
		textHost4.setSize(new Dimension(300,20));

		textPort1.setSize(new Dimension(80,20));
		textPort2.setSize(new Dimension(80,20));
		textPort3.setSize(new Dimension(80,20));
		textPort4.setSize(new Dimension(80,20));


		// The width left after one checkbox, host field and port field is split into four equal
		// gaps: left, between the columns, and right. With an inner width of 580: (580 - 20 - 300
		// - 80) / 4 = 45. Integer division drops the remainder, and a narrow panel gives a
		// negative gap, so the columns overlap.
		int marge_doite = (width - bouton1.getWidth() - textHost1.getWidth() - textPort1.getWidth()) / 4;
		// The height left after the heading row and four 20-pixel rows is split into six gaps.
		// With an inner height of 180: (180 - 20 - 80) / 6 = 13.
		int marge_haut  = (Height - labelSelected.getHeight() - (4 * bouton1.getHeight())) / 6;

		int start_x = this.getInsets().left;
		// The vertical origin is half the top inset rather than the full inset, which pulls every
		// row up by that half.
		int start_y = this.getInsets().top / 2;

		// Shifted 30 pixels left so the 80-pixel label is centered over the 20-pixel checkbox
		// column: (80 - 20) / 2 = 30.
		labelSelected.setLocation(start_x + marge_doite - 30, start_y + marge_haut);
		labelHost.setLocation(start_x + (2*marge_doite) + bouton1.getWidth(), start_y + marge_haut);
		labelPort.setLocation(start_x + (3*marge_doite) + bouton1.getWidth() + labelHost.getWidth(), start_y + marge_haut);

		// Row n sits n+1 gaps below the origin, plus the heading height and the heights of the
		// rows above it. With a gap of 13 and an origin of 0, row 1 is at 2*13 + 20 = 46.
		bouton1.setLocation(start_x + marge_doite, start_y + (2*marge_haut) + labelSelected.getHeight());
		bouton2.setLocation(start_x + marge_doite, start_y + (3*marge_haut) + labelSelected.getHeight() + bouton1.getHeight());
		bouton3.setLocation(start_x + marge_doite, start_y + (4*marge_haut) + labelSelected.getHeight() + bouton1.getHeight() + bouton2.getHeight());
		bouton4.setLocation(start_x + marge_doite, start_y + (5*marge_haut) + labelSelected.getHeight() + bouton1.getHeight() + bouton2.getHeight() + bouton3.getHeight());

		textHost1.setLocation(start_x + (2*marge_doite) + bouton1.getWidth(), start_y + (2*marge_haut) + labelHost.getHeight());
		textHost2.setLocation(start_x + (2*marge_doite) + bouton1.getWidth(), start_y + (3*marge_haut) + labelHost.getHeight() + textHost1.getHeight());
		textHost3.setLocation(start_x + (2*marge_doite) + bouton1.getWidth(), start_y + (4*marge_haut) + labelHost.getHeight() + textHost1.getHeight() + textHost2.getHeight());
		textHost4.setLocation(start_x + (2*marge_doite) + bouton1.getWidth(), start_y + (5*marge_haut) + labelHost.getHeight() + textHost1.getHeight() + textHost2.getHeight() + textHost3.getHeight());

		// The port column's x uses the host field width, which matches labelHost's 300, so each
		// field lines up under its heading.
		textPort1.setLocation(start_x + (3*marge_doite) + bouton1.getWidth() + textHost1.getWidth(), start_y + (2*marge_haut) + labelPort.getHeight());
		textPort2.setLocation(start_x + (3*marge_doite) + bouton1.getWidth() + textHost1.getWidth(), start_y + (3*marge_haut) + labelPort.getHeight() + textPort1.getHeight());
		textPort3.setLocation(start_x + (3*marge_doite) + bouton1.getWidth() + textHost1.getWidth(), start_y + (4*marge_haut) + labelPort.getHeight() + textPort1.getHeight() + textPort2.getHeight());
		textPort4.setLocation(start_x + (3*marge_doite) + bouton1.getWidth() + textHost1.getWidth(), start_y + (5*marge_haut) + labelPort.getHeight() + textPort1.getHeight() + textPort2.getHeight() + textPort3.getHeight());

		textPort1.setHorizontalAlignment(JTextField.CENTER);
		textPort2.setHorizontalAlignment(JTextField.CENTER);
		textPort3.setHorizontalAlignment(JTextField.CENTER);
		textPort4.setHorizontalAlignment(JTextField.CENTER);

		this.add(labelSelected);
		this.add(labelHost);
		this.add(labelPort);

		this.add(bouton1);
		this.add(bouton2);
		this.add(bouton3);
		this.add(bouton4);

		this.add(textHost1);
		this.add(textHost2);
		this.add(textHost3);
		this.add(textHost4);

		this.add(textPort1);
		this.add(textPort2);
		this.add(textPort3);
		this.add(textPort4);

		this.validate();
		this.repaint();
	}
}
