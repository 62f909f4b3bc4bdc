/*
 * Drop-down that chooses whether borders go on a cell or on the table. Init fills the control with
 * the two names and checks position 0. dispatch stores the chosen text and re-checks its position
 * on every registered control. GetApplyTo maps the stored name to 0 or 1. The selection is static,
 * so all instances and frames share it.
 */
package name.dravotia.jBorderLiner;

import com.sun.star.beans.NamedValue;
import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XStatusListener;
import com.sun.star.util.URL;

class BL_TB_ApplyToBtn extends BL_ToolbarItem {
	private static String[] saApplyToList = {"Cell", "Table"};
	private static String sApplyTo;

	void Init(XFrame xFrame, XStatusListener xControl, URL	aURL) {
		super.Init(xFrame, xControl, aURL, null);
		NamedValue asTemplate = new NamedValue();
		NamedValue loadArgs[] = new NamedValue[1];

		asTemplate.Name = "List";
		asTemplate.Value = saApplyToList;
		loadArgs[0] = asTemplate;
		SendCommandTo(xControl,"SetList",loadArgs);

		asTemplate.Name = "Pos";
		asTemplate.Value =  new Integer(0); // initial value

		loadArgs[0] = asTemplate;
   		// Set here so the stored name matches position 0, which is checked next.
   		sApplyTo = saApplyToList[0];
		SendCommandTo(xControl,"CheckItemPos",loadArgs);
	}

	void dispatch(URL aURL, PropertyValue[] aArguments) {
		for (int i = 0; i < aArguments.length; i++) {
			// Only the first "Text" argument is used; the others are ignored.
			if (aArguments[i].Name.equals("Text")) {
				sApplyTo = aArguments[i].Value.toString();

				NamedValue asTemplate = new NamedValue();
				NamedValue loadArgs[] = new NamedValue[1];

				asTemplate.Name = "Pos";
				asTemplate.Value = GetApplyTo();

				loadArgs[0] = asTemplate;
				sendCommandToAll("CheckItemPos",loadArgs);
			break;
			}
		}
	}

	short GetApplyTo() {
		// Any text other than "Cell" maps to 1; for example "Table" gives 1 and "Cell" gives 0.
		short nApplyTo = (short) ((sApplyTo.equals("Cell")) ? 0 : 1);

		return nApplyTo;
	}

}
