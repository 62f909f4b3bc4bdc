/*
 * Spin field that selects a border line style by index into LSList. Init sends the step, the
 * limits and the current index to the control and updates the preview button. dispatch parses a
 * "Value" argument. setLineNumber clamps it, rebroadcasts it to every control and updates the
 * preview through jBorderLiner.TB_LSPreview. GetLineStyle turns the current row into a BorderLine.
 * The index is static, so all instances share one current style.
 */
package name.dravotia.jBorderLiner;

import com.sun.star.beans.NamedValue;
import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XStatusListener;
import com.sun.star.table.BorderLine;
import com.sun.star.util.URL;

class BL_TB_SelectLSBtn extends BL_ToolbarItem {
	private static XFrame mxFrame;

	static int icurrentLinestyle;
	/**
	 * Each row is {OuterLineWidth, InnerLineWidth, LineDistance} in BorderLine units of 1/100 mm.
	 * Row 0 has zero widths, and rows with a nonzero inner width give double lines.
	 */
	private static final short[][] LSList =
		{	{   0,   0,  0},
			{  35,   0,  0},
			{   2,   0,  0},
			{  18,   0,  0},
			{  88,   0,  0},
			{ 141,   0,  0},
			{ 176,   0,  0},
			{   2,   2, 35},
			{   2,   2, 88},
			{  35,  35, 35},
			{  88,  88, 88},
			{  35,   2, 88},
			{  88,   2, 88},
			{ 141,   2, 88},
			{  88,  35, 88},
			{  35,  88, 35},
			{ 141,  88, 88},
			{  88, 141, 88}
		};

	private static final int iInitialValue = 1; // initial index to LSList
	private static final int iLowerLimit = 0;
	/**
	 * 18 rows give an upper limit of 17, so valid indices are 0 to 17.
	 */
	private static final int iUpperLimit = LSList.length-1;
	private static final int iStep = 1;

	BL_TB_SelectLSBtn() {
		// The index is static, so constructing any instance resets the shared style to row 1.
		icurrentLinestyle = iInitialValue;
	}

	void Init(XFrame xFrame, XStatusListener xControl, URL aURL) {
		super.Init(xFrame, xControl, aURL, null);
		NamedValue loadArgs[] = new NamedValue[4];

  		loadArgs[0] = new NamedValue();
		loadArgs[0].Name = "Step";
		loadArgs[0].Value = new Integer(iStep);
  		loadArgs[1] = new NamedValue();
		loadArgs[1].Name = "LowerLimit";
		loadArgs[1].Value = new Integer(iLowerLimit);
  		loadArgs[2] = new NamedValue();
		loadArgs[2].Name = "UpperLimit";
		loadArgs[2].Value = new Integer(iUpperLimit);
  		loadArgs[3] = new NamedValue();
		loadArgs[3].Name = "Value";
		loadArgs[3].Value = new Integer(icurrentLinestyle);

		SendCommandTo(xControl,"SetValues",loadArgs);
		jBorderLiner.TB_LSPreview.setLinestyle(icurrentLinestyle);
	}

	void dispatch(URL aURL, PropertyValue[] aArguments) {
		String sValue = "";
		for (int i = 0; i < aArguments.length; i++) {
			if (aArguments[i].Name.equals("Value")) {
				// The value is read through toString, so its text must be an integer; other text
				// makes parseInt throw NumberFormatException.
				sValue = aArguments[i].Value.toString();
				break;
			}
		}
		// With no "Value" argument, sValue stays empty and the style is left unchanged.
		if (!sValue.isEmpty()) {
			setLineNumber(Integer.parseInt(sValue));
		}
	}

	BorderLine GetLineStyle() {
		BorderLine BL = new BorderLine();

		BL.OuterLineWidth = LSList[icurrentLinestyle][0] ;
		BL.InnerLineWidth = LSList[icurrentLinestyle][1] ;
		BL.LineDistance = LSList[icurrentLinestyle][2] ;
		// The colour is always 0 in the returned line, whatever the colour button holds.
		BL.Color = 0;

		return(BL);
	}

	void setLineNumber(int iLS) {
		// Clamps to the table range; for example -3 becomes 0 and 25 becomes 17.
		icurrentLinestyle = Math.max(iLowerLimit, iLS);
		icurrentLinestyle = Math.min(iUpperLimit,icurrentLinestyle);

		NamedValue loadArgs[] = new NamedValue[1];
		loadArgs[0] = new NamedValue();
		loadArgs[0].Name = "Value";

		loadArgs[0].Value = new Integer(icurrentLinestyle);

		sendCommandToAll("SetValues",loadArgs);
		jBorderLiner.TB_LSPreview.setLinestyle(icurrentLinestyle);
	}

	short[][] GetLSList() {return LSList;}

}
