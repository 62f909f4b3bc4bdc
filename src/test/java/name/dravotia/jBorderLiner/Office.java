package name.dravotia.jBorderLiner;

import com.sun.star.accessibility.XAccessible;
import com.sun.star.accessibility.XAccessibleContext;
import com.sun.star.accessibility.XAccessibleValue;
import com.sun.star.awt.KeyEvent;
import com.sun.star.awt.XToolkitExperimental;
import com.sun.star.awt.XToolkitRobot;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.bridge.UnoUrlResolver;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.connection.NoConnectException;
import com.sun.star.container.XIndexAccess;
import com.sun.star.deployment.ExtensionManager;
import com.sun.star.frame.ControlCommand;
import com.sun.star.frame.FeatureStateEvent;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.frame.XDesktop;
import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XLayoutManager;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XStatusListener;
import com.sun.star.lang.EventObject;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.task.XInteractionApprove;
import com.sun.star.task.XInteractionContinuation;
import com.sun.star.task.XInteractionHandler;
import com.sun.star.task.XInteractionRequest;
import com.sun.star.ucb.XCommandEnvironment;
import com.sun.star.ucb.XProgressHandler;
import com.sun.star.sheet.XSpreadsheet;
import com.sun.star.sheet.XSpreadsheetDocument;
import com.sun.star.table.BorderLine;
import com.sun.star.uno.AnyConverter;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.util.URL;
import com.sun.star.util.URLTransformer;
import com.sun.star.util.XCloseable;
import com.sun.star.view.XSelectionSupplier;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Test harness: one headless soffice on 127.0.0.1 with a throw-away profile, into which the built
 * target/jBorderLiner.oxt is installed; documents are loaded visible (Hidden=false) so that key
 * events reach them.
 */
class Office {
	static XComponentContext xContext;
	private static Process soffice;

