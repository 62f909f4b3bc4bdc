/*
 * Turns a keypad key plus a modifier into reading or writing one border line of whatever is
 * selected in the current frame's document. DoBorders takes the ApplyTo mode from the toolbar.
 * GetTheCell turns the selection into a Calc cell, range or multi-range, a Writer text table,
 * table cell, cell range or view cursor, or a frame. The result goes to one of four Get or Set
 * methods. Setters build the line with GetBorderLine from the toolbar's line style and colour,
 * while getters push the found line back into those toolbar controls, using GetLS to pick the
 * nearest listed style.
 */
package name.dravotia.jBorderLiner;

import com.sun.star.awt.Key;
import com.sun.star.awt.KeyModifier;
import com.sun.star.beans.PropertyVetoException;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.XIndexAccess;
import com.sun.star.frame.XController;
import com.sun.star.frame.XFrame;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.sheet.XCellFormatRangesSupplier;
import com.sun.star.sheet.XSheetCellRange;
import com.sun.star.table.BorderLine;
import com.sun.star.table.TableBorder;
import com.sun.star.table.XCell;
import com.sun.star.table.XCellRange;
import com.sun.star.text.XTextTable;
import com.sun.star.text.XTextTableCursor;
import com.sun.star.text.XTextViewCursor;
import com.sun.star.text.XTextViewCursorSupplier;
import com.sun.star.uno.AnyConverter;
import com.sun.star.uno.UnoRuntime;

import java.awt.HeadlessException;

/**
 * All members are static and the class keeps no state, so every key press starts again from the
 * frame's current selection.
 */
public class Borders
{
    // the applyto values
    private static final short APPLYTO_CELL  = 0;
    /**
     * For a Calc selection GetTheCell returns the selection in both modes, so table mode hands a
     * sheet object to the TableBorder methods; for a frame selection table mode yields null and
     * nothing happens.
     */
    private static final short APPLYTO_TABLE = 1;

