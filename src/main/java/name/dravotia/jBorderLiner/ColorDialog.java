package name.dravotia.jBorderLiner;

import com.sun.star.awt.XControl;
import com.sun.star.awt.XControlContainer;
import com.sun.star.awt.XControlModel;
import com.sun.star.awt.XDialog;
import com.sun.star.awt.XDialogEventHandler;
import com.sun.star.awt.XDialogProvider2;
import com.sun.star.awt.XNumericField;
import com.sun.star.awt.XScrollBar;
import com.sun.star.beans.PropertyVetoException;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.ui.dialogs.ExecutableDialogResults;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.awt.Color;

/**
 * Dialog for selecting a color through hue, saturation and value controls,
 * with a live preview of the selected color.
 */
public final class ColorDialog extends WeakBase implements XDialogEventHandler
{
    // things to communicate with the dialog
    private final XComponentContext m_xContext;
    private XDialog m_xDialog;
    private XControlContainer m_xCC;
    private XScrollBar m_xDlgHue;
    private XNumericField m_xDlgSat;
    private XNumericField m_xDlgVal;
    private XPropertySet m_xrColorPS;

    private Color m_initialColor;
    /**
     * The initial colour until OK or an OK result of execute sets it; executeDialog returns whatever
     * it holds.
     */
    private Color m_returnColor;

    /** Creates an instance of the color-dialog calling class
     * @param xContext gives the context to the dialog-loader
     */
    public ColorDialog(XComponentContext xContext)
    {
        m_xContext = xContext;
    }

    /** This is the main entry point of the dialog call
     * @param DialogURL is the location from which the dialog-data will be loaded
     * @param initialColor is the color which has been passed to the dialog
     * (and will be shown initially).
     * @return returns the color selected or the initialColor if Cancel was pressed
     */
    public Color executeDialog(String DialogURL, Color initialColor)
    {
        // closing the dialog ends it like Cancel
        m_returnColor = initialColor;
        try
        {
            XMultiComponentFactory xFact = m_xContext.getServiceManager();
            Object xObject = xFact.createInstanceWithContext(
                    "com.sun.star.awt.DialogProvider2", m_xContext);

            XDialogProvider2 aDialogProvider = UnoRuntime.queryInterface(XDialogProvider2.class, xObject);

            // The dialog layout comes from BLColorDialog.xdl under DialogURL. Its events call back
            // into callHandlerMethod with the names listed in getSupportedMethodNames.
            m_xDialog = aDialogProvider.createDialogWithHandler(
                    DialogURL + "/BLColorDialog.xdl", this);

            // The controls must be looked up and filled before execute, which blocks until
            // endExecute is called or the dialog is closed.
            Init(m_xDialog, DialogURL, initialColor);

            short nReturnValue = m_xDialog.execute();
            if (nReturnValue == ExecutableDialogResults.OK)
            {
                // we got a result - ok, give it back to the component
                m_returnColor = getColor();
            }
            // the dialog is not shown again: free its window
            UnoRuntime.queryInterface(XComponent.class, m_xDialog).dispose();
        } catch (com.sun.star.lang.IllegalArgumentException ex)
        {
            ex.printStackTrace();
        } catch (com.sun.star.uno.Exception ex)
        {
            ex.printStackTrace();
        }
        return (m_returnColor);
    }

    private void Init(XDialog theDialog, String sDialogURL, Color initialColor)
    {
        // look up the controls of the created dialog
        m_initialColor = initialColor;

        m_xCC = UnoRuntime.queryInterface(XControlContainer.class, theDialog);

        XControl xDlgHueCtrl = m_xCC.getControl("dlgHue");
        m_xDlgHue = UnoRuntime.queryInterface(XScrollBar.class, xDlgHueCtrl);
        XControl xDlgSatCtrl = m_xCC.getControl("dlgSat");
        m_xDlgSat = UnoRuntime.queryInterface(XNumericField.class, xDlgSatCtrl);
        XControl xDlgValCtrl = m_xCC.getControl("dlgVal");
        m_xDlgVal = UnoRuntime.queryInterface(XNumericField.class, xDlgValCtrl);
        XControl  xrColor = m_xCC.getControl("rColor");
        XControlModel xrColorModel = xrColor.getModel();
        m_xrColorPS = UnoRuntime.queryInterface(XPropertySet.class, xrColorModel);
        XControl xImgHue = m_xCC.getControl("imgHue");
        XControlModel xImgHueModel = xImgHue.getModel();
        XPropertySet xPS = UnoRuntime.queryInterface(XPropertySet.class, xImgHueModel);
        try
        {
            xPS.setPropertyValue("ImageURL", (sDialogURL + "/images/imgHue.png"));
        } catch (UnknownPropertyException ex)
        {
            ex.printStackTrace();
        } catch (PropertyVetoException ex)
        {
            ex.printStackTrace();
        } catch (WrappedTargetException ex)
        {
            ex.printStackTrace();
        } catch (com.sun.star.lang.IllegalArgumentException ex)
        {
            ex.printStackTrace();
        }
        // convert color to hsb and put it upon the sliders and fields
        setColor(initialColor);
    }

