import java.awt.Dimension;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Builds the FROM section: rows of read-only variable and class fields in a null-layout panel
 * inside a scroll pane. All state is static, so only one instance should be live at a time.
 */
public class PanelFrom extends JPanel {

	//la derni√®re JTextField en liaison avec le JButton More ou Less.
	static JTextField lastTextClass,lastTextVariable;
	/**
	 * Number of rows currently shown; row n sits at y = 20 + 40*n, so row 1 is at 60 and the
	 * titles at 20.
	 */
	static int nb_var;

	/**
	 * Static so the static handlers reach it; each new PanelFrom starts on a new, empty one.
	 */
	private static JPanel panel=new JPanel();
	private static int FROM_WIDTH;
	private static int FROM_HEIGHT;

	public PanelFrom(int fromWidth, int  fromHeight){

		// Resetting to 1 before PanelInit makes addComponents place the first row at y = 60.
		nb_var=1;
		panel=new JPanel();
		FROM_WIDTH=fromWidth;
		FROM_HEIGHT=fromHeight;

		try {

			PanelInit();

		} catch (Exception e) {e.printStackTrace();}

	}

	//initialisation du panel
	private void PanelInit() throws Exception{

		panel.setLayout(null);

		//Titles
		int x_dep=(FROM_WIDTH-450)/4;
		int y_dep=20;

		JLabel var=new JLabel("Variable",JLabel.CENTER);
		var.setSize(new Dimension(120,20));
		var.setLocation(x_dep,y_dep);

		JLabel Class=new JLabel("Select Class",JLabel.CENTER);
		Class.setSize(new Dimension(250,20));
		Class.setLocation(x_dep+130,y_dep);

		panel.add(var);
		panel.add(Class);
		panel.validate();

		//Add the first line
		addComponents();


		//configure scrollPane
		JScrollPane scrollPane=new JScrollPane(panel);
		int panelWidth=FROM_WIDTH-scrollPane.getInsets().left-scrollPane.getInsets().right;
		// Fixed 120-pixel starting height holds the title row plus one row; each added row then
		// grows it by 40.
		int panelHeight=120-scrollPane.getInsets().top-scrollPane.getInsets().bottom;
		panel.setPreferredSize(new Dimension(panelWidth,panelHeight));
		scrollPane.setSize(new Dimension(FROM_WIDTH,FROM_HEIGHT));
		this.setLayout(null);
		this.add(scrollPane);
		this.repaint();
	}


	//add a new line with the button "more"
	//add the read-only JTextFields for Variable & ClassName
	private static void addComponents(){

		//creates the necessary components.
		JTextField textVariable=new JTextField();		
		JLabel label2d=new JLabel(":",JLabel.CENTER);
		JTextField textClass=new JTextField();
		JButton bouton=new JButton("more"); 

		//set size of components. 
		textVariable.setSize(new Dimension(120,20));
		label2d.setSize(new Dimension(10,20));
		textClass.setSize(new Dimension(250,20));
		bouton.setSize(new Dimension(70,20));

		//Variable for beautifull distribution
		int widthHorizontalSpace=(FROM_WIDTH-textVariable.getWidth()-label2d.getWidth()-textClass.getWidth()-bouton.getWidth())/4;

		// Equals 20 + 40*nb_var, the same formula the "less" branch uses to find these components
		// again.
		int y_actuelle=20*2*nb_var+20;

		//placements of components for configuration selected by user.
		textVariable.setLocation(widthHorizontalSpace,y_actuelle);

		label2d.setLocation(widthHorizontalSpace+textVariable.getWidth(),y_actuelle);

		textClass.setLocation(widthHorizontalSpace+textVariable.getWidth()+label2d.getWidth(),y_actuelle);

		// The button is placed after a second gap; the "less" branch looks for it at
		// 2*(FROM_WIDTH-450)/4 + 380, which matches this position only because the four widths sum
		// to 450.
		bouton.setLocation(2*widthHorizontalSpace+textVariable.getWidth()+label2d.getWidth()+textClass.getWidth(),y_actuelle);

		bouton.setEnabled(true);

		textVariable.setEditable(false);
		textClass.setEditable(false);

		//sauvegarde de reference en memoire
		lastTextClass=textClass;
		lastTextVariable=textVariable;

		//add des components dans le panel.
		panel.add(textVariable);
		panel.add(label2d);
		panel.add(textClass);
		panel.add(bouton);

		panel.revalidate();
		panel.repaint();

		//listeners des evenements
		bouton.addMouseListener(new java.awt.event.MouseAdapter() {

			public void mouseReleased(MouseEvent e) {
				boutonMore_mouseReleased(e);
			}
		});


	}



