/*
 * Runs an Axis2 HTTP server that publishes the methods of server.Service, under the Tanuki service
 * wrapper. main builds the single Main instance, whose constructor loads the config, sets up log4j
 * and JMXTrace, and builds the server. main then hands that instance to WrapperManager, which
 * calls start to begin listening and stop to close the server. The constructor must finish before
 * start, since begin only acts on the server field it sets.
 */
package com.cydefen.jmx.jsr.server;

import com.cydefen.jmx.server.JMXTrace;

import java.awt.EventQueue;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.context.ConfigurationContextFactory;
import org.apache.axis2.description.AxisService;
import org.apache.axis2.engine.MessageReceiver;
import org.apache.axis2.rpc.receivers.RPCInOnlyMessageReceiver;
import org.apache.axis2.rpc.receivers.RPCMessageReceiver;
import org.apache.axis2.transport.http.SimpleHTTPServer;
import org.apache.log4j.PropertyConfigurator;
import org.tanukisoftware.wrapper.WrapperListener;
import org.tanukisoftware.wrapper.WrapperManager;

import server.Service;

public class Main implements WrapperListener {
	
	/**
	 * Set once in main before WrapperManager.start; start, stop and shutdown act through it rather
	 * than this.
	 */
	private static Main mApp;
	
	private JMXTrace jTrace = null;
	
	private SimpleHTTPServer server = null;

	private Main(String[] args) {
		
		server = null;

		Properties propConfig = new Properties();

		// Resolved against the JVM's working directory.
		try (FileInputStream fConfig = new FileInputStream("./conf/configJSR.conf")) {
			propConfig.load(fConfig);
			PropertyConfigurator.configure(propConfig);
			JMXTrace.setInstance(propConfig.getProperty("log4j.logger.com.tango.jmx.server.name"), 
					propConfig.getProperty("log4j.logger.com.tango.jmx.server.level") );
						
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
			// A missing or unreadable config file leaves server null, so begin reports a failed
			// start and end does nothing.
			return;
		} catch (IOException ex) {
			ex.printStackTrace();
			return;
		}

		String iSocketString = propConfig.getProperty("com.cydefen.jmx.jsr.server.port");
		// Used when the property is absent, so a missing key starts on 8081.
		int iSocket = 8081;
		if (iSocketString == null)
			System.out.println("Port incorrectly defined in property com.cydefen.jmx.jsr.server.port"
					+ ", using default port " + iSocket );

		else {
			// A non-numeric value throws NumberFormatException, which this constructor does not
			// catch, so main ends before the wrapper starts.
			iSocket = Integer.parseInt(iSocketString);
			System.out.println("Staring server in port "
					+ iSocket );
		}
	
		try {
			ConfigurationContext context = ConfigurationContextFactory
			.createConfigurationContextFromFileSystem(null, null);

			// Keys are WSDL 2.0 exchange patterns: in-only for operations with no reply, in-out
			// for request and response.
			Map<String, MessageReceiver> mrMap = new HashMap<String, MessageReceiver>();
			mrMap.put("http://www.w3.org/ns/wsdl/in-only", RPCInOnlyMessageReceiver.class.newInstance());
			mrMap.put("http://www.w3.org/ns/wsdl/in-out", RPCMessageReceiver.class.newInstance());

			System.out.println("Creating Axis service ");
			// Builds the service from server.Service, loaded by this class's loader, with the
			// receivers above.
			AxisService service = AxisService.createService(
					Service.class.getName(),
					context.getAxisConfiguration(), mrMap, "",
					"http://server",
                    this.getClass().getClassLoader());

			context.getAxisConfiguration().addService(service);

			// Bound to the port but not serving until begin calls start.
			server = new SimpleHTTPServer(context, iSocket);
			EventQueue.invokeLater(new Runnable() {
				public void run() {
				}
			});

		} catch (Exception e) {
			// A failure before the server is built leaves server null, so begin reports a failed
			// start and end skips it.
			e.printStackTrace();
		}
	}

	private boolean begin() {
		
		try {
			if (server != null) {
				System.out.println("Staring Axis2 service ");
				server.start();
				System.out.println("Service Axis2 started ");
				return true;
			}
						
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private void end() {
		try {
			if (server != null)
				server.stop();

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public Integer start(String[] args) {
		// Lets startup run for up to 60000 ms before the wrapper treats it as hung.
		WrapperManager.signalStarting(60000);
		// Null tells the wrapper startup succeeded and the JVM should keep running; 1 that the
		// server did not start, and the JVM exits with it.
		return mApp.begin() ? null : 1;
	}

	public int stop(int exitCode) {
		mApp.end();
		// The given code is returned unchanged, so the JVM exits with it.
		return exitCode;
	}

	public static void shutdown() {
		// Stops the server directly, without going through WrapperManager.
		mApp.stop(0);
	}

	public void controlEvent(int event) {
		// Without the native wrapper, stop on Ctrl-C, console close or system shutdown
		if ((!WrapperManager.isControlledByNativeWrapper()) && (
		(event == WrapperManager.WRAPPER_CTRL_C_EVENT) ||
		(event == WrapperManager.WRAPPER_CTRL_CLOSE_EVENT) ||
		(event == WrapperManager.WRAPPER_CTRL_SHUTDOWN_EVENT)))
		{
			// The wrapper calls stop(0) before the JVM exits.
			WrapperManager.stop(0);
		}
	}


	public static void main(String[] args) {

		mApp = new Main(args);
		WrapperManager.start(mApp, args);
	}
}
