package listview;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Java applet list browser.
 */
public class LstVwApp extends Applet implements Runnable
{
    // Query text appended once by the next data load.
    private String pendingQuery = null;

    // Input of the data load in progress.
    private BufferedReader reader = null;

    private String text = new String();

    // Item buttons.
    private Panel panel = null;
    private Vector itemList = new Vector(); // as ListItem objects
    private Vector extraItems = new Vector(); // header buttons
    public boolean hasStatusBar = false;
    public String firstToken = "";

    // Decoded constant texts.
    private final String textAlpha = decodeString("");
    private final String textBeta = decodeString("");
    private String baseQuery = null;
    private String targetFrame = null;
    private final String textGamma = decodeString("");
    private final String textDelta = decodeString("");
    private final String textEpsilon = decodeString("");
    private final String textZeta = decodeString("");
    private final String textEta = decodeString("");
    private final String textTheta = decodeString("");
    private final String textIota = decodeString("");
    private final String textKappa = decodeString("");
    private final String textLambda = decodeString("");
    private final String textMu = decodeString("");
    private final String textNu = decodeString("");
    private final String textXi = decodeString("");
    private final String textOmicron = decodeString("");
    private final String textPi = decodeString("");
    private final String textRho = decodeString("");
    private final String textSigma = decodeString("");
    private String query = null;
    private final String textTau = decodeString("");
    private String dataPath = "";
    private final String textUpsilon = decodeString("");
    private URL documentBase;
    private final String textPhi = decodeString("");
    private String targetName;

    private ListView listView;
    private GraphView headerView = null;
    private GraphView graphView = null;
    private Button buttonFirst = null;
    private Button buttonSecond = null;
    private Button buttonThird = null;
    private Button buttonFourth = null;

    // Images loaded so far, by file name.
    private Hashtable imageCache;

    // Startup thread:
    private Thread loaderThread = null;
    // Thread loading a data table into the list view:
    protected Thread worker = null;

    public void repaintGraph()
    {
        if( graphView != null ) graphView.repaint();
    }

    synchronized public void loadData()
    {
        int cellCounter;
        String lin, url;
        boolean haveColumns, haveItems;
        URL DataSource;

        url = dataPath + "";
        if( query != null)
            url += decodeString("4\u0018M\u0007WrT") + query;
        if( pendingQuery != null )
            { url += pendingQuery; pendingQuery = null; }
        if( baseQuery != null) url += baseQuery;

        // Clear list:
        listView.resetSlots();
        listView.rows.removeAllElements();
        listView.rows.loaded = false;
        listView.refresh();

        // Show busy:
        listView.blank = true;
        listView.progressMax = -1;
        listView.progressValue = 0;
        listView.progressTotal = 0;
        listView.progressDone = 0;
        listView.progressLabel = "";

        try
        {
            listView.drawStatus( listView.getGraphics() );

            // Supplemental handling of special link.
            if(! targetName.equals( decodeString("T\u001a]\u000eC") ) )
            {
                DataSource = new URL(documentBase, decodeString("i\u0005Y\u000cN%\u0001L\u000fI"));
                if( DataSource != null )
                    getAppletContext().showDocument( DataSource, targetName );
            }

            // Obtain data:
            DataSource = new URL(getCodeBase(), url); // data in same subtree
            if( DataSource != null )
            {
                InputStream s = DataSource.openStream();
                reader = new BufferedReader( new InputStreamReader(s) );
                // Read and parse the document header:
                text = "";
                cellCounter = 0;
                lin = new String();
                haveColumns = false;
                haveItems = false;
                try
                {
                    while (true)
                    {
                        lin = reader.readLine();
                        if( !haveColumns )
                        {
                            // Column line, followed by its title line.
                            haveColumns = true;
                            if( lin.length() <= 0 ) continue;
                            setColumns( lin, reader.readLine() );
                            continue;
                        }
                        if( !haveItems )
                        {
                            haveItems = true;
                            if( lin.length() <= 0 ) continue;
                            buildItems(lin); // build row of extra buttons
                            continue;
                        }
                        if( lin.length() == 0 ) break;
                        if( listView.progressMax == -1 )
                        {
                            // First data line gives the expected number of rows.
                            listView.drawStatus( listView.getGraphics() );
                            try
                            {
                               listView.progressTotal = 0;
                               listView.progressDone = 0;
                               listView.progressLabel = "";
                               listView.progressMax = Integer.valueOf( lin );
                               listView.drawStatus( listView.getGraphics() );
                            }
                            catch(Exception e) { }
                            continue;
                        }
                        buildCell(lin, this);
                        if( cellCounter++ <= listView.progressMax / 50 ) continue;
                        cellCounter = 0;
                        listView.drawStatus( listView.getGraphics() );
                    }
                }
                catch(Exception e) {} // end of file
                reader.close();
                reader = null;
            }
        }
        catch(Exception e){ showStatus( e.toString() ); }

        listView.blank = false;
        if( worker == Thread.currentThread() ) worker = null;
        listView.setSortColumn(
            (listView.sortOrder == 1), listView.sortColumn );
    }

