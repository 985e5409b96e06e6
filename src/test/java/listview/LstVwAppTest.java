/*
 * Starts LstVwApp in a Host with the parameters of listview.jnlp, with baseURL pointing at the
 * host's own server, and checks the rows, headers, buttons, links and scrolling through the
 * components the applet builds. Most tests start a fresh applet and wait until the list is no
 * longer blank and holds the expected number of rows. Clicks and button presses go through Host so
 * they reach the applet as window system events would.
 */
package listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The list browser's jobs, run on the example listview.jnlp and its data file. */
public class LstVwAppTest
{
    private static final String DATA = "/example/list.txt";
    private Host host;
    private LstVwApp app;
    private ListView list;
    private GraphView columns;

    @Before
    public void setUp() throws Exception
    {
        host = new Host( "listview.jnlp" );
        // baseURL points the applet at this host's server, whose port changes from run to run.
        host.params.put( "baseURL", host.base.toString() );
    }

    @After
    public void tearDown()
    {
        host.stop();
    }

    private void start( int width, int height, int rows ) throws Exception
    {
        app = new LstVwApp();
        host.start( app, width, height );
        list = Host.find( app, ListView.class ).get( 0 );
        // The second GraphView is the column header; the first is the applet's own header, whose
        // caption is checked below.
        columns = Host.find( app, GraphView.class ).get( 1 );
        Host.waitFor( () -> !list.blank && list.rows.size() == rows && list.unitSize > 1 );
    }

    private String keys()
    {
        StringBuffer s = new StringBuffer();
        for( Object cell : list.rows ) s.append( ((Cell) cell).key ).append( ' ' );
        return s.toString().trim();
    }

    private String lastShown()
    {
        return host.shown.get( host.shown.size() - 1 );
    }

    private ListItem button( String label )
    {
        for( ListItem b : Host.find( app, ListItem.class ) )
            if( b.getLabel().equals( label ) ) return b;
        throw new AssertionError( label );
    }

    private void clickRow( int row )
    {
        // With scrollY at 0 this lands 2 pixels into the given row, at x = 20.
        Host.click( list, 20, row * list.unitSize + 2 );
    }

    @Test
    public void startShowsLayoutAndParameterRows() throws Exception
    {
        // Without query no table is fetched, so the rows come from the parameters, as the last
        // assertion confirms.
        host.params.remove( "query" );
        start( 480, 300, 3 );
        assertEquals( "f1 s1 t1", keys() ); // row3 has the skip prefix
        GraphView header = Host.find( app, GraphView.class ).get( 0 );
        assertEquals( "Documents", header.caption );
        assertEquals( "Name Size Type", String.join( " ", columns.titles ) );
        assertEquals( 4, Host.find( app, ListItem.class ).size() ); // Help, Home, Open, Print
        // button throws when no button has the label, so this checks that Open exists.
        button( "Open" );
        assertEquals( "&tab=all", Host.find( app, LabelPanel.class ).get( 0 ).current );
        assertEquals( new Font( "SansSerif", Font.BOLD, 13 ), list.getFont() );
        assertEquals( Color.white, list.background );
        assertEquals( Color.cyan, list.selectionColor );
        assertEquals( new Color( 0x000080 ), list.textColor );
        assertEquals( new Color( 0x99, 0, 0x42 ), list.accentColor );
        assertNotNull( list.backgroundImage );
        assertNotNull( ((Cell) list.rows.get( 0 )).firstImage );
        assertFalse( host.requests.toString().contains( DATA ) );
    }

    @Test
    public void parameterRowsWithoutLayoutAreShown() throws Exception
    {
        host.params.remove( "query" );
        host.params.remove( "layout" );
        app = new LstVwApp();
        host.start( app, 480, 300 );
        list = Host.find( app, ListView.class ).get( 0 );
        Host.waitFor( () -> list.rows.size() == 3 && list.unitSize > 1 );
        assertTrue( list.columnWidths[2] > 0 ); // the columns parameter
    }

    @Test
    public void loadsTableFromDataSource() throws Exception
    {
        start( 480, 300, 6 ); // the line after the empty one is not read
        // The request carries the query and user parameters in this order.
        assertTrue( host.requests.contains( DATA + "?query=files&user=guest" ) );
        assertEquals( "a1 b1 l1 n1 p1 r1", keys() );
        assertEquals( 6, list.progressMax );
        assertEquals( 3, list.columnCount );
        assertNotNull( ((Cell) list.rows.get( 4 )).secondImage );
        button( "Print" );
        // The target frame is sent its blank page at each load.
        assertEquals( host.base + "blank.html detail", host.shown.get( 0 ) );
    }

    @Test
    public void countLineThatIsNoNumberDoesNotStopTheApplet() throws Exception
    {
        java.nio.file.Files.createDirectories( java.nio.file.Path.of( "target" ) );
        java.nio.file.Files.writeString( java.nio.file.Path.of( "target/bad.txt" ),
            "50,50\nA,B\nx;Go|go\nmany\n" );
        host.params.put( "data", "target/bad.txt" );
        // Zero rows: the count line that is no number must leave the applet running with its
        // buttons.
        start( 480, 300, 0 );
        button( "Go" );
    }

