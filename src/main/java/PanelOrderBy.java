import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Builds the ORDER BY section. Each path row holds a variable combo box followed by a chain of
 * attribute combo boxes, with a "more"/"less" button at the end.
 */
public class PanelOrderBy extends JPanel {

	/**
	 * Path rows start at 1; per-row data lives at index nb_path-1 of refListVar and refListAttrib.
	 */
	static int nb_path;
	
  //reference en memoire des comboBox variable & attribut
  static Vector refListVar,refListAttrib;
  
  String currentClassName;
  
  //reference en memoire du dernier bouton more & dernier add Attribute
  JButton lastBoutonMore=null;
  JButton lastBoutonAttribute=null;

  //Panel de base.
  JPanel panel=new JPanel();
  
  int ORDERBY_WIDTH;
  int ORDERBY_HEIGHT;
  
  public PanelOrderBy(int ORDERBY_WIDTH, int  ORDERBY_HEIGHT){

	  nb_path=1;
	  refListVar=new Vector();
	  refListAttrib=new Vector();
	  currentClassName="";
	  
	  this.ORDERBY_WIDTH=ORDERBY_WIDTH;
	  this.ORDERBY_HEIGHT=ORDERBY_HEIGHT;
	  
	  try {
		  PanelInit();
	  } catch (Exception e) {e.printStackTrace();}

  }

  //configuations initialiais du panel.
  private void PanelInit() throws Exception{

	  //initialiser le layout du panel.
	  panel.setLayout(null);

	  //creation des components.
	  JLabel var=new JLabel("Variable",JLabel.CENTER);
	  JLabel att=new JLabel("Attribute(s) path",JLabel.LEFT);
	  //configuration des components.
	  var.setSize(new Dimension(125,20));
	  att.setSize(new Dimension(125,20));
	  var.setLocation(70,20);
	  att.setLocation(205,20);
	  
	  //add les components dans le panel.

	  panel.add(var);
	  panel.add(att);

	  panel.validate();

	  //Add the first line
	  addComponents();

	  //configure scrollPane
	  JScrollPane scrollPane=new JScrollPane(panel);
	  // Starting width is fixed at 470, not ORDERBY_WIDTH; the width grows by 135 when attribute
	  // chains run past it.
	  int panelWidth=470-scrollPane.getInsets().left-scrollPane.getInsets().right;
	  int panelHeight=120-scrollPane.getInsets().top-scrollPane.getInsets().bottom;
	  panel.setPreferredSize(new Dimension(panelWidth,panelHeight));
	  scrollPane.setSize(new Dimension(ORDERBY_WIDTH,ORDERBY_HEIGHT));
	  this.setLayout(null);
	  this.add(scrollPane);
	  this.repaint();
  }
  