    public void setQuery( String inQuery )
    {
        // Request a new query by starting a thread.
        pendingQuery = inQuery;
        reload( query );
    }

    public void reload( String inQuery )
    {
        // Request a new table by starting a thread.
        listView.clearSelection();
        query = inQuery;
        if ( worker != null )
        {
            if( reader != null )
            {
                try { reader.close(); reader=null; }
                catch( Exception e ){}
            }
            worker.stop();
            worker = null;
        }
        worker = new Thread(this);
        worker.start();
    }

    private synchronized void updateMaxima()
    {
        // Adjust scale and such.
        int i;

        if( listView == null ) return;
        if( graphView == null ) return;
        listView.layoutRows();
        for( i = 0; i < listView.columnCount; ++i )
        {
            graphView.columnMaxima[i] =
                Math.max(graphView.columnMaxima[i], listView.columnWidths[i]);
        }
        listView.onScrolled();
        listView.refresh();
        repaintGraph();
    }

    public LstVwApp()
    {
    }

    private final Image loadImage(String fileName, Applet applet)
    {
        Image img;
        URL codeBase;

        if( fileName.length() == 0 ) return null;
        if( imageCache.containsKey(fileName) )
            return (Image)imageCache.get( fileName );
        try {
            codeBase = new URL( applet.getCodeBase(), fileName );
            img = applet.getImage( codeBase );
            imageCache.put( fileName, img );
            return img;
        } catch ( MalformedURLException e ) {
            return null;
        }
    }

    private final Cell parseCellImages(
        Cell cell, String codedFiles, Applet applet
    )
    {
    // Returns the cell, or null if no images are given.
    //
        StringTokenizer list;
        //
        if( codedFiles.length() == 0 ) return null;
        list = new StringTokenizer(codedFiles, ",", false);
        if( list.hasMoreElements() )
        {
            cell.firstImage = loadImage( list.nextToken(), applet );
            if( list.hasMoreElements() )
            {
                cell.secondImage = loadImage( list.nextToken(), applet );
            }
        }
        return cell;
    }

    public void onResize()
    {
    }

    final private String extractField( String source, int n )
    {
        // Return the n-th ';'-separated subfield, without leading blanks.
        int i, j, k;

        k = 0; i = 0;
        try
        {
            while( (k < n) && (i < source.length()) )
            {
                if( source.charAt(i++) == ';' ) ++k;
            }
            while( source.charAt(i) == ' ' ) ++i;
            if( k != n ) return "";
            j = i;
            while( (i < source.length()) && (source.charAt(i) != ';') ) ++i;
            return source.substring(j, i);
        }
        catch( StringIndexOutOfBoundsException e ) { return ""; }
    }

