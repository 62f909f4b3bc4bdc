/*
 * Drives the extension's keys end to end in one Calc and one Writer document and checks the
 * borders they leave. Setup starts the shared soffice through Office and loads both documents. It
 * builds a Writer text with a paragraph, a 3×3 table at its end and a text frame at its start,
 * then switches BorderLiner on in both frames. Each test selects something, sends one key through
 * Office.key and reads a border property back. After every test the toolbar goes back to Cell,
 * style 1, black; borders already written stay.
 */
package name.dravotia.jBorderLiner;

import static com.sun.star.accessibility.AccessibleRole.SPIN_BOX;
import static com.sun.star.accessibility.AccessibleRole.TOGGLE_BUTTON;
import static com.sun.star.awt.Key.*;
import static com.sun.star.awt.KeyModifier.MOD1;
import static com.sun.star.awt.KeyModifier.MOD2;
import static com.sun.star.awt.KeyModifier.SHIFT;
import static name.dravotia.jBorderLiner.Office.*;
import static org.junit.Assert.*;

import com.sun.star.beans.XPropertySet;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XModel;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.sheet.XSheetCellRangeContainer;
import com.sun.star.table.BorderLine;
import com.sun.star.table.CellRangeAddress;
import com.sun.star.table.TableBorder;
import com.sun.star.table.XCellRange;
import com.sun.star.text.XText;
import com.sun.star.text.XTextContent;
import com.sun.star.text.XTextDocument;
import com.sun.star.text.XTextTable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Alt writes the toolbar's line (style 1: 35 wide, black), Shift clears, Ctrl reads. */
public class BorderKeysTest {
	/**
	 * The documents are shared by every test and borders are never cleared, so each test uses its
	 * own Calc cells (B2, D2:E3, G2:G3, I2, K2, B4, B6, D6, B10:C11).
	 */
	private static XModel calc;
	private static XModel writer;
	private static XText text;
	private static XTextTable table;
	/**
	 * Kept as a plain Object because it is used both as a selection and as a property set for its
	 * borders.
	 */
	private static Object textFrame;

	@BeforeClass
	public static void open() throws Exception {
		start();
		calc = load("scalc");
		writer = load("swriter");
		text = query(XTextDocument.class, writer).getText();
		// The paragraph gives the text a start that cursorTo and the paragraph border check can
		// use.
		text.setString("A paragraph");
		XMultiServiceFactory xFactory = query(XMultiServiceFactory.class, writer);
		table = query(XTextTable.class, xFactory.createInstance("com.sun.star.text.TextTable"));
		table.initialize(3, 3);
		text.insertTextContent(text.getEnd(), table, false);
		textFrame = xFactory.createInstance("com.sun.star.text.TextFrame");
		text.insertTextContent(text.getStart(), query(XTextContent.class, textFrame), false);
		// Each dispatch switches the keys on for that frame; escapeSwitchesTheKeysOff shows that
		// with them off, Alt+2 writes nothing.
		dispatch(frame(calc), "BorderLiner");
		dispatch(frame(writer), "BorderLiner");
	}

	@AfterClass
	public static void closeAll() throws Exception {
		close(calc);
		close(writer);
	}

	@After
	public void resetToolbar() throws Exception {
		// Resetting through Calc is enough, since the Apply to choice set in Calc also governs
		// Writer (see the Table mode test).
		reset(frame(calc));
	}

	private static Object cell(String sName) throws Exception {
		return Office.cell(calc, sName);
	}

	/**
	 * Collapses the selection to the start of xText, so the key acts on the cell or paragraph that
	 * holds the cursor, not on a selected object.
	 */
	private static void cursorTo(XText xText) throws Exception {
		select(writer, xText.getStart());
	}

	/**
	 * Only the outer width is compared: 35 is the width of style 1, and 0 means there is no line.
	 */
	private static void assertLine(int nWidth, BorderLine aLine) {
		assertEquals(nWidth, aLine.OuterLineWidth);
	}

	@Test
	public void altWritesCalcCellsRangesMultiSelectionsAndDiagonals() throws Exception {
		select(calc, cell("B2"));
		key(frame(calc), MOD2, NUM2);
		assertLine(35, border(cell("B2"), "BottomBorder"));

		select(calc, cell("D2:E3"));
		key(frame(calc), MOD2, NUM4);
		for (String sName : new String[] {"D2", "E2", "D3", "E3"}) {
			assertLine(35, border(cell(sName), "LeftBorder"));
		}

		XSheetCellRangeContainer xRanges = query(XSheetCellRangeContainer.class,
			query(XMultiServiceFactory.class, calc).createInstance("com.sun.star.sheet.SheetCellRanges"));
		// Arguments are sheet, start column, start row, end column, end row, all zero-based. (0,
		// 6, 1, 6, 2) is G2:G3 and (0, 8, 1, 8, 1) is I2, so the key must reach all three cells of
		// a two-range selection.
		xRanges.addRangeAddress(new CellRangeAddress((short) 0, 6, 1, 6, 2), false);
		xRanges.addRangeAddress(new CellRangeAddress((short) 0, 8, 1, 8, 1), false);
		select(calc, xRanges);
		key(frame(calc), MOD2, NUM8);
		for (String sName : new String[] {"G2", "G3", "I2"}) {
			assertLine(35, border(cell(sName), "TopBorder"));
		}

		select(calc, cell("K2"));
		// Key 1 is expected to write the bottom-left to top-right diagonal.
		key(frame(calc), MOD2, NUM1);
		assertLine(35, border(cell("K2"), "DiagonalBLTR"));
	}

