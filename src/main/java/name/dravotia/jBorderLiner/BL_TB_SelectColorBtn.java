/*
 * Holds the border colour for one button instance. dispatch sets it from a "SetColor" integer
 * argument, or, for any other argument, opens a ColorDialog seeded with the current colour.
 * GetColor packs the colour into a red-green-blue integer. The dialog directory and component
 * context are static, shared by all instances, while currentColor is per instance.
 */
package name.dravotia.jBorderLiner;

import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.FeatureStateEvent;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XStatusListener;
import com.sun.star.uno.XComponentContext;
import com.sun.star.util.URL;

import java.awt.Color;

class BL_TB_SelectColorBtn extends BL_ToolbarItem {
	Color currentColor = Color.BLACK;

	static String m_sDlgDir;
	static XComponentContext m_xContext;
	static boolean active;

	void Init(XFrame xFrame, XStatusListener xControl, URL aURL, String sDlgDir, XComponentContext xContext) {
		super.Init(xFrame, xControl, aURL, null);

		m_sDlgDir = sDlgDir;
		m_xContext = xContext;
		FeatureStateEvent aState;

		aState = new FeatureStateEvent();
		aState.FeatureURL = aURL;
		aState.IsEnabled = true;
		active = false;
		aState.State = active;
		xControl.statusChanged(aState);

	}

	void dispatch(URL aURL, PropertyValue[] aArguments) {
		for (int i = 0; i < aArguments.length; i++) {
			if (aArguments[i].Name.equals("SetColor")) {
				// Color(int) reads red from bits 16-23, green from 8-15 and blue from 0-7.
				currentColor = new Color(((Integer) aArguments[i].Value).intValue());
			}
			else {
				ColorDialog oColorDialog = new ColorDialog(m_xContext) ;
				Color newColor = oColorDialog.executeDialog(m_sDlgDir,currentColor);
				// A null result keeps the previous colour.
				if (newColor != null) {
					currentColor = newColor;
				}
			}
		}
		return;
	}

	void setColor(int inColor) {
		currentColor = new Color(inColor);
	}

	int GetColor() {
		// Packs the colour as 0xRRGGBB: red 255, green 128, blue 0 gives 0 + 128*256 + 255*65536 =
		// 16744448.
		int nColor = currentColor.getBlue()
					+ (currentColor.getGreen() * 256)
					+ (currentColor.getRed() * 256 * 256);
  		return nColor;
	}

}