    private Color parseColor( String s )
    {
        Color color = Color.white;
        String colorName;
        Integer i;
        int v;
        s.trim();
        if( (colorName = getParameter(s)) == null ) return null;
        if( colorName.compareTo(decodeString("i\u0005Y\u0001N")) == 0 ) return Color.black;
        if( colorName.compareTo(decodeString("i\u0005M\u0007")) == 0 ) return Color.blue;
        if( colorName.compareTo(decodeString("h\u0010Y\u000c")) == 0 ) return Color.cyan;
        if( colorName.compareTo(decodeString("o\u0008J\u0009by\u0008A")) == 0 ) return Color.darkGray;
        if( colorName.compareTo(decodeString("l\u001bY\u001b")) == 0 ) return Color.gray;
        if( colorName.compareTo(decodeString("l\u001b]\u0007K")) == 0 ) return Color.green;
        if( colorName.compareTo(decodeString("g\u0000_\nQL\u001bY\u001b")) == 0 ) return Color.lightGray;
        if( colorName.compareTo(decodeString("f\u0008_\u0007K\u007f\u0008")) == 0 ) return Color.magenta;
        if( colorName.compareTo(decodeString("d\u001bY\u000cBn")) == 0 ) return Color.orange;
        if( colorName.compareTo(decodeString("{\u0000V\u0009")) == 0 ) return Color.pink;
        if( colorName.compareTo(decodeString("y\u000c\\")) == 0 ) return Color.red;
        if( colorName.compareTo(decodeString("|\u0001Q\u0016@")) == 0 ) return Color.white;
        if( colorName.compareTo(decodeString("r\u000cT\u000eJ|")) == 0 ) return Color.yellow;
        if( colorName.compareTo(decodeString("|\u0000V\u0007")) == 0 ) return new Color(0x99,0,0x42);
        // Otherwise a hexadecimal RGB value:
        try
        {
            i = Integer.valueOf( colorName, 16 );
            if( i != null )
            {
                v = i.intValue();
                color = new Color(v);
            }
        } catch ( NumberFormatException e ){ return null; }
        return color;
    }

    private final String buildCell( final String inText, Applet applet )
    {
        String s;
        Cell cell;
        //
        if( graphView == null )
        {
            graphView = new GraphView(0);
            graphView.configure( listView.columnCount, "", "", null );
        }
        cell = new Cell(
            graphView.cellWidths,
            graphView.columnMaxima,
            extractField( inText, 0 ),
            extractField( inText, 1 )
        );
        cell.index = listView.rows.nextIndex;
        ++listView.rows.nextIndex;
        listView.addRow(cell);
        parseCellImages(
            cell,
            extractField( inText, 2 ), // images
            applet
        );
        s = (cell).getText();
        return s;
    }

    public void onLayoutDone()
    {
    }

    public String getAppletInfo()
    {
        return decodeString("");
    }

    private void buildItems(String inText)
    {
        // Fill the strip of item buttons; the first token is kept apart.
        //
        java.util.StringTokenizer st;
        String s, t;
        int i;
        ListItem item;
        //
        if( panel == null )
        {
            panel = new ItemPanel();
            panel.setLayout(new FlowLayout(FlowLayout.CENTER, 6, 3));
            add( panel, decodeString("X\u0006M\u0016M"));
        }
        else
        {
            panel.removeAll();
            itemList.removeAllElements();
        }
        firstToken = "";
        st = new StringTokenizer(inText, ";");
        while( st.hasMoreElements() )
        {
            s = st.nextToken();
            if( firstToken.equals("") ) { firstToken = s; continue; }
            t = s;
            i = s.indexOf('|');
            if( i != -1 )
            {
                s = s.substring(i+1);
                t = t.substring(0,i);
            }
            item = new ListItem( t, s);
            itemList.addElement(item);
            panel.add(item);
        }
        panel.doLayout();
        doLayout();
    }

    public boolean action(Event event, Object what)
    {
    // True if event was used by applet.
    //
        boolean did;
        Object target;
        int i, k;

        did = false;
        target = event.target;
        k = itemList.size();
        for( i=0; i<k; ++i )
        {
            Object o;
            do
            {
                if( !( (i < k) && (o = itemList.elementAt(i)) == target )
                ) break;
                openLink(((ListItem)o).command);
                return true;
            }
            while(false);
        }
        k = extraItems.size();
        for( i=0; i<k; ++i )
        {
            Object o;
            do
            {
                if( !( ((o = extraItems.elementAt(i)) == target)
                ) ) break;
                openLink(((ListItem)o).command);
                return true;
            }
            while(false);
        }
        return did;
    }

