package ralteBex;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This is the top level applet object, which takes care of embedding and positioning of all components in its container.
 * Additionally it hosts and runs a loader thread which is responsible for loading the tree on start up.
 */
public class TreeApp extends Applet implements Runnable
{
	/** holds the tree data loaded so far */
	FolderNode root;
	private String title = xorString("");
	private boolean initiallyOpen = false;
	private String nodeName;
	private LabelPanel label = null;
	private TreeView treePanel; /* the graphical tree views */ 
	/** the base URL given for this page, used in resolving relative URLs */
	private URL baseUrl;
	/** 
	 * a global cache, which takes care of a minimal amount of remote request when 
	 * multiple images are used in different places of the tree.
	 */
	private Hashtable imageCache; 
	/** a child node to be loaded at start up (optional) */
	private String startNode = null;
	/** the thread that does the tree structure loading */
	private Thread loaderThread = null;
	

	private final String text1 = xorString("");
	/** appended to each document link, if given */
	private String pathSuffix = null;

	public TreeApp()
	{
		if (Settings.toggle) {
			TreeNode.toggle = !TreeNode.toggle;
		}
	}

	/**
	 * loads a tree contained in the specified data string
	 */
	public void loadTree(String s)
	{
		// the start-up tree comes first
		try { loaderThread.join(); } catch (InterruptedException e) {}
		FolderNode oldRoot = root;

		root = treePanel.getRoot();

		loadData(s, null, this, baseUrl, false);

		MediaTracker tracker = new MediaTracker(this);
		Enumeration en = imageCache.elements();
		boolean hasMore = true;
	
		do {
			if (hasMore) {
				if (!en.hasMoreElements()) {
					try { tracker.waitForAll(); } catch (InterruptedException e) {}
					treePanel.setRoot(root);
					root = oldRoot;
					return;
				}
				hasMore = false;
			}
			tracker.addImage((Image)en.nextElement(), 0);
			hasMore = true;
		} while (true);

	}


	/**
	 * Load an image, cache it, and return it.
	 * @param applet the applet that loads the image.  Usually "this".
	 * @param name relative name of the image
	 */
	private final Image loadImage(String name, Applet applet)
	{
		Image img = null;

		// ignore empty image lists
		if (name.length() == 0)
			return null;

		// if the image has already been loaded, return a reference
		if (imageCache.containsKey(name))
			return (Image)imageCache.get(name);

		// try to load the image
		try {
			URL url = new URL(getCodeBase(), name);
			img = applet.getImage(url);
			// add the image to our cache
			imageCache.put(name, img);
		}
		catch (MalformedURLException e) {
			return null;
		}
		return img;
	}

	/* try to load (1 or) 2 images for a node as specified */
	private final TreeNode setNodeImages(TreeNode node, String images, Applet applet)
	{
		if (images.length() == 0) {
			return null;
		}
		StringTokenizer st = new StringTokenizer(images, ",", false);
		if (st.hasMoreElements()) {
			node.closedImage = loadImage(st.nextToken(), applet);
			if (st.hasMoreElements()) {
				node.openImage = loadImage(st.nextToken(), applet);
			}
		}

		return node;
	}

	/**
	 * clears the tree view
	 */
	public void clearTree()
	{
		treePanel.clear();
	}

	
	private static final int TOKEN_PATH_ID     = 0;
	/** token number of the node image in the load string */
	private static final int TOKEN_NODEIMAGE_ID = 1;
	/** token number of the document */
	private static final int TOKEN_DOC_ID       = 2;
	/** token number of the document title  */
	private static final int TOKEN_TITLE_ID     = 3;
	/**
	 * Returns the i-th value on the load string param; 0 is the first item.
	 * Leading blanks are skipped; a missing item yields an empty string.
	 */
	private final String getToken(String name, int item)
	{
		int count = 0;
		int separators = 0;
		int begin;

		try {
			// skip the items in front of the requested one
			while (separators < item && count < name.length()) {
				if (name.charAt(count++) == ';') {
					++separators;
				}
			}
			// skip leading blanks; running past the end yields an empty token
			while (name.charAt(count) == ' ') {
				count++;
			}
			if (separators != item) {
				return "";
			}
			begin = count;
			while (count < name.length() && name.charAt(count) != ';') {
				count++;
			}
			return name.substring(begin, count);
		} catch (StringIndexOutOfBoundsException e) {
			return "";
		}
	}

