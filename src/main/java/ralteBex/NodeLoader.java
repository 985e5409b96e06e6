package ralteBex;

import java.net.URL;

/**
 * Shows a node's document when the node is selected.
 */
public class NodeLoader
{
	/** whether selecting a node shows its document */
	public static boolean enabled = true;
	private TreeApp applet;
	private String title = "";
	private URL document = null;
	private String frame = null;

	public NodeLoader(TreeApp applet) {
		this.applet = applet;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDocument(URL document, String frame) {
		this.document = document;
		this.frame = frame;
	}

	/** the title goes to the status line, the document to its frame */
	public void load() {
		applet.showStatus(title);
		if (enabled && document != null) {
			applet.getAppletContext().showDocument(document, frame);
		}
	}
}