  //creations des premiers components associe au path K (Xk.attribute1.att2....attN)
  private void addComponents(){

	  //creates the necessary components
	  JLabel path=new JLabel("PATH :",JLabel.CENTER);
	  JComboBox listVar=new JComboBox();
	  JButton bouton=new JButton("more"); 

	  //set size of components. 
	  path.setSize(new Dimension(60,20));
	  listVar.setSize(new Dimension(125,20));
	  bouton.setSize(new Dimension(70,20));

	  //placements of components for any configuration selected by user.
	  int y_actuelle=20+40*nb_path;

	  path.setLocation(10,y_actuelle);
	  listVar.setLocation(10+path.getWidth(),y_actuelle);
	  bouton.setLocation(360,y_actuelle);
	  bouton.setEnabled(true);

	  //remplir la liste des variables selections dans FROM (pour exp: X,Y,Z)
	  Enumeration enumeration=Data.listVarUsed.elements();
	  while(enumeration.hasMoreElements())
		  listVar.addItem(enumeration.nextElement());

	  //currentClassName associe a la variable et a ses attributs valide.
	  currentClassName="";
	  //sauvegarde de reference en memoire
	  lastBoutonMore=bouton;//reference dernier bouton more
	  refListVar.addElement(listVar); //reference comboBox des variables
	  refListAttrib.addElement(new Vector());//reference vector des comboBox des attributes
	  
	  //add des components dans le panel.
	  panel.add(path);
	  panel.add(listVar);
	  panel.add(bouton);
	  panel.revalidate();
	  panel.repaint();

	  //listeners des evenements
	 	  
	  listVar.addActionListener(new java.awt.event.ActionListener(){
		  public void actionPerformed(ActionEvent e) {
			  listVar_actionPerformed(e);
		  }
	  });

	  bouton.addMouseListener(new java.awt.event.MouseAdapter() {
		  public void mouseReleased(MouseEvent e) {
			  BoutonMore_mouseReleased(e);
		  }
	  });

  }

 
 /**
  * quand un item a ete selectionne dans la comboBox des Variables: refreche le panel avec 
  * un boutonAttribute pour charger les differents attributs de la variable.
  * @param e ActionEvent
  */
  public void listVar_actionPerformed(ActionEvent e) {

	  JComboBox listVar=(JComboBox)e.getSource();  

	  //suppression des comboBox des anciens attributes s'ils existent puis vider vecteur<=>le vecteur est volontairement garder dans refListAttrib pour les less/more    
	  Vector lastVec=((Vector)refListAttrib.elementAt(nb_path-1));
	  
	  if(!lastVec.isEmpty())
	  {
		  Enumeration enumeration=lastVec.elements();
		  while(enumeration.hasMoreElements())
			  panel.remove((JComboBox)enumeration.nextElement());

		  lastVec.removeAllElements();
	  }

	  //suppression du lastbouton Attribute=>nouveaux path.
	  if(lastBoutonAttribute!=null)
	  {
		  panel.remove(lastBoutonAttribute);
		  lastBoutonAttribute=null;
	  }

	  currentClassName="";//variable refreche	  
	  // Moves "more" back to x = 360; an attribute chain later pushes it right.
	  lastBoutonMore.setLocation(360,20+40*nb_path);//restore la valeur X du bouton MORE (meme si elle changera plus tard s'il existe au moins un composant dans son ligne dans situe au gauche).

	  // " " marks the empty choice; any other item's index is used to look up the class in
	  // Data.listClassUsed.
	  if(!(listVar.getSelectedItem().equals(" ")))//classe variable selectionne
	  {
		  // This depends on the combo items matching Data.listVarUsed index for index.
		  currentClassName=(String)Data.listClassUsed.elementAt(listVar.getSelectedIndex());

		  //si la class a des attributs, ajoute un boutonAttribut a la droite (nouveaux path) visible.
		  if(!(Data.getAttributes(currentClassName).isEmpty()))
		  {			 
			  JButton bouton=new JButton("Attribute ?");
			  bouton.setSize(new Dimension(125,20));
			  bouton.setLocation(205,20+40*nb_path);
			  bouton.setEnabled(true);
			  //sauvegarde de reference en memoire
			  lastBoutonAttribute=bouton;

			  panel.add(bouton);

			  //listener de ce bouton.
			  bouton.addMouseListener(new java.awt.event.MouseAdapter() {

				  public void mouseReleased(MouseEvent e) {
					  BoutonAttribute_mouseReleased(e);
				  }
			  });
		  }
	  }

	  //repaint le panel
	  panel.revalidate();
	  panel.repaint();

  }

 
  // =================================================================================
  // Boutons
  // =================================================================================
  