    /**
     * Modifiers SHIFT and MOD2 write a border, MOD1 reads one into the toolbar, and any other value does
     * nothing. An unsupported selection (null range) or an ApplyTo value other than 0 or 1 also
     * does nothing.
     */
    public static void DoBorders(XFrame xFrame, short Modifiers, short KeyCode)
    {
        // This is read before the selection is resolved because GetTheCell returns the whole
        // Writer table in table mode and a single cell or cell range otherwise.
        short sApplyTo = jBorderLiner.TB_ApplyTo.GetApplyTo(); // read the ApplyTo parameter
        Object oRange = GetTheCell(xFrame, sApplyTo);
        if (oRange != null)
        {
            // Modifiers must equal one constant exactly: KeyModifier values are bit flags, so a
            // combined value such as SHIFT plus MOD1 matches no case and falls to default.
            switch (Modifiers)
            {
                // SHIFT writes an empty border that removes the line, and MOD2 writes the toolbar's line
                // style and colour (see GetBorderLine).
                case KeyModifier.SHIFT: // set the borders
                case KeyModifier.MOD2:
                    switch (sApplyTo)
                    {
                        case APPLYTO_CELL:
                            SetBordersCell(oRange, Modifiers, KeyCode);
                            break;
                        case APPLYTO_TABLE:
                            SetBordersTable(oRange, Modifiers, KeyCode);
                            break;
                    }
                    break;

                // The Get methods receive Modifiers but never read it.
                case KeyModifier.MOD1: // read the borders into the toolbar
                    switch (sApplyTo)
                    {
                        case APPLYTO_CELL:
                            GetBordersCell(oRange, Modifiers, KeyCode);
                            break;
                        case APPLYTO_TABLE:
                            GetBordersTable(oRange, Modifiers, KeyCode);
                            break;
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Returns the object whose border properties the Get and Set methods use, or null when the
     * selection is of no handled kind. Calc selections are returned as they are; Writer selections
     * become the enclosing XTextTable in table mode, or else the current cell, named cell range or
     * view cursor. Apart from the Cell lookup, a caught exception leaves null.
     */
    private static Object GetTheCell(XFrame xFrame, short sApplyTo)
    {
        Object oCellRange = null;
        // first get the current selection
        XController xController = xFrame.getController();
        Object oSelection = xController.getModel().getCurrentSelection();
        XServiceInfo xServiceInfo = UnoRuntime.queryInterface(XServiceInfo.class, oSelection);
        // what type is our selection?
        if (xServiceInfo.supportsService("com.sun.star.sheet.SheetCell") ||
                xServiceInfo.supportsService("com.sun.star.sheet.SheetCellRange") ||
                xServiceInfo.supportsService("com.sun.star.sheet.SheetCellRanges"))
        {
            // calc-selection the selection is the cell
            oCellRange = oSelection;
        } else
        if (xServiceInfo.supportsService("com.sun.star.text.TextTableCursor"))
        {
            // if it is a cursor we first have to get the text table
            XTextViewCursorSupplier xTextViewCursorSupplier =
                    UnoRuntime.queryInterface(XTextViewCursorSupplier.class, xController);
           // In both modes the table comes from the view cursor's TextTable property; the
           // selection object is used only for its range name.
           XTextViewCursor xTextViewCursor = xTextViewCursorSupplier.getViewCursor();
           XPropertySet xPropertySet = UnoRuntime.queryInterface(XPropertySet.class, xTextViewCursor);
           if (sApplyTo == APPLYTO_TABLE)
           {
               try
               {
                   Object oUnoObject = xPropertySet.getPropertyValue("TextTable");
                   oCellRange = AnyConverter.toObject(
                            XTextTable.class, oUnoObject);
               } catch (com.sun.star.lang.IllegalArgumentException e)
               {
                   e.printStackTrace();
               } catch (UnknownPropertyException e)
               {
                   e.printStackTrace();
               } catch (WrappedTargetException e)
               {
                   e.printStackTrace();
               }
           } else
           {
               XTextTableCursor xTextTableCursor = UnoRuntime.queryInterface(XTextTableCursor.class, oSelection);
               // getRangeName gives a name such as B2 for one cell or A1:C3 for a span; the colon
               // test below sends B2 to getCellByName, giving an XCell, and A1:C3 to
               // getCellRangeByName, giving an XCellRange.
               String sSelectedRange = xTextTableCursor.getRangeName();
               // now we have the name of the selected range
               try
               {
                   Object oUnoObject = xPropertySet.getPropertyValue("TextTable");
                   XTextTable xTextTable = (XTextTable) AnyConverter.toObject(
                            XTextTable.class, oUnoObject);
                   if (sSelectedRange.indexOf(":") < 0)
                   {
                       // table cursor points to a single cell
                       oCellRange = xTextTable.getCellByName(sSelectedRange);
                   } else
                   {
                       // table cursor points to a selection
                       XCellRange xCellRange = UnoRuntime.queryInterface(
                               XCellRange.class, xTextTable);
                       oCellRange = xCellRange.getCellRangeByName(sSelectedRange);
                   }
               } catch (com.sun.star.lang.IllegalArgumentException ex)
               {
                   ex.printStackTrace();
               } catch (UnknownPropertyException ex)
               {
                   ex.printStackTrace();
               } catch (WrappedTargetException ex)
               {
                   ex.printStackTrace();
               }
           }
        } else
        if (xServiceInfo.supportsService("com.sun.star.text.TextRanges"))
        {
            // text selection: use the table or cell at the view cursor
            XTextViewCursorSupplier xTextViewCursorSupplier =
                UnoRuntime.queryInterface(XTextViewCursorSupplier.class, xController);
           // For a plain text selection, the view cursor decides whether the text lies in a table.
           XTextViewCursor xTextViewCursor = xTextViewCursorSupplier.getViewCursor();
           XPropertySet xPropertySet = UnoRuntime.queryInterface(XPropertySet.class, xTextViewCursor);
           if (sApplyTo == APPLYTO_TABLE)
           {
               try
               {
                   Object oUnoObject = xPropertySet.getPropertyValue("TextTable");
                   oCellRange = AnyConverter.toObject(
                            XTextTable.class, oUnoObject);
               } catch (com.sun.star.lang.IllegalArgumentException e)
               {
                   e.printStackTrace();
               } catch (UnknownPropertyException e)
               {
                   e.printStackTrace();
               } catch (WrappedTargetException e)
               {
                   e.printStackTrace();
               }
           } else
           {
               try
               {
                   // The Cell property gives the table cell holding the view cursor; when the
                   // conversion throws IllegalArgumentException, the catch makes the cursor itself
                   // the target, so its own border properties are read or written.
                   Object oUnoObject = xPropertySet.getPropertyValue("Cell");
                   oCellRange = AnyConverter.toObject(
                            XCell.class, oUnoObject);
               } catch (com.sun.star.lang.IllegalArgumentException e)
               {
                   // the cursor is not in a cell, use the cursor itself
                   oCellRange = xTextViewCursor;
               } catch (UnknownPropertyException e)
               {
                   e.printStackTrace();
               } catch (WrappedTargetException e)
               {
                   e.printStackTrace();
               }
           }
        } else
        if (xServiceInfo.supportsService("com.sun.star.text.BaseFrame"))
        {
            // frame-selection
            if (sApplyTo == APPLYTO_CELL)
            {
                // In table mode oCellRange stays null here, so DoBorders does nothing for a frame.
                oCellRange = oSelection;
            }
        }
        // all others are not supported
        return (oCellRange);
    }

    /**
     * Reads the border selected by KeyCode: NUM1 DiagonalBLTR, NUM2 bottom, NUM3 DiagonalTLBR, NUM4
     * left, NUM6 right, NUM8 top. Diagonals are read only from Calc objects. Other key codes,
     * non-Calc diagonals and caught exceptions leave the freshly created BorderLine.
     */
    public static void GetBordersCell(Object oRange, short Modifiers, short KeyCode)
    {
        // get the border of one single cell
        BorderLine currentBorders = new BorderLine();

        // Used only by the diagonal cases to recognise a Calc cell, range or multi-range.
        XServiceInfo xServiceInfo = UnoRuntime.queryInterface(XServiceInfo.class, oRange);

        try
        {
            XPropertySet xTableProps = UnoRuntime.queryInterface(XPropertySet.class, oRange);
            switch (KeyCode)
            {
                case Key.NUM1:
                    if (xServiceInfo.supportsService("com.sun.star.sheet.SheetCell") ||
                            xServiceInfo.supportsService("com.sun.star.sheet.SheetCellRange") ||
                            xServiceInfo.supportsService("com.sun.star.sheet.SheetCellRanges"))
                    {
                        // only calc-cells have diagonals
                        currentBorders = (BorderLine)xTableProps.getPropertyValue("DiagonalBLTR");
                    }
                    break;
                case Key.NUM2:
                    currentBorders = (BorderLine)xTableProps.getPropertyValue("BottomBorder");
                    break;
                case Key.NUM3:
                    if (xServiceInfo.supportsService("com.sun.star.sheet.SheetCell") ||
                            xServiceInfo.supportsService("com.sun.star.sheet.SheetCellRange") ||
                            xServiceInfo.supportsService("com.sun.star.sheet.SheetCellRanges"))
                    {
                        // only calc-cells have diagonals
                        currentBorders = (BorderLine)xTableProps.getPropertyValue("DiagonalTLBR");
                    }
                    break;
                case Key.NUM4:
                    currentBorders = (BorderLine)xTableProps.getPropertyValue("LeftBorder");
                    break;
                case Key.NUM6:
                    currentBorders = (BorderLine)xTableProps.getPropertyValue("RightBorder");
                    break;
                case Key.NUM8:
                    currentBorders = (BorderLine)xTableProps.getPropertyValue("TopBorder");
                    break;
            }
        } catch (WrappedTargetException e)
        {
            e.printStackTrace();
        } catch (UnknownPropertyException e)
        {
            e.printStackTrace();
        }
        // If nothing was read, the empty BorderLine has zero widths and distance, so GetLS picks
        // the listed style closest to zero and the colour control gets 0.
        jBorderLiner.TB_SelectLS.setLineNumber(GetLS(currentBorders));
        jBorderLiner.TB_SelectColor.setColor(currentBorders.Color);
    }

    /**
     * Reads one line of a Writer table's TableBorder: NUM2 bottom, NUM4 left, NUM6 right, NUM8 top,
     * NUM9 inner vertical, NUM7 inner horizontal. Any other key code leaves the freshly created
     * BorderLine.
     */
    public static void GetBordersTable(Object oRange, short Modifiers, short KeyCode)
    {
        // get the borders of a whole text table
        BorderLine sBorderWork = new BorderLine();
        TableBorder currentBorders = new TableBorder();

        try
        {
            XPropertySet xTableProps = UnoRuntime.queryInterface(XPropertySet.class, oRange);
            // The whole TableBorder struct is read once; the key only selects which of its lines
            // goes to the toolbar.
            currentBorders = (TableBorder) (xTableProps.getPropertyValue("TableBorder"));
        } catch (WrappedTargetException ex)
        {
            ex.printStackTrace();
        } catch (UnknownPropertyException e)
        {
            e.printStackTrace();
        }

        // NUM1 and NUM3 have no case here because TableBorder holds no diagonal lines.
        switch (KeyCode)
        {
            case Key.NUM2:
                sBorderWork = currentBorders.BottomLine;
                break;
            case Key.NUM4:
                sBorderWork = currentBorders.LeftLine;
                break;
            case Key.NUM6:
                sBorderWork = currentBorders.RightLine;
                break;
            case Key.NUM8:
                sBorderWork = currentBorders.TopLine;
                break;
            case Key.NUM9:
                sBorderWork = currentBorders.VerticalLine;
                break;
            case Key.NUM7:
                sBorderWork = currentBorders.HorizontalLine;
                break;
        }
        // This is the same hand-off as in GetBordersCell: the nearest style index and the line's
        // colour go to the toolbar.
        jBorderLiner.TB_SelectLS.setLineNumber(GetLS(sBorderWork));
        jBorderLiner.TB_SelectColor.setColor(sBorderWork.Color);
    }

    /**
     * Spreads one key press over every part of the target. A Calc multi-selection is walked range
     * by range, a single Calc range is split into its format ranges, and anything else, such as a
     * Writer cell, cell range, view cursor or frame, goes straight to SetBordersSingleCell.
     */
    public static void SetBordersCell(Object oRange, short Modifiers, short KeyCode)
    {
        // set the border of one or more calc-cells
        XServiceInfo xServiceInfo = UnoRuntime.queryInterface(XServiceInfo.class, oRange);
        if (xServiceInfo.supportsService("com.sun.star.sheet.SheetCellRanges"))
        {
            // a multi-selection: each of its ranges is split and set on its own
            XIndexAccess xRangesIA = UnoRuntime.queryInterface(XIndexAccess.class, oRange);
            // Each element goes back through this method, so the branch matching its own services
            // handles it; an element whose fetch throws is skipped after its trace is printed.
            for (int nIndex = 0; nIndex < xRangesIA.getCount(); nIndex++)
            {
                try
                {
                    SetBordersCell(xRangesIA.getByIndex(nIndex), Modifiers, KeyCode);
                } catch (com.sun.star.uno.Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        } else
        if (xServiceInfo.supportsService("com.sun.star.sheet.SheetCellRange"))
        {
            XCellFormatRangesSupplier xFormatSupp =
                UnoRuntime.queryInterface(XCellFormatRangesSupplier.class,
                        oRange);
            // get the cellranges in the selection and set each of them
            XIndexAccess xRangeIA = xFormatSupp.getCellFormatRanges();
            // getCellFormatRanges divides the range into parts that each share one set of cell
            // formatting, and the border is written to each part in turn with the same key and
            // modifier.
            int nCount = xRangeIA.getCount();
            for (int nIndex = 0; nIndex < nCount; nIndex++)
            {
                Object aRangeObj = null;
                try
                {
                    // get the next range
                   aRangeObj = xRangeIA.getByIndex( nIndex );
                } catch (WrappedTargetException ex)
                {
                    ex.printStackTrace();
                } catch (com.sun.star.lang.IndexOutOfBoundsException ex)
                {
                    ex.printStackTrace();
                }
                XSheetCellRange xCellRange = UnoRuntime.queryInterface(XSheetCellRange.class, aRangeObj);
                SetBordersSingleCell(xCellRange, Modifiers, KeyCode);
            }
        } else
        {
            // one single cell is selected
            SetBordersSingleCell(oRange, Modifiers, KeyCode);
        }
    }

    /**
     * Writes the line from GetBorderLine to the one property chosen by KeyCode: NUM1 DiagonalBLTR
     * and NUM3 DiagonalTLBR for Calc objects only, NUM2 bottom, NUM4 left, NUM6 right, NUM8 top.
     * NUM7, NUM9 and every other key write nothing. A caught exception ends the call after its
     * trace is printed.
     */
    public static void SetBordersSingleCell(Object oRange, short Modifiers, short KeyCode)
    {
        // set border for one single cell or cell range
        XServiceInfo xServiceInfo = UnoRuntime.queryInterface(XServiceInfo.class, oRange);
        try
        {
            // The line is built before the key is checked, so the toolbar is read even when the
            // key matches no case.
            BorderLine sBorderWork = GetBorderLine (Modifiers);
            XPropertySet xTableProps = UnoRuntime.queryInterface(XPropertySet.class, oRange);
            switch (KeyCode)
            {
                case Key.NUM1:
                    if (xServiceInfo.supportsService("com.sun.star.sheet.SheetCell") ||
                        xServiceInfo.supportsService("com.sun.star.sheet.SheetCellRange") ||
                        xServiceInfo.supportsService("com.sun.star.sheet.SheetCellRanges"))
                    {
                        // The Calc-only test keeps diagonal properties off Writer cells, the view
                        // cursor and frames.
                        xTableProps.setPropertyValue("DiagonalBLTR", sBorderWork);
                    }
                    break;
                case Key.NUM2:
                    xTableProps.setPropertyValue("BottomBorder", sBorderWork);
                    break;
                case Key.NUM3:
                    if (xServiceInfo.supportsService("com.sun.star.sheet.SheetCell") ||
                        xServiceInfo.supportsService("com.sun.star.sheet.SheetCellRange") ||
                        xServiceInfo.supportsService("com.sun.star.sheet.SheetCellRanges"))
                    {
                        xTableProps.setPropertyValue("DiagonalTLBR", sBorderWork);
                    }
                    break;
                case Key.NUM4:
                    xTableProps.setPropertyValue("LeftBorder", sBorderWork);
                    break;
                case Key.NUM6:
                    xTableProps.setPropertyValue("RightBorder", sBorderWork);
                    break;
                case Key.NUM8:
                    xTableProps.setPropertyValue("TopBorder", sBorderWork);
                    break;
            }
        } catch (HeadlessException e)
        {
            e.printStackTrace();
        } catch (WrappedTargetException e)
        {
            e.printStackTrace();
        } catch (UnknownPropertyException e)
        {
            e.printStackTrace();
        } catch (PropertyVetoException e)
        {
            e.printStackTrace();
        } catch (com.sun.star.lang.IllegalArgumentException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads, changes and writes back the whole TableBorder: only the line chosen by KeyCode is
     * replaced and marked valid, and the other lines are written back as they were read. For NUM1,
     * NUM3 or any other key the unchanged struct is still written back.
     */
    public static void SetBordersTable(Object oRange, short Modifiers, short KeyCode)
    {
        try
        {
            BorderLine sBorderWork = GetBorderLine (Modifiers);
            XPropertySet xTableProps = UnoRuntime.queryInterface(XPropertySet.class, oRange);
            TableBorder currentBorders = (TableBorder) (xTableProps.getPropertyValue("TableBorder"));
            switch (KeyCode)
            {
                case Key.NUM2:
                    currentBorders.BottomLine = sBorderWork;
                    // The Is...Valid flag tells the table to use this line when the struct is set;
                    // it is raised only for the line being replaced.
                    currentBorders.IsBottomLineValid = true;
                    break;
                case Key.NUM4:
                    currentBorders.LeftLine = sBorderWork;
                    currentBorders.IsLeftLineValid = true;
                    break;
                case Key.NUM6:
                    currentBorders.RightLine = sBorderWork;
                    currentBorders.IsRightLineValid = true;
                    break;
                case Key.NUM8:
                    currentBorders.TopLine = sBorderWork;
                    currentBorders.IsTopLineValid = true;
                    break;
                case Key.NUM9:
                    currentBorders.VerticalLine = sBorderWork;
                    currentBorders.IsVerticalLineValid = true;
                    break;
                case Key.NUM7:
                    currentBorders.HorizontalLine = sBorderWork;
                    currentBorders.IsHorizontalLineValid = true;
                    break;
            }
            xTableProps.setPropertyValue("TableBorder", currentBorders);
        } catch (HeadlessException e)
        {
            e.printStackTrace();
        } catch (WrappedTargetException e)
        {
            e.printStackTrace();
        } catch (UnknownPropertyException e)
        {
            e.printStackTrace();
        } catch (PropertyVetoException e)
        {
            e.printStackTrace();
        } catch (com.sun.star.lang.IllegalArgumentException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Modifiers SHIFT yields zero widths, zero distance and colour 0, which clears the border. Any
     * other value takes the style and colour currently selected in the toolbar.
     */
    public static BorderLine GetBorderLine(short Modifiers)
    {
        // get the attributes from the toolbar, or an empty border
        // for SHIFT
        BorderLine BL = new BorderLine();
        if (Modifiers == KeyModifier.SHIFT)
        {
            BL.InnerLineWidth = 0;
            BL.OuterLineWidth = 0;
            BL.LineDistance = 0;
            BL.Color = 0;
        } else
        {
            // GetLineStyle supplies the widths and distance, and its Color field is then replaced
            // with the colour control's value, so style and colour are chosen independently.
            BL = jBorderLiner.TB_SelectLS.GetLineStyle();
            BL.Color = jBorderLiner.TB_SelectColor.GetColor();
        }
        return BL;
    }

    /**
     * Returns the index of the LSList row nearest to the line, where each row holds outer width,
     * inner width and distance, and nearness is the sum of the three absolute differences.
     * Example: outer 50, inner 0, distance 0 against rows {0,0,0}, {35,0,0}, {88,0,0} gives
     * differences 50, 15 and 38, so index 1 is returned. Ties keep the earlier row because the
     * test is strict, and a difference of 0 ends the scan early.
     */
    private static int GetLS(BorderLine sBorderline)
    {
        // find the line style in the list that comes closest to the border line
        int diff2, diff;
        int i, LSNum;
        // Starting at 9999 lets the first row's difference become the best so far; if every
        // difference is 9999 or more, index 0 is returned.
        diff2 = 9999;
        i = 0;
        LSNum = 0;
        // The do-while reads row 0 before any length check, so LSList must hold at least one row.
        short[][] LSList = jBorderLiner.TB_SelectLS.GetLSList();
        do
        {
            diff = Math.abs(sBorderline.OuterLineWidth - LSList[i][0])
                 + Math.abs(sBorderline.InnerLineWidth - LSList[i][1])
                 + Math.abs(sBorderline.LineDistance   - LSList[i][2]);
            if (diff < diff2)
            {
                diff2 = diff;
                LSNum = i;
            }
            i++;
        } while (diff != 0 && i < LSList.length);
        return LSNum;
    }

}