    public void run()
    {
        // Carry out the pending query, or wait for images and show the initial data.
        int i;
        String stem;
        MediaTracker mt;
        Enumeration keys;
        //
        do
        {
            // Load data table.
            if( Thread.currentThread() == worker )
            {
                loadData();
                break;
            }
            // Monitor download status of images.
            mt = new MediaTracker(this);
            keys = imageCache.elements();
            while( keys.hasMoreElements() )
            {
                mt.addImage((Image)keys.nextElement(), 0);
            }
            try { mt.waitForAll(); } catch ( InterruptedException e ) {}
            if( query != null )
                reload(query);
            else
            {
                for( i = 1; (stem = getParameter(
                    decodeString("y\u0006O")+i)) != null; ++i
                )
                {
                    if( !stem.startsWith(decodeString("(")) )
                        buildCell(stem, this);
                }
            }
        }
        while(false);
        updateMaxima();
    }

    public void init()
    {
    // Read the applet parameters and build the layout.
    //
        String param, titles, tempS; // All purpose.
        int columns;
        Font font;
        Color c;
        //
        imageCache = new Hashtable();

        // Path of the data source:
        param = getParameter(decodeString("o\u0008L\u0003"));
        if( param != null )
            dataPath = param;

        param = getParameter( decodeString("i\u0008K\u0007t~\u000cJ\u001b") );
        if( param != null ) baseQuery = param;
        param = getParameter( decodeString("m\u001bY\u000f@") );
        if( param != null ) targetFrame = param;
        columns = 1;
        param = getParameter( decodeString("h\u0006T\u0017He\u001a") );
        if( param != null ) columns = Integer.valueOf(param);
        if( columns < 1 ) columns = 1;
        listView = new ListView(columns);
        listView.owner = this;

        param = getParameter( decodeString("x\u000cT\u0007F\u007f\u0000W\u000c") );
        if( param != null )
            listView.selectionMode = Integer.valueOf( param );

        // Column layout:
        param = getParameter( decodeString("g\u0008A\rP\u007f") );
        if( param != null )
        {
            titles = getParameter( decodeString("\u007f\u0000L\u000e@x") );
            graphView = new GraphView(0);
            graphView.host = this;
            graphView.list = listView;
            setColumns( param, titles);
        }

        // Optional header with two buttons:
        param = getParameter( decodeString("c\u000cY\u0006@y") );
        if( param != null )
        {
            headerView = new GraphView(6);
            headerView.fixedHeight = true;
            headerView.setLayout(new FlowLayout(FlowLayout.RIGHT, 2, 1));
            headerView.configure(0, param, "", "");
            ListItem headerItem;
            //
            headerItem = new ListItem(decodeString("C\u000cT\u0012"), decodeString("c\u000cT\u0012"));
            extraItems.addElement(headerItem);
            headerView.add(headerItem);
            headerItem = new ListItem(decodeString("C\u0006U\u0007"), decodeString("c\u0006U\u0007"));
            extraItems.addElement(headerItem);
            headerView.add(headerItem);
        }

        // Remainder:
        setLayout(new BorderLayout());
        if( headerView != null )
        {
            add( headerView, decodeString("E\u0006J\u0016M") );
        }
        Panel panel = new Panel();
        panel.setLayout(new BorderLayout());
        if( graphView != null ) panel.add( graphView, decodeString("E\u0006J\u0016M") );
        panel.add( listView, decodeString("H\u000cV\u0016@y") );
        param = getParameter( decodeString("g\u0008Z\u0007Ix") );
        if( param != null )
        {
            int selected = -1;
            int found = -1;
            hasStatusBar = true;
            LabelPanel labelPanel = new LabelPanel();
            labelPanel.owner = this;
            labelPanel.leftSpace = true;
            labelPanel.trailingSpace = true;
            labelPanel.applet = this;
            labelPanel.current = null;
            labelPanel.setFont(new Font(decodeString(""), Font.PLAIN, 13));
            StringTokenizer st = new StringTokenizer(param, ";", false);
            s_label:
                while (true)
                {
                    int i;
                    String word, description;
                    if (st.hasMoreElements())
                        word = st.nextToken();
                    else break s_label;
                    description = word;
                    // The first token is the index of the selected label.
                    if( selected == -1 )
                    {
                        selected = Integer.valueOf(word);
                        continue;
                    }
                    i = word.indexOf('|');
                    if (i != -1)
                    {
                        description = word.substring(i+1);
                        word = word.substring(0, i);
                    }
                    labelPanel.addLabel( description, selected == ++found, word );
                }
            panel.add( labelPanel, decodeString("X\u0006M\u0016M") );
        }
        add( panel, decodeString("H\u000cV\u0016@y") );

        // Item buttons:
        param = getParameter( decodeString("b\u001d]\u000fV") );
        if( param != null ) buildItems(param);

        doLayout();
        font = parseFont( decodeString("m\u0006V\u0016") );
        if( font == null ) font = new Font(decodeString( "" ), Font.PLAIN, 13);
        if( font != null ) listView.setFont(font);
        param = getParameter( decodeString("b\u0004Y\u0005@") );
        if( param != null )
            listView.setBackgroundImage(loadImage( param, this ));

        // Define colors:
        if((c=parseColor( decodeString("i\u000e[\rId\u001b") ))!=null)
        {
            listView.background = c;
            listView.setBackground(c);
            this.setBackground(c);
        }
        if((c=parseColor( decodeString("x\u000cT\u0001Jg\u0006J") ))!=null) listView.selectionColor = c;
        if((c=parseColor( decodeString("\u007f\u000c@\u0016Fd\u0005W\u0010") ))!=null) listView.textColor      = c;
        if((c=parseColor( decodeString("j\n[\u0007K\u007f\nW\u000eJy") ))!=null) listView.accentColor    = c;

        // Base URL for links:
        try { param = getParameter( decodeString("i\u0008K\u0007pY%") );
        if( param != null )
            documentBase = new URL(param);
        else
            documentBase = getDocumentBase();
        }
        catch( MalformedURLException e )
        {
            documentBase = getDocumentBase();
        }

        // Target frame for shown documents:
        tempS = getParameter( decodeString("\u007f\u0008J\u0005@\u007f") );
        if( tempS == null ) tempS = decodeString("T\u001a]\u000eC");
        targetName = tempS;

        tempS = getParameter( decodeString("z\u001c]\u0010\\") );
        if( tempS != null ) query = tempS;

        loaderThread = new Thread(this);
        loaderThread.start();
    }