  public void BoutonAttribute_mouseReleased(MouseEvent e){
	  
	  //attributs du boutton.
	  JButton bouton=(JButton)e.getComponent();
	  Dimension d=bouton.getSize();    
	  Point p=bouton.getLocation();    
	  //delete bouton
	  panel.remove(bouton);
	  lastBoutonAttribute=null;

	  //creation d'un comboBox attribute
	  JComboBox listAttrib=new JComboBox();
	  listAttrib.setSize(d);
	  listAttrib.setLocation(p.x,p.y);  

	  //remplir le comboBox avec les attributes de la classe de la Variable courante
	  Vector listAttr=Data.getAttributes(currentClassName); //le Vecteur contient des SimpleAttribute

	  // Index 0 is the blank entry; later checks treat selectedIndex 0 as "no attribute".
	  listAttrib.addItem(new SimpleAttribute(" "," "));//valeur null
	  Enumeration enumeration=listAttr.elements();
	  while(enumeration.hasMoreElements())
		  listAttrib.addItem(enumeration.nextElement());

	  //sauvegarde de reference en memoire
	  ((Vector)refListAttrib.elementAt(nb_path-1)).addElement(listAttrib);

	  //add du comboBox attribut comme le premier du nouveaux path.
	  panel.add(listAttrib);
	  panel.revalidate();
	  panel.repaint();
	  //listener: quand selection d'un attribut,attendre s'il est sub_class pour ajouter son boutonAttribute
	  listAttrib.addActionListener(new java.awt.event.ActionListener(){
		  public void actionPerformed(ActionEvent e) {
			  listAttrib_actionPerformed(e);
		  }
	  });
  }

  //evenemnt sur un objet attribute selectionne.
  public void listAttrib_actionPerformed(ActionEvent e) {

	  JComboBox listAttrib=(JComboBox)e.getSource();  

	  if(lastBoutonAttribute!=null)//pour cacher l'ancien bouton
	  {
		  panel.remove(lastBoutonAttribute);
		  lastBoutonAttribute=null;
	  }

	  // The path now ends at this attribute: the attribute combos after it are removed.
	  Vector lastVec=(Vector)refListAttrib.elementAt(nb_path-1);
	  for(int i=lastVec.size();i>lastVec.indexOf(listAttrib)+1;i--)
	  {
		  panel.remove((JComboBox)lastVec.elementAt(i-1));
		  lastVec.removeElementAt(i-1);
	  }

	  if(listAttrib.getSelectedIndex()!=0) //si ce n'est pas le champs null
	  {
		  String typeAttrib= ((SimpleAttribute)listAttrib.getSelectedItem()).getType();//type de l'attribut (String ou ontologique)
		  // Only non-"string" types that have attributes of their own can be extended, so each
		  // step is 135 pixels right of the last.
		  if(!typeAttrib.equals("string") && !(Data.getAttributes(typeAttrib).isEmpty()))
		  {
			  currentClassName=typeAttrib;
			  
			  //agrandit le panel si le nouveau bouton depasse sa largeur
			  Dimension d_panel=panel.getPreferredSize();
			  // The chain grows to the right; for example, a combo box at x = 340 needs 700
			  // pixels, so the panel widens by one 135-pixel step.
			  if((listAttrib.getLocation().x+360)>panel.getPreferredSize().width) 
			  {				  
				  panel.setPreferredSize(new Dimension(d_panel.width+135,d_panel.height));
			  }

			  // Keeps "more" after the new Attribute button: combo box x + 135 + 125 + 30.
			  lastBoutonMore.setLocation(listAttrib.getLocation().x+290,20+40*nb_path);
			  JButton bouton=new JButton("Attribute ?");
			  bouton.setSize(new Dimension(125,20));
			  Point p=listAttrib.getLocation();
			  bouton.setLocation(p.x+135,p.y);
			  bouton.setEnabled(true);
			  //sauvegarde de reference en memoire
			  lastBoutonAttribute=bouton;

			  panel.add(bouton);
			  panel.revalidate();
			  panel.repaint();

			  //listener du bouton Attribute
			  bouton.addMouseListener(new java.awt.event.MouseAdapter() {

				  public void mouseReleased(MouseEvent e) {
					  BoutonAttribute_mouseReleased(e);
				  }
			  });
		  }
	  }
  }

