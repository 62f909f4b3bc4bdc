package name.dravotia.jBorderLiner;

import com.sun.star.beans.PropertyValue;
import com.sun.star.container.XNameAccess;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.uno.AnyConverter;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.util.theMacroExpander;

import java.net.URLDecoder;

/**
 * Reads the extension's own configuration (jBorderLiner.xcs and jBorderLiner.xcu).
 */
class BLRegistry {
	private static final String sExpandPrefix = "vnd.sun.star.expand:";
	private final XComponentContext m_xContext;

	BLRegistry(XComponentContext xContext) {
		m_xContext = xContext;
	}

	/**
	 * Returns the value of sProperty in the node sNode, a %origin% value as a file URL, or null
	 * when it can't be read.
	 */
	String getValue(String sNode, String sProperty) {
		String sValue = null;
		try {
			XMultiServiceFactory xConfigProvider = UnoRuntime.queryInterface(
				XMultiServiceFactory.class, m_xContext.getServiceManager().createInstanceWithContext(
					"com.sun.star.configuration.ConfigurationProvider", m_xContext));
			PropertyValue aNodePath = new PropertyValue();
			aNodePath.Name = "nodepath";
			aNodePath.Value = "/name.dravotia.jBorderLiner/" + sNode;
			XNameAccess xNode = UnoRuntime.queryInterface(XNameAccess.class,
				xConfigProvider.createInstanceWithArguments(
					"com.sun.star.configuration.ConfigurationAccess", new Object[] {aNodePath}));
			sValue = AnyConverter.toString(xNode.getByName(sProperty));
			if (sValue.startsWith(sExpandPrefix)) {
				// only %XX escapes are decoded, a '+' stays
				sValue = URLDecoder.decode(sValue.substring(sExpandPrefix.length()).replace("+", "%2B"), "UTF-8");
				sValue = theMacroExpander.get(m_xContext).expandMacros(sValue);
			}
		} catch (com.sun.star.uno.Exception e) {
			e.printStackTrace();
		} catch (java.io.UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sValue;
	}
}
