package listview;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;

/**
 * Column header over the list: the titles, a click on one sorts by it.
 * With fixedHeight it is the applet's header instead: the caption beside its buttons.
 */
public class GraphView extends Panel
{
    public LstVwApp host;
    public ListView list;
    public boolean fixedHeight = false;
    public int[] cellWidths = new int[0];   // column widths given by the column line
    public int[] columnMaxima = new int[0]; // widest text of each column
    String caption = "";
    String[] titles = new String[0];
    private int margin;

    public GraphView( int margin )
    {
        this.margin = margin;
    }

    // Takes the ','-separated widths (or the caption) and titles.
    public void configure( int count, String leader, String unused, String title )
    {
        String[] widths = leader.split( "," );
        String[] names = title == null ? new String[0] : title.split( "," );
        int[] w = new int[count];

        caption = leader;
        titles = new String[count];
        for( int i = 0; i < count; ++i )
        {
            try { w[i] = i < widths.length ? Integer.parseInt( widths[i].trim() ) : 0; }
            catch( NumberFormatException e ) { }
            titles[i] = i < names.length ? names[i] : "";
        }
        columnMaxima = new int[count];
        cellWidths = w;
        repaint();
    }

    public Dimension getPreferredSize()
    {
        if( fixedHeight ) return super.getPreferredSize();
        return new Dimension( 1, getFontMetrics( list.getFont() ).getHeight() + 6 );
    }

    // Left edge of a column's title, halfway into the gap before it.
    private int edge( int column )
    {
        return margin + 4 - Cell.GAP / 2 - list.scrollX + Cell.left( cellWidths, columnMaxima, column );
    }

    public void paint( Graphics g )
    {
        Dimension d = size();
        int i, x, h;
        FontMetrics fm;

        g.setColor( getBackground() );
        g.fill3DRect( 0, 0, d.width, d.height, true );
        g.setColor( Color.black );
        if( fixedHeight )
        {
            fm = g.getFontMetrics();
            g.drawString( caption, margin, (d.height + fm.getAscent()) / 2 - 1 );
            return;
        }
        g.setFont( list.getFont() );
        fm = g.getFontMetrics();
        for( i = 0; i < titles.length; ++i )
        {
            x = edge( i + 1 );
            g.drawString( titles[i], edge( i ) + Cell.GAP / 2, 3 + fm.getAscent() );
            g.drawLine( x, 2, x, d.height - 3 );
            if( i != list.sortColumn ) continue;
            // Sort mark: up for ascending, down for descending.
            x -= 12;
            h = d.height / 2;
            if( list.sortOrder == 1 )
                g.fillPolygon( new int[] { x, x + 8, x + 4 }, new int[] { h - 2, h - 2, h + 2 }, 3 );
            else
                g.fillPolygon( new int[] { x, x + 8, x + 4 }, new int[] { h + 2, h + 2, h - 2 }, 3 );
        }
    }

    // A click on a title sorts by its column, a second one reverses the order.
    public boolean mouseDown( Event evt, int x, int y )
    {
        if( fixedHeight || list == null ) return false;
        for( int i = 0; i < titles.length; ++i )
        {
            if( x < edge( i ) || x >= edge( i + 1 ) ) continue;
            list.setSortColumn( i == list.sortColumn && list.sortOrder == 0, i );
            repaint();
            return true;
        }
        return false;
    }
}
