/*
 * Connects to a remote MBean server over JMX and exposes its domains, MBean metadata wrapped in
 * JMXModel objects, attribute reads and operation calls. The constructor first sets JVM-wide SSL
 * properties from the credentials, then builds a service URL from the connection properties and
 * opens the connector; every later method goes through the single mBeanConnection taken from it
 * until close() shuts the connector. Attribute values and operation results are flattened by the
 * getDataStructures overloads into the requesting JMXInfo: composites get one child per key,
 * tabular data one child per row, and arrays one child per element. Most failures are traced
 * through JMXTrace and rethrown as JMXAgentConnectionException, while getJMXModelsService instead
 * skips a failing MBean or returns null.
 */
package com.cydefen.jmx.connection;

import com.cydefen.jmx.server.JMXModel;
import com.cydefen.jmx.server.JMXTrace;
import com.cydefen.jmx.server.datatype.JMXAttrib;
import com.cydefen.jmx.server.datatype.JMXInfo;
import com.cydefen.jmx.server.datatype.JMXOp;
import com.cydefen.jmx.utils.JMXFilter;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.TabularDataSupport;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Soporte para la administracion de las conexiones vía JMX.
 */
public class JMXAgentConnectionJSR implements JMXAgentConnection {

	/**
	 * Host, port, protocol and service used to build the service URL; its toString() is embedded
	 * in most error messages.
	 */
	private JMXConnectionProperties connectionProperties;

	/**
	 * Opened once in the constructor and shut by close(); the constructor throws instead of
	 * returning when it cannot be opened.
	 */
	private JMXConnector connector = null;

	/**
	 * Taken from the connector right after connecting and reused by every query, read and invoke
	 * in this class.
	 */
	private MBeanServerConnection mBeanConnection = null;

	/**
	 * Shared tracer singleton, fetched in the constructor after the SSL properties are set.
	 */
	private JMXTrace jTrace;
	public String ERR_REQ = "$$-1";

	// constructor with connectionproperties
	public JMXAgentConnectionJSR(JMXConnectionProperties connectionProperties,
			JMXConnectionCredentials connectionCredentials) throws JMXAgentConnectionException {
		// Order matters: the SSL system properties are set before connecting so the connector's
		// SSL layer can see them when the connection is made.
		try {
			this.connectionProperties = connectionProperties;
			/*
			 * Set TrustStore and KeyStore
			 */
			setSystemCredentials(connectionCredentials);
			jTrace = JMXTrace.getInstance();
			String sConn = "";
			if (connectionProperties.getProtocol().equals("remoting-jmx")) {
				sConn = System.getProperty("jmx.service.url", "service:jmx:remoting-jmx://"
						+ connectionProperties.getServerIpAddress() + ":" + connectionProperties.getPort());
			} else {
				sConn = "service:jmx:iiop:///jndi/" + connectionProperties.getProtocol() + "://"
						+ connectionProperties.getServerIpAddress() + ":" + connectionProperties.getPort() + "/"
						+ connectionProperties.getService();
			}
			// A syntactically bad URL throws MalformedURLException here, which is handled by the
			// first catch below.
			JMXServiceURL url = new JMXServiceURL(sConn);
			// User and password are passed as a two-element String array under the standard
			// JMXConnector.CREDENTIALS key.
			String[] credentials = new String[] { connectionCredentials.getUser(), connectionCredentials.getPassword() };
			// The CORBA ORB entries only matter for the IIOP URL form.
			HashMap env = new HashMap();
			env.put(JMXConnector.CREDENTIALS, credentials);
			env.put("org.omg.CORBA.ORBInitialHost", connectionProperties.getServerIpAddress());
			env.put("org.omg.CORBA.ORBInitialPort", connectionProperties.getPort());
			// Opens and authenticates the connection; an unreachable host or refused login
			// surfaces as IOException or, for rejected credentials, as a runtime exception caught
			// by the general handler.
			connector = JMXConnectorFactory.connect(url, env);
			mBeanConnection = connector.getMBeanServerConnection();
		} catch (MalformedURLException ex) {
			// MalformedURLException must be caught ahead of IOException, its superclass, or this
			// more specific handler would be unreachable; only the message text is carried into
			// the new exception, not the cause.
			jTrace.traceError("JMXAgentConnectionJSR", "JMXAgentConnectionJSR",
					"Error getting connection because of malformed URL: " + ex.getMessage());
			throw new JMXAgentConnectionException("JMXAgentConnectionJSR", "JMXAgentConnectionJSR",
					"Error getting connection because of malformed URL: " + ex.getMessage());
		} catch (IOException e) {
			jTrace.traceError("JMXAgentConnectionJSR", "JMXAgentConnectionJSR",
					"Error getting connection because of IOException: " + e.getMessage());
			throw new JMXAgentConnectionException("JMXAgentConnectionJSR", "JMXAgentConnectionJSR",
					"Error getting connection because of IOException: " + e.getMessage());
		} catch (Exception e) {
			// Catches runtime failures such as a SecurityException from rejected credentials.
			jTrace.traceError("JMXAgentConnectionJSR", "JMXAgentConnectionJSR",
					"Error getting connection because of general Exception: " + e.getMessage());
			throw new JMXAgentConnectionException("JMXAgentConnectionJSR", "JMXAgentConnectionJSR",
					"Error getting connection because of general Exception: " + e.getMessage());
		}
	}

