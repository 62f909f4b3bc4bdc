/*
 * Acts as a UNO protocol handler for URLs with the protocol "name.example.jBorderLiner:", serving
 * five toolbar paths. The static factory and registry methods let the component loader create and
 * register it under its class name. queryDispatch hands back this same object for each supported
 * path. addStatusListener lazily creates one static button object per path and initialises it with
 * the frame, the listener and the URL; dispatch and removeStatusListener then forward to that
 * object. Because the button fields are static, every handler instance shares them.
 * addStatusListener for a path must run before dispatch or removeStatusListener for that path, and
 * initialize should run first so the frame passed on is set.
 */
package name.dravotia.jBorderLiner;

import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.DispatchDescriptor;
import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XStatusListener;
import com.sun.star.lang.XInitialization;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.lang.XSingleComponentFactory;
import com.sun.star.lib.uno.helper.Factory;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.registry.XRegistryKey;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.util.URL;

public final class jBorderLiner  extends WeakBase
    implements XServiceInfo, XDispatchProvider, XInitialization, XDispatch
{
	
	// Objekt, das die Komponente beschreibt
    private final XComponentContext m_xContext;
    // Objekt, das die Dienste des Service Managers enthält
    private XMultiComponentFactory m_xServiceManager = null;
    // der Frame, an den eine dispatch Funktion gebunden werden soll
    private XFrame m_xFrame;

    /**
     * Derived from the fully qualified class name, so moving or renaming the class changes the
     * name that __getComponentFactory accepts and that is written to the registry.
     */
    private static final String m_implementationName = jBorderLiner.class.getName();
    
    /**
     * The single service name is used by the factory, by the registry entry and by
     * getSupportedServiceNames, which returns this array itself.
     */
    private static final String[] m_serviceNames = {
        "com.sun.star.frame.ProtocolHandler" };
    
    /**
     * Static fields, so all handler instances share each button object. Each is created on the
     * first addStatusListener call for its path and reused afterwards.
     */
    public static BL_TB_ActiveBtn TB_Active;
    public static BL_TB_ApplyToBtn TB_ApplyTo;
    public static BL_TB_LSPreviewBtn TB_LSPreview;
    public static BL_TB_SelectLSBtn TB_SelectLS;
    public static BL_TB_SelectColorBtn TB_SelectColor;
    
    // Verzeichnisse aus der Registry
    static String sImageDir;
    /**
     * Both are re-read from the registry on every addStatusListener call for their path, so a
     * later call sees the current setting.
     */
    static String sDlgDir;

    public jBorderLiner( XComponentContext context )
    {
        m_xContext = context;
        m_xServiceManager = context.getServiceManager();
    }

    // gibt ein Service Factory Objekt zurück
    public static XSingleComponentFactory __getComponentFactory(
        String sImplementationName )
    {
        XSingleComponentFactory xFactory = null;
        // Any other implementation name yields null, so the loader gets no factory from this
        // class.
        if ( sImplementationName.equals( m_implementationName ) )
        {
            xFactory = Factory.createComponentFactory(
                jBorderLiner.class, m_serviceNames);
        }
        return xFactory;
    }

    // Regitry Ausgang für den Service Manager
    public static boolean __writeRegistryServiceInfo(XRegistryKey xRegistryKey)
    {
        return Factory.writeRegistryServiceInfo(m_implementationName,
                m_serviceNames,
                xRegistryKey);
    }
    
    // gibt den Namen der Implementierung zurück 
    public String getImplementationName()
    {
        return m_implementationName;
    }
    
    // prüft ob der Dienst verfügbar ist
    public boolean supportsService( String sService )
    {
        // Linear scan with exact, case-sensitive matching; only
        // "com.sun.star.frame.ProtocolHandler" returns true.
        int len = m_serviceNames.length;
        for( int i=0; i < len; i++)
        {
            if (sService.equals(m_serviceNames[i]))
                return true;
        }
        return false;
    }
    
    // gibt die verfügbaren Dienste zurück
    public String[] getSupportedServiceNames()
    {
        return m_serviceNames;
    }
    

    //  XDispatchProvider
    public XDispatch queryDispatch(
    												com.sun.star.util.URL aURL, 
    												String sTargetFrameName,
    												int iSearchFlags )
    {
        // The protocol must match exactly, including the trailing colon. Any other URL falls
        // through to null, which tells the dispatch framework that this handler does not serve it.
        if ( aURL.Protocol.compareTo( "name.example.jBorderLiner:" ) == 0 )
        {
            if ( aURL.Path.compareTo( "BorderLiner" ) == 0  )
            {
            	// This object is the dispatcher for all five paths; dispatch and the listener
            	// methods branch on the path again.
            	return this;
            }
            if ( aURL.Path.compareTo( "ApplyTo" ) == 0  )
            {
            	return this;
            }
            if ( aURL.Path.compareTo( "LSPreview" ) == 0  )
            {
            	return this;
            }
            if ( aURL.Path.compareTo( "SelectLS" ) == 0  )
            {
            	return this;
            }
            if ( aURL.Path.compareTo( "SelectColor" ) == 0  )
            {
            	return this;
            }
        }
    	return null;
    }
    
public XDispatch[] queryDispatches(
    DispatchDescriptor[] seqDescriptors)
{
    int nCount = seqDescriptors.length;
    // The result has one slot per descriptor, in the same order, with null where queryDispatch
    // declines. An empty input gives an empty array.
    XDispatch[] seqDispatcher = new XDispatch[ seqDescriptors.length ];

    for( int i=0; i < nCount; ++i )
        seqDispatcher[i] = queryDispatch( seqDescriptors[i].FeatureURL,
                                          seqDescriptors[i].FrameName,
                                          seqDescriptors[i].SearchFlags);
    return seqDispatcher;
}
    
	public void initialize(Object object[]) throws com.sun.star.uno.Exception
    {
        // An empty argument array leaves m_xFrame as it was, which is null on a fresh instance. If
        // the first argument lacks XFrame, queryInterface stores null.
        if ( object.length > 0 )
        {
            // der erste Parameter übergibt den Frame der Komponente
            m_xFrame = UnoRuntime.queryInterface(
                XFrame.class, object[0] );
        }
    }

    //  XDispatch
    public void dispatch(
    												com.sun.star.util.URL   aURL ,
    												PropertyValue aArguments[] )
    {
        // URLs with another protocol or an unknown path are ignored without error.
        if ( aURL.Protocol.compareTo( "name.example.jBorderLiner:" ) == 0 )
        {
        	// activate/deactivate Button
        	if ( aURL.Path.compareTo( "BorderLiner" ) == 0  )
        	{
        		// Only the activate button receives the frame here; the other buttons get just the
        		// URL and arguments.
        		TB_Active.dispatch(aURL, aArguments, m_xFrame);
				return;
        	}
        	// Auswahl der Linien and Endstück Button
        	if ( aURL.Path.compareTo( "ApplyTo" ) == 0  )
        	{
        		TB_ApplyTo.dispatch(aURL, aArguments);
        		return;
        	}
        	// Auswahl der Linien und Endstück-Stile anzeigen
        	if ( aURL.Path.compareTo( "LSPreview" ) == 0  )
        	{
        		TB_LSPreview.dispatch(aURL, aArguments);
        		return;
        	}
        	// Auswahl der Linien und Endstück-Stile wählen
        	if ( aURL.Path.compareTo( "SelectLS" ) == 0  )
        	{
        		TB_SelectLS.dispatch(aURL, aArguments);
        		return;
        	}
        	// Auswahl der Linien Farbe
        	if ( aURL.Path.compareTo( "SelectColor" ) == 0  )
        	{
        		TB_SelectColor.dispatch(aURL, aArguments);
        		return;
        	}
        }
    }
    
    //  XDispatch
    public void addStatusListener(
    												XStatusListener xControl,
    												com.sun.star.util.URL aURL )
    {
        if ( aURL.Protocol.compareTo("name.example.jBorderLiner:") == 0 )
        {
        	
        	// These are separate ifs rather than else-ifs, but the five paths are distinct
        	// strings, so at most one branch runs per call.
        	if ( aURL.Path.compareTo( "BorderLiner" ) == 0  )
        	{
        		// Init runs on every registration, including repeat ones for an existing button,
        		// so each new listener and URL is handed to the shared object.
        		if(TB_Active == null)
        		{
        			TB_Active = new BL_TB_ActiveBtn();
        		}
        	    TB_Active.Init(m_xFrame, xControl, aURL, m_xContext);
        	}
        	if ( aURL.Path.compareTo( "ApplyTo" ) == 0  )
        	{
        		if(TB_ApplyTo == null)
        		{
        			TB_ApplyTo = new BL_TB_ApplyToBtn();
        		}
        	    TB_ApplyTo.Init(m_xFrame, xControl, aURL);
        	}
        	if ( aURL.Path.compareTo( "LSPreview" ) == 0  )
        	{
        		// The image directory is fetched before Init so the preview button is initialised
        		// with the current registry value.
        		sImageDir = new BLRegistry(m_xContext).getValue("Settings", "ImageDir");
      		if(TB_LSPreview == null)
        		{
        			TB_LSPreview = new BL_TB_LSPreviewBtn();
        		}
        	    TB_LSPreview.Init(m_xFrame, xControl, aURL, sImageDir);
        	}
          	if ( aURL.Path.compareTo( "SelectLS" ) == 0  )
        	{
         		if(TB_SelectLS == null)
         		{
         			TB_SelectLS = new BL_TB_SelectLSBtn();
         		}
         	    TB_SelectLS.Init(m_xFrame, xControl, aURL);
        	}
          	if ( aURL.Path.compareTo( "SelectColor" ) == 0  )
        	{
        		// The "Origin" setting is stored as the dialog directory and passed to the colour
        		// button together with the component context.
        		sDlgDir = new BLRegistry(m_xContext).getValue("Settings", "Origin");
        		if(TB_SelectColor == null)
         		{
         			TB_SelectColor = new BL_TB_SelectColorBtn();
         		}
         	    TB_SelectColor.Init(m_xFrame, xControl, aURL, sDlgDir, m_xContext);
        	}

        }
    }
    
    //  XDispatch
    public void removeStatusListener(
    												XStatusListener xControl,
    												com.sun.star.util.URL aURL )
    {
        if ( aURL.Protocol.compareTo("name.example.jBorderLiner:") == 0 )
        {
        	// Button activate/deactivate
        	if ( aURL.Path.compareTo( "BorderLiner" ) == 0  )
        	{
        		// removeContext is called on the shared object created by addStatusListener for
        		// the same path.
        		TB_Active.removeContext(xControl, aURL);
        	}
        	// Button für Auswahl der Linien and Endstück
        	if ( aURL.Path.compareTo( "ApplyTo" ) == 0  )
        	{
        		TB_ApplyTo.removeContext(xControl, aURL); 
        	}
        	// Auswahl der Linien und Endstück-Stile anzeigen
        	if ( aURL.Path.compareTo( "LSPreview" ) == 0  )
        	{
        		TB_LSPreview.removeContext(xControl, aURL); 
        	}
        	// Auswahl der Linien und Endstück-Stile wählen
        	if ( aURL.Path.compareTo( "SelectLS" ) == 0  )
        	{
        		TB_SelectLS.removeContext(xControl, aURL); 
        	}
        	// Auswahl der Linien Farbe
        	if ( aURL.Path.compareTo( "SelectColor" ) == 0  )
        	{
        		TB_SelectColor.removeContext(xControl, aURL);
        	}
        	
        }
    }
}