	static synchronized void start() throws Exception {
		if (soffice != null) {
			return;
		}
		Path profile = Files.createTempDirectory(Paths.get("target"), "profile").toAbsolutePath();
		int port;
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			port = socket.getLocalPort();
		}
		String sConnect = "socket,host=127.0.0.1,port=" + port + ";urp;";
		// headless through its plug-in, not --headless: that would cancel every modal dialog at once
		ProcessBuilder aBuilder = new ProcessBuilder("soffice", "--invisible", "--norestore", "--nologo", "--nodefault",
			"-env:UserInstallation=" + profile.toUri(), "--accept=" + sConnect).inheritIO();
		aBuilder.environment().put("SAL_USE_VCLPLUGIN", "svp");
		soffice = aBuilder.start();
		Runtime.getRuntime().addShutdownHook(new Thread(Office::stop));
		for (int i = 0; xContext == null; i++) {
			try {
				xContext = query(XComponentContext.class, UnoUrlResolver.create(
					Bootstrap.createInitialComponentContext(null)).resolve("uno:" + sConnect + "StarOffice.ComponentContext"));
			} catch (NoConnectException e) {
				if (i > 120) {
					throw e;
				}
				Thread.sleep(500);
			}
		}
		ExtensionManager.get(xContext).addExtension(Paths.get("target/jBorderLiner.oxt").toUri().toString(),
			new com.sun.star.beans.NamedValue[0], "user", ExtensionManager.get(xContext).createAbortChannel(), new Approver());
	}

	static void stop() {
		try {
			query(XDesktop.class, create("com.sun.star.frame.Desktop")).terminate();
		} catch (Exception e) {
			// the bridge goes down with soffice
		}
		soffice.destroy();
	}

	static <T> T query(Class<T> type, Object object) {
		return UnoRuntime.queryInterface(type, object);
	}

	static Object create(String sService) throws com.sun.star.uno.Exception {
		return xContext.getServiceManager().createInstanceWithContext(sService, xContext);
	}

	static PropertyValue arg(String sName, Object value) {
		return new PropertyValue(sName, 0, value, null);
	}

	/** sFactory: scalc or swriter */
	static XModel load(String sFactory) throws Exception {
		XModel xModel = query(XModel.class, query(XComponentLoader.class, create("com.sun.star.frame.Desktop"))
			.loadComponentFromURL("private:factory/" + sFactory, "_blank", 0, new PropertyValue[] {arg("Hidden", false)}));
		// the toolbar binds its controls once more on a timer after loading
		Thread.sleep(500);
		idle();
		return xModel;
	}

	static void idle() throws Exception {
		query(XToolkitExperimental.class, create("com.sun.star.awt.Toolkit")).processEventsToIdle();
	}

	static void close(XModel xModel) throws Exception {
		query(XCloseable.class, xModel).close(true);
	}

	static XFrame frame(XModel xModel) {
		return xModel.getCurrentController().getFrame();
	}

	static URL url(String sPath) throws Exception {
		URL[] aURL = {new URL()};
		aURL[0].Complete = "name.example.jBorderLiner:" + sPath;
		URLTransformer.create(xContext).parseStrict(aURL);
		return aURL[0];
	}

	/** The dispatch that LibreOffice finds for the command in this frame. */
	static XDispatch dispatcher(XFrame xFrame, String sPath) throws Exception {
		return query(com.sun.star.frame.XDispatchProvider.class, xFrame).queryDispatch(url(sPath), "", 0);
	}

	static void dispatch(XFrame xFrame, String sPath, PropertyValue... aArgs) throws Exception {
		dispatcher(xFrame, sPath).dispatch(url(sPath), aArgs);
	}

	/** Presses and releases one key in the frame's document window, and waits until it is handled. */
	static void key(XFrame xFrame, int nModifiers, int nKeyCode) throws Exception {
		Object toolkit = create("com.sun.star.awt.Toolkit");
		KeyEvent aEvent = new KeyEvent();
		aEvent.Source = xFrame.getComponentWindow();
		aEvent.Modifiers = (short) nModifiers;
		aEvent.KeyCode = (short) nKeyCode;
		query(XToolkitRobot.class, toolkit).keyPress(aEvent);
		query(XToolkitRobot.class, toolkit).keyRelease(aEvent);
		idle();
	}

	/** Puts the toolbar back as it starts: Cell, line style 1, black. */
	static void reset(XFrame xFrame) throws Exception {
		dispatch(xFrame, "ApplyTo", arg("Text", "Cell"));
		dispatch(xFrame, "SelectLS", arg("Value", 1));
		dispatch(xFrame, "SelectColor", arg("SetColor", 0));
	}

	static void select(XModel xModel, Object selection) throws Exception {
		query(XSelectionSupplier.class, xModel.getCurrentController()).select(selection);
	}

	/** A cell or range of the first sheet of a Calc document. */
	static Object cell(XModel xModel, String sName) throws Exception {
		return query(XSpreadsheet.class, query(XIndexAccess.class,
			query(XSpreadsheetDocument.class, xModel).getSheets()).getByIndex(0)).getCellRangeByName(sName);
	}

	static BorderLine border(Object object, String sName) throws Exception {
		return (BorderLine) query(XPropertySet.class, object).getPropertyValue(sName);
	}

	/** The item sTitle (its Title in Addons.xcu) of the extension's toolbar in this frame, as a reader of the screen sees it. */
	static XAccessibleContext item(XFrame xFrame, String sTitle) throws Exception {
		XLayoutManager xLayoutManager = query(XLayoutManager.class,
			query(XPropertySet.class, xFrame).getPropertyValue("LayoutManager"));
		XAccessibleContext xToolbar = query(XAccessible.class, xLayoutManager.getElement(
			"private:resource/toolbar/addon_name.dravotia.jBorderLiner.Toolbar").getRealInterface()).getAccessibleContext();
		for (int i = 0; i < xToolbar.getAccessibleChildCount(); i++) {
			XAccessibleContext xItem = xToolbar.getAccessibleChild(i).getAccessibleContext();
			if (xItem.getAccessibleName().equals(sTitle)) {
				return xItem;
			}
		}
		return null;
	}

	/** The first context of the role at or below xContext. */
	static XAccessibleContext find(XAccessibleContext xContext, short nRole) throws Exception {
		XAccessibleContext xFound = xContext.getAccessibleRole() == nRole ? xContext : null;
		for (int i = 0; xFound == null && i < xContext.getAccessibleChildCount(); i++) {
			xFound = find(xContext.getAccessibleChild(i).getAccessibleContext(), nRole);
		}
		return xFound;
	}

	/** The value of the item, or of the control of the role in it. */
	static XAccessibleValue value(XFrame xFrame, String sTitle, short nRole) throws Exception {
		return query(XAccessibleValue.class, find(item(xFrame, sTitle), nRole));
	}

	static int toInt(Object value) throws Exception {
		return value instanceof Double ? (int) (double) (Double) value : AnyConverter.toInt(value);
	}

	/** Approves every question that installing the extension asks. */
	static class Approver extends WeakBase implements XCommandEnvironment, XInteractionHandler {
		public XInteractionHandler getInteractionHandler() {
			return this;
		}

		public XProgressHandler getProgressHandler() {
			return null;
		}

		public void handle(XInteractionRequest xRequest) {
			for (XInteractionContinuation xContinuation : xRequest.getContinuations()) {
				if (query(XInteractionApprove.class, xContinuation) != null) {
					xContinuation.select();
				}
			}
		}
	}

	/** Stands where a toolbar control stands, and keeps what the extension sends it. */
	static class Listener extends WeakBase implements XStatusListener {
		final List<Object> states = new ArrayList<>();

		public synchronized void statusChanged(FeatureStateEvent aEvent) {
			states.add(aEvent.State);
		}

		public void disposing(EventObject aEvent) {
		}

		synchronized Object last() {
			return states.get(states.size() - 1);
		}

		/** The argument sName of the last command sCommand. */
		synchronized Object last(String sCommand, String sName) {
			Object value = null;
			for (Object state : states) {
				if (state instanceof ControlCommand && ((ControlCommand) state).Command.equals(sCommand)) {
					for (com.sun.star.beans.NamedValue aArg : ((ControlCommand) state).Arguments) {
						if (aArg.Name.equals(sName)) {
							value = aArg.Value;
						}
					}
				}
			}
			return value;
		}
	}
}
