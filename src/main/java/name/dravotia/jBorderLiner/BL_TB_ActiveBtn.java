/*
 * Toggles key interception for a frame on and off. Init creates a BLKeyHandlerImpl for the frame,
 * stores it as that frame's context object and reports the button as off. dispatch flips the
 * frame's stored state. setStatus sends the new state to the frame's controls, saves it, then adds
 * or removes the stored handler on the frame controller's XUserInputInterception. The key handler
 * itself calls setStatus(frame, false) on jBorderLiner.TB_Active when Escape is pressed.
 */
package name.dravotia.jBorderLiner;

import com.sun.star.awt.XUserInputInterception;
import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.FeatureStateEvent;
import com.sun.star.frame.XController;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XStatusListener;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.util.URL;

class BL_TB_ActiveBtn extends BL_ToolbarItem {

	void Init(XFrame xFrame, XStatusListener xControl, URL aURL, XComponentContext xContext) {
		boolean active = false;
		// The handler goes to super.Init as the context object, so setStatus can fetch this same
		// instance with getObject; removeKeyHandler needs that instance to unregister it.
		BLKeyHandlerImpl myKeyHandler = new BLKeyHandlerImpl(xFrame, xContext);
		super.Init(xFrame, xControl, aURL, myKeyHandler);
		FeatureStateEvent aState;
		aState = new FeatureStateEvent();
		aState.FeatureURL = aURL;
		aState.IsEnabled = true;
		aState.State = active ;
		xControl.statusChanged(aState);
	}

	void dispatch(URL aURL, PropertyValue[] aArguments, XFrame xFrame) {
		// The new state comes from the frame's stored state, not from the arguments, so each
		// dispatch toggles: false becomes true, and true becomes false.
		boolean active = getControlElementFromFrame(xFrame).getState();
		active = !active;
		setStatus(xFrame,active);
	}

	void setStatus(XFrame xFrame, boolean active) {
		FeatureStateEvent aState;
		aState = new FeatureStateEvent();
		aState.FeatureURL = m_URL;
		aState.IsEnabled = true;
		aState.State = active;
		changeStatusFrame(xFrame,aState);
		// Saving the state here is what the next dispatch reads to decide the toggle.
		getControlElementFromFrame(xFrame).setState(active);

		// The cast relies on Init having stored a BLKeyHandlerImpl as this frame's context object.
		BLKeyHandlerImpl myKeyHandler = (BLKeyHandlerImpl) getControlElementFromFrame(xFrame).getObject();

		if (active == true) {
			XController xController = xFrame.getController();
			XUserInputInterception xUII = UnoRuntime.queryInterface(
				XUserInputInterception.class, xController);
			xUII.addKeyHandler(myKeyHandler);
		}
		else {
			XController xController = xFrame.getController();
			XUserInputInterception xUII = UnoRuntime.queryInterface(
				XUserInputInterception.class, xController);
			xUII.removeKeyHandler(myKeyHandler);
		}
	}
}
