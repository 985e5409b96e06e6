/*
 * Holds the rows as Cells in display order and paints the visible slice of them, one unitSize-high
 * line per row, offset by ScrollPanel's scrollX and scrollY. layoutRows measures the font and the
 * widest text of each column and sets the scrolled height; onScrolled turns the cells' width
 * arrays into contentWidth. While blank is set, paint shows the load progress instead of the rows.
 * Clicks select rows according to selectionMode, and setSortColumn reorders the rows and asks the
 * owner to redraw the header.
 */
package listview;

import java.awt.Color;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * The rows of the list below the column header, scrolled by ScrollPanel's bars.
 */
public class ListView extends ScrollPanel
{
    // The rows in their shown order.
    public static class Rows extends Vector
    {
        public int nextIndex = 0; // load index of the next row
        public boolean loaded = false;
    }

    public static int toggle = 0;
    public LstVwApp owner;
    public Rows rows = new Rows();

    // While a table loads the progress shows instead of the rows.
    public boolean blank = false;
    public int progressMax = -1;
    public int progressValue = 0;
    public int progressTotal = 0;
    public int progressDone = 0;
    public String progressLabel = "";

    public int sortOrder = 0; // 1: descending
    public int sortColumn = 0;
    public int selectionMode = 1; // 0: none, 1: one row, 2: several rows
    public int columnCount;
    public int[] columnWidths; // widest text of each column
    public Color selectionColor = new Color(0xc0d8ff);
    public Color textColor = Color.black;
    public Color accentColor = Color.gray;

    public ListView( int columns )
    {
        setColumnCount( columns );
    }

    public void setColumnCount( int columns )
    {
        columnCount = columns;
        columnWidths = new int[columns];
    }

    public void resetSlots()
    {
        rows.nextIndex = 0;
        scrollX = 0;
        scrollY = 0;
    }

    /**
     * Every added row also advances progressValue, which drawStatus shows as the count loaded so
     * far.
     */
    public void addRow( Cell cell )
    {
        rows.addElement( cell );
        ++progressValue;
    }

    private int imageWidth( Cell cell )
    {
        if( cell.firstImage == null ) return 0;
        // getWidth returns -1 while the image is still loading, so that case counts as 0; the
        // extra 4 pixels separate the image from the text.
        return Math.max( 0, cell.firstImage.getWidth( this ) ) + 4;
    }

    // Measures the rows: row height, widest text of each column, list height.
    public void layoutRows()
    {
        int i, r;
        Cell cell;
        FontMetrics fm = getFontMetrics( getFont() );

        unitSize = fm.getHeight() + 4;
        // Reallocating columnWidths zeroes it, so widths from a previous table do not carry over;
        // a row with fewer columns widens only the columns it has.
        setColumnCount( columnCount );
        for( r = 0; r < rows.size(); ++r )
        {
            cell = (Cell) rows.elementAt( r );
            for( i = 0; i < cell.columns.length && i < columnCount; ++i )
                columnWidths[i] = Math.max( columnWidths[i],
                    fm.stringWidth( cell.columns[i] ) + (i == 0 ? imageWidth( cell ) : 0) );
        }
        viewport.height = rows.size() * unitSize;
    }

    // The column widths are final: size the scroll bars, move the header along.
    public void onScrolled()
    {
        if( rows.size() > 0 )
        {
            Cell cell = (Cell) rows.elementAt( 0 );
            // Cell.left up to columnCount adds each column at the larger of its given and widest
            // width, plus GAP: given widths 100, 50, 0 and widest 80, 70, 40 give 108 + 78 + 48 =
            // 234.
            contentWidth = Cell.left( cell.cellWidths, cell.columnMaxima, columnCount );
        }
        // Re-applies the unchanged size so the sizing runs again with the new contentWidth.
        setSize( size().width, size().height );
        owner.repaintGraph();
    }

    public void onViewportChanged()
    {
        owner.repaintGraph();
    }

    public void drawStatus( Graphics g )
    {
        if( g == null ) return;
        Rectangle view = getViewRect();
        paintBackground( g, new Rectangle( 0, 0, view.width, view.height ), null );
        g.setColor( textColor );
        // progressMax stays -1 until a total is known; until then neither the " / total" part nor
        // the bar is drawn, which also keeps the division below from running with zero.
        g.drawString( progressLabel + progressValue
            + (progressMax > 0 ? " / " + progressMax : ""), 8, 20 );
        if( progressMax > 0 )
        {
            g.setColor( accentColor );
            g.drawRect( 8, 28, view.width - 16, 8 );
            // The fill is clamped to progressMax: 3 of 6 in a 216-pixel view fills 3 × 200 / 6 =
            // 100 pixels.
            g.fillRect( 8, 28, Math.min( progressValue, progressMax ) * (view.width - 16) / progressMax, 8 );
        }
    }

