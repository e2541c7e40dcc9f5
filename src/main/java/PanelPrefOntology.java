/*
 * Builds a fixed-layout panel with a titled border and two rows, a default ontology and the user's
 * own, each offering a URL radio button with a text field and a local-file radio button with a
 * text field. The panel is assembled once, in the constructor, by PanelInit. The four radio
 * buttons share one group, and the default row's fields are read-only with preset text. Clicking
 * the user's local-file button opens a file chooser, and the path of an approved file is written
 * into that row's local-file field.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Se class cree un Panel presentant les informations sur l'ontologies
 */


public class PanelPrefOntology extends JPanel {

	/**
	 * These fields are static and are reassigned by every construction, so reading them through
	 * the class reaches the components of the most recently built panel.
	 */
	static JRadioButton boutonURL1,boutonLocalFile1;
	static JTextField textURL1,textLocalFile1;

	static JRadioButton boutonURL2,boutonLocalFile2;
	static JTextField textURL2,textLocalFile2;

	/**
	 * Constructeur du PanelOntology
	 * @param panelWidth width panel
	 * @param panelHeight height panel
	 */
	public PanelPrefOntology(int panelWidth,int  panelHeight){

		// Any exception from the layout is printed and swallowed, which can leave the panel only
		// partly built.
		try {

			PanelInit(panelWidth,panelHeight);

		} catch (Exception e) {e.printStackTrace();}

	}

