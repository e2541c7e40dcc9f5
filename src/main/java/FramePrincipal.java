/*
 * Main window of a query composition tool: it builds the menus and three panels placed by absolute
 * position, wires each menu item to a handler method, and turns the static state held by Data,
 * PanelSelect, PanelWhere and PanelOrderBy into an XML query string. constructQuery returns either
 * that XML or one of three sentinel strings, and Save and Submit pass it through refuseQuery
 * before writing it to a file or sending it to each configured host. Opening a file clears the
 * clause tabs, resets the panel counters and feeds the file to a SAX parser with a
 * QuerySAXHandler. The single JFileChooser field is shared by open and save, so each dialog starts
 * in the directory the other last used. Options toggled in the Edit and View menus are written
 * into Data and saved at once.
 */
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

// start of the interface
public class FramePrincipal extends JFrame {

	/**
	 * Shared by the open and save dialogs; it keeps its file filter and current directory between
	 * calls.
	 */
	JFileChooser fc = new JFileChooser();

	//Construct the frame
	public FramePrincipal(int width_, int height_) {

		// file chooser
		fc.setFileFilter(new FileQueryFilter());

		// receive window events
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		// The window event mask enabled just before lets processWindowEvent see the closing event
		// with no listener registered. Any failure while building the interface is only printed,
		// and the constructor still returns, possibly with a partly built window.
		try {
			FrameInit(width_, height_);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//Component initialization
	private void FrameInit(int width_, int height_) throws Exception {
		// With a null layout each panel is placed by its own size and an explicit setLocation, so
		// the numbers computed below decide the whole layout.
		getContentPane().setLayout(null);
		this.setSize(new Dimension(width_, height_));
		this.setTitle("Query Composition");
		// The frame is shown before the insets are read below. Until the frame is displayable
		// they may be zero.
		setVisible(true);

		// menu
		JMenuBar menuBar = new JMenuBar();
		// Each menu gets an Alt mnemonic and most items a Ctrl accelerator; Submit uses Ctrl+B,
		// while Browser Application has B only as a mnemonic inside the Edit menu.
		JMenu menuFile = new JMenu("File");
		menuFile.setMnemonic(KeyEvent.VK_F);
		JMenu menuEdit = new JMenu("Edit");
		menuEdit.setMnemonic(KeyEvent.VK_E);
		JMenu menuView = new JMenu("View");
		menuView.setMnemonic(KeyEvent.VK_V);
		JMenu menuHelp = new JMenu("Help");
		menuHelp.setMnemonic(KeyEvent.VK_H);
		JMenuItem menuFileNewQuery = new JMenuItem("New Query", KeyEvent.VK_N);
		menuFileNewQuery.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
		// The icon paths are relative, so they are resolved against the working directory the
		// program is started from.
		JMenuItem menuFileOpenQuery = new JMenuItem("Open Query", new ImageIcon("images/open.gif"));
		menuFileOpenQuery.setMnemonic(KeyEvent.VK_O);
		menuFileOpenQuery.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
		JMenuItem menuFileSaveQuery = new JMenuItem("Save Query", new ImageIcon("images/save.gif"));
		menuFileSaveQuery.setMnemonic(KeyEvent.VK_S);
		menuFileSaveQuery.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
		JMenuItem menuFileSubmitQuery = new JMenuItem("Submit Query", KeyEvent.VK_B);
		menuFileSubmitQuery.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, ActionEvent.CTRL_MASK));
		JMenuItem menuFileExit = new JMenuItem("Exit", KeyEvent.VK_Q);
		menuFileExit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, ActionEvent.CTRL_MASK));
		JMenuItem menuEditBrowserApplication = new JMenuItem("Browser Application", KeyEvent.VK_B);
		JCheckBoxMenuItem menuEditValidatingParser = new JCheckBoxMenuItem("Validating Parser");
		menuEditValidatingParser.setMnemonic(KeyEvent.VK_V);
		// Both check boxes start from the values held in Data, so the menu shows the saved
		// settings when the window opens.
		menuEditValidatingParser.setState(Data.validate);
		JMenuItem menuEditPreferences = new JMenuItem("Preferences", KeyEvent.VK_P);
		menuEditPreferences.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));
		JCheckBoxMenuItem menuViewQuery = new JCheckBoxMenuItem("XML Query Generated");
		menuViewQuery.setMnemonic(KeyEvent.VK_X);
		menuViewQuery.setState(Data.showQuery);
		JMenuItem menuHelpAbout = new JMenuItem("About the Interface", KeyEvent.VK_A);
		menuFile.add(menuFileNewQuery);
		menuFile.add(menuFileOpenQuery);
		menuFile.addSeparator();
		menuFile.add(menuFileSaveQuery);
		menuFile.addSeparator();
		menuFile.add(menuFileSubmitQuery);
		menuFile.addSeparator();
		menuFile.add(menuFileExit);
		
		menuEdit.add(menuEditBrowserApplication);
		menuEdit.add(menuEditValidatingParser);
      		menuEdit.add(menuEditPreferences);
		
		menuView.add(menuViewQuery);
		
		menuHelp.add(menuHelpAbout);
		menuBar.add(menuFile);
		menuBar.add(menuEdit);
		menuBar.add(menuView);
		// The glue takes up the free width, pushing Help to the right end of the menu bar.
		menuBar.add(Box.createHorizontalGlue());
		menuBar.add(menuHelp);
		this.setJMenuBar(menuBar);

		// Insets are the thicknesses of the window border; subtracting them gives the inner area
		// the panels share. Example: width 900, height 600 and insets left 8, right 8, top 30,
		// bottom 8 give frameWidth 884 and frameHeight 562.
		int epaisseur_gauche = getInsets().left;
		int epaisseur_droite = getInsets().right;
		int epaisseur_haut = getInsets().top;
		int epaisseur_bas = getInsets().bottom;
		int frameWidth = width_ - epaisseur_gauche - epaisseur_droite;
		int frameHeight = height_ - epaisseur_haut - epaisseur_bas;

		// les differents panels; the menu bar is not laid out yet, so its preferred height is used
		PanelTree tree = new PanelTree(frameWidth / 3, frameHeight * 5 / 6 - menuBar.getPreferredSize().height);
		// Tree and clause split the width one third to two thirds, and both take 5/6 of the height
		// less the menu bar; with the numbers above and a 23-pixel menu bar, tree is 294 by 445
		// and clause 589 by 445, integer division dropping the fractions.
		PanelClause clause = new PanelClause((frameWidth * 2) / 3, frameHeight * 5 / 6 - menuBar.getPreferredSize().height);
		// The button strip spans the full width and takes the last sixth, 562 / 6 giving 93 in the
		// example; it is placed at y equal to the tree height, right under the two upper panels.
		PanelBouton boutons = new PanelBouton(frameWidth, frameHeight / 6);
		tree.setLocation(0, 0);
		clause.setLocation(tree.getWidth(), 0);
		boutons.setLocation(0, tree.getHeight());

		// les listeners du menu
		menuFileExit.addActionListener(new ActionListener() {
			// Each listener only forwards to a public handler method, so a handler can also be
			// called directly, as the submit handler does with the browser one.
			public void actionPerformed(ActionEvent e) {
				FileExit_actionPerformed();
			}
		});
		menuFileNewQuery.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FileNewQuery_actionPerformed();
			}
		});
		menuFileOpenQuery.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FileOpenQuery_actionPerformed(e);
			}
		});
		menuFileSaveQuery.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FileSaveQuery_actionPerformed(e);
			}
		});
		menuFileSubmitQuery.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FileSubmitQuery_actionPerformed();
			}
		});
		menuEditBrowserApplication.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EditBrowser_actionPerformed();
			}
		});
		// Item listeners fire on every change, checked or unchecked, so the handlers read the new
		// state from the event source instead of toggling.
		menuEditValidatingParser.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				EditValidate_itemStateChanged(e);
			}			
		});
		menuEditPreferences.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EditPreferences_actionPerformed();
			}
		});
		menuViewQuery.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				ViewQuery_itemStateChanged(e);
			}
		});
		menuHelpAbout.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				HelpAbout_actionPerformed(e);
			}
		});

		// ajout des panels
		getContentPane().add(tree);
		getContentPane().add(clause);
		getContentPane().add(boutons);

		// The panels were added after the window was shown, so validate and repaint are needed for
		// them to appear.
		validate();
		repaint();
	}

	//File | Exit action performed
	public void FileExit_actionPerformed() {
		// Exit ends the whole JVM at once, without asking to save the current query.
		System.exit(0);
	}

	//Overridden so we can exit when window is closed
	protected void processWindowEvent(WindowEvent e) {
		// The superclass runs first so any registered window listeners are still notified before
		// the JVM ends.
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			FileExit_actionPerformed();
		}
	}

	//File | New Query action performed
	public void FileNewQuery_actionPerformed() {
		// clearTabbedPane is called on the class, so it acts on the one shared set of clause tabs.
		PanelClause.clearTabbedPane();
	}

	//File | Open Query action performed
	public void FileOpenQuery_actionPerformed(ActionEvent ea) {

		// Set up the file chooser.
		fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		// Rescanning lists files created since the chooser last read this directory, such as a
		// query just saved.
		fc.rescanCurrentDirectory();
		int returnVal = fc.showOpenDialog(FramePrincipal.this);

		File file;
		// Choosing a directory does not end the loop: the chooser moves into it and opens again,
		// until a plain file is chosen or the dialog is cancelled, which returns with nothing
		// cleared.
		while (true) {
			if (returnVal != JFileChooser.APPROVE_OPTION) {
				return;
			}
			file = fc.getSelectedFile();
			// If a directory is selected, descend into that directory.
			if (!file.isDirectory()) {
				break;
			}
			fc.setCurrentDirectory(file);
			// Clearing the selection keeps the directory just entered from being selected again
			// when the dialog reappears.
			fc.setSelectedFile(null);
			returnVal = fc.showOpenDialog(FramePrincipal.this);
		}

		// initialiser les pannels
		PanelClause.clearTabbedPane();
		// the new panels are laid out now: PanelFrom.restoreVar finds its rows by position
		PanelClause.tabbedPane.validate();
		// The variable and path counts restart at zero to match the panels cleared above.
		PanelFrom.nb_var = 0;
		PanelSelect.nb_path = 0;
		PanelOrderBy.nb_path = 0;

		System.out.println("Open query file : " + file.getName());
		// A new handler and parser are made for every open, so no parse state carries over from an
		// earlier file.
		QuerySAXHandler parserQuerySAXHandler = new QuerySAXHandler();
		SAXParser parser = new SAXParser();

		// set handlers for parser
		parser.setContentHandler(parserQuerySAXHandler);

		// parse; the file is closed once read
		try (FileReader reader = new FileReader(file)) {
			// These three features keep the parser from loading external entities and the external
			// DTD, so only the chosen file is read.
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// The counters reset above stay reset when the parse fails; the user is told that
			// the query was not all read.
			parser.parse(new InputSource(reader));
		} catch (SAXException exSAX) {
			// Parse errors and read errors are handled alike: printed with their stack trace, then
			// reported in a dialog naming the file.
			System.err.println(exSAX.getMessage());
			exSAX.printStackTrace();
			showFileError("Can't read the query file", file, exSAX);
		} catch (IOException exIO) {
			System.err.println(exIO.getMessage());
			exIO.printStackTrace();
			showFileError("Can't read the query file", file, exIO);
		}
	}

	// Tells the user that a query file could not be read or written.
	private void showFileError(String what, File file, Exception e) {
		// The message joins the action text, the file name and the exception message, e.g. "Can't
		// read the query file q.xml !" with the error text on the next line.
		JOptionPane.showMessageDialog(this,
			what + " " + file.getName() + " !\n" + e.getMessage(),
			"File error !",
			JOptionPane.ERROR_MESSAGE);
	}
	
	//File | Save Query action performed
	public void FileSaveQuery_actionPerformed(ActionEvent ea) {
		// The query is built before any dialog appears, so an empty or unfinished query is refused
		// without asking for a file name.
		String xmlQuery = constructQuery();
		// A query that can't be written is not saved: refuseQuery tells the user why.
		if (refuseQuery(xmlQuery, "saved")) {
			return;
		}
		// Set up the file chooser.
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.rescanCurrentDirectory();
		// Only plain files can be chosen here, unlike the open dialog, which also accepts
		// directories to step into.
		int returnVal = fc.showSaveDialog(FramePrincipal.this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			// FileWriter replaces any existing content of the chosen file, and try-with-resources
			// closes it even when the write fails.
			try (FileWriter out = new FileWriter(file)) {
				out.write(xmlQuery);
			} catch (IOException e) {
				System.err.println("Error in saving your query ... " +  e.toString());
				showFileError("Can't save the query in", file, e);
			}
		}
	}

	// Shows why constructQuery could not write the query (one of its three sentinel strings) and
	// returns true; returns false for a written query. done is "saved" or "sent".
	private boolean refuseQuery(String xmlQuery, String done) {
		// Sentinels are matched by exact string; a built query always starts with the XML
		// declaration, so it can never equal one of them.
		if (xmlQuery.equals("EMPTY_QUERY")) {
			JOptionPane.showMessageDialog(this,
				"The query must contain at least a clause FROM !\nThe query is not " + done + ".",
				"Query is empty !",
				JOptionPane.ERROR_MESSAGE);
		} else if (xmlQuery.equals("MALFORMED_QUERY")) {
			// This message does not use done, so it reads the same for save and submit.
			JOptionPane.showMessageDialog(this,
				"The query is not complete ! At least one logic\nconnector is not closed.",
				"Query is not complete !",
				JOptionPane.WARNING_MESSAGE);
		} else if (xmlQuery.equals("UNKNOWN_OBJECT")) {
			JOptionPane.showMessageDialog(this,
				"The object identifier typed in WHERE is not an\nobject of the ontology !\nThe query is not " + done + ".",
				"Unknown object !",
				JOptionPane.ERROR_MESSAGE);
		} else {
			// Reached only for a built query; each sentinel branch falls through to return true.
			return false;
		}
		return true;
	}

	//File | Submit Query action performed
	public void FileSubmitQuery_actionPerformed() {
		// Same checks as saving, with "sent" in the messages.
		String xmlQuery = constructQuery();
		if (refuseQuery(xmlQuery, "sent")) {
			return;
		}
		// View | XML Query Generated: the query is shown before it is sent
		if (Data.showQuery) {
			// A non-editable area of 20 rows by 60 columns inside a scroll pane, so a long query
			// can be read in full.
			JTextArea text = new JTextArea(xmlQuery, 20, 60);
			text.setEditable(false);
			JOptionPane.showMessageDialog(this, new JScrollPane(text), "XML Query Generated", JOptionPane.PLAIN_MESSAGE);
		}
		// The browser dialog is modal: sending waits until it is answered.
		if (Data.browserApplicationPath.equals("")) {
			// An empty browser path opens the browser dialog first; the sending loop below runs
			// whatever the outcome of that dialog.
			EditBrowser_actionPerformed();
		}

		// Hosts and ports are parallel lists, the i-th host going with the i-th port: with hosts a
		// and b and ports "80" and "81", the query goes to a on 80, then to b on 81.
		Enumeration h = Data.listHost.elements();
		int i = 0;
		while(h.hasMoreElements())  {
			String host = (String) h.nextElement();
			String port = (String) Data.listPort.get(i);
			System.out.println("\nQUERY sent to " + host + " on port " + port);

			// Each host gets its own Connexion built from the same query string.
			new Connexion(host, port, xmlQuery);
			i++;
		}	
	}

	//Edit | Browser Application action performed
	public void EditBrowser_actionPerformed() {
		// A new dialog is built on each call; pack sizes it from its layout before it is centred.
		BrowserDialog frameBrowser = new BrowserDialog();
		//Pack frames that have useful preferred size info, e.g. from their layout
		frameBrowser.pack();
		// centrage de la fenetre
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = frameBrowser.getSize();
		// Clamping to the screen keeps the location from going negative. Example: on a 1280 by 800
		// screen a 400 by 300 dialog is placed at (440, 250), and a dialog wider than the screen
		// at x 0.
		if (frameSize.width > screenSize.width)
			frameSize.width = screenSize.width;
		if (frameSize.height > screenSize.height)
			frameSize.height = screenSize.height;
		frameBrowser.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
		frameBrowser.setVisible(true);
	}

	//Edit | Validate itemStateChanged performed
	public void EditValidate_itemStateChanged(ItemEvent e) {
		JCheckBoxMenuItem checkMenuItem = (JCheckBoxMenuItem) e.getSource();
		// The new state goes into Data and is saved at once through saveParserProperties.
		Data.validate = checkMenuItem.getState();
		Data.saveParserProperties(checkMenuItem.getState());
	}	
	
	//Edit | Preferences action performed
	public void EditPreferences_actionPerformed() {
		// The preferences window is built at 640 by 480 and centred using that same fixed size
		// rather than a measured one.
		FramePreference frameSP = new FramePreference(640, 480);
		// centrage de la fenetre
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = new Dimension(640, 480);
		if (frameSize.width > screenSize.width)
			frameSize.width = screenSize.width;
		if (frameSize.height > screenSize.height)
			frameSize.height = screenSize.height;
		// Example: on a 1280 by 800 screen the window is placed at (320, 160).
		frameSP.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
	}
	
	//View | XML Query Generated itemStateChanged performed
	public void ViewQuery_itemStateChanged(ItemEvent e) {
		JCheckBoxMenuItem checkMenuItem = (JCheckBoxMenuItem) e.getSource();
		// Same pattern as the parser option: the state goes into Data, where the submit handler
		// reads it to decide whether to show the query, and is saved.
		Data.showQuery = checkMenuItem.getState();
		Data.saveViewQueryProperties(checkMenuItem.getState());
	}

	//Help | About action performed
	public void HelpAbout_actionPerformed(ActionEvent e) {

		// titre
		JLabel title = new JLabel("Escrire Interface", SwingConstants.CENTER);
		title.setFont(new Font("Dialog", Font.BOLD, 28));
		title.setForeground(Color.red);

		// copyright
		JLabel copyright = new JLabel("Copyright (c) 2000", SwingConstants.CENTER);
		copyright.setFont(new Font("Dialog", Font.PLAIN, 18));

		// organisation
		JLabel organisation = new JLabel("Example Research Lab", SwingConstants.CENTER);
		organisation.setFont(new Font("Dialog", Font.PLAIN, 18));

		// URL
		JLabel url = new JLabel("URL: http://querycomposer.example", SwingConstants.CENTER);
		url.setForeground(Color.blue);

		// popup window
		Object[] messageArray =
			new Object[] {
				title,
				copyright,
				organisation,
				" ",
				url,
				" " };
		// The option pane shows each element of the array on its own line; the two single-space
		// strings add blank lines between groups.
		JOptionPane.showMessageDialog(
			this,
			messageArray,
			"About the Interface",
			JOptionPane.PLAIN_MESSAGE);

	}

	// construit la string XML a partir des valeurs actuelles
	// de la requete
	public static String constructQuery() {

		// stockage de la query
		StringWriter xmlQuerySW = new StringWriter(4096);

		// if list of clause FROM empty => empty query
		if (Data.listVarUsed.size() == 1) {
			// Index 0 of listVarUsed is not a declared variable, since the FROM loop starts at 1,
			// so size 1 means the query has no variable yet.
			return "EMPTY_QUERY";
		} else if (PanelWhere.column != 1) {
			// verification si toutes les clauses sont fermes
			// cad le nombre de colonne vaut 1
			return "MALFORMED_QUERY";
		}

		// entete du document
		xmlQuerySW.write("<?xml version=\"1.0\" encoding=\"iso-8859-1\" standalone=\"no\"?>\n");
		// The header is the same for every query; only the clause elements written below vary.
		xmlQuerySW.write("<!DOCTYPE esc:query SYSTEM \"http://querycomposer.example/dtd/qesc.dtd\">\n");
		xmlQuerySW.write("<esc:query url=\"http://querycomposer.example\" xmlns:esc=\"http://querycomposer.example/esc\">\n");

		// construction de la clause SELECT, si elle n'est pas vide
		if (!((JComboBox) PanelSelect.refListVar.get(0)).getSelectedItem().equals(" ")) {
			xmlQuerySW.write("<esc:select>\n");
			// Rows up to nb_path are read; a row whose variable is blank is skipped entirely, and
			// an attribute whose name is blank is left out of its path.
			for (int i = 0; i < PanelSelect.nb_path; i++) {
				JComboBox var = (JComboBox) PanelSelect.refListVar.get(i);
				Vector listAttrib = (Vector) PanelSelect.refListAttrib.get(i);
				String nameVar = (String) var.getSelectedItem();
				if (!nameVar.equals(" ")) {
					xmlQuerySW.write("\t<esc:path>\n");
					// The class is found in listClassUsed at the combo's selected index, so each
					// variable combo must list its items in the same order as listVarUsed and
					// listClassUsed.
					String classUsed = (String) Data.listClassUsed.get(var.getSelectedIndex());
					// The node type picks the element: "obj" gives objvarref and "rel" gives
					// relvarref; any other type only prints to standard error and the path gets no
					// variable reference.
					if (((Node) Node.getNode(Data.top, classUsed).getUserObject()).getType().equals("obj")) {
						xmlQuerySW.write("\t\t<esc:objvarref type=\"" + classUsed + "\" id=\"" + nameVar + "\" />\n");
					} else if (((Node) Node.getNode(Data.top, classUsed).getUserObject()).getType().equals("rel")) {
						xmlQuerySW.write("\t\t<esc:relvarref type=\"" + classUsed + "\" id=\"" + nameVar + "\" />\n");
					} else {
						System.err.println("Error : it is an 'objvarref' or a 'relvarref' but anything else !");
					}
					for (int j = 0; j < listAttrib.size(); j++) {
						String nameAttrib = ((SimpleAttribute) ((JComboBox) listAttrib.get(j)).getSelectedItem()).getName();
						if (!nameAttrib.equals(" ")) {
							xmlQuerySW.write("\t\t<esc:attribute name=\"" + nameAttrib + "\" />\n");
						}
					}
					xmlQuerySW.write("\t</esc:path>\n");
				}
			}
			xmlQuerySW.write("</esc:select>\n");
		} else {
			xmlQuerySW.write("<esc:select />\n");
		}

		// construction de la clause FROM
		xmlQuerySW.write("<esc:from>\n");
		// Each declared variable from index 1 on becomes one objvar or relvar element; with
		// listVarUsed of size 3, entries 1 and 2 are written in list order.
		for (int u = 1; u < Data.listVarUsed.size(); u++) {
			String variable = (String) Data.listVarUsed.get(u);
			String classe = (String) Data.listClassUsed.get(u);
			if (((Node) Node.getNode(Data.top, classe).getUserObject()).getType().equals("obj")) {
				xmlQuerySW.write("\t<esc:objvar type=\"" + classe + "\" id=\"" + variable + "\" />\n");
			} else if (((Node) Node.getNode(Data.top, classe).getUserObject()).getType().equals("rel")) {
				xmlQuerySW.write("\t<esc:relvar type=\"" + classe + "\" id=\"" + variable + "\" />\n");
			} else {
				System.err.println("Error : it is an 'objvar' or a 'relvar' but anything else !");
			}
		}
		xmlQuerySW.write("</esc:from>\n");

		// construction de la clause WHERE, si elle n'est pas vide
		if (!((JComboBox) PanelWhere.refListElement.get(0)).getSelectedItem().equals("none")) {
			xmlQuerySW.write("<esc:where>\n");
			int indice = 0;
			// indice is advanced inside the EQ and IN branches as well as at the end of each pass,
			// so every branch must leave it on the last entry it consumed.
			while (indice < PanelWhere.refListElement.size()) {
				JComboBox box = (JComboBox) PanelWhere.refListElement.get(indice);
				// A "none" entry writes nothing and is passed over.
				if (box.getSelectedItem().equals("none")) {
					// ne rien faire
				}
				else if (box.getSelectedItem().equals("AND")) {
					xmlQuerySW.write("\t<esc:and>\n");
				}
				else if (box.getSelectedItem().equals("OR")) {
					xmlQuerySW.write("\t<esc:or>\n");
				}
				else if (box.getSelectedItem().equals("AND NOT")) {
					xmlQuerySW.write("\t<esc:andnot>\n");
				}
				else if (box.getSelectedItem().equals("OR NOT")) {
					xmlQuerySW.write("\t<esc:ornot>\n");
				}
				// EQ : chemin, type de valeur, valeur
				else if (box.getSelectedItem().equals("EQ")) {
					// EQ consumes four entries: this combo, a vector of path combos with the
					// variable first and attributes after, a combo naming the value kind, and a
					// vector holding the value widget. From EQ at index 4 the next entry read is
					// 8.
					xmlQuerySW.write("\t<esc:eq>\n");
					indice++;
					xmlQuerySW.write("\t\t<esc:path>\n");
					Vector paramListPath = (Vector) PanelWhere.refListElement.get(indice);
					String varObj = (String) ((JComboBox) paramListPath.get(0)).getSelectedItem();
					String type = (String) Data.listClassUsed.get(((JComboBox) paramListPath.get(0)).getSelectedIndex());
					if (((Node) Node.getNode(Data.top, type).getUserObject()).getType().equals("obj")) {
						xmlQuerySW.write("\t\t\t<esc:objvarref type=\"" + type + "\" id=\"" + varObj + "\" />\n");
					} else if (((Node) Node.getNode(Data.top, type).getUserObject()).getType().equals("rel")) {
						xmlQuerySW.write("\t\t\t<esc:relvarref type=\"" + type + "\" id=\"" + varObj + "\" />\n");
					} else {
						System.err.println("Error : it is an 'objvarref' or a 'relvarref' but anything else !");
					}
					// Attribute combos hold SimpleAttribute items; a blank name marks an unused
					// combo and is not written.
					if (paramListPath.size() > 1) { // s'il y a des attributs
						for (int i = 1; i < paramListPath.size(); i++) {
							// recuperer le nom de l'attribut
							String nomAttr = ((SimpleAttribute) ((JComboBox) paramListPath.get(i)).getSelectedItem()).getName();
							if (!nomAttr.equals(" ")) {
								xmlQuerySW.write("\t\t\t<esc:attribute name=\"" + nomAttr + "\" />\n");
							}
						}
					}
					xmlQuerySW.write("\t\t</esc:path>\n");
					indice++;
					JComboBox choixValue = (JComboBox) PanelWhere.refListElement.get(indice);
					indice++;
					Vector paramListObjRef = (Vector) PanelWhere.refListElement.get(indice);
					// Only the typed simple value goes through escapeXML, so a<b is written as
					// a&lt;b.
					if (choixValue.getSelectedItem().equals("simple value")) {
						String value = ((JTextField) paramListObjRef.get(0)).getText();
						xmlQuerySW.write("\t\t<esc:value>" + escapeXML(value) + "</esc:value>\n");
					} else if (choixValue.getSelectedItem().equals("objref")) {
						String identifier = ((JTextField) paramListObjRef.get(0)).getText();
						// An objref must name an object of the ontology map; otherwise the whole
						// build stops and returns the sentinel, dropping the XML written so far.
						if (!Data.allObjectOntology.containsKey(identifier)) {
							return "UNKNOWN_OBJECT";
						}
						// The object's type comes from the ontology map, not from anything the
						// user typed.
						String objtype = (String) Data.allObjectOntology.get(identifier);
						xmlQuerySW.write("\t\t<esc:objref type=\"" + objtype + "\" id=\"" + identifier + "\" />\n");
					} else if (choixValue.getSelectedItem().equals("path")) {
						// A path value is written like the left-hand path, from its first combo
						// and the attribute combos after it.
						xmlQuerySW.write("\t\t<esc:path>\n");
						String valueVarObj = (String) ((JComboBox) paramListObjRef.get(0)).getSelectedItem();
						String valueType = (String) Data.listClassUsed.get(((JComboBox) paramListObjRef.get(0)).getSelectedIndex());
						if (((Node) Node.getNode(Data.top, valueType).getUserObject()).getType().equals("obj")) {
							xmlQuerySW.write("\t\t\t<esc:objvarref type=\"" + valueType + "\" id=\"" + valueVarObj + "\" />\n");
						} else if (((Node) Node.getNode(Data.top, valueType).getUserObject()).getType().equals("rel")) {
							xmlQuerySW.write("\t\t\t<esc:relvarref type=\"" + valueType + "\" id=\"" + valueVarObj + "\" />\n");
						} else {
							System.err.println("Error : it is an 'objvarref' or a 'relvarref' but anything else !");
						}
						if (paramListObjRef.size() > 1) { // s'il y a des attributs
							for (int i = 1; i < paramListObjRef.size(); i++) {
								// recuperer le nom de l'attribut
								String nomAttr = ((SimpleAttribute) ((JComboBox) paramListObjRef.get(i)).getSelectedItem()).getName();
								if (!nomAttr.equals(" ")) {
									xmlQuerySW.write("\t\t\t<esc:attribute name=\"" + nomAttr + "\" />\n");
								}
							}
						}
						xmlQuerySW.write("\t\t</esc:path>\n");
					} else {
						System.err.println("Error: the value must be a 'simple value', an 'objref' or a 'path' !");
					}	
				}
				// IN : chemin, type de valeur, classe
				else if (box.getSelectedItem().equals("IN")) {
					// IN uses the same four-entry layout as EQ, but its value must be a class
					// reference, read as text from a DropTextField.
					xmlQuerySW.write("\t<esc:in>\n");
					indice++;
					xmlQuerySW.write("\t\t<esc:path>\n");
					Vector paramListPath = (Vector) PanelWhere.refListElement.get(indice);
					String varObj = (String) ((JComboBox) paramListPath.get(0)).getSelectedItem();
					String type = (String) Data.listClassUsed.get(((JComboBox) paramListPath.get(0)).getSelectedIndex());
					if (((Node) Node.getNode(Data.top, type).getUserObject()).getType().equals("obj")) {
						xmlQuerySW.write("\t\t\t<esc:objvarref type=\"" + type + "\" id=\"" + varObj + "\" />\n");
					} else if (((Node) Node.getNode(Data.top, type).getUserObject()).getType().equals("rel")) {
						xmlQuerySW.write("\t\t\t<esc:relvarref type=\"" + type + "\" id=\"" + varObj + "\" />\n");
					} else {
						System.err.println("Error : it is an 'objvarref' or a 'relvarref' but anything else !");
					}
					if (paramListPath.size() > 1) { // s'il y a des attributs
						for (int i = 1; i < paramListPath.size(); i++) {
							// recuperer le nom de l'attribut
							String nomAttr = ((SimpleAttribute) ((JComboBox) paramListPath.get(i)).getSelectedItem()).getName();
							if (!nomAttr.equals(" ")) {
								xmlQuerySW.write("\t\t\t<esc:attribute name=\"" + nomAttr + "\" />\n");
							}
						}
					}
					xmlQuerySW.write("\t\t</esc:path>\n");
					indice++;
					JComboBox choixValue = (JComboBox) PanelWhere.refListElement.get(indice);
					indice++;
					Vector paramListClassRef = (Vector) PanelWhere.refListElement.get(indice);
					if (choixValue.getSelectedItem().equals("classref")) {
						String value = ((DropTextField) paramListClassRef.get(0)).getText();
						// The class name is escaped the same way as a simple value.
						xmlQuerySW.write("\t\t<esc:classref name=\"" + escapeXML(value) + "\" />\n");
					} else {
						System.err.println("Error: the value must be a 'classref' !");
					}
				}
				else if (box.getSelectedItem().equals("/IN")) {
					// Opening elements are never closed by their own branch; a separate "/IN" or
					// "/EQ" entry writes the end tag.
					xmlQuerySW.write("\t</esc:in>\n");
				}
				else if (box.getSelectedItem().equals("/EQ")) {
					xmlQuerySW.write("\t</esc:eq>\n");
				}
				// distinguer la  bonne balise des tags
				else if (box.getSelectedItem().equals("/OR")) {
					// For a closing entry, items 1 through the selected index are each written as
					// an end tag, so one entry can close several elements. Example: items [x,
					// "/EQ", "/OR"] with "/OR" selected write </esc:eq> and then </esc:or>.
					int nb = box.getSelectedIndex();
					for (int ni = 1; ni <= nb; ni++) {
						if (box.getItemAt(ni).equals("/EQ")) {
							xmlQuerySW.write("\t</esc:eq>\n");
						} else if (box.getItemAt(ni).equals("/IN")) {
							xmlQuerySW.write("\t</esc:in>\n");
						} else if (box.getItemAt(ni).equals("/AND")) {
							xmlQuerySW.write("\t</esc:and>\n");
						} else if (box.getItemAt(ni).equals("/OR")) {
							xmlQuerySW.write("\t</esc:or>\n");
						} else if (box.getItemAt(ni).equals("/AND NOT")) {
							xmlQuerySW.write("\t</esc:andnot>\n");
						} else if (box.getItemAt(ni).equals("/OR NOT")) {
							xmlQuerySW.write("\t</esc:ornot>\n");
						}
					}
				}
				// distinguer la  bonne balise des tags
				else if (box.getSelectedItem().equals("/AND") || box.getSelectedItem().equals("/AND NOT")
						|| box.getSelectedItem().equals("/OR NOT")) {
					// Same walk as for "/OR": with "/AND NOT" selected at index 3 after "/IN" and
					// "/AND", the end tags for in, and, and andnot are written in that order.
					int nb = box.getSelectedIndex();
					for (int ni = 1; ni <= nb; ni++) {
						if (box.getItemAt(ni).equals("/EQ")) {
							xmlQuerySW.write("\t</esc:eq>\n");
						} else if (box.getItemAt(ni).equals("/IN")) {
							xmlQuerySW.write("\t</esc:in>\n");
						} else if (box.getItemAt(ni).equals("/AND")) {
							xmlQuerySW.write("\t</esc:and>\n");
						} else if (box.getItemAt(ni).equals("/OR")) {
							xmlQuerySW.write("\t</esc:or>\n");
						} else if (box.getItemAt(ni).equals("/AND NOT")) {
							xmlQuerySW.write("\t</esc:andnot>\n");
						} else if (box.getItemAt(ni).equals("/OR NOT")) {
							xmlQuerySW.write("\t</esc:ornot>\n");
						}
					}
				}
				// incrementer l'indice
				indice++;
			}
			xmlQuerySW.write("</esc:where>\n");
		} else {
			xmlQuerySW.write("<esc:where />\n");
		}

		// construction de la clause ORDER BY, si elle n'est pas vide
		if (!((JComboBox) PanelOrderBy.refListVar.get(0)).getSelectedItem().equals(" ")) {
			xmlQuerySW.write("<esc:orderby>\n");
			// Same row rules as SELECT: blank variables and blank attributes are left out, and the
			// class comes from listClassUsed at the combo's index.
			for (int i = 0; i < PanelOrderBy.nb_path; i++) {
				JComboBox var = (JComboBox) PanelOrderBy.refListVar.get(i);
				Vector listAttrib = (Vector) PanelOrderBy.refListAttrib.get(i);
				String nameVar = (String) var.getSelectedItem();
				if (!nameVar.equals(" ")) {
					xmlQuerySW.write("\t<esc:path>\n");
					String classUsed = (String) Data.listClassUsed.get(var.getSelectedIndex());
					if (((Node) Node.getNode(Data.top, classUsed).getUserObject()).getType().equals("obj")) {
						xmlQuerySW.write("\t\t<esc:objvarref type=\"" + classUsed + "\" id=\"" + nameVar + "\" />\n");
					} else if (((Node) Node.getNode(Data.top, classUsed).getUserObject()).getType().equals("rel")) {
						xmlQuerySW.write("\t\t<esc:relvarref type=\"" + classUsed + "\" id=\"" + nameVar + "\" />\n");
					} else {
						System.err.println("Error : it is an 'objvarref' or a 'relvarref' but anything else !");
					}
					for (int j = 0; j < listAttrib.size(); j++) {
						String nameAttrib = ((SimpleAttribute) ((JComboBox) listAttrib.get(j)).getSelectedItem()).getName();
						if (!nameAttrib.equals(" ")) {
							xmlQuerySW.write("\t\t<esc:attribute name=\"" + nameAttrib + "\" />\n");
						}
					}
					xmlQuerySW.write("\t</esc:path>\n");
				}
			}
			xmlQuerySW.write("</esc:orderby>\n");
		}

		// fermeture
		xmlQuerySW.write("</esc:query>\n");

		// On success the string is the whole document, from the XML declaration to the closing
		// query tag.
		return xmlQuerySW.toString();
	}

	// Text typed by the user, with the characters that XML markup reserves written as references.
	private static String escapeXML(String text) {
		// The ampersand is replaced first so the references added by the later replacements are
		// not escaped again: "a<b & c" becomes "a&lt;b &amp; c". Single quotes are left as they
		// are.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

}