	/**
	 * Sets process-wide javax.net.ssl properties, so they affect every SSL connection in the JVM
	 * and remain set after this connection closes; an empty string leaves the current property as
	 * it is.
	 */
	private void setSystemCredentials(JMXConnectionCredentials connectionCredentials) {
		if (!connectionCredentials.getTrustStore().equals(""))
			System.setProperty("javax.net.ssl.trustStore", connectionCredentials.getTrustStore());

		if (!connectionCredentials.getKeyStore().equals(""))
			System.setProperty("javax.net.ssl.keyStore", connectionCredentials.getKeyStore());

		if (!connectionCredentials.getTrustPass().equals(""))
			System.setProperty("javax.net.ssl.trustStorePassword", connectionCredentials.getTrustPass());

		if (!connectionCredentials.getKeyPass().equals(""))
			System.setProperty("javax.net.ssl.keyStorePassword", connectionCredentials.getKeyPass());
	}

	@Override
	public void close() throws JMXAgentConnectionException {
		try {
			// Closing the connector also ends the mBeanConnection obtained from it; an IOException
			// here is traced and rethrown wrapped.
			this.connector.close();
		} catch (IOException ex) {
			jTrace.traceError("JMXAgentConnectionJSR", "close",
					"Error closing connection because of IOException: " + ex.getMessage());
			throw new JMXAgentConnectionException("JMXAgentConnectionJSR", "close",
					"Error closing connection because of IOException: " + ex.getMessage());
		} catch (Exception e) {
			jTrace.traceError("JMXAgentConnectionJSR", "close",
					"Error closing connection because of general Exception: " + e.getMessage());
			throw new JMXAgentConnectionException("JMXAgentConnectionJSR", "close",
					"Error closing connection because of general Exception: " + e.getMessage());
		}
	}

	@Override
	public String[] getDomains() throws JMXAgentConnectionException {
		// With no server connection an empty array is returned rather than an exception.
		if (this.mBeanConnection == null)
			return new String[0];
		try {
			return this.mBeanConnection.getDomains();
		} catch (IOException e) {
			// These messages carry the connection properties but not the underlying exception's
			// text.
			jTrace.traceError("JMXAgentConnection", "getDomains",
					"IOException has happened in " + this.connectionProperties.toString()
							+ " while it was trying to connect to the server");
			throw new JMXAgentConnectionException("JMXAgentConnection", "getDomains",
					"IOException has happened in " + this.connectionProperties.toString()
							+ " while it was trying to connect to the server");
		} catch (Exception e) {
			jTrace.traceError("JMXAgentConnection", "getDomains",
					"General Exception has happened in " + this.connectionProperties.toString()
							+ " while it was trying to connect to the server");
			throw new JMXAgentConnectionException("JMXAgentConnection", "getDomains",
					"General Exception has happened in " + this.connectionProperties.toString()
							+ " while it was trying to connect to the server");
		}
	}

