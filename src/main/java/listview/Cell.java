package listview;

import java.awt.Image;

/**
 * One row of the list: its ','-separated columns, its key and its images.
 */
public class Cell
{
    // Space between two columns.
    static final int GAP = 8;

    public int index;
    public Image firstImage = null;  // drawn before the first column
    public Image secondImage = null; // drawn instead while the row is selected
    public boolean selected = false;
    public String key;
    public String[] columns;
    private String text;
    // Given and widest column widths, shared with the column header.
    int[] cellWidths, columnMaxima;

    public Cell( int[] cellWidths, int[] columnMaxima, String text, String key )
    {
        this.cellWidths = cellWidths;
        this.columnMaxima = columnMaxima;
        this.text = text;
        this.key = key;
        columns = text.split( ",", -1 );
    }

    public String getText()
    {
        return text;
    }

    // Left edge of a column: the columns before it at their given or widest width.
    static int left( int[] cellWidths, int[] columnMaxima, int column )
    {
        int x = 0;
        for( int i = 0; i < column && i < cellWidths.length; ++i )
            x += Math.max( cellWidths[i], columnMaxima[i] ) + GAP;
        return x;
    }
}