    public void paint( Graphics g )
    {
        int r, i, x, y;
        Cell cell;
        Image image;
        Rectangle view = getViewRect();
        FontMetrics fm = g.getFontMetrics();

        if( blank )
        {
            drawStatus( g );
            return;
        }
        paintBackground( g, new Rectangle( 0, 0, view.width, view.height ), null );
        // Only rows that reach into the view are drawn: with unitSize 20, scrollY 30 and a
        // 100-pixel view, rows 1 to 6 are painted.
        for( r = scrollY / unitSize; r < rows.size() && r * unitSize < scrollY + view.height; ++r )
        {
            cell = (Cell) rows.elementAt( r );
            y = r * unitSize - scrollY;
            if( cell.selected )
            {
                g.setColor( selectionColor );
                g.fillRect( 0, y, view.width, unitSize );
            }
            x = 4 - scrollX;
            image = cell.selected && cell.secondImage != null ? cell.secondImage : cell.firstImage;
            if( image != null ) g.drawImage( image, x, y + 2, this );
            g.setColor( textColor );
            for( i = 0; i < cell.columns.length && i < columnCount; ++i )
                g.drawString( cell.columns[i],
                    x + Cell.left( cell.cellWidths, cell.columnMaxima, i ) + (i == 0 ? imageWidth( cell ) : 0),
                    y + 2 + fm.getAscent() );
        }
        super.paint( g );
    }

    public boolean mouseDown( Event evt, int x, int y )
    {
        int r = (y + scrollY) / unitSize;
        Cell cell;
        boolean was;

        // A press during loading, with selection off, or below the last row is passed on
        // unhandled.
        if( blank || selectionMode == 0 || r >= rows.size() ) return false;
        cell = (Cell) rows.elementAt( r );
        was = cell.selected;
        // The old state is read before clearing, so in single-row mode a click on the selected row
        // leaves no row selected, while in mode 2 the click toggles only that row.
        if( selectionMode == 1 ) clearSelection();
        cell.selected = !was;
        refresh();
        return true;
    }

    public void clearSelection()
    {
        for( int r = 0; r < rows.size(); ++r )
            ((Cell) rows.elementAt( r )).selected = false;
        refresh();
    }

    // Keys of the selected rows, ','-separated.
    public String getSelectionString()
    {
        StringBuffer s = new StringBuffer();
        Cell cell;
        for( int r = 0; r < rows.size(); ++r )
        {
            cell = (Cell) rows.elementAt( r );
            if( !cell.selected ) continue;
            if( s.length() > 0 ) s.append( ',' );
            // Keys follow the shown order, so a sort changes their order in the string.
            s.append( cell.key );
        }
        return s.toString();
    }

    // Key of the first selected row, or "".
    public String selectionKey()
    {
        for( int r = 0; r < rows.size(); ++r )
            if( ((Cell) rows.elementAt( r )).selected ) return ((Cell) rows.elementAt( r )).key;
        return "";
    }

    // Sorts the rows by a column, numbers by value.
    public void setSortColumn( final boolean descending, final int column )
    {
        sortOrder = descending ? 1 : 0;
        sortColumn = column;
        // Collections.sort is stable, so rows that compare equal keep their previous order.
        Collections.sort( rows, new Comparator()
        {
            public int compare( Object a, Object b )
            {
                String s = field( (Cell) a, column ), t = field( (Cell) b, column );
                int c;
                // Both fields must parse as numbers to compare by value; if either fails,
                // including an empty or missing field, the pair compares as text ignoring case, so
                // "9" sorts before "10" but "10" and "x" compare by their characters.
                try { c = Double.compare( Double.parseDouble( s ), Double.parseDouble( t ) ); }
                catch( NumberFormatException e ) { c = s.compareToIgnoreCase( t ); }
                return descending ? -c : c;
            }
        } );
        refresh();
        owner.repaintGraph();
    }

    private static String field( Cell cell, int column )
    {
        return column < cell.columns.length ? cell.columns[column] : "";
    }
}
