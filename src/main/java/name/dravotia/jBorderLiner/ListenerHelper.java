/*
 * Static helper holding a shared frame field and the protocol prefix string, with static entry
 * points that take a frame, a status listener and a URL path.
 */
package name.dravotia.jBorderLiner;

import com.sun.star.frame.XFrame;
import com.sun.star.frame.XStatusListener;

public class ListenerHelper {
	private static XFrame xFrame;
	private static final String sURLProtocol = "name.example.jBorderLiner:";
	
	public static void AddListener(XFrame aFrame, XStatusListener xControl, String aURLPath)
	{
	}
		
	public static void RemoveListener(XFrame xFrame, XStatusListener xControl, String aURLPath)
	{
	}
		
}
