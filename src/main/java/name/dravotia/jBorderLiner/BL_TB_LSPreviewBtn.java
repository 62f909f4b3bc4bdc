/*
 * Button whose image previews a line style. Init stores the image directory and reports the button
 * as off. setLinestyle builds an image file name from a style index and sends SetImage to every
 * registered control. dispatch does the same for a "Linestyle" argument. The directory and the
 * active flag are static, so all instances share them.
 */
package name.dravotia.jBorderLiner;

import com.sun.star.beans.NamedValue;
import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.FeatureStateEvent;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XStatusListener;
import com.sun.star.util.URL;

import java.text.DecimalFormat;

class BL_TB_LSPreviewBtn extends BL_ToolbarItem {
	static String m_sImageDir;
	static boolean active;

	void Init(XFrame xFrame, XStatusListener xControl, URL aURL, String sImageDir) {
		super.Init(xFrame, xControl, aURL, null);
		m_sImageDir = sImageDir;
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
			if (aArguments[i].Name.equals("Linestyle")) {
				// The value is cast to Integer, and only the first "Linestyle" argument counts.
				setLinestyle(((Integer) aArguments[i].Value).intValue());
				break;
			}
		}
	}

	void setLinestyle(int icurrentLinestyle) {
		NamedValue asTemplate = new NamedValue();
		NamedValue loadArgs[] = new NamedValue[1];

		DecimalFormat df = new DecimalFormat("00");
		asTemplate.Name = "URL";
		// The index is zero-padded to two digits: style 7 gives directory + "LS07.png" and style
		// 12 gives "LS12.png". No separator is inserted after the directory.
		asTemplate.Value = m_sImageDir + "LS"+ df.format(icurrentLinestyle) +".png";

		loadArgs[0] = asTemplate;

		sendCommandToAll("SetImage", loadArgs);
	}
}
