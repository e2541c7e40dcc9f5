import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** A convenient class to listen for window closing events.
*/
class WindowClosingAdapter extends WindowAdapter {
	
	/**
	 * Dialog whose browser_windowClosing receives every windowClosing event.
	 */
	private final BrowserDialog dialog;
	
	WindowClosingAdapter(BrowserDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Forwards the close request; the dialog itself never closes here because of
	 * DO_NOTHING_ON_CLOSE.
	 */
	public void windowClosing(WindowEvent we) {
		dialog.browser_windowClosing(we);
	}
}