    private Font parseFont( String s )
    {
        Font font;
        String fontName, p, tempS;
        StringTokenizer list;
        int fontSize, style;
        s.trim();
        if( (p = getParameter(s)) == null ) return null;
        style = Font.PLAIN;
        fontName = decodeString(""); fontSize = 12;
        list = new StringTokenizer(p, ",", false);
            if( list.hasMoreElements() ) fontName = list.nextToken();
            if( list.hasMoreElements() )
            {
                tempS = list.nextToken().toLowerCase();
                if( tempS.compareTo(decodeString("{\u0005Y\u000bK")) == 0 ) style = Font.PLAIN;
                if( tempS.compareTo(decodeString("b\u001dY\u000eLh")) == 0 ) style = Font.ITALIC;
                if( tempS.compareTo(decodeString("i\u0006T\u0006")) == 0 ) style = Font.BOLD;
                if( tempS.compareTo(decodeString("i\u0006T\u0006L\u007f\u0008T\u000bF")) == 0 ) style = Font.BOLD+Font.ITALIC;
            }
            if( list.hasMoreElements() )
            {
                tempS = list.nextToken();
                try
                {
                    fontSize = Integer.valueOf(tempS);
                }
                catch ( NumberFormatException e){ fontSize = 12;}
            }
        font = new Font( fontName, style, fontSize );
        return font;
    }

