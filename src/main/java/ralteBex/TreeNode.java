package ralteBex;

import java.awt.Image;

/**
 * A node of the tree: its name, its images and the loader that shows its document.
 */
public class TreeNode
{
	public static boolean toggle = false;
	public Image closedImage = null;
	/** drawn instead of closedImage while a folder is open */
	public Image openImage = null;
	/** the folder that holds this node, null for the root */
	public FolderNode parent = null;
	public boolean selected = false;
	protected String name;
	protected NodeLoader loader = null;

	public TreeNode(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLoader(NodeLoader loader) {
		this.loader = loader;
	}

	/** the node was clicked: its loader shows the title and the document */
	public void select(int clicks, Object event) {
		if (loader != null) {
			loader.load();
		}
	}

	/** clears the selection of this node and of all nodes below it */
	void deselect() {
		selected = false;
	}
}