	@Override
	public HashMap getJMXModelService() throws JMXAgentConnectionException {
		// Keyed by each MBean's ObjectName string, with the JMXModel built from its MBeanInfo as
		// value.
		HashMap tName = new HashMap();
		try {
			// Passing null for both name and query returns the names of every MBean registered on
			// the server.
			Set found = this.mBeanConnection.queryNames(null, null);
			for (Object entry : found) {
				// The string form serves as map key and as the recorded instance, and is parsed
				// back into an ObjectName for the metadata call.
				String sObject = entry.toString();
				try {
					// Any failure for a single MBean aborts the whole scan, e.g. an MBean
					// unregistered between queryNames and getMBeanInfo raises
					// InstanceNotFoundException and no map is returned.
					MBeanInfo mb = this.mBeanConnection.getMBeanInfo(new ObjectName(sObject));
					JMXModel jModel = new JMXModel(mb);
					jModel.addInstance(sObject);
					tName.put(sObject, jModel);
				} catch (IntrospectionException ex) {
					jTrace.traceError("JMXAgentConnectionJSR", "getJMXModelService()",
							"IntrospectionException in " + this.connectionProperties.toString()
									+ " while trying to connect to the server :" + ex.getMessage());
					// This JMXAgentConnectionException is caught by the outer handler at the end
					// of the method, which traces again and wraps it once more with a "General
					// Exception" prefix, so the final message nests both texts.
					throw new JMXAgentConnectionException("JMXAgentConnectionJSR", "getJMXModelService()",
							"IntrospectionException in " + this.connectionProperties.toString()
									+ " while trying to connect to the server :" + ex.getMessage());
				} catch (MalformedObjectNameException ex) {
					jTrace.traceError("JMXAgentConnectionJSR", "getJMXModelService()",
							"MalformedObjectNameException in " + this.connectionProperties.toString()
									+ " while trying to connect to the server :" + ex.getMessage());
					throw new JMXAgentConnectionException("JMXAgentConnectionJSR", "getJMXModelService()",
							"MalformedObjectNameException in " + this.connectionProperties.toString()
									+ " while trying to connect to the server :" + ex.getMessage());
				} catch (InstanceNotFoundException ex) {
					jTrace.traceError("JMXAgentConnectionJSR", "getJMXModelService()",
							"InstanceNotFoundException in " + this.connectionProperties.toString()
									+ " while trying to connect to the server :" + ex.getMessage());
					throw new JMXAgentConnectionException("JMXAgentConnectionJSR", "getJMXModelService()",
							"InstanceNotFoundException in " + this.connectionProperties.toString()
									+ " while trying to connect to the server :" + ex.getMessage());
				} catch (NullPointerException ex) {
					jTrace.traceError("JMXAgentConnectionJSR", "getJMXModelService()",
							"NullPointerException in " + this.connectionProperties.toString()
									+ " while trying to connect to the server :" + ex.getMessage());
					throw new JMXAgentConnectionException("JMXAgentConnectionJSR", "getJMXModelService()",
							"NullPointerException in " + this.connectionProperties.toString()
									+ " while trying to connect to the server :" + ex.getMessage());
				} catch (ReflectionException ex) {
					jTrace.traceError("JMXAgentConnectionJSR", "getJMXModelService()",
							"ReflectionException in " + this.connectionProperties.toString()
									+ " while trying to connect to the server :" + ex.getMessage());
					throw new JMXAgentConnectionException("JMXAgentConnectionJSR", "getJMXModelService()",
							"ReflectionException in " + this.connectionProperties.toString()
									+ " while trying to connect to the server :" + ex.getMessage());
				} catch (IOException ex) {
					jTrace.traceError("JMXAgentConnectionJSR", "getJMXModelService()",
							"IOException in " + this.connectionProperties.toString()
									+ " while trying to connect to the server :" + ex.getMessage());
					throw new JMXAgentConnectionException("JMXAgentConnectionJSR", "getJMXModelService()",
							"IOException in " + this.connectionProperties.toString()
									+ " while trying to connect to the server :" + ex.getMessage());
				}
			}
		} catch (IOException ex) {
			jTrace.traceError("JMXAgentConnectionJSR", "getJMXModelService()",
					"IOException in " + this.connectionProperties.toString()
							+ " while trying to connect to the server :" + ex.getMessage());
			throw new JMXAgentConnectionException("JMXAgentConnectionJSR", "getJMXModelService()",
					"IOException in " + this.connectionProperties.toString()
							+ " while trying to connect to the server :" + ex.getMessage());
		} catch (JMXAgentConnectionException ex) {
			jTrace.traceError("JMXAgentConnectionJSR", "getJMXModelService()",
					"General Exception in " + this.connectionProperties.toString()
							+ " while trying to connect to the server :" + ex.getMessage());
			throw new JMXAgentConnectionException("JMXAgentConnectionJSR", "getJMXModelService()",
					"General Exception in " + this.connectionProperties.toString()
							+ " while trying to connect to the server :" + ex.getMessage());
		}
		// Empty map when the server reports no MBeans.
		return tName;
	}

