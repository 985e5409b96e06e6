/*
 * Paints a one-line text label on a raised light-gray background, with its height fixed from font
 * metrics taken at construction.
 */
package ralteBex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/** <b>Only for internal use</b>.
  */
class LabelPanel extends java.awt.Panel
{
  /** actual string to be rendered */
  public String text;
  /** height of a text row */
  private int rowHeight;
  /** maximum descent of the label font */
  private int descent;

  /** Creates a new label containing the specified string */
  public LabelPanel(String title) {
	  // rowHeight and descent are measured with the bold 13-point font, while paint draws with the
	  // plain one.
	  FontMetrics metrics = getFontMetrics(new Font(xorString(""), Font.BOLD, 13)); 
	  rowHeight = metrics.getLeading() + metrics.getMaxAscent() +
		    metrics.getMaxDescent();
	  descent = metrics.getMaxDescent();
	  text = title;
  }

  /** display the given text */
  public void paint(Graphics g) {
	  if (g == null) return;
		Dimension r = size();
	  
		Color fg = g.getColor();
		g.setColor(Color.lightGray);
	        g.fill3DRect(0, 0, r.width, r.height, true);
		
	        g.setColor(Color.black);
	  
	  Font font = new Font(xorString(""), Font.PLAIN, 13);
	  Font font0 = g.getFont();
	  g.setFont(font);
	  // The baseline sits the maximum descent plus 2 pixels above the bottom edge.
	  g.drawString(text, 6, r.height-descent-2);
	  // Font and color are restored so later painting with the same Graphics is unchanged.
	  g.setFont(font0);
	  g.setColor(fg);
	}

  public Dimension getMinimumSize() {
	    return new Dimension(1, rowHeight+4);
	}

  public Dimension getPreferredSize() {
	  Dimension d = size();
	  // Keeps whatever width the layout already gave and asks only for the text height plus 4.
	  return new Dimension(d.width, rowHeight+4);
	}

  
  /**
   * Each character is XORed with one of five fixed keys chosen by its position modulo 5, so
   * applying it twice gives back the input.
   */
  private static String xorString(String x) {
	    char chars[] = x.toCharArray();
		for (int i = 0, n = chars.length; i < n; i++) {
		  int key;
		  switch (i % 5) {
			  case 0: key = 50; break;
			  case 1: key = 29; break;
			  case 2: key = 91; break;
			  case 3: key = 127; break;
			  default: key = 5; break;
		  }
		  chars[i] ^= key;
		}
		return new String( chars );	
	}	
}