	private Color parseColor(String param) {
		Color c = Color.white;
		String s;

		param.trim();
		s = getParameter(param);
		if (s == null) {
			return null;
		}

		if (s.compareTo(xorString("k\u0009l^#")) == 0) {
			return Color.black;
		}
		if (s.compareTo(xorString("k\u0009xX")) == 0) {
			return Color.blue;
		}
		if (s.compareTo(xorString("j\u001clS")) == 0) {
			return Color.cyan;
		}
		if (s.compareTo(xorString("m\u0004\u007fV\u000f{\u0004t")) == 0) {
			return Color.darkGray;
		}
		if (s.compareTo(xorString("n\u0017lD")) == 0) {
			return Color.gray;
		}
		if (s.compareTo(xorString("n\u0017hX&")) == 0) {
			return Color.green;
		}
		if (s.compareTo(xorString("e\u000cjU<N\u0017lD")) == 0) {
			return Color.lightGray;
		}
		if (s.compareTo(xorString("d\u0004jX&}\u0004")) == 0) {
			return Color.magenta;
		}
		if (s.compareTo(xorString("f\u0017lS/l")) == 0) {
			return Color.orange;
		}
		if (s.compareTo(xorString("y\u000ccV")) == 0) {
			return Color.pink;
		}
		if (s.compareTo(xorString("{\u0000i")) == 0) {
			return Color.red;
		}
		if (s.compareTo(xorString("~\rdI-")) == 0) {
			return Color.white;
		}
		if (s.compareTo(xorString("p\u0000aQ'~")) == 0) {
			return Color.yellow;
		}
		if (s.compareTo(xorString("~\u000ccX")) == 0) {
			return new Color(153, 0, 66);
		}

		// otherwise the value is a hexadecimal RGB number
		try {
			Integer val = Integer.valueOf(s, 16);
			if (val != null) {
				c = new Color(val.intValue());
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return c;
	}

	private final String text2 = xorString("");
		private final String text3 = xorString("");
		private final String text4 = xorString("");
		private final String text5 = xorString("");
		private final String text6 = xorString("");
		private final String text7 = xorString("");
		private final String text8 = xorString("");
		private final String text9 = xorString("");
		private final String text10 = xorString("");
		private final String text11 = xorString("");
		private final String text12 = xorString("");
		private final String text13 = xorString("");
		private final String text14 = xorString("");
		private final String text15 = xorString("");
		private final String text16 = xorString("");

		/**
		 * Adds the node described by the load string, sets its images, title and
		 * document. Returns the name of the node, or null if the path was invalid.
		 */
		private final String loadData(String loadData, String parentNodeName, Applet applet, URL urlBase, boolean isRoot)
		{
			String titleTemp, link;
			TreeNode node;
			
			if (isRoot) {
				node = root;
				// setting root name
				root.setName(getToken(loadData, TOKEN_PATH_ID));
			} else {
				node = findNode(getToken(loadData, TOKEN_PATH_ID));
				if (node == null) {
					// path was invalid
					return null;
				}
			}

			setNodeImages(node, getToken(loadData, TOKEN_NODEIMAGE_ID), applet);
		
			NodeLoader loader = new NodeLoader(this);
			node.setLoader(loader);
			loader.setTitle(getToken(loadData, TOKEN_TITLE_ID));

			titleTemp = getToken(loadData, TOKEN_DOC_ID);
			if (titleTemp.length() != 0) {
				StringTokenizer st = new StringTokenizer(titleTemp, ",", false);
				link = st.nextToken();
				if (pathSuffix != null) {
					link += pathSuffix;
				}
				titleTemp = xorString("V\u0016hQ.");
				if (st.hasMoreElements()) {
					titleTemp = st.nextToken();
				}
				try {
					loader.setDocument(new URL(urlBase, link), titleTemp);
				} catch (MalformedURLException e) {
					loader.setTitle(xorString(""));
				}
			}

			return node.getName();
		}
		/**
		 * Looks up the node at the given path, creating missing nodes on the way;
		 * an existing plain node that needs children is replaced by a folder.
		 * Returns the last node of the path, null for an empty path.
		 */
		private final TreeNode findNode(String path)
		{
			String pathSegment;
			FolderNode lastFolder;
			TreeNode lastNode = null;
			StringTokenizer st;

			if (path.length() == 0) {
				return null;
			}
			st = new StringTokenizer(path, xorString("&"), false);
			lastFolder = root;
			while (st.hasMoreElements()) {
				pathSegment = st.nextToken();
				lastNode = lastFolder.findChild(pathSegment);
				if (lastNode == null) {
					// inner path parts become folders, the last one a plain node
					if (st.hasMoreElements()) {
						lastNode = new FolderNode(pathSegment);
						if (initiallyOpen) {
							((FolderNode)lastNode).open = initiallyOpen;
						}
					} else {
						lastNode = new TreeNode(pathSegment);
					}
					lastFolder.addChild(lastNode);
				} else if (st.hasMoreElements() && !(lastNode instanceof FolderNode)) {
					FolderNode folder = new FolderNode(lastNode);
					lastFolder.replaceChild(lastNode, folder);
					lastNode = folder;
					if (initiallyOpen) {
						folder.open = initiallyOpen;
					}
				}
				if (!st.hasMoreElements()) {
					break;
				}
				/* continue with the children of this folder */
				lastFolder = (FolderNode)lastNode;
			}
			return lastNode;
		}

		public void expandAll()
		{
			treePanel.expandAll(true);
		}
	/**
	 * Get applet info.
	 */
	public String getAppletInfo()
	{
		return xorString("");
	}

	/** 
	 * collapses the tree completely
	 */
	public void collapseAll()
	{
		treePanel.collapseAll(true);
	}

	/**
	 * Selects the node whose path is the first item of the given load string.
	 */
	public void selectNode(String loadParam)
	{
		String nodeName = getToken(loadParam, TOKEN_PATH_ID);
		nodeName = nodeName.trim();
		treePanel.selectNode(nodeName);
	}

	/* do the loading in background while the user interacts with the tree */
	public void run()
	{
		String loadData = getParameter(xorString("k\u0004~X\u001d[)"));
		try {
			if (loadData != null) {
				baseUrl = new URL(loadData);
			} else {
				baseUrl = getDocumentBase();
			}
		} catch (MalformedURLException e) {
			baseUrl = getDocumentBase();
		}
		// setting the root node
		loadData = getParameter(xorString("{\nbI"));
		if (loadData!= null) {
			loadData(loadData, null, this, baseUrl, true);
		}
		
		TreeNode fakeParent = new TreeNode(xorString(""));
		treePanel.items.addText(root.getName());
		treePanel.items.addItem(fakeParent);
		treePanel.rebuild();
		
		int i = 1;
		boolean keepLooping = true;
		while (keepLooping) {
		     loadData = getParameter(xorString("g\niX") + i++);
			 if (loadData == null) break;
			 // parameters with this prefix are skipped
			 if (!loadData.startsWith(xorString("*"))) {
	  	         loadData(loadData, null, this, baseUrl, false);
			 }
	         keepLooping = true;
		}
		
		
							
		fakeParent.setName(xorString(""));
		treePanel.rebuild();        

		MediaTracker tracker = new MediaTracker(this);
		Enumeration en = imageCache.elements();
		boolean hasMore = true;
		
		while (true)
		{
			if (hasMore)
			{
				if (!en.hasMoreElements()) {
					break;
				} else {
					hasMore = false;
				}
			}
			tracker.addImage((Image)en.nextElement(), 0);
			hasMore = true;
		}

		try { tracker.waitForAll(); } catch (InterruptedException e) {}
		root = treePanel.setRoot(root);
		if (startNode == null) {
			return;
		}
		if (startNode.length() <= 0) {
			return;
		}
		TreeNode startNodeObj = treePanel.selectNode(startNode);
		if (startNodeObj == null) {
			return;
		}
		startNodeObj.select(1, null);
	}

	/**
	 *initializes the visual components, starts the loader thread
	 *
	 */
	public void init()
	{
		root = new FolderNode("");
		imageCache = new Hashtable();

		boolean value;
		String param = getParameter(xorString("f\u0015hS"));
		if (param != null) {
			initiallyOpen = Boolean.valueOf(param).booleanValue();
		}
		value = true;
		param = getParameter(xorString("o\naY-{\u0016"));
		if (param != null) {
			value = Boolean.valueOf(param).booleanValue();
		}
		FolderNode.enabled = value;

		value = true;
		param = getParameter(xorString("e\nlY-{"));
		if (param != null) {
			value = Boolean.valueOf(param).booleanValue();
		}
		NodeLoader.enabled = value;

		setLayout(new BorderLayout(0, 0));
		treePanel  = new TreeView();

		param = getParameter(xorString("z\u0010k[!q"));
		if (param != null) {
			pathSuffix = param;
		}

		String docName;
		docName = getParameter(xorString("z\u0011lO<"));
		if (docName != null) {
			startNode = docName;
		}
	
		param = getParameter(xorString("}\u000cyQ-"));
		if (param != null) {
			label = new LabelPanel(param);
			add(xorString("G\n\u007fI "), label);
		}
		
		add(xorString("J\u0000cI-{"), treePanel);

		
		Font font = parseFont(xorString("o\ncI"));
		if (font == null) {
			font = new Font(xorString(""), Font.PLAIN, 13);
		}
		if (font != null) {
			treePanel.setFont(font);
		}

		param = getParameter(xorString("`\u0008lZ-"));
		if (param != null) {
			treePanel.setBackgroundImage(loadImage(param, this));
		}

		Color color = parseColor(xorString("k\u0002nR$f\u0017"));
		
		if (color != null) {
			treePanel.background = color;
			treePanel.setBackground(color);
			setBackground(color);
		}

		color = parseColor(xorString("}\u0000uI+f\u0009bO"));
		if (color != null) {
			treePanel.textColor = color;
		}
		color = parseColor(xorString("a\u0009nR$f\u0017"));
		if (color != null) {
			treePanel.highlightColor = color;
		}
		color = parseColor(xorString("a\u0009yX0}\u0006bQ'{"));
		if (color != null) {
			treePanel.highlightTextColor = color;
		}
		color = parseColor(xorString("e\u000ccX+f\u0009bO"));
		if (color != null) {
			treePanel.lineColor = color;
		}

		Point point = parsePoint(xorString("f\u0003kN-}"));
		if (point != null) {
			treePanel.setOffset(point.x, point.y);
		}

		treePanel.rebuild();

		loaderThread = new Thread(this);
		loaderThread.start();
		if (TreeNode.toggle) {
			Settings.toggle = !Settings.toggle;
		}
	}

	/* parse a font parameter of name, style and size into a font object */
	private Font parseFont(String param)
	{
		int style = Font.PLAIN;
		int size  = 12;
		String s;
		String name;
		String value;
		param.trim();
		value = getParameter(param);
		if (value == null) {
			return null;
		}
		name = xorString("");

		StringTokenizer st = new StringTokenizer(value, ",", false);
		if (st.hasMoreElements()) {
			name = st.nextToken();
		}
		if (st.hasMoreElements()) {
			s = st.nextToken().toLowerCase();
			if (s.compareTo(xorString("y\u0009lT&")) == 0) {
				style = Font.PLAIN;
			}
			if (s.compareTo(xorString("`\u0011lQ!j")) == 0) {
				style = Font.ITALIC;
			}
			if (s.compareTo(xorString("k\naY")) == 0) {
				style = Font.BOLD;
			}
			if (s.compareTo(xorString("k\naY!}\u0004aT+")) == 0) {
				style = Font.BOLD | Font.ITALIC;
			}
		}
		if (st.hasMoreElements()) {
			try {
				Integer val = new Integer(st.nextToken());
				if (val != null) {
					size = val.intValue();
				}
			} catch (NumberFormatException e) {
				size = 12;
			}
		}

		return new Font(name, style, size);
	}

		/* parse a parameter of two integers into a point object; (0, 0) if the parameter is missing */
		private Point parsePoint(String param)
		{
			Point point = new Point(0, 0);
			String s;

			param.trim();
			s = getParameter(param);
			if (s == null) {
				return point;
			}

			StringTokenizer st = new StringTokenizer(s, ",", false);
			if (st.hasMoreElements()) {
				try {
					Integer val = new Integer(st.nextToken());
					if (val != null) {
						point.x = val.intValue();
					}
				} catch (NumberFormatException e) {
					return null;
				}
			}
			if (st.hasMoreElements()) {
				try {
					Integer val = new Integer(st.nextToken());
					if (val != null) {
						point.y = val.intValue();
					}
				} catch (NumberFormatException e) {
					return null;
				}
			}

			return point;
		}

		/**
		 * Selects the node at the path given as the first item of the load string;
		 * nothing happens if a part of the path does not exist.
		 */
		public void selectPath(String loadParam)
		{
			String path = getToken(loadParam, TOKEN_PATH_ID);
			path = path.trim();

			StringTokenizer st = new StringTokenizer(path, xorString("&"), false);

			FolderNode currentNode = treePanel.getRoot();
			TreeNode lastMatchingNode = null;
			while (st.hasMoreElements())
			{
				/* continue at child of last hit */
				lastMatchingNode = currentNode.findChild(st.nextToken());
				if (lastMatchingNode == null) {
					return;
				}
				if (st.hasMoreElements()) {
					if (!(lastMatchingNode instanceof FolderNode)) {
						return;
					}
					currentNode = (FolderNode)lastMatchingNode;
				}
			}

			if (currentNode != null && lastMatchingNode != null) {
				currentNode.selectChild(lastMatchingNode);
			}
			treePanel.setRoot(treePanel.getRoot());
		}
		
		private static String xorString(String x) {
			char chars[] = x.toCharArray();
			for (int i = 0, n = chars.length; i < n; i++) {
				int key;
				switch (i % 5) {
					case 0: key = 9; break;
					case 1: key = 101; break;
					case 2: key = 13; break;
					case 3: key = 61; break;
					default: key = 72; break;
				}
				chars[i] ^= key;
			}
			return new String( chars );	
		}
}