	/**
	 * Builds a model for the first MBean matching sObjName, which may be a pattern; returns null
	 * when nothing matches.
	 */
	public JMXModel getJMXModelService(String sObjName) throws JMXAgentConnectionException {
		JMXModel jModel = null;
		try {
			// The result is a Set, so with a pattern that matches several MBeans which one is used
			// is not fixed by this code.
			Set found = this.mBeanConnection.queryMBeans(new ObjectName(sObjName), null);
			for (Object entry : found) {
				// queryMBeans yields ObjectInstance entries; the MBeanInfo has to be fetched separately
				MBeanInfo mb = this.mBeanConnection.getMBeanInfo(((ObjectInstance) entry).getObjectName());
				jModel = new JMXModel(mb);
				// Records sObjName as given, so for a pattern the recorded instance is the pattern
				// text rather than the matched name.
				jModel.addInstance(sObjName);

				break;
			}
		} catch (MalformedObjectNameException ex) {
			jTrace.traceError("JMXAgentConnectionJSR", "getJMXModelService(String sObjName)",
					"Error in " + this.connectionProperties.toString() + " retrieving from the Instance " + sObjName
							+ " :" + ex.getMessage());
			throw new JMXAgentConnectionException("JMXAgentConnectionJSR", "getJMXModelService(String sObjName)",
					"Error in " + this.connectionProperties.toString() + " retrieving from the Instance " + sObjName
							+ " :" + ex.getMessage());
		} catch (NullPointerException ex) {
			jTrace.traceError("JMXAgentConnectionJSR", "getJMXModelService(String sObjName)",
					"Error in " + this.connectionProperties.toString() + " retrieving from the Instance " + sObjName
							+ " :" + ex.getMessage());
			throw new JMXAgentConnectionException("JMXAgentConnectionJSR", "getJMXModelService(String sObjName)",
					"Error in " + this.connectionProperties.toString() + " retrieving from the Instance " + sObjName
							+ " :" + ex.getMessage());
		} catch (IOException ex) {
			jTrace.traceError("JMXAgentConnectionJSR", "getJMXModelService(String sObjName)",
					"Error in " + this.connectionProperties.toString() + " retrieving from the Instance " + sObjName
							+ " :" + ex.getMessage());
			throw new JMXAgentConnectionException("JMXAgentConnectionJSR", "getJMXModelService(String sObjName)",
					"Error in " + this.connectionProperties.toString() + " retrieving from the Instance " + sObjName
							+ " :" + ex.getMessage());
		} catch (InstanceNotFoundException | IntrospectionException | ReflectionException ex) {
			jTrace.traceError("JMXAgentConnectionJSR", "getJMXModelService(String sObjName)",
					"Error in " + this.connectionProperties.toString() + " retrieving from the Instance " + sObjName
							+ " :" + ex.getMessage());
			throw new JMXAgentConnectionException("JMXAgentConnectionJSR", "getJMXModelService(String sObjName)",
					"Error in " + this.connectionProperties.toString() + " retrieving from the Instance " + sObjName
							+ " :" + ex.getMessage());
		}
		return jModel;
	}

