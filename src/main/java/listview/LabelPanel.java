/*
 * Draws a row of tabs, each as wide as its label text plus 16 pixels, laid out left to right after
 * an optional 8-pixel inset. The tab whose command equals current is drawn white. A mouse press
 * finds the tab under it by adding up the same widths, makes that tab's command current, repaints
 * and passes the command to the owner's setQuery.
 */
package listview;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.util.Vector;

/**
 * Tabs below the list; a click on one reloads the list with its command.
 */
public class LabelPanel extends Panel
{
    public LstVwApp owner;
    public Applet applet;
    public boolean leftSpace = false;     // room before the first tab
    public boolean trailingSpace = false; // base line after the last tab
    public String current = null;         // command of the current tab
    private Vector texts = new Vector();
    private Vector commands = new Vector();

    public void addLabel( String text, boolean selected, String command )
    {
        texts.addElement( text );
        commands.addElement( command );
        // Several labels may share one command; paint then marks every one of them as current.
        if( selected ) current = command;
    }

    public Dimension getPreferredSize()
    {
        return new Dimension( 1, getFontMetrics( getFont() ).getHeight() + 8 );
    }

    private int tabWidth( FontMetrics fm, int i )
    {
        return fm.stringWidth( (String) texts.elementAt( i ) ) + 16;
    }

    public void paint( Graphics g )
    {
        Dimension d = size();
        FontMetrics fm = g.getFontMetrics();
        int x = leftSpace ? 8 : 0;

        for( int i = 0; i < texts.size(); ++i )
        {
            boolean on = commands.elementAt( i ).equals( current );
            g.setColor( on ? Color.white : Color.lightGray );
            g.fillRect( x, 0, tabWidth( fm, i ), d.height - 2 );
            g.setColor( Color.black );
            // The current tab's rectangle starts one pixel above the panel, so its top line is not
            // drawn.
            g.drawRect( x, on ? -1 : 0, tabWidth( fm, i ), d.height - (on ? 2 : 3) );
            g.drawString( (String) texts.elementAt( i ), x + 8, 3 + fm.getAscent() );
            x += tabWidth( fm, i );
        }
        if( trailingSpace ) g.drawLine( x, 0, d.width, 0 );
    }

    public boolean mouseDown( Event evt, int x, int y )
    {
        FontMetrics fm = getFontMetrics( getFont() );
        int left = leftSpace ? 8 : 0;

        if( x < left ) return false;
        for( int i = 0; i < texts.size(); ++i )
        {
            left += tabWidth( fm, i );
            // Tabs end at running sums: with the inset and widths 50 and 60 they span 8 to 58 and
            // 58 to 118, so x = 60 skips the first and lands in the second; a press right of the
            // last tab returns false.
            if( x >= left ) continue;
            current = (String) commands.elementAt( i );
            repaint();
            owner.setQuery( current );
            return true;
        }
        return false;
    }
}
