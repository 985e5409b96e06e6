package ralteBex;

import java.util.Vector;

/**
 * A node with children, drawn open or closed.
 */
public class FolderNode extends TreeNode
{
	/** whether a click opens and closes folders */
	public static boolean enabled = true;
	public boolean open = false;
	public Vector children = new Vector();

	public FolderNode(String name) {
		super(name);
	}

	/** takes the place of a plain node, keeping its name, images and document */
	public FolderNode(TreeNode node) {
		super(node.getName());
		closedImage = node.closedImage;
		openImage = node.openImage;
		loader = node.loader;
		selected = node.selected;
	}

	public TreeNode findChild(String name) {
		for (int i = 0; i < children.size(); i++) {
			TreeNode child = (TreeNode)children.elementAt(i);
			if (child.getName().equals(name)) {
				return child;
			}
		}
		return null;
	}

	public void addChild(TreeNode node) {
		node.parent = this;
		children.addElement(node);
	}

	public void replaceChild(TreeNode oldNode, TreeNode newNode) {
		newNode.parent = this;
		children.setElementAt(newNode, children.indexOf(oldNode));
	}

	/** makes the node the only selected one of the tree and opens the folders above it */
	public void selectChild(TreeNode node) {
		TreeNode top = node;
		while (top.parent != null) {
			top.parent.open = true;
			top = top.parent;
		}
		top.deselect();
		node.selected = true;
	}

	void deselect() {
		super.deselect();
		for (int i = 0; i < children.size(); i++) {
			((TreeNode)children.elementAt(i)).deselect();
		}
	}
}
