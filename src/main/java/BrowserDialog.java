import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Modal prompt for the browser executable path; on a non-empty entry it stores the path in
 * Data.browserApplicationPath and writes it to the preference file.
 */
public class BrowserDialog extends JDialog {
  
  private JOptionPane optionPane;
  private String typedText = null;
  private JTextField textBrowser;
        
  public BrowserDialog() {
    
    setTitle("Browser Application");
    setModal(true);
    
    String msgString1 = "Enter the absolute path of your application browser\n(i.e: application linked to HTML files)";
    
    // Create an array of the text and components to be displayed.
    textBrowser = new JTextField();
    Object[] array = {msgString1, textBrowser};
    
    // Create an array specifying the number of dialog buttons
    // and their text.
    Object[] options = {"Enter", "Cancel"};
    
    // Create the JOptionPane.
    optionPane = new JOptionPane(array, // set which components to display.
    JOptionPane.QUESTION_MESSAGE,
    JOptionPane.YES_NO_OPTION,
    null, // default icon
    options, // button text
    options[0]); // initially selected button
    setContentPane(optionPane);
    
    // Closing is routed through WindowClosingAdapter so a close sets CLOSED_OPTION on the pane
    // instead of hiding the dialog directly.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    
    //Handle window closing correctly.
    addWindowListener(new WindowClosingAdapter(this));

    //Handle typing into the JTextField.
    textBrowser.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
	textBrowser_actionPerformed(evt);
      }
    });
    
    optionPane.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
	optionPane_propertyChange(evt);
      }
    });
  }
  
  //Handle the window being closed.
  public void browser_windowClosing(WindowEvent we) {
    // Any value other than "Enter" reaches the cancel branch in optionPane_propertyChange, which
    // hides the dialog.
    optionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
  }
  
  //Listen to events from the text browser pane.
  public void textBrowser_actionPerformed(ActionEvent evt) {
    // Pressing Return in the field acts like clicking the "Enter" button.
    optionPane.setValue("Enter");
  }
  
  //Listen to events from the option pane.
  public void optionPane_propertyChange(PropertyChangeEvent evt) {
    String prop = evt.getPropertyName();
    
    // Hidden dialogs and other sources are ignored, so the reset to UNINITIALIZED_VALUE below does
    // not re-enter this branch.
    if (isVisible() && (evt.getSource() == optionPane) &&
    (prop.equals(JOptionPane.VALUE_PROPERTY) || prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
      
      Object value = optionPane.getValue();
      
      if (value == JOptionPane.UNINITIALIZED_VALUE) {
	return;
      }
      
      //Reset the JOptionPane's value.
      //If you don't do this, then if the user
      //presses the same button next time, no property change event will be fired.
      optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
      
      // Compared with equals because the option buttons set their String label as the value.
      if (value.equals("Enter")) {
	
	typedText = textBrowser.getText();
	
	// An empty entry is accepted only when a previous path exists; otherwise the dialog stays open
	// for another try.
	if (typedText.equals("")) {
	  if (Data.browserApplicationPath.equals("")) { // Old path empty
	    JOptionPane.showMessageDialog(this,
					  "Sorry, you must enter the absolute path\nof your application linked to HTML files.",
					  "Try again !", JOptionPane.ERROR_MESSAGE);
	  }
	  else { // Keep old one
	    JOptionPane.showMessageDialog(this,
					  "You enter no path; I keep your old browser:\n"+Data.browserApplicationPath,
					  "Warning", JOptionPane.INFORMATION_MESSAGE);
	    setVisible(false);
	  }
	}
	else { // the field is not empty
	  // The in-memory path is updated before saving, so a failed save still leaves the new path
	  // for this session.
	  Data.browserApplicationPath = typedText;
          Data.saveBrowserProperties(typedText);
	  setVisible(false);
	}
      }
      else { // User cancels or closes dialog
	setVisible(false);
      }
    }
  }
}
