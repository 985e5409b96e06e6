package ralteBex;

import java.awt.Color;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Vector;

import listview.ScrollPanel;

/**
 * Draws the open part of the tree in the list part's scrolling panel;
 * a click selects a node and shows its document, and opens or closes a folder.
 */
public class TreeView extends ScrollPanel
{
	/** indent of each level of the tree */
	private static final int INDENT = 18;

	/** rows shown while the tree loads, texts and nodes */
	public static class Items extends Vector {
		public void addText(String text) {
			addElement(text);
		}

		public void addItem(TreeNode node) {
			addElement(node);
		}
	}

	public Items items = new Items();
	public Color textColor = Color.black;
	public Color highlightColor = new Color(0x000080);
	public Color highlightTextColor = Color.white;
	public Color lineColor = Color.gray;
	private FolderNode root = null;
	/** the shown rows: the items, or the root and the nodes in open folders */
	Vector rows = new Vector();
	private int offsetX = 0;
	private int offsetY = 0;

	public FolderNode getRoot() {
		return root;
	}

	public FolderNode setRoot(FolderNode root) {
		this.root = root;
		rebuild();
		return root;
	}

	/** empties the tree, leaving the root */
	public void clear() {
		root.children.removeAllElements();
		rebuild();
	}

	public void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}

	private void addRows(Vector list, TreeNode node) {
		list.addElement(node);
		if (node instanceof FolderNode && (((FolderNode)node).open || node == root)) {
			Vector children = ((FolderNode)node).children;
			for (int i = 0; i < children.size(); i++) {
				addRows(list, (TreeNode)children.elementAt(i));
			}
		}
	}

	private static int depth(TreeNode node) {
		int depth = 0;
		for (; node.parent != null; node = node.parent) {
			depth++;
		}
		return depth;
	}

	private Image image(TreeNode node) {
		if (node instanceof FolderNode && ((FolderNode)node).open && node.openImage != null) {
			return node.openImage;
		}
		return node.closedImage;
	}

	/** left edge of a row: its image, then its name */
	private int left(Object row) {
		return offsetX + 4 + (row instanceof TreeNode ? depth((TreeNode)row) * INDENT : 0);
	}

	private int textLeft(Object row) {
		Image img = row instanceof TreeNode ? image((TreeNode)row) : null;
		return left(row) + (img == null ? 0 : Math.max(0, img.getWidth(this)) + 3);
	}

	private String text(Object row) {
		return row instanceof TreeNode ? ((TreeNode)row).getName() : (String)row;
	}

	/** collects the shown rows again and sizes the scroll bars to them */
	public void rebuild() {
		Vector list = new Vector();
		if (root == null) {
			list.addAll(items);
		} else {
			addRows(list, root);
		}
		FontMetrics fm = getFontMetrics(getFont());
		unitSize = Math.max(fm.getHeight(), 16) + 2;
		int width = 1;
		for (int i = 0; i < list.size(); i++) {
			width = Math.max(width, textLeft(list.elementAt(i)) + fm.stringWidth(text(list.elementAt(i))) + 4);
		}
		rows = list;
		contentWidth = width;
		viewport.height = offsetY + list.size() * unitSize;
		setSize(size().width, size().height);
		refresh();
	}

	private void setOpen(FolderNode folder, boolean open) {
		folder.open = open;
		for (int i = 0; i < folder.children.size(); i++) {
			if (folder.children.elementAt(i) instanceof FolderNode) {
				setOpen((FolderNode)folder.children.elementAt(i), open);
			}
		}
	}

	public void expandAll(boolean redraw) {
		setOpen(root, true);
		if (redraw) {
			rebuild();
		}
	}

	public void collapseAll(boolean redraw) {
		setOpen(root, false);
		if (redraw) {
			rebuild();
		}
	}

	private TreeNode find(TreeNode node, String name) {
		if (node.getName().equals(name)) {
			return node;
		}
		if (node instanceof FolderNode) {
			Vector children = ((FolderNode)node).children;
			for (int i = 0; i < children.size(); i++) {
				TreeNode found = find((TreeNode)children.elementAt(i), name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** selects the first node of that name and shows it; null if there is none */
	public TreeNode selectNode(String name) {
		TreeNode node = find(root, name);
		if (node != null) {
			root.selectChild(node);
			rebuild();
			scrollToVisible(new Rectangle(0, offsetY + rows.indexOf(node) * unitSize, 1, unitSize));
		}
		return node;
	}

	public void paint(Graphics g) {
		Vector list = rows;
		Rectangle view = getViewRect();
		FontMetrics fm = g.getFontMetrics();
		paintBackground(g, new Rectangle(0, 0, view.width, view.height), null);
		for (int i = 0; i < list.size(); i++) {
			Object row = list.elementAt(i);
			int y = offsetY + i * unitSize - scrollY;
			int x = textLeft(row) - scrollX;
			if (row instanceof TreeNode) {
				TreeNode node = (TreeNode)row;
				// lines to the node and past it to the later children of each folder above
				g.setColor(lineColor);
				int lx = left(node) - scrollX - INDENT / 2;
				for (TreeNode n = node; n.parent != null; n = n.parent, lx -= INDENT) {
					boolean last = n.parent.children.lastElement() == n;
					if (n == node) {
						g.drawLine(lx, y, lx, last ? y + unitSize / 2 : y + unitSize);
						g.drawLine(lx, y + unitSize / 2, lx + INDENT / 2 - 2, y + unitSize / 2);
					} else if (!last) {
						g.drawLine(lx, y, lx, y + unitSize);
					}
				}
				if (image(node) != null) {
					g.drawImage(image(node), left(node) - scrollX, y + 1, this);
				}
				if (node.selected) {
					g.setColor(highlightColor);
					g.fillRect(x - 2, y, fm.stringWidth(node.getName()) + 4, unitSize);
				}
				g.setColor(node.selected ? highlightTextColor : textColor);
			} else {
				g.setColor(textColor);
			}
			g.drawString(text(row), x, y + (unitSize + fm.getAscent() - fm.getDescent()) / 2);
		}
		super.paint(g);
	}

	/** selects the node in the clicked row, shows its document and opens or closes a folder */
	public boolean mouseDown(Event evt, int x, int y) {
		int i = (y + scrollY - offsetY) / unitSize;
		if (root == null || y + scrollY < offsetY || i >= rows.size()) {
			return false;
		}
		TreeNode node = (TreeNode)rows.elementAt(i);
		if (node instanceof FolderNode && node != root && FolderNode.enabled) {
			((FolderNode)node).open = !((FolderNode)node).open;
		}
		root.selectChild(node);
		rebuild();
		node.select(evt.clickCount, evt);
		return true;
	}
}