    private Point parsePoint( String s )
    {
        String p;
        StringTokenizer list;
        Point point;
        Integer i;
        point = new Point(0,0);
        s.trim();
        if( (p = getParameter(s)) != null )
        {
            list = new StringTokenizer(p, "", false);
            if( list.hasMoreElements() )
            {
                try
                {
                    i = Integer.valueOf(list.nextToken());
                    if( i != null ) point.x = i.intValue();
                } catch ( NumberFormatException e ){ return null; }
            }
            if( list.hasMoreElements() )
            {
                try
                {
                    i = Integer.valueOf(list.nextToken());
                    if( i != null ) point.y = i.intValue();
                } catch ( NumberFormatException e ){ return null; }
            }
        }
        return point;
    }

    private void setColumns( String leader, String title )
    {
        int cols;

        cols = new StringTokenizer(leader, ",").countTokens();
        listView.setColumnCount(cols);
        if( graphView == null )
        {
            graphView = new GraphView(0);
            graphView.host = this;
        }
        graphView.configure(cols, leader, "", title);
    }

    public boolean openLink(String title)
    {
        // Return true if successful.
        StringBuffer u;
        URL DataSource;
        //
        // Construct query:
        if( title.equals( decodeString("c\u000cT\u0012") ) )
        {
            targetName = decodeString("T\u001a]\u000eC");
            u = new StringBuffer(decodeString("c\u000cT\u0012\u000bc\u001dU\u000e"));
            if( targetFrame != null )
            {
                u.append(decodeString("4\u000fJ\u0003HnT"));
                u.append( targetFrame );
            }
        }
        else
        {
            u = new StringBuffer(dataPath + "");
            if( query != null)
                u = u.append(decodeString("4\u0018M\u0007WrT")+query);
            if( title.length() > 0 )
                u = u.append(decodeString("-\nU\u0006\u0018")+title);
            if( baseQuery != null) u = u.append(baseQuery);

            // Append the current selection, if any, unless the base query
            //  already contains the given text:
            if( baseQuery == null || baseQuery.indexOf(decodeString("-\u001a]\u000e\u0018")) == -1 )
            {
                    if( listView == null ) return false;
                    String sel;
                    sel = listView.getSelectionString();
                    if( sel.length() != 0 )
                        u = u.append(decodeString("-\u001a]\u000e\u0018")+sel);
            }

            // Sort column and order:
            u.append(decodeString("-\u001aW\u0010Q6")+
                (listView.sortColumn + 64*listView.sortOrder));
        }
        if( title.equals( decodeString("c\u000cT\u0012") ) )
            u = u.append(decodeString("(")+listView.selectionKey());
        //
        DataSource = null;
        try
        {
            DataSource = new URL(documentBase, u.toString());
            if( title.equals( decodeString("c\u000cT\u0012") ))
            {
                getAppletContext().showDocument( DataSource, targetName );
                return true;
            }
            if( title.equals( decodeString("c\u0006U\u0007") ) )
            {
                DataSource = new URL(documentBase, decodeString("b\u0007\\\u0007]%\u0001L\u000fI"));
                getAppletContext().showDocument( DataSource, decodeString("T\u001dW\u0012"));
                return true;
            }
            getAppletContext().showDocument( DataSource, targetName );
        }
        catch( MalformedURLException e )
        {
            if( DataSource != null )
                showStatus(decodeString("")+DataSource.toString());
        }
        return true;
    }

    static private String decodeString( String s )
    {
    // XOR each character with a five-value repeating key.
    //
    char[] array;
    //
    array = s.toCharArray();
    for( int i = 0, k = array.length; i<k; ++i )
        array[i] ^= (char)(i%5==0?11:i%5==1?105:i%5==2?56:i%5==3?98:37);
    s = new String(array);
    //
    return s;
    }
} // class