 //Si Variable non selectionne: resoud ce probleme
 //Sinon bascule vers toute les objets more vers less, ajoute la ligne suivante (path suivante)  
  public void BoutonMore_mouseReleased(MouseEvent e){

	  JButton bouton=(JButton)e.getComponent();
	  if(bouton.getText().equals("more"))
	  {
		  //voir s'il -y a une variable selectionnee.
		  JComboBox listVar=(JComboBox)refListVar.elementAt(nb_path-1);
		  // A row can be closed only once a variable is chosen.
		  if(!listVar.getSelectedItem().equals(" "))
		  {
			  //s'il existe un boutonAttribute, il est delete
			  if(lastBoutonAttribute!=null)
			  {
				  panel.remove(lastBoutonAttribute);
				  lastBoutonAttribute=null;
			  }

			  bouton.setText("less");
			  listVar.setEnabled(false);

			  //comboBox attribute
			  //si c'est un attribute valide: disenable.
			  //si c'est la valeur null: delete.
			  Vector myVect=(Vector) refListAttrib.elementAt(nb_path-1);
			  // A copy is walked, since blank boxes are removed from myVect on the way.
			  Enumeration enumeration=((Vector)myVect.clone()).elements();

			  while(enumeration.hasMoreElements())
			  {
				  JComboBox box=(JComboBox)enumeration.nextElement();
				  if(box.getSelectedIndex()==0){ //si la valeur null selectionnee: Remove completly
					  panel.remove(box);myVect.remove(box);
				  }else box.setEnabled(false);
			  }	  
			  // ajout de la nouvelles path (variable / more | attribut ?)	  
			  nb_path++;
			  Dimension size=panel.getPreferredSize();
			  panel.setPreferredSize(new Dimension(size.width,size.height+40));
			  addComponents();
		  }
	  }
	  else if(bouton.getText().equals("less"))
	  {
		  // Only the "less" of the row above the newest one acts: it removes the newest row and
		  // takes over as the last "more".
		  if(bouton.getY()!=20+40*(nb_path-1))
			  return;

		  //s'il existe un boutonAttribute, il est delete
		  if(lastBoutonAttribute!=null)
		  {
			  panel.remove(lastBoutonAttribute);
			  lastBoutonAttribute=null;
		  }

		  bouton.setText("more");

		  JComboBox listVar=(JComboBox)refListVar.remove(nb_path-1);
		  panel.remove(listVar);

		  //remove tous les comboBox Attribute si existe	  
		  // The row's Vector goes with its variable combo, so refListAttrib and refListVar stay in step.
		  Vector listTotalAttr=(Vector)refListAttrib.remove(nb_path-1);
		  
		  if(!listTotalAttr.isEmpty()){//remove tous les panel contenu dans le vecteur
			  Enumeration enumeration=listTotalAttr.elements();
			  while(enumeration.hasMoreElements())
				  panel.remove((JComboBox)enumeration.nextElement());
			  //vider le vecteur: les comboBox n'existent plus
			  listTotalAttr.removeAllElements();
		  }

		  //remove le label path
		  JLabel path=(JLabel)panel.getComponentAt(10 ,20+40*nb_path);
		  panel.remove(path);

		  //remove last more
		  panel.remove(lastBoutonMore);
		  //save bouton
		  lastBoutonMore=bouton;
		  //currentClassName
		  currentClassName="";

		  nb_path--;

		  // The previous row is re-enabled so the user can edit it again.
		  listVar=(JComboBox)refListVar.get(nb_path-1);
		  listVar.setEnabled(true);//activate

		  //attribut
		  Vector myVect=(Vector)refListAttrib.elementAt(nb_path-1);
		  Enumeration enumeration=myVect.elements();		 
		  while(enumeration.hasMoreElements()) ((JComboBox)enumeration.nextElement()).setEnabled(true);

		  Dimension size=panel.getPreferredSize();
		  panel.setPreferredSize(new Dimension(size.width,size.height-40));
		  panel.revalidate();
		  panel.repaint();
	  }
	  else System.err.println("Erreur: les 2 valeurs possibles pour le bouton sont: more || less");


  }

  
}
