package listview;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Scrollbar;

public class ScrollPanel extends Panel {
	public Rectangle viewport = new Rectangle(0,0,1,1);
	/**
	* Vertical scroll unit.
	*/
	public int unitSize = 1;
	/**
	* The width of the viewable content.
	*/
	public int contentWidth = 1;
	public Scrollbar horizontalBar = null;
	public Scrollbar verticalBar = null;
	private boolean legacyMode = true;
	/**
	* Horizontal scroll offset.
	*/
	public int scrollX;
	/**
	* Vertical scroll offset.
	*/
	public int scrollY;
	/**
	* Off-screen image, recreated on each resize.
	*/
	public Image offscreen;
	/**
	* Background color.
	*/
	public Color background;
	/**
	* Image drawn over the background.
	*/
	public Image backgroundImage;
	public boolean dirty;
	public boolean enabled;
	public static boolean verbose;
	public void onResize() {}
	public void onViewportChanged() {}
	public synchronized void reshape(int x, int y, int width, int height) {
		super.reshape(x, y, width, height);
		setSize(width, height);
		refresh();
	}
	public ScrollPanel() {
		checkPlatform();
		verticalBar = new Scrollbar (Scrollbar.VERTICAL);
		horizontalBar = new Scrollbar (Scrollbar.HORIZONTAL);
		setLayout(new BorderLayout(0, 0));
		add(xorDecode(".^bB"), verticalBar);
		add(xorDecode("8PdB\u0002"), horizontalBar);
		background = Color.white;
	}
	public void paint (Graphics g) {
		Dimension d = getSize();
		Color cachedColor = g.getColor();
		g.setColor(Color.black);
		g.draw3DRect(0, 0, d.width, d.height, false);
		g.setColor(cachedColor);
	}
	public void update (Graphics g) {
		if (g == null) {
			return;
		}
		
		g.setColor(background);
		paint(g);
	}
	public void onScrolled() {}
	public boolean scrollToVisible(Rectangle cellBounds) {
		Rectangle viewRect = getViewRect();
		int deltaX = 0, deltaY = 0;
		int vY = viewRect.y + viewRect.height;
		int cY = cellBounds.y + cellBounds.height;

		//Does the cell reach below the bottom of the view?
		if (viewRect.y < cellBounds.y && vY < cY) {
			if (viewRect.height < cellBounds.height) {
				cY -= (cellBounds.height - viewRect.height);
			}
			deltaY = cY - vY;
		}
		else if (viewRect.y > cellBounds.y) {
			deltaY = cellBounds.y - viewRect.y;
		}

		if (deltaX != 0 || deltaY != 0) {
			scrollX += deltaX;
			scrollY += deltaY;
			onScrolled();
			refresh();
			return true;
		}

		return false;
	}
	public Graphics getOffscreenGraphics() {
		return null;
	}
	public void paintBackground(Graphics g, Rectangle r, Color bgColor) {
		g.setColor(bgColor != null ? bgColor : background);
		g.fillRect(r.x, r.y, r.width, r.height);
		//Background image?
		if (backgroundImage != null) {
			g.clipRect(r.x, r.y, r.width, r.height);
			g.drawImage(backgroundImage, 0, 0, this);
		}
	}
	public void setBackgroundImage(Image image) {
		backgroundImage = image;
	}
	public void setSize(int width, int height) {
		int toggle = ListView.toggle;
		if (width == 0) {
			width = 1;
		}
		if (height == 0) {
			height = 1;
		}
		if (backgroundImage != null) {
			if (width < backgroundImage.getWidth(this)) {
				width = backgroundImage.getWidth(this);
			}
			if (height < backgroundImage.getHeight(this)) {
				height = backgroundImage.getHeight(this);
			}
		}
		//Drop the cached image
		if (offscreen != null) {
			offscreen.flush();
		}
		Math.max(1, Math.min(viewport.width, width));
		Math.max(1, Math.min(viewport.height, height));
		offscreen = createImage(contentWidth + 1, unitSize + 1);
		int barWidth, barHeight, changed = 0;
		Dimension d = size();
		if (d.width == 0 || d.height == 0) {
			return;
		}
		if (horizontalBar.isVisible()) {
			barHeight = horizontalBar.size().height;
			if (barHeight != 0) {
				d.height -= barHeight;
				if (toggle != 0) {
				    d.height -= 10;
				}
			}
			else {
				d.height -= 10;
			}
		}
		if (d.height < 1) {
		    d.height = 1;
		}
		if (d.height > viewport.height) {
		    if (verticalBar.isVisible ()) {
			verticalBar.show (false);
			changed = 1;
		    }
		    scrollY = 0;
	    }
		if (d.height <= viewport.height || toggle != 0) {
	        verticalBar.setValues(scrollY, d.height, 0, legacyMode && toggle == 0 ? (viewport.height - d.height) : viewport.height);
			verticalBar.setUnitIncrement(unitSize);
			verticalBar.setPageIncrement((d.height / unitSize) * unitSize);
			if (!verticalBar.isVisible ()) {
				verticalBar.show (true);
				changed = 1;
			}
		}
		if (verticalBar.isVisible()) {
			barWidth = verticalBar.size().width;
			if (barWidth != 0) {
				d.width -= barWidth;
				if (toggle != 0) {
				    d.width -= 15;
				}
			}
			else {
				d.width -= 15;
			}
		}
		if (d.width < 1) {
		    d.width = 1;
		}
		if (d.width > contentWidth) {		
			if (horizontalBar.isVisible ()) {
				horizontalBar.show (false);
				changed = 1;
			}
			scrollX = 0;
			onViewportChanged();
		}
		if (d.width <= contentWidth || toggle != 0) {
			horizontalBar.setValues(scrollX, d.width, 0, legacyMode && toggle == 0 ? Math.max(0, contentWidth - d.width) : contentWidth);
			horizontalBar.setLineIncrement(15);
			horizontalBar.setPageIncrement(d.width / 3);
			if (!horizontalBar.isVisible ()) {
				horizontalBar.show (true);
				changed = 1;
			}
		}
		if (changed != 0) {
			layout ();
			// The vertical bar was sized with the old horizontal bar: once more.
			setSize(width, height);
		}
	}
	public int getBarThickness() {
		return 15;
	}
	public void refresh() {
		repaint();
	}
	public boolean handleEvent(Event evt) {
		if(evt.target==horizontalBar) { 
			switch(evt.id) { 
			case Event.SCROLL_ABSOLUTE: 
			case Event.SCROLL_PAGE_DOWN: 
			case Event.SCROLL_PAGE_UP: 
			case Event.SCROLL_LINE_DOWN: 
			case Event.SCROLL_LINE_UP:
				scrollX = (int) evt.arg;
				break;
			}
			refresh();
			onViewportChanged();
			return true;
		}
		if(evt.target==verticalBar) { 
			switch(evt.id) { 
			case Event.SCROLL_ABSOLUTE: 
			case Event.SCROLL_PAGE_DOWN: 
			case Event.SCROLL_PAGE_UP: 
			case Event.SCROLL_LINE_DOWN: 
			case Event.SCROLL_LINE_UP:
				scrollY = (int) evt.arg;
				break;
			}
			refresh();
			return true;
		}
		return super.handleEvent(evt);
	}
	public void resetScrollY() {
		scrollY = 0;
		refresh();
	}
	public boolean checkPlatform() {
		//Platform check
		String currentPlatform = System.getProperty(xorDecode("\u0001^gWD\u001dZcE\u0003\u0004Q"));

		if (
			!currentPlatform.startsWith(xorDecode("Z\u0011!")) &&
			!currentPlatform.equals(xorDecode("")) &&
			!currentPlatform.equals(xorDecode("")) &&
			!currentPlatform.equals(xorDecode("")) &&
			!currentPlatform.equals(xorDecode(""))
			) {
			legacyMode = false;
			return(false);
		}
		legacyMode = true;
		return(true);
	}
	public Rectangle getViewRect() {
		Rectangle result = new Rectangle(size());
		result.x = scrollX;
		result.y = scrollY;
		//if horizontalBar visible:
		if (horizontalBar.isVisible()) {
			result.height -= horizontalBar.size().height;
		}
		if (verticalBar.isVisible()) {
			result.width -= verticalBar.size().width;
		}
		return(result);
	}
	private static String xorDecode(String encodedInput) {
	     char[] charArray = encodedInput.toCharArray();
	     String alphabet = "k?\u00116j";
	     for (int i = 0, length = charArray.length; i < length; i++)
	       charArray[i] = (char)(charArray[i] ^ alphabet.charAt(i % alphabet.length()));
	     return new String(charArray);
	 }
}