	/**
	 * Dispatches a raw JMX value to the overload for its runtime type: null becomes an empty
	 * value, composite and tabular data become child attributes, arrays are split by component
	 * type, and anything else is stored via String.valueOf, e.g. an Integer 42 gives "42".
	 */
	private void getDataStructures(JMXInfo jInf, Object targetData) {
		if (null == targetData) {
			jInf.setValor("");
		} else if (targetData.getClass().isPrimitive()) {
			jInf.setValor(String.valueOf(targetData));
		} else if (targetData instanceof CompositeDataSupport) {
			getDataStructures(jInf, (CompositeDataSupport) targetData);
		} else if (targetData instanceof TabularDataSupport) {
			getDataStructures(jInf, (TabularDataSupport) targetData);
		} else if (targetData.getClass().isArray()) {
			// Primitive arrays cannot be cast to Object[], so the component type name ("int" for
			// int[], "byte" for byte[]) selects a dedicated overload.
			String arrayComponentsName = targetData.getClass().getComponentType().getName();
			switch (arrayComponentsName) {
			case "byte":
				getDataStructures(jInf, (byte[]) targetData);
				break;
			case "short":
				getDataStructures(jInf, (short[]) targetData);
				break;
			case "int":
				getDataStructures(jInf, (int[]) targetData);
				break;
			case "long":
				getDataStructures(jInf, (long[]) targetData);
				break;
			case "float":
				getDataStructures(jInf, (float[]) targetData);
				break;
			case "double":
				getDataStructures(jInf, (double[]) targetData);
				break;
			case "boolean":
				getDataStructures(jInf, (boolean[]) targetData);
				break;
			case "char":
				getDataStructures(jInf, (char[]) targetData);
				break;
			default:
				// Object arrays take this branch, and so do nested arrays: int[][] has component
				// name "[I", casts to Object[], and each inner array is turned into a child via
				// String.valueOf.
				getDataStructures(jInf, (Object[]) targetData);
			}
		} else {
			jInf.setValor(String.valueOf(targetData));
		}
	}

	/**
	 * CompositeData.values() is in ascending key order and the CompositeType key set is sorted the
	 * same way, so index i pairs each value with its key.
	 */
	private void getDataStructures(JMXInfo jInf, CompositeDataSupport targetComposite) {
		Object[] res = targetComposite.values().toArray();
		CompositeType cd = targetComposite.getCompositeType();
		Object[] keys = cd.keySet().toArray();
		for (int i = 0; i < res.length; i++) {
			String sName = keys[i].toString().replace(" ", "");
			// The child alias is the parent alias plus the key with spaces removed, e.g. parent
			// alias "Heap Usage" and key "used" give "HeapUsageused".
			String sNameComposite = jInf.getAlias().replace(" ", "") + sName;
			String sTipus = cd.getType(sName).getClassName();
			String sDescrip = cd.getDescription(sName);
			JMXAttrib jATemp = new JMXAttrib(sName, sTipus, sDescrip, "");
			jATemp.setAlias(sNameComposite);
			// Recursing lets nested composites, tables and arrays become grandchildren of the
			// parent attribute.
			getDataStructures(jATemp, res[i]);
			jInf.addAttrib(jATemp);
		}
	}

	/**
	 * Each row of tabular data becomes a child named "key0", "key1" and so on in values() order;
	 * rows are CompositeData, so the recursion expands each row's columns under it.
	 */
	private void getDataStructures(JMXInfo jInf, TabularDataSupport targetTabularData) {
		Object[] res = targetTabularData.values().toArray();
		for (int i = 0; i < res.length; i++) {
			JMXAttrib jAttrib = new JMXAttrib("key" + i, "", "");
			getDataStructures(jAttrib, res[i]);
			jInf.addAttrib(jAttrib);
		}
	}

	/**
	 * Each element becomes a child with the parent's name, type "String" and alias parent alias
	 * plus index, e.g. alias "Args" with two elements gives "Args0" and "Args1"; an empty array
	 * adds no children and leaves the parent's value untouched.
	 */
	private void getDataStructures(JMXInfo jInf, Object[] targetData) {
		for (int i = 0; i < targetData.length; i++) {
			JMXAttrib jTemp = new JMXAttrib(jInf.getNombre(), "String", "");
			jTemp.setValor(String.valueOf(targetData[i]));
			jTemp.setAlias(jInf.getAlias() + i);
			jInf.addAttrib(jTemp);
		}
	}

	/**
	 * The numeric and boolean array overloads turn each element into its string form and reuse the
	 * Object[] path, e.g. byte[]{3,-1} becomes children "3" and "-1".
	 */
	private void getDataStructures(JMXInfo jInf, byte[] targetData) {
		Object[] arrayBytes = new Object[targetData.length];
		for (int i = 0; i < targetData.length; i++) {
			arrayBytes[i] = String.valueOf(targetData[i]);
		}
		getDataStructures(jInf, arrayBytes);
	}

	private void getDataStructures(JMXInfo jInf, short[] targetData) {
		Object[] arrayShorts = new Object[targetData.length];
		for (int i = 0; i < targetData.length; i++) {
			arrayShorts[i] = String.valueOf(targetData[i]);
		}
		getDataStructures(jInf, arrayShorts);
	}