    @Test
    public void clickOnColumnTitleSortsAndReverses() throws Exception
    {
        start( 480, 300, 6 );
        Host.click( columns, 160, 5 ); // Size, compared as numbers
        assertEquals( "n1 r1 l1 b1 p1 a1", keys() );
        // A second click on the same title, while it sorts ascending, sorts descending.
        Host.click( columns, 160, 5 );
        assertEquals( "a1 p1 b1 l1 r1 n1", keys() );
        assertEquals( 1, list.sortOrder );
        // Another column's title sorts ascending, since setSortColumn gets descending only for the
        // current column while it is ascending.
        Host.click( columns, 10, 5 );
        assertEquals( "a1 b1 l1 n1 p1 r1", keys() );
    }

    @Test
    public void itemButtonOpensLinkWithSelection() throws Exception
    {
        start( 480, 300, 6 );
        Host.click( columns, 160, 5 );
        clickRow( 1 );
        clickRow( 3 );
        Host.press( button( "Open" ) );
        // After the size sort, rows 1 and 3 hold r1 and b1; sel lists them in shown order, and
        // sort=1 matches sortColumn after the click.
        assertEquals( host.base + "example/list.txt?query=files&cmd=open&user=guest&sel=r1,b1&sort=1 detail",
            lastShown() );
    }

    @Test
    public void selectionFollowsSelectionMode() throws Exception
    {
        start( 480, 300, 6 );
        // The list starts in several-rows mode, so the second click adds to the selection.
        clickRow( 0 );
        clickRow( 2 );
        assertEquals( "a1,l1", list.getSelectionString() );
        // A click on a selected row toggles it off.
        clickRow( 2 );
        assertEquals( "a1", list.getSelectionString() );
        list.selectionMode = 1;
        // In single-row mode the click clears a1 first.
        clickRow( 4 );
        assertEquals( "p1", list.getSelectionString() );
        list.selectionMode = 0;
        // With selection off the click changes nothing.
        clickRow( 5 );
        assertEquals( "p1", list.getSelectionString() );
    }

    @Test
    public void headerButtonsOpenSpecialLinks() throws Exception
    {
        start( 480, 300, 6 );
        clickRow( 2 );
        Host.press( button( "Help" ) );
        // The Help link ends with the key of the selected row, l1, as its fragment.
        assertEquals( host.base + "help.html?frame=main#l1 _self", lastShown() );
        Host.press( button( "Home" ) );
        assertEquals( host.base + "index.html _top", lastShown() );
    }

    @Test
    public void tabReloadsWithItsCommandOnce() throws Exception
    {
        start( 480, 300, 6 );
        LabelPanel tabs = Host.find( app, LabelPanel.class ).get( 0 );
        Host.click( tabs, 60, 5 ); // the second tab
        Host.waitFor( () -> host.requests.contains( DATA + "?query=files&tab=text&user=guest" ) );
        assertEquals( "&tab=text", tabs.current );
        // Clearing the log makes the next wait see only requests made after reload.
        host.requests.clear();
        // reload goes back to the plain query, so the tab command is left out of the next request.
        app.reload( "files" );
        Host.waitFor( () -> host.requests.contains( DATA + "?query=files&user=guest" ) );
    }

    @Test
    public void scrollBarsReachTheEndAndHeaderFollows() throws Exception
    {
        // A 260 by 220 applet is too small for the table, so both bars show.
        start( 260, 220, 6 );
        Scrollbar v = list.verticalBar, h = list.horizontalBar;
        assertTrue( v.isVisible() && h.isVisible() );
        // The whole list can be scrolled into view.
        assertEquals( list.viewport.height - list.getViewRect().height, v.getMaximum() - v.getVisibleAmount() );
        // The bar's adjustment event moves scrollY straight to the new value.
        v.dispatchEvent( new AdjustmentEvent( v, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 10, true ) );
        assertEquals( 10, list.scrollY );
        h.dispatchEvent( new AdjustmentEvent( h, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 150, true ) );
        assertEquals( 150, list.scrollX );
        Host.click( columns, 10, 5 ); // now over the Size title
        // Sort column 1 confirms the header is hit-tested shifted by scrollX.
        assertEquals( 1, list.sortColumn );
        // Wider than the table, but not beside the vertical bar.
        list.reshape( 0, 0, list.contentWidth + 5, list.size().height );
        assertTrue( h.isVisible() );
        assertEquals( list.contentWidth - list.getViewRect().width, h.getMaximum() - h.getVisibleAmount() );
        // On a 1.0 VM the maximum is the largest value.
        String version = System.getProperty( "java.version" );
        System.setProperty( "java.version", "1.0.2" );
        list.checkPlatform();
        // The property is restored right after checkPlatform so later tests see the real version.
        System.setProperty( "java.version", version );
        // Re-applying the size lays out the bars again under the rule checkPlatform chose.
        list.setSize( list.size().width, list.size().height );
        assertEquals( list.viewport.height - list.getViewRect().height, v.getMaximum() );
    }

    @Test
    public void pageCallsDoWhatTheClicksDo() throws Exception
    {
        start( 480, 300, 6 );
        // reload replaces the query name, and setQuery then adds the tab command to it.
        app.reload( "other" );
        Host.waitFor( () -> host.requests.contains( DATA + "?query=other&user=guest" ) );
        app.setQuery( "&tab=image" );
        Host.waitFor( () -> host.requests.contains( DATA + "?query=other&tab=image&user=guest" ) );
        app.openLink( "print" );
        // The print link uses the current query; with no row selected sel is left out, and with no
        // sort click sort is 0.
        assertEquals( host.base + "example/list.txt?query=other&cmd=print&user=guest&sort=0 detail",
            lastShown() );
    }
}