	private void PanelInit(int panelWidth,int  panelHeight) throws Exception{


		//apparence du panel.
		this.setLayout(null);
		// The border is set before the insets are read below, so the usable width and height
		// exclude the title border's margin.
		this.setBorder(BorderFactory.createTitledBorder("Ontology Location"));
		this.setSize(new Dimension(panelWidth, panelHeight));

		//la veritable taille du panel apres ajout le la marge/bordure
		int real_PANEL_WIDTH=panelWidth-this.getInsets().left-this.getInsets().right;
		int real_PANEL_HEIGHT=panelHeight-this.getInsets().top-this.getInsets().bottom;

		//creations des components
		JLabel labelDefault = new JLabel("Default Ontology :",JLabel.LEFT);
		boutonURL1=new JRadioButton("URL :");
		textURL1=new JTextField();
		boutonLocalFile1=new JRadioButton("Local File :");
		textLocalFile1=new JTextField();

		JLabel labelyour = new JLabel("Your Ontology :",JLabel.LEFT);
		boutonURL2=new JRadioButton("URL :");
		textURL2=new JTextField();
		boutonLocalFile2=new JRadioButton("Local File :");
		textLocalFile2=new JTextField();

		//Dimension les components.
		labelDefault.setSize(new Dimension(300,20));
		boutonURL1.setSize(new Dimension(60,20));
		textURL1.setSize(new Dimension(300,20));
		boutonLocalFile1.setSize(new Dimension(100,20));
		textLocalFile1.setSize(new Dimension(100,20));


		labelyour.setSize(new Dimension(300,20));
		boutonURL2.setSize(new Dimension(60,20));
		textURL2.setSize(new Dimension(300,20));
		boutonLocalFile2.setSize(new Dimension(100,20));
		textLocalFile2.setSize(new Dimension(100,20));

		// Define intervalle (h: horizontal,v: vertical)
		int widthHorizontalSpace=  (real_PANEL_WIDTH-boutonURL1.getWidth()-textURL1.getWidth()-boutonLocalFile1.getWidth()-textLocalFile1.getWidth())/5;
		// The horizontal gap splits the width left after the 560 pixels of fixed-width row
		// components, and the vertical gap splits the height left after the two labels and two
		// fields, which total 80. For example, an inner size of 660 by 140 gives a horizontal gap
		// of (660-560)/5=20 and a vertical gap of (140-80)/3=20.
		int heightVerticaleSpace=(real_PANEL_HEIGHT-labelDefault.getHeight()-textURL1.getHeight()-labelyour.getHeight()-textURL2.getHeight())/3;

		// Location xi,yi (i=1 donnee par defaut) (i=2 donnee par l'utilisateur)
		int x1,y1,x2,y2;
		x1=x2=this.getInsets().left;
		// Every row is placed relative to the inner left edge and to half of the top inset.
		y1=y2=this.getInsets().top/2;

		//Upper labels
		labelDefault.setLocation(x1+widthHorizontalSpace,y1+heightVerticaleSpace);
		// The second row sits one more gap below the first row's label and field.
		labelyour.setLocation(x2+widthHorizontalSpace,y2+2*heightVerticaleSpace+labelDefault.getHeight()+textURL1.getHeight());

		//Buttons
		boutonURL1.setLocation(x1+widthHorizontalSpace,y1+heightVerticaleSpace+labelDefault.getHeight());
		// The local-file button sits three gaps after the end of the URL field. With a gap of 20
		// that is left+4*20+60+300=left+440.
		boutonLocalFile1.setLocation(x1+4*widthHorizontalSpace+boutonURL1.getWidth()+textURL1.getWidth(),y1+heightVerticaleSpace+labelDefault.getHeight());

		boutonURL2.setLocation(x2+widthHorizontalSpace,y2+2*heightVerticaleSpace+labelDefault.getHeight()+textURL1.getHeight()+labelyour.getHeight());
		boutonLocalFile2.setLocation(x2+4*widthHorizontalSpace+boutonURL2.getWidth()+textURL2.getWidth(),y2+2*heightVerticaleSpace+labelDefault.getHeight()+textURL1.getHeight()+labelyour.getHeight());

		//Texts
		textURL1.setLocation(x1+widthHorizontalSpace+boutonURL1.getWidth(),y1+heightVerticaleSpace+labelDefault.getHeight());
		textLocalFile1.setLocation(x1+4*widthHorizontalSpace+boutonURL1.getWidth()+textURL1.getWidth()+boutonLocalFile1.getWidth(),y1+heightVerticaleSpace+labelDefault.getHeight());

		textURL2.setLocation(x2+widthHorizontalSpace+boutonURL2.getWidth(),y2+2*heightVerticaleSpace+labelDefault.getHeight()+textURL1.getHeight()+labelyour.getHeight());
		textLocalFile2.setLocation(x2+4*widthHorizontalSpace+boutonURL2.getWidth()+textURL2.getWidth()+boutonLocalFile2.getWidth(),y2+2*heightVerticaleSpace+labelDefault.getHeight()+textURL1.getHeight()+labelyour.getHeight());

		//configuration de base?
		textURL1.setText("http://ontology.example/biointer/biointer.xml");
		textLocalFile1.setText("biointer.xml");
		// Only the user's row can be edited. The default row shows fixed values.
		textURL1.setEditable(false);
		textLocalFile1.setEditable(false);


		//Grouper les bouton
		ButtonGroup groupe=new ButtonGroup();
		// The group spans both rows, so selecting any one of the four buttons deselects the other
		// three.
		groupe.add(boutonURL1);
		groupe.add(boutonLocalFile1);
		groupe.add(boutonURL2);
		groupe.add(boutonLocalFile2);

		//Listeners:
		boutonLocalFile2.addActionListener(new java.awt.event.ActionListener() {
			// affiche la boite de choix (Open)

			public void actionPerformed(ActionEvent e) {
				// Only the user's local-file button opens the chooser. It does so on each click,
				// even when it is already selected.
				ontology_actionPerformed(e);
			}
		});

		//configurer le panel.
		this.add(labelDefault);
		this.add(boutonURL1);
		this.add(textURL1);
		this.add(boutonLocalFile1);
		this.add(textLocalFile1);

		this.add(labelyour);
		this.add(boutonURL2);
		this.add(textURL2);
		this.add(boutonLocalFile2);
		this.add(textLocalFile2);			


	    this.validate();
	    this.repaint();

	}

	//boite de dialogue of open pour choisir l'ontologie.
	public void ontology_actionPerformed(ActionEvent e) {

		//open
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileFilter(new FileXMLFilter());
		// This call blocks until the dialog is closed.
		int returnVal = fileChooser.showOpenDialog(this);
		// On cancel or error the field keeps its previous text.
		if (returnVal == JFileChooser.APPROVE_OPTION) 
		{
			File file = fileChooser.getSelectedFile();
			textLocalFile2.setText(file.getPath());
		}

	}

}
