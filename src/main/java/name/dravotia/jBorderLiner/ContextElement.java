/*
 * Holds a frame and a status-listener control together with one object and a boolean state flag;
 * only the object and the state have setters.
 */
package name.dravotia.jBorderLiner;

import com.sun.star.frame.XFrame;
import com.sun.star.frame.XStatusListener;

class ContextElement
{
    XStatusListener m_xControl;
    XFrame m_xFrame;
    Object m_oObject;
    boolean m_state;

    /**
     * The state always starts false.
     */
    ContextElement(XFrame aFrame, XStatusListener xControl, Object oObject)
    {
        m_xControl = xControl;
        m_xFrame = aFrame;
        m_oObject = oObject;
        m_state = false;
    }

    /**
     * Returns the same control as getControl.
     */
    @Deprecated
    XStatusListener getContext()
    {
        return (m_xControl);
    }

    XStatusListener getControl()
    {
        return (m_xControl);
    }

    XFrame getFrame()
    {
        return (m_xFrame);
    }
    Object getObject()
    {
        return (m_oObject);
    }
    void setObject(Object oObject)
    {
        m_oObject = oObject;
    }
    boolean getState()
    {
        return (m_state);
    }
    void setState(boolean state)
    {
        m_state = state;
    }
}
