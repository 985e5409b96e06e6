/*
 * Starts a TreeApp inside a Host loaded from tree.jnlp, then checks the rows its TreeView shows,
 * its look, row clicks, scrolling and the calls a page can make. Each test gets a fresh Host in
 * setUp, and tearDown stops it. The start helper creates the app, takes the first TreeView found
 * in it and waits for the tree's root. The helpers read the rows as one string, click a row at its
 * computed position and read the last document the host recorded. The static enabled flags on
 * FolderNode and NodeLoader are switched off only inside try blocks and restored in finally, so
 * later tests see them on.
 */
package ralteBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import listview.Host;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The tree navigator's jobs, run on the example tree.jnlp. */
public class TreeAppTest
{
	private Host host;
	private TreeApp app;
	private TreeView view;

	@Before
	public void setUp() throws Exception {
		host = new Host("tree.jnlp");
		// Because baseURL points at docs/ under the host base, every expected document URL begins
		// with host.base + "docs/".
		host.params.put("baseURL", host.base + "docs/");
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private void start(int height) throws Exception {
		app = new TreeApp();
		host.start(app, 220, height);
		view = Host.find(app, TreeView.class).get(0);
		// The tree loads after start returns, so rows are read only once a root exists.
		Host.waitFor(() -> view.getRoot() != null);
	}

	/** the shown rows, folders with a slash */
	private String rows() {
		StringBuffer s = new StringBuffer();
		for (Object row : view.rows) {
			s.append(((TreeNode)row).getName()).append(row instanceof FolderNode ? "/ " : " ");
		}
		// trim drops the space left after the last name.
		return s.toString().trim();
	}

	private void clickRow(String name) {
		int i = 0;
		// A name that is not among the rows ends in an index error from rows.get rather than a
		// quiet miss.
		while (!((TreeNode)view.rows.get(i)).getName().equals(name)) {
			i++;
		}
		// The click lands 30 pixels in and 3 pixels below the top of row i, shifted by the scroll
		// offset: with a unitSize of 16 and no scrolling, row 2 is clicked at y = 2 + 32 + 3 = 37.
		Host.click(view, 30, 2 + i * view.unitSize + 3 - view.scrollY);
	}

	private String lastShown() {
		// Throws if the host has shown nothing yet.
		return host.shown.get(host.shown.size() - 1);
	}

	@Test
	public void startBuildsTreeFromParameters() throws Exception {
		start(400);
		assertEquals("Manual/ Guide/ Installing Using Reference/ Classes Methods/ Static Instance Help", rows());
		assertEquals("Contents", Host.find(app, LabelPanel.class).get(0).text);
		assertEquals(new Font("SansSerif", Font.PLAIN, 12), view.getFont());
		assertEquals(Color.lightGray, view.background);
		assertEquals(new Color(0x000080), view.highlightColor);
		assertEquals(Color.yellow, view.highlightTextColor);
		assertNotNull(view.backgroundImage);
		// Reference was a plain node with a document before it got children.
		host.shown.clear();
		clickRow("Reference");
		assertEquals(host.base + "docs/ref.html?from=tree main", lastShown());
	}

	@Test
	public void startNodeIsSelectedAndShown() throws Exception {
		start(400);
		assertEquals(host.base + "docs/use.html?from=tree _self", host.shown.get(0));
		assertTrue(view.getRoot().findChild("Guide") instanceof FolderNode);
		assertTrue(((FolderNode)view.getRoot().findChild("Guide")).findChild("Using").selected);
	}

	@Test
	public void clickOnFolderOpensAndCloses() throws Exception {
		start(400);
		clickRow("Guide");
		assertEquals("Manual/ Guide/ Reference/ Classes Methods/ Static Instance Help", rows());
		clickRow("Guide");
		// Clicking Guide again reopens it, which restores all ten rows of the full tree.
		assertEquals(10, view.rows.size());
		FolderNode.enabled = false;
		try {
			clickRow("Guide");
			assertEquals(10, view.rows.size());
		} finally {
			FolderNode.enabled = true;
		}
	}

	@Test
	public void clickOnNodeHighlightsItAndShowsItsDocument() throws Exception {
		start(400);
		clickRow("Installing");
		assertEquals(host.base + "docs/install.html?from=tree main", lastShown());
		assertTrue(((TreeNode)view.rows.get(2)).selected);
		assertTrue(!((TreeNode)view.rows.get(3)).selected);
		NodeLoader.enabled = false;
		try {
			host.shown.clear();
			clickRow("Help");
			assertTrue(host.shown.isEmpty());
		} finally {
			NodeLoader.enabled = true;
		}
	}

	@Test
	public void tallTreeScrolls() throws Exception {
		start(150);
		Scrollbar v = view.verticalBar;
		assertTrue(v.isVisible());
		assertEquals(view.viewport.height - view.getViewRect().height, v.getMaximum() - v.getVisibleAmount());
		// The value moves the view three rows down, and clickRow subtracts scrollY, so it still
		// hits Help.
		v.dispatchEvent(new AdjustmentEvent(v, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 3 * view.unitSize, true));
		assertEquals(3 * view.unitSize, view.scrollY);
		clickRow("Help");
		assertEquals(host.base + "docs/help.html?from=tree _blank", lastShown());
	}

	@Test
	public void pageCallsChangeTheShownTree() throws Exception {
		app = new TreeApp();
		host.start(app, 220, 400);
		// called while the start-up thread still loads the tree
		app.loadTree("Guide/Extra;;extra.html");
		view = Host.find(app, TreeView.class).get(0);
		// Extra appears inside Guide after Using, so the page's node is added to the tree built
		// from the parameters.
		assertEquals("Manual/ Guide/ Installing Using Extra Reference/ Classes Methods/ Static Instance Help", rows());
		app.collapseAll();
		assertEquals("Manual/ Guide/ Reference/ Help", rows());
		app.expandAll();
		// The eleven rows are the ten from the parameters plus Extra.
		assertEquals(11, view.rows.size());
		app.selectPath("Reference/Methods/Static");
		assertTrue(((TreeNode)view.rows.get(8)).selected);
		app.selectPath("Reference/Nothing");
		// An unknown path leaves the earlier selection, Static, in place.
		assertTrue(((TreeNode)view.rows.get(8)).selected);
		app.selectNode("Classes;;");
		assertTrue(((TreeNode)view.rows.get(6)).selected);
		assertNull(view.selectNode("Nothing"));
		app.clearTree();
		// Clearing keeps only the root folder.
		assertEquals("Manual/", rows());
	}
}
