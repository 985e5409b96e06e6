/*
 * Acts as the browser for an applet under test: it is both stub and context, reads applet
 * parameters from the param elements of a JNLP file, and serves files from the working directory
 * over an HTTP server on a free loopback port. Every request path with its query is logged in
 * requests, and every showDocument call in shown, so tests can check what the applet fetched and
 * opened. start shows the applet after construction; stop closes both the window and the server.
 */
package listview;

import com.sun.net.httpserver.HttpServer;
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Test host: plays the browser for an applet, serves the project root over HTTP. */
public class Host implements AppletStub, AppletContext
{
    /**
     * Filled from the JNLP file; tests may change it before start, since getParameter reads it on
     * each call.
     */
    public final Map<String, String> params = new HashMap<>();
    public final List<String> requests = new Vector<>(); // paths with query asked of the server
    public final List<String> shown = new Vector<>();    // "url target" given to showDocument
    public final URL base;
    private final HttpServer server;
    private Frame frame;

    /** Serves the project root and takes the parameters of a JNLP file there. */
    public Host( String jnlp ) throws Exception
    {
        // Port 0 lets the system choose a free port, which is read back below to build base.
        server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
        server.createContext( "/", ex -> {
            requests.add( ex.getRequestURI().toString() );
            Path file = Path.of( "." + ex.getRequestURI().getPath() );
            byte[] body = Files.exists( file ) ? Files.readAllBytes( file ) : new byte[0];
            // A missing or empty file is answered 404 with no body; a length of -1 tells the
            // server there is none.
            ex.sendResponseHeaders( body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1 );
            ex.getResponseBody().write( body );
            ex.close();
        } );
        server.start();
        base = new URL( "http://127.0.0.1:" + server.getAddress().getPort() + "/" );
        NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse( jnlp ).getElementsByTagName( "param" );
        for( int i = 0; i < list.getLength(); ++i )
        {
            Element e = (Element) list.item( i );
            // A repeated parameter name keeps its last value.
            params.put( e.getAttribute( "name" ), e.getAttribute( "value" ) );
        }
    }

    /** Shows the applet in a window of the given size, as the browser does. */
    public void start( Applet applet, int width, int height )
    {
        frame = new Frame();
        // The stub must be set before init so getParameter and getDocumentBase work during init.
        applet.setStub( this );
        frame.add( applet );
        frame.setSize( width, height );
        frame.setVisible( true );
        applet.init();
        frame.validate();
        applet.start();
    }

    public void stop()
    {
        frame.dispose();
        server.stop( 0 );
    }

    public static void waitFor( BooleanSupplier done ) throws InterruptedException
    {
        // Polls every 25 ms up to 200 times, about 5 seconds, then fails; once the condition holds
        // it waits 100 ms more so work still under way can finish.
        for( int i = 0; i < 200 && !done.getAsBoolean(); ++i ) Thread.sleep( 25 );
        if( !done.getAsBoolean() ) throw new AssertionError( "timed out" );
        Thread.sleep( 100 );
    }

    /** The components of a type inside a container, in their order. */
    public static <T> List<T> find( Container c, Class<T> type )
    {
        List<T> found = new Vector<>();
        for( Component child : c.getComponents() )
        {
            if( type.isInstance( child ) ) found.add( type.cast( child ) );
            // Depth first: a component comes before the components inside it.
            if( child instanceof Container ) found.addAll( find( (Container) child, type ) );
        }
        return found;
    }

    /** A mouse press at (x, y), as the window system sends it. */
    public static void click( Component c, int x, int y )
    {
        // dispatchEvent runs the handling on the calling thread, so it has finished when click
        // returns; the press counts as a single click.
        c.dispatchEvent( new MouseEvent( c, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false ) );
    }

    public static void press( Button b )
    {
        // The action command is the button's label.
        b.dispatchEvent( new ActionEvent( b, ActionEvent.ACTION_PERFORMED, b.getLabel() ) );
    }

    public boolean isActive() { return true; }
    public URL getDocumentBase() { return base; }
    public URL getCodeBase() { return base; }
    public String getParameter( String name ) { return params.get( name ); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize( int width, int height ) { }
    public AudioClip getAudioClip( URL url ) { return null; }
    public Image getImage( URL url ) { return Toolkit.getDefaultToolkit().getImage( url ); }
    public Applet getApplet( String name ) { return null; }
    public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
    /**
     * Without a target the document counts as opened in "_self".
     */
    public void showDocument( URL url ) { showDocument( url, "_self" ); }
    public void showDocument( URL url, String target ) { shown.add( url + " " + target ); }
    public void showStatus( String status ) { }
    public void setStream( String key, InputStream stream ) { }
    public InputStream getStream( String key ) { return null; }
    public Iterator<String> getStreamKeys() { return null; }
}
