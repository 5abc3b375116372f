/*
 * Runs an Axis2 web service over HTTP as a process managed by the Tanuki Java Service Wrapper.
 * main builds one instance, whose constructor reads ./conf/configWAS.conf, sets up log4j and
 * JMXTrace, picks the port, registers server.Service with RPC receivers, and builds a
 * SimpleHTTPServer without starting it. The wrapper then calls start, which starts that server
 * through begin, and stop, which stops it through end. shutdown and controlEvent lead into the
 * same stop path. The static mApp and its server and jTrace fields are the shared state.
 */
package com.cydefen.jmx.was.server;

import com.cydefen.jmx.server.JMXTrace;

import java.awt.EventQueue;
import java.io.FileInputStream;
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

public class Main 	implements WrapperListener {

	private SimpleHTTPServer server = null;
	private JMXTrace jTrace = null;	
	/**
	 * Set only by main, and start, stop and shutdown all call through it, so they need main to
	 * have run first.
	 */
	private static Main mApp;
	
	private Main(String[] args) {
		
		Properties propConfig = new Properties ();
		try (FileInputStream fConfig = new FileInputStream("./conf/configWAS.conf")) {
			propConfig.load(fConfig);
			
			// config log4j
			PropertyConfigurator.configure(propConfig);		
			JMXTrace.setInstance(propConfig.getProperty("log4j.logger.com.tango.jmx.server.name"),
							  propConfig.getProperty("log4j.logger.com.tango.jmx.server.level"));		
			jTrace = JMXTrace.getInstance();
			jTrace.traceDebug("Log activado");
	
		} catch (Exception ex) {
			if (jTrace != null)
				jTrace.traceDebug(ex.getMessage());
			else
				System.out.println(ex.getMessage());
			// Returning here leaves server and jTrace null, so begin() reports a failed start and
			// end() does nothing.
			return;
		}
	
		/* Default port */
		int iSocket = 8080;
		
		// check port
		String iSocketString = propConfig.getProperty("com.cydefen.jmx.was.server.port");
		// A missing property falls back to 8080, but a value that is not an integer makes parseInt
		// throw NumberFormatException, which no try here catches.
		if (iSocketString == null) {
			jTrace.traceDebug("Port incorrectly defined in property com.cydefen.jmx.was.server.port, using default port " + iSocket);
			System.out.println("Port incorrectly defined in property com.cydefen.jmx.was.server.port, using default port " + iSocket);
		}
		else {
			iSocket = Integer.parseInt(iSocketString);
			jTrace.traceDebug("Starting server in port " + iSocket);
			System.out.println("Starting server in port " + iSocket);
		}
				
		// The previous parameter will be used to start the server
		try {
            // Load axis2.xml using the Axis2 file system based configurator
            ConfigurationContext context
                    = ConfigurationContextFactory.createConfigurationContextFromFileSystem(
                    null, null);
            
            // define services
            Map<String, MessageReceiver> mrMap = new HashMap<String, MessageReceiver>();
            // Keys are WSDL 2.0 message exchange pattern URIs: in-only operations get a receiver
            // that sends no reply, in-out operations get one that returns the method's result.
            mrMap.put("http://www.w3.org/ns/wsdl/in-only",
                      RPCInOnlyMessageReceiver.class.newInstance()); 
            mrMap.put("http://www.w3.org/ns/wsdl/in-out",
                      RPCMessageReceiver.class.newInstance()); 
            
            // create the service
            jTrace.traceDebug("Creating Axis service for WAS");
            System.out.println("Creating Axis service for WAS");
            // Builds the service from the public methods of server.Service, loaded through this
            // class's class loader, using the given namespace strings.
            AxisService service = AxisService.createService(Service.class.getName(),
            				context.getAxisConfiguration(), mrMap,
                                        "", "http://server",this.getClass().getClassLoader());
            
            context.getAxisConfiguration().addService(service);
            // server is assigned only after every step above succeeds, so any exception before
            // this leaves it null.
            server = new SimpleHTTPServer(context, iSocket);
            java.awt.EventQueue.invokeLater(new Runnable() {

			public void run() {
			}
			});
       }
       catch(Exception e) {
    	   // Index 0 of the stack trace is getStackTrace and 1 is this constructor, so 2 names its
    	   // caller, main when built from main.
    	   jTrace.traceError(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(), "Error initial " + e.getMessage());
       }
		
	}
	
	private boolean begin() {
		
		try {
			// A null server means setup failed, and begin returns false without throwing.
			if ( server != null ) {
				server.start();
				return true;
			}
		}
		catch(Exception e) {
			jTrace.traceDebug("begin exception " + e.getMessage());
			e.printStackTrace();
		}
		return false;
	}
	
	private void end() {
		
		try {
			if ( server != null )
				server.stop();
		}
		catch(Exception e) {
			jTrace.traceDebug("end exception " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	public Integer start(String[] args) {

		if (jTrace != null)
			jTrace.traceDebug("starting was");
		// Asks the wrapper to allow up to 60000 ms for startup. Returning null tells it startup
		// succeeded, 1 that the server did not start.
		WrapperManager.signalStarting(60000);
		// A server exception inside begin is caught there, so it also reaches the wrapper as 1.
		return mApp.begin() ? null : 1;
	}

	public int stop(int exitCode) {
	
		// Whatever exitCode the wrapper passes comes back unchanged for it to use as the process
		// exit code.
		jTrace.traceDebug("stopping was");
	    mApp.end();
	    return exitCode;		
	}
	
	/**
	 * Goes straight to stop(0) rather than through WrapperManager.
	 */
	public static void shutdown() {
		mApp.stop(0);
	}

	public void controlEvent(int event) {

	    // Console events are handled here only when no native wrapper is in control.
	    // WrapperManager.stop(0) then starts the wrapper's shutdown, which calls stop on this
	    // instance.
	    if (!WrapperManager.isControlledByNativeWrapper()) {
	        if ((event == WrapperManager.WRAPPER_CTRL_C_EVENT) ||
	            (event == WrapperManager.WRAPPER_CTRL_CLOSE_EVENT) ||
	            (event == WrapperManager.WRAPPER_CTRL_SHUTDOWN_EVENT)){
	            
	        	WrapperManager.stop(0);
	        }
	    }
	}
	
	public static void main(String[] args) {		
		
		 mApp = new Main(args);
		 // The instance must exist before this call, because the wrapper calls back into its start
		 // with args.
		 WrapperManager.start( mApp, args );
		 
	}
}
