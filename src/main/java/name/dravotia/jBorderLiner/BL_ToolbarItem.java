/*
 * Base for the toolbar items. It keeps one ContextElement per Init call, pairing a frame, its
 * status-listener control and an optional object. Commands reach controls as FeatureStateEvents
 * whose State is a ControlCommand. sendCommandToAll reaches every registered control, and
 * changeStatusFrame reaches the controls of one frame. Lookups compare by reference and return the
 * first match; removeContext drops a control's entry. m_URL is shared by all entries and replaced
 * by each Init.
 */
package name.dravotia.jBorderLiner;

import com.sun.star.beans.NamedValue;
import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.ControlCommand;
import com.sun.star.frame.FeatureStateEvent;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XStatusListener;
import com.sun.star.util.URL;

import java.util.Vector;

abstract class BL_ToolbarItem {
	URL						m_URL;
	/**
	 * Init always appends and never checks for duplicates, so a control registered twice gets
	 * every command twice.
	 */
	private Vector contextAssignment = new Vector();
	private boolean bEnabled;

	void Init(XFrame xFrame, XStatusListener xControl, URL aURL, Object oObject) {
		// Each Init replaces m_URL, so every event carries the URL of the latest Init.
		m_URL = aURL;
		contextAssignment.addElement(new ContextElement(xFrame,xControl,oObject));
		bEnabled = true;
	}

	/**
	 * Does nothing; subclasses with this exact signature replace it.
	 */
	void dispatch(URL aURL, PropertyValue[] aArguments) {
	}

	final void sendCommandToAll(String command,NamedValue[] rArgs) {
		for (int i = 0; i < contextAssignment.size(); i++) {
			ContextElement ce = (ContextElement)contextAssignment.elementAt(i);
			XStatusListener xControl = ce.getControl();
			SendCommandTo(xControl,command,rArgs);
		}

	}

	/**
	 * The command name and its arguments travel as a ControlCommand in the event's State, with
	 * Requery false.
	 */
	final void SendCommandTo(XStatusListener xControl, String rCommand,NamedValue[] rArgs) {
		FeatureStateEvent aEvent;

		aEvent           = new FeatureStateEvent();
		aEvent.FeatureURL   = m_URL;
		aEvent.IsEnabled = bEnabled;
		aEvent.Requery   = false;

		ControlCommand aCtrlCmd = new ControlCommand();
		aCtrlCmd.Command   = rCommand;
		aCtrlCmd.Arguments = rArgs;

		aEvent.State = aCtrlCmd;

		xControl.statusChanged(aEvent);

	}

	final void removeContext(XStatusListener xControl, URL aURL) {
//  Remove context.

		int i = indexOfContext(xControl);
		if (i >= 0) {
			ContextElement ce = (ContextElement)contextAssignment.elementAt(i);
			// Clears the stored object, such as a key handler, before the entry is dropped; an
			// unknown control is ignored.
			ce.m_oObject = null;
			contextAssignment.removeElementAt(i);

			}
	}

	/**
	 * Matches by reference (==), not equals, and returns -1 when the control is absent.
	 */
	private final int indexOfContext(XStatusListener xControl) {
		int found = -1;
		for (int i = 0; i < contextAssignment.size() ; i++) {
			ContextElement ce = (ContextElement)contextAssignment.elementAt(i);
			XStatusListener listControl = ce.getControl();
			if (listControl == xControl) {
				found = i;
				break;
			}
		}
		return(found);
	}

	/**
	 * Same reference search as indexOfContext, but it returns the element itself, or null when the
	 * control is absent.
	 */
	final ContextElement getControlElement(XStatusListener xControl) {
		ContextElement ce = null;
		for (int i = 0; i < contextAssignment.size() ; i++) {
			ce = (ContextElement)contextAssignment.elementAt(i);
			XStatusListener listControl = ce.getControl();
			if (listControl == xControl) {
				return ce;
			}
		}
		return null;
	}

	/**
	 * Returns null when the control was never registered or has been removed.
	 */
	final XFrame GetFrame(XStatusListener xControl){
		XFrame xFrame = null;
		int i = indexOfContext(xControl);
		if (i >= 0) {
			ContextElement ce = (ContextElement)contextAssignment.elementAt(i);
			 xFrame = ce.m_xFrame;
		}
		return(xFrame);
	}

	final void changeStatusFrame(XFrame xFrame, FeatureStateEvent aState) {
		for (int i = 0; i < contextAssignment.size() ; i++) {
			ContextElement ce = (ContextElement)contextAssignment.elementAt(i);
			// Unlike getControlElementFromFrame, this notifies every entry for the frame, not just
			// the first.
			if ( ce.m_xFrame == xFrame) {
				XStatusListener xControl = ce.getControl();
				xControl.statusChanged(aState);
			}
		}
	}

	final XStatusListener GetControl(XFrame xFrame) {
		XStatusListener xControl = null;
		ContextElement ce = getControlElementFromFrame(xFrame);
		if (ce != null) {
			xControl = ce.getControl();
		}
		return(xControl);
	}

	/**
	 * Returns the first entry with the same frame reference, or null when none matches.
	 */
	final ContextElement getControlElementFromFrame(XFrame xFrame) {
		ContextElement ce = null;
		for (int i = 0; i < contextAssignment.size() ; i++) {
			ce = (ContextElement)contextAssignment.elementAt(i);
			XFrame listFrame = ce.getFrame();
			if (listFrame == xFrame) {
				return ce;
			}
		}
		return null;
	}

}