	private void getDataStructures(JMXInfo jInf, int[] targetData) {
		Object[] arrayIntegers = new Object[targetData.length];
		for (int i = 0; i < targetData.length; i++) {
			arrayIntegers[i] = String.valueOf(targetData[i]);
		}
		getDataStructures(jInf, arrayIntegers);
	}

	private void getDataStructures(JMXInfo jInf, long[] targetData) {
		Object[] arrayLongs = new Object[targetData.length];
		for (int i = 0; i < targetData.length; i++) {
			arrayLongs[i] = String.valueOf(targetData[i]);
		}
		getDataStructures(jInf, arrayLongs);
	}

	private void getDataStructures(JMXInfo jInf, float[] targetData) {
		Object[] arrayFloats = new Object[targetData.length];
		for (int i = 0; i < targetData.length; i++) {
			arrayFloats[i] = String.valueOf(targetData[i]);
		}
		getDataStructures(jInf, arrayFloats);
	}

	private void getDataStructures(JMXInfo jInf, double[] targetData) {
		Object[] arrayDoubles = new Object[targetData.length];
		for (int i = 0; i < targetData.length; i++) {
			arrayDoubles[i] = String.valueOf(targetData[i]);
		}
		getDataStructures(jInf, arrayDoubles);
	}

	private void getDataStructures(JMXInfo jInf, boolean[] targetData) {
		Object[] arrayBooleans = new Object[targetData.length];
		for (int i = 0; i < targetData.length; i++) {
			arrayBooleans[i] = String.valueOf(targetData[i]);
		}
		getDataStructures(jInf, arrayBooleans);
	}

	/**
	 * Characters are kept together as one string instead of one child per char, e.g. {'o','k'}
	 * becomes a single child "ok" with alias suffix 0.
	 */
	private void getDataStructures(JMXInfo jInf, char[] targetData) {
		Object[] arrayStrings = new Object[1];
		arrayStrings[0] = new String(targetData);
		getDataStructures(jInf, arrayStrings);
	}

	@Override
	public void requestAttribute(JMXAttrib jAtt) throws JMXAgentConnectionException {
		try {
			ObjectName obName = new ObjectName(jAtt.getInstancia());
			Object result = this.mBeanConnection.getAttribute(obName, jAtt.getNombre());
			getDataStructures(jAtt, result);
		} catch (IOException | AttributeNotFoundException | InstanceNotFoundException | MBeanException
				| MalformedObjectNameException | ReflectionException e) {
			jTrace.traceError("JMXAgentConnectionJSR", "requestAttribute(JMXAttrib jAtt)",
					"Error in " + this.connectionProperties.toString() + " retrieving data from the attribute "
							+ jAtt.getNombre() + " :" + e.getMessage());
			throw new JMXAgentConnectionException("JMXAgentConnectionJSR", "requestAttribute(JMXAttrib jAtt)",
					"Error in " + this.connectionProperties.toString() + " retrieving data from the attribute "
							+ jAtt.getNombre() + " :" + e.getMessage());
		}
	}

	@Override
	public void requestOperation(JMXOp jOp) throws JMXAgentConnectionException {
		try {
			Object[] params = null;
			String[] sign = null;
			jTrace.traceDebug("JMXAgentConnectionJSR", "requestOperation(JMXOp jOp)", "Requesting for an operation");
			// For an operation without parameters both arrays stay null and are passed to invoke
			// as they are.
			if (jOp.getParams() != null && jOp.getParams().length > 0) {
				params = new Object[jOp.getParams().length];
				sign = new String[params.length];
				for (int i = 0; i < params.length; i++) {
					// The declared type is used both as the signature entry and to pick the
					// conversion, so it must exactly match the operation's parameter class name;
					// "int" and "java.lang.Integer" name different signatures.
					sign[i] = jOp.getParams()[i].getTipo();
					params[i] = getParamValue(sign[i], jOp.getParams()[i].getValor());
				}
			}

			ObjectName oN = new ObjectName(jOp.getInstancia());
			Object result = this.mBeanConnection.invoke(oN, jOp.getNombre(), params, sign);
			// The returned value is flattened into the operation object like an attribute; a void
			// operation returns null, giving an empty value.
			getDataStructures(jOp, result);
		} catch (MalformedObjectNameException | NullPointerException | InstanceNotFoundException | MBeanException
				| ReflectionException | IOException | IllegalArgumentException ex) {
			jTrace.traceError("JMXAgentConnectionJSR", "requestOperation(JMXOp jOp)",
					"Error in " + this.connectionProperties.toString() + " retrieving data from the operation "
							+ jOp.getNombre() + " :" + ex.getMessage());
			throw new JMXAgentConnectionException("JMXAgentConnectionJSR", "requestOperation(JMXOp jOp)",
					"Error in " + this.connectionProperties.toString() + " retrieving data from the operation "
							+ jOp.getNombre() + " :" + ex.getMessage());
		}
	}