	@Test
	public void altWritesWriterCellsParagraphsAndFrames() throws Exception {
		XCellRange xCells = query(XCellRange.class, table);
		cursorTo(query(XText.class, table.getCellByName("A1")));
		key(frame(writer), MOD2, NUM2);
		assertLine(35, border(table.getCellByName("A1"), "BottomBorder"));

		select(writer, xCells.getCellRangeByName("A2:B2"));
		key(frame(writer), MOD2, NUM8);
		assertLine(35, border(table.getCellByName("A2"), "TopBorder"));
		assertLine(35, border(table.getCellByName("B2"), "TopBorder"));

		// The cursor sits in the first paragraph, outside the table, so the key borders the
		// paragraph itself.
		cursorTo(text);
		key(frame(writer), MOD2, NUM2);
		assertLine(35, border(text.createTextCursorByRange(text.getStart()), "BottomBorder"));

		select(writer, textFrame);
		key(frame(writer), MOD2, NUM6);
		assertLine(35, border(textFrame, "RightBorder"));
	}

	@Test
	public void altWritesTheOuterAndInnerLinesInTableMode() throws Exception {
		// In Table mode the keys set the range's TableBorder. Key 8 sets the top line and key 7
		// the inner horizontal line, and the bottom must stay 0.
		dispatch(frame(calc), "ApplyTo", arg("Text", "Table"));
		select(calc, cell("B10:C11"));
		key(frame(calc), MOD2, NUM8);
		key(frame(calc), MOD2, NUM7);
		TableBorder aBorder = (TableBorder) query(XPropertySet.class, cell("B10:C11")).getPropertyValue("TableBorder");
		assertLine(35, aBorder.TopLine);
		assertLine(35, aBorder.HorizontalLine);
		assertLine(0, aBorder.BottomLine);

		// No ApplyTo goes to Writer, so this checks that Calc's Table choice also holds here: key
		// 6 sets the right line and key 9 the inner vertical line.
		cursorTo(query(XText.class, table.getCellByName("C3")));
		key(frame(writer), MOD2, NUM6);
		key(frame(writer), MOD2, NUM9);
		aBorder = (TableBorder) query(XPropertySet.class, table).getPropertyValue("TableBorder");
		assertLine(35, aBorder.RightLine);
		assertLine(35, aBorder.VerticalLine);

		// A frame is not a table, so in Table mode its bottom border must be left as it was before
		// the key.
		BorderLine aBefore = border(textFrame, "BottomBorder");
		select(writer, textFrame);
		key(frame(writer), MOD2, NUM2);
		assertLine(aBefore.OuterLineWidth, border(textFrame, "BottomBorder"));
	}

	@Test
	public void shiftClearsOnlyThatSide() throws Exception {
		select(calc, cell("B4"));
		key(frame(calc), MOD2, NUM2);
		key(frame(calc), MOD2, NUM8);
		// Shift+2 must clear only the bottom and leave the top that Alt+8 wrote.
		key(frame(calc), SHIFT, NUM2);
		assertLine(0, border(cell("B4"), "BottomBorder"));
		assertLine(35, border(cell("B4"), "TopBorder"));
	}

	@Test
	public void ctrlReadsTheSideIntoTheToolbar() throws Exception {
		BorderLine aLine = new BorderLine(0x0000FF, (short) 0, (short) 176, (short) 0);
		query(XPropertySet.class, cell("B6")).setPropertyValue("BottomBorder", aLine);
		select(calc, cell("B6"));
		key(frame(calc), MOD1, NUM2);
		assertEquals(6, toInt(value(frame(calc), "Line style", SPIN_BOX).getCurrentValue()));
		select(calc, cell("D6"));
		key(frame(calc), MOD2, NUM2);
		assertLine(176, border(cell("D6"), "BottomBorder"));
		assertEquals(0x0000FF, border(cell("D6"), "BottomBorder").Color);
	}

	@Test
	public void escapeSwitchesTheKeysOff() throws Exception {
		// A separate document, so that switching its keys off leaves the shared Calc document
		// untouched.
		XModel other = load("scalc");
		try {
			XFrame xFrame = frame(other);
			dispatch(xFrame, "BorderLiner");
			key(xFrame, 0, ESCAPE);
			assertEquals(0, toInt(value(xFrame, "BorderLiner", TOGGLE_BUTTON).getCurrentValue()));
			Object xCell = Office.cell(other, "B2");
			select(other, xCell);
			key(xFrame, MOD2, NUM2);
			assertLine(0, border(xCell, "BottomBorder"));
		} finally {
			close(other);
		}
	}
}