    /**
     * Returns true only for the four names listed in getSupportedMethodNames. Any other event is
     * reported as not handled.
     */
    public boolean callHandlerMethod(XDialog xDialog, Object aEvent, String aEventString)
    {
        boolean returnValue = false;
        if (aEventString.equals("DlgColorHSV"))
        {
            // if anything changes, refresh the preview
            Color gotColor = getColor();
            setPreview(gotColor);
            returnValue = true;
        } else if (aEventString.equals("DlgOkay"))
        {
            m_returnColor = getColor();
            // end Execute
            m_xDialog.endExecute();
            returnValue = true;
        } else if (aEventString.equals("DlgCancel"))
        {
            // end execute -> dialog returns the initial color
            m_returnColor = m_initialColor;
            m_xDialog.endExecute();
            returnValue = true;
        } else if (aEventString.equals("DlgReset"))
        {
            // put the palette to its original state
            setColor(m_initialColor);
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * These names must match the strings tested in callHandlerMethod and the handler names used in
     * the dialog.
     */
    public String[] getSupportedMethodNames()
    {
        String [] retValue = new String[4];
        retValue[0] = "DlgOkay";
        retValue[1] = "DlgCancel";
        retValue[2] = "DlgReset";
        retValue[3] = "DlgColorHSV";
        return retValue;
    }

    private Color getColor()
    {
        // get all colorinformation from the sat/val/hue slider and field
        // and return the color
        // Hue comes in degrees 0–360, and saturation and value in percent 0–100; all are scaled to
        // 0..1 for getHSBColor. Example: 180/50/100 gives (0.5, 0.5, 1.0), which is RGB (128, 255,
        // 255).
        float hue = m_xDlgHue.getValue()/360f;
        float sat = (float)m_xDlgSat.getValue()/100;
        float val = (float)m_xDlgVal.getValue()/100;
        return Color.getHSBColor(hue, sat, val);
    }

    private void setColor(Color initialColor)
    {
        // translate aColor to sat/val/hue slider and field and set preview
        float colorHSB[] = Color.RGBtoHSB(initialColor.getRed(),
                initialColor.getGreen(), initialColor.getBlue(), null);
        // Reverse of getColor: the 0..1 HSB values are scaled back to degrees and percent and
        // rounded, so a round trip can shift the colour slightly.
        m_xDlgHue.setValue(Math.round(colorHSB[0]*360));
        m_xDlgSat.setValue(Math.round(colorHSB[1]*100));
        m_xDlgVal.setValue(Math.round(colorHSB[2]*100));
        // The preview shows the exact colour passed in, not the rounded slider values.
        setPreview(initialColor);
    }

    private void setPreview(Color color)
    {
        try
        {
            // Packs the colour as a 0xRRGGBB integer, e.g. (128, 255, 255) becomes 128*65536 +
            // 255*256 + 255 = 8454143.
            m_xrColorPS.setPropertyValue("BackgroundColor",
                    Math.round(color.getRed() * 256 * 256 + color.getGreen() * 256 + color.getBlue()));
        } catch (UnknownPropertyException ex)
        {
            ex.printStackTrace();
        } catch (PropertyVetoException ex)
        {
            ex.printStackTrace();
        } catch (WrappedTargetException ex)
        {
            ex.printStackTrace();
        } catch (com.sun.star.lang.IllegalArgumentException ex)
        {
            ex.printStackTrace();
        }
    }
}