	// =================================================================================
	// buttons
	// =================================================================================


	public static void boutonMore_mouseReleased(MouseEvent e){

		JButton bouton=(JButton)e.getComponent();
		if(bouton.getText().equals("more"))
		{
			// A new row is allowed only once the current last row has a class filled in.
			if(!lastTextClass.getText().equals(""))
			{
				bouton.setText("less");
				nb_var++;
				Dimension size=panel.getPreferredSize();
				panel.setPreferredSize(new Dimension(size.width,size.height+40));
				addComponents();
			}
		}
		else if(bouton.getText().equals("less"))
		{
			bouton.setText("more");
			// Components are found by coordinates, so the positions used here must stay equal to
			// those set in addComponents, or the casts fail.
			JTextField comp1=(JTextField)panel.getComponentAt((FROM_WIDTH-450)/4 ,20+40*nb_var);
			panel.remove(comp1);
			JLabel comp2=(JLabel)panel.getComponentAt((FROM_WIDTH-450)/4 +120,20+40*nb_var);
			panel.remove(comp2);
			JTextField comp3=(JTextField)panel.getComponentAt((FROM_WIDTH-450)/4 +130,20+40*nb_var);
			panel.remove(comp3);
			JButton comp4=(JButton)panel.getComponentAt(2*(FROM_WIDTH-450)/4 +380,20+40*nb_var);
			panel.remove(comp4);

			//remove la var et sa classe associe a cette emplacement
			if(!lastTextClass.getText().equals(""))	{
				// Entries are indexed by row number, so slot 0 is never used by this panel.
				Data.listVarUsed.remove(nb_var);Data.listClassUsed.remove(nb_var);
			}

			//complete les derniers composants sauvegarder {lastTextVariable & lastTextClass)
			nb_var--;
			lastTextVariable=(JTextField)panel.getComponentAt((FROM_WIDTH-450)/4 ,20+40*nb_var);
			lastTextClass=(JTextField)panel.getComponentAt((FROM_WIDTH-450)/4 +130,20+40*nb_var);
			Dimension size=panel.getPreferredSize();
			panel.setPreferredSize(new Dimension(size.width,size.height-40));

			panel.revalidate();
			panel.repaint();

		}
		else System.err.println("Erreur: les 2 valeurs possibles pour le bouton sont: more || less");
	}


	// =================================================================================
	// fonctions de selection
	// =================================================================================

	public static void restoreVar(String var, String Class){

		// Incremented before use; for the first restored row nb_var becomes 1, which reuses the
		// existing empty row rather than adding one.
		nb_var++;

		if(nb_var!=1)
		{
			//bouton more en bouton less
			JButton bouton=(JButton)panel.getComponentAt(2*(FROM_WIDTH-450)/4 +380,40*nb_var-20);
			bouton.setText("less");
			//new line for the new var
			Dimension size=panel.getPreferredSize();
			panel.setPreferredSize(new Dimension(size.width,size.height+40));
			addComponents();
		}

		// Inserts at index nb_var, so the lists must already hold at least nb_var entries or add
		// throws.
		Data.listVarUsed.add(nb_var,var);
		Data.listClassUsed.add(nb_var,Class);

		lastTextVariable.setText(var);
		lastTextClass.setText(Class);

		panel.revalidate();
		panel.repaint();
	}



}
