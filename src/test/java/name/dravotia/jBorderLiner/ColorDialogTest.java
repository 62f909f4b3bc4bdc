/*
 * Checks the two ways of setting the line colour: a SelectColor dispatch that carries SetColor,
 * and the modal dialog that a plain click opens. Each test then writes a bottom border with Alt+2
 * and compares the colour the cell got. Each test uses its own cell, and the colour is reset to
 * black afterwards.
 */
package name.dravotia.jBorderLiner;

import static com.sun.star.awt.Key.NUM2;
import static com.sun.star.awt.KeyModifier.MOD2;
import static name.dravotia.jBorderLiner.Office.*;
import static org.junit.Assert.*;

import com.sun.star.accessibility.AccessibleRole;
import com.sun.star.accessibility.XAccessible;
import com.sun.star.accessibility.XAccessibleAction;
import com.sun.star.accessibility.XAccessibleContext;
import com.sun.star.accessibility.XAccessibleValue;
import com.sun.star.awt.XDialog;
import com.sun.star.awt.XExtendedToolkit;
import com.sun.star.frame.XModel;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ColorDialogTest {
	private static XModel calc;

	@BeforeClass
	public static void open() throws Exception {
		start();
		calc = load("scalc");
		dispatch(frame(calc), "BorderLiner");
	}

	@AfterClass
	public static void closeAll() throws Exception {
		close(calc);
	}

	@After
	public void resetToolbar() throws Exception {
		reset(frame(calc));
	}

	/** The colour that Alt+2 writes to the bottom of the cell. */
	private static int colourWritten(String sCell) throws Exception {
		// Select, press Alt+2, then read the bottom border back, so the result is the colour the
		// toolbar holds now.
		Object xCell = cell(calc, sCell);
		select(calc, xCell);
		key(frame(calc), MOD2, NUM2);
		return border(xCell, "BottomBorder").Color;
	}

	@Test
	public void setColorSetsTheColourWithoutADialog() throws Exception {
		dispatch(frame(calc), "SelectColor", arg("SetColor", 0x00FF00));
		assertEquals(0x00FF00, colourWritten("B2"));
	}

	@Test
	public void okTakesTheColourOfTheDialog() throws Exception {
		// The dialog then opens on blue; moving its hue bar to 0 is expected to yield red.
		dispatch(frame(calc), "SelectColor", arg("SetColor", 0x0000FF));
		// a click on the button: the dialog is modal, so the call returns when it closes
		Thread click = new Thread(() -> {
			try {
				// KeyModifier 0 stands for a click without a modifier. A checked exception can't
				// leave a Runnable, so it is wrapped, and it ends the thread.
				dispatch(frame(calc), "SelectColor", arg("KeyModifier", (short) 0));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		click.start();
		XAccessibleContext xDialog = null;
		XExtendedToolkit xToolkit = query(XExtendedToolkit.class, create("com.sun.star.awt.Toolkit"));
		// Polls the top windows every 100 ms, 100 times (about 10 s), for the dialog titled Line
		// colour. If it never shows, xDialog stays null and the find below fails.
		for (int nTry = 0; xDialog == null && nTry < 100; nTry++) {
			Thread.sleep(100);
			for (int i = 0; i < xToolkit.getTopWindowCount(); i++) {
				XDialog xTop = query(XDialog.class, xToolkit.getTopWindow(i));
				if (xTop != null && xTop.getTitle().equals("Line colour")) {
					xDialog = query(XAccessible.class, xTop).getAccessibleContext();
				}
			}
		}
		// as a reader of the screen does it: the hue bar from blue to red, then OK
		query(XAccessibleValue.class, find(xDialog, AccessibleRole.SCROLL_BAR)).setCurrentValue(0);
		// Only direct children of the dialog are searched for OK; action 0 presses it.
		for (int i = 0; i < xDialog.getAccessibleChildCount(); i++) {
			XAccessibleContext xChild = xDialog.getAccessibleChild(i).getAccessibleContext();
			if (xChild.getAccessibleName().equals("OK")) {
				query(XAccessibleAction.class, xChild).doAccessibleAction(0);
			}
		}
		// Waits up to 10 s: if the thread is still alive, the modal dispatch never returned and
		// the dialog didn't close.
		click.join(10000);
		assertFalse(click.isAlive());
		assertEquals(0xFF0000, colourWritten("B4"));
	}
}