	/**
	 * Converts a parameter's value to its type; a value that does not parse, or an unknown type,
	 * throws IllegalArgumentException.
	 */
	private Object getParamValue(String sType, String sValue) throws MalformedObjectNameException {
		// A null type makes the string switch throw NullPointerException, which requestOperation
		// wraps; e.g. ("int", "12") gives Integer 12 while ("int", "1.5") throws
		// NumberFormatException.
		switch (sType) {
		case "java.lang.String":
			return sValue;
		case "javax.management.ObjectName":
			return new ObjectName(sValue);
		case "boolean":
		case "java.lang.Boolean":
			// Boolean.valueOf never fails: only "true" in any case gives true, so "yes" or "1"
			// become false.
			return Boolean.valueOf(sValue);
		case "byte":
		case "java.lang.Byte":
			return Byte.valueOf(sValue);
		case "short":
		case "java.lang.Short":
			return Short.valueOf(sValue);
		case "int":
		case "java.lang.Integer":
			return Integer.valueOf(sValue);
		case "long":
		case "java.lang.Long":
			return Long.valueOf(sValue);
		case "float":
		case "java.lang.Float":
			return Float.valueOf(sValue);
		case "double":
		case "java.lang.Double":
			return Double.valueOf(sValue);
		default:
			throw new IllegalArgumentException("Data type not recognized: " + sType);
		}
	}

	@Override
	public Set<JMXModel> getJMXModelsService(String sObjName) {
		// LinkedHashSet keeps the models in the order the query's iterator returned them.
		Set<JMXModel> jModel = new LinkedHashSet<>();

		jTrace.traceDebug("JMXAgentConnectionWAS", "getJMXModelsService", "Solicitando MBeans relacionados con " + sObjName);
		String sObjNameFiltered = JMXFilter.getFilteredObjectName(sObjName);
		jTrace.traceDebug("JMXAgentConnectionWAS", "getJMXModelsService", "Peticion traducida como " + sObjNameFiltered);

		ObjectName ObjNameFiltered;
		try {
			ObjNameFiltered = new ObjectName(sObjNameFiltered);
			Set<ObjectInstance> setObjectNames = mBeanConnection.queryMBeans(ObjNameFiltered, null);
			Iterator<ObjectInstance> i = setObjectNames.iterator();
			while (i.hasNext()) {
				ObjectInstance currentObjectInstance = i.next();
				try {
					jTrace.traceDebug("JMXAgentConnectionWAS", "getJMXModelsService", "Encontrado " + currentObjectInstance.getObjectName().getCanonicalName());
					MBeanInfo currentMBeanInfo = mBeanConnection.getMBeanInfo(currentObjectInstance.getObjectName());
					// The two-argument constructor ties the model to the matched ObjectName rather
					// than to the requested text.
					JMXModel currentJModel = new JMXModel(currentMBeanInfo, currentObjectInstance.getObjectName());
					jModel.add(currentJModel);
				} catch (Exception e) {
					// Per-MBean errors are logged and the loop continues with the next match,
					// unlike getJMXModelService, which aborts on the first error.
					jTrace.traceError(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(),
							String.format("Error reading mbeaninfo from %s: %s;[%s]", currentObjectInstance.getObjectName().getCanonicalName(), e.toString(), e.getStackTrace()[1]));

					e.printStackTrace();
				}

			}
		} catch (IOException | MalformedObjectNameException e) {
			jTrace.traceError(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(),
					String.format("Error in %s retrieving from de instance %s: %s;[%s]", this.connectionProperties.toString(), sObjName, e.toString(), e.getStackTrace()[1]));
			// Callers must distinguish this null, meaning the query itself failed, from an empty
			// set, meaning nothing matched.
			return null;
		}

		return jModel;
	}

}
