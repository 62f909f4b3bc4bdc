package name.dravotia.jBorderLiner;

import com.sun.star.awt.Key;
import com.sun.star.awt.KeyEvent;
import com.sun.star.awt.XKeyHandler;
import com.sun.star.frame.XFrame;
import com.sun.star.lang.EventObject;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.uno.XComponentContext;

/*
Interface for allowing catching, preacting, or ignoring key and mouse (button) events.
*/

class BLKeyHandlerImpl extends WeakBase
		 implements XKeyHandler
{
	private final XComponentContext m_xContext;
	private final XFrame m_xFrame;
	private static final String m_implementationName = BLKeyHandlerImpl.class.getName();

	BLKeyHandlerImpl(XFrame xFrame, XComponentContext context) {
		m_xFrame = xFrame;
		m_xContext = context;
	}

	public void disposing(EventObject Source)
	{
		// If this object would have been registered as a listener at some broadcaster,
		// it must revoke its registration here!
	}

	/**
	 * Returning true consumes the key so it goes no further. Only Escape and modified keys 1 to 9
	 * are consumed; every other key is passed on.
	 */
	public boolean keyPressed(KeyEvent aEvent)
	{
		boolean bKeep = false;
		// Escape switches the key handling off
		if (aEvent.KeyCode == Key.ESCAPE) {
			// Switching the status off also removes this handler from the frame's controller.
			jBorderLiner.TB_Active.setStatus(m_xFrame,false);
			bKeep = true;
		}
		// number keys 1 to 9 together with a modifier
		else if (aEvent.Modifiers > 0
			&& aEvent.KeyCode >= Key.NUM1 && aEvent.KeyCode <= Key.NUM9) {
			Borders.DoBorders(m_xFrame, aEvent.Modifiers, aEvent.KeyCode);
			bKeep = true;
		}
		return bKeep;
	}

	/**
	 * Key releases are never consumed.
	 */
	public boolean keyReleased(KeyEvent aEvent)
	{
		return false;
	}

}
