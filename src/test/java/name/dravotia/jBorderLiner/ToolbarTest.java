/*
 * Checks the extension's toolbar in one Calc and one Writer document, reading it the way a screen
 * reader does or through Listener objects added to a command's dispatch. The tests cover which
 * implementation answers the commands, which controls each document shows, and that ApplyTo and
 * SelectLS changes made in one frame show in both. The BorderLiner toggle stays per document.
 * After each test the toolbar is put back to Cell, style 1, black through the Calc frame.
 */
package name.dravotia.jBorderLiner;

import static com.sun.star.accessibility.AccessibleRole.SPIN_BOX;
import static com.sun.star.accessibility.AccessibleRole.TOGGLE_BUTTON;
import static name.dravotia.jBorderLiner.Office.*;
import static org.junit.Assert.*;

import com.sun.star.accessibility.XAccessibleValue;
import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XModel;
import com.sun.star.lang.XServiceInfo;

import java.io.File;
import java.net.URI;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ToolbarTest {
	private static XModel calc;
	private static XModel writer;

	@BeforeClass
	public static void open() throws Exception {
		start();
		calc = load("scalc");
		writer = load("swriter");
	}

	@AfterClass
	public static void closeAll() throws Exception {
		close(calc);
		close(writer);
	}

	@After
	public void resetToolbar() throws Exception {
		reset(frame(calc));
	}

	/**
	 * Reads the Line style spin field. toInt also accepts a Double, since an accessible value may
	 * come back as one.
	 */
	private static int spin(XModel xModel) throws Exception {
		return toInt(value(frame(xModel), "Line style", SPIN_BOX).getCurrentValue());
	}

	private static int toggle(XModel xModel) throws Exception {
		return toInt(value(frame(xModel), "BorderLiner", TOGGLE_BUTTON).getCurrentValue());
	}

	@Test
	public void theInstalledExtensionAnswersItsFiveCommands() throws Exception {
		for (String sPath : new String[] {"BorderLiner", "ApplyTo", "SelectLS", "LSPreview", "SelectColor"}) {
			// sPath is the assertion message, so a failure names the command that went elsewhere.
			assertEquals(sPath, "name.dravotia.jBorderLiner.jBorderLiner",
				query(XServiceInfo.class, dispatcher(frame(writer), sPath)).getImplementationName());
		}
	}

	@Test
	public void calcAndWriterShowTheToolbar() throws Exception {
		for (XModel xModel : new XModel[] {calc, writer}) {
			XFrame xFrame = frame(xModel);
			// The toggle starts off; the toggling test dispatches twice and so leaves Calc off
			// again.
			assertEquals(0, toggle(xModel));
			assertNotNull(item(xFrame, "Apply to"));
			XAccessibleValue xSpin = value(xFrame, "Line style", SPIN_BOX);
			// Style 1 is the starting value, and the field's range is 0 to 17.
			assertEquals(1, toInt(xSpin.getCurrentValue()));
			assertEquals(0, toInt(xSpin.getMinimumValue()));
			assertEquals(17, toInt(xSpin.getMaximumValue()));
			assertNotNull(item(xFrame, "Line style preview"));
			assertNotNull(item(xFrame, "Line colour"));
		}
	}

	@Test
	public void applyToChecksTheChoiceInEveryDocument() throws Exception {
		Listener inCalc = new Listener();
		Listener inWriter = new Listener();
		dispatcher(frame(calc), "ApplyTo").addStatusListener(inCalc, url("ApplyTo"));
		dispatcher(frame(writer), "ApplyTo").addStatusListener(inWriter, url("ApplyTo"));
		try {
			// These checks run right after registration, so the dispatch is expected to send the
			// current list and checked position then. Cell is position 0 and Table position 1.
			assertArrayEquals(new String[] {"Cell", "Table"}, (String[]) inCalc.last("SetList", "List"));
			assertEquals(0, toInt(inCalc.last("CheckItemPos", "Pos")));
			// A choice made in one frame must reach the listeners of both frames; last returns the
			// most recent argument sent.
			dispatch(frame(calc), "ApplyTo", arg("Text", "Table"));
			assertEquals(1, toInt(inCalc.last("CheckItemPos", "Pos")));
			assertEquals(1, toInt(inWriter.last("CheckItemPos", "Pos")));
			dispatch(frame(writer), "ApplyTo", arg("Text", "Cell"));
			assertEquals(0, toInt(inCalc.last("CheckItemPos", "Pos")));
			assertEquals(0, toInt(inWriter.last("CheckItemPos", "Pos")));
		} finally {
			// Removed in finally so that later dispatches don't pile up in these listeners.
			dispatcher(frame(calc), "ApplyTo").removeStatusListener(inCalc, url("ApplyTo"));
			dispatcher(frame(writer), "ApplyTo").removeStatusListener(inWriter, url("ApplyTo"));
		}
	}

	@Test
	public void selectLSSetsEverySpinFieldAndThePreview() throws Exception {
		Listener preview = new Listener();
		XDispatch xDispatch = dispatcher(frame(calc), "LSPreview");
		xDispatch.addStatusListener(preview, url("LSPreview"));
		try {
			// Value 7 must show in both documents' spin fields and set the preview to an existing
			// images/LS07.png file URL.
			dispatch(frame(calc), "SelectLS", arg("Value", 7));
			assertEquals(7, spin(calc));
			assertEquals(7, spin(writer));
			String sImage = (String) preview.last("SetImage", "URL");
			assertTrue(sImage, sImage.matches("file:///.*/images/LS07\\.png"));
			assertTrue(sImage, new File(new URI(sImage)).isFile());
			// Out-of-range values are clamped: 25 becomes 17 and -3 becomes 0.
			dispatch(frame(writer), "SelectLS", arg("Value", 25));
			assertEquals(17, spin(calc));
			dispatch(frame(writer), "SelectLS", arg("Value", -3));
			assertEquals(0, spin(writer));
		} finally {
			xDispatch.removeStatusListener(preview, url("LSPreview"));
		}
	}

	@Test
	public void borderLinerTogglesOnlyItsOwnDocument() throws Exception {
		// The second dispatch switches Calc back off, which other tests expect when they read the
		// toggle as 0.
		dispatch(frame(calc), "BorderLiner");
		assertEquals(1, toggle(calc));
		assertEquals(0, toggle(writer));
		dispatch(frame(calc), "BorderLiner");
		assertEquals(0, toggle(calc));
	}
}
