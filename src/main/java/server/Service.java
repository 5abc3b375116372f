/*
 * Receives client requests and hands each one to the shared ServiceManager singleton, logging what
 * comes in and what goes out. Every Service instance takes the same manager in its constructor, so
 * all of them work against one cache of sources. getSystem first builds a JMXSource from the
 * connection arguments. It then asks the manager to confirm or add that source before requesting
 * its MBean structure.
 */
package server;

import com.cydefen.jmx.connection.JMXConnectionCredentials;
import com.cydefen.jmx.connection.JMXConnectionProperties;
import com.cydefen.jmx.server.JMXException;
import com.cydefen.jmx.server.JMXTrace;
import com.cydefen.jmx.xml.JMXSource;

public class Service {
	
	/**
	 * Holds the process-wide ServiceManager, so every Service reads and resets the same source
	 * cache.
	 */
	private ServiceManager ServMan;
	private final JMXTrace jTrace = JMXTrace.getInstance();
	public Service() {
		
		this.ServMan = ServiceManager.getInstance();
		jTrace.traceInfo(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(), "Servicio activo");
	}	
	
	/**
	 * getData allows to all the applications/webpages, get the information of the JTango System, sending
	 * a proper XML request.
	 * @param requestData
	 * @return 
	 */
	public String getData(String requestData) {	
		
		jTrace.traceDebug( "Recibida petición desde axis");
		jTrace.traceDebug( String.format("XML Peticion: %s", requestData));
		
		//JMXRequest Extraida, generacion de la peticion y de los eventos.
		//Se envía la peticion y con ella, el JMXSource relacionado.
		String response = this.ServMan.getData(requestData);
		
		// Any request whose text contains the marker "SPONGEBOB" also has its full response traced
		// at info level, in addition to the debug trace below.
		if(requestData.contains("SPONGEBOB")){
			
			jTrace.traceInfo(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(), String.format("SPONGEBOB --> XML Response sent:\n%s", response));
		}
		jTrace.traceDebug( String.format("XML Respuesta: %s", response));
		jTrace.traceInfo("", "", "Respuesta enviada");
		return response;
	}
	
		/**
	 * getSystem allows to all the applications/webpages, get the MBean structure of a JTango System, using
	 * the given connection data.
	 * @param sIp
	 * @param sPort
	 * @param sName
	 * @param sProt
	 * @param sServ
	 * @param sUsr
	 * @param sPass
	 * @param sTrustStore
	 * @param sTrustPass
	 * @param sKeyStore
	 * @param sKeyPass
	 * @return 
	 * @throws com.cydefen.jmx.server.JMXException 
	 */
	public String getSystem(String sIp, String sPort, String sName, String sProt, String sServ, String sUsr, String sPass, String sTrustStore, String sTrustPass, String sKeyStore, String sKeyPass) throws JMXException {
		
		// The three credential slots not supplied by callers are filled with empty strings. The
		// password may arrive encrypted, because existsSource decrypts it before caching a new
		// source.
		JMXSource jS = new JMXSource(new JMXConnectionProperties(sIp, sPort, sProt, sServ), new JMXConnectionCredentials(sUsr, sPass, "", sTrustStore, sTrustPass, "", sKeyStore, sKeyPass, ""));
		
		// When the manager reports that the source cannot be found or added, the caller gets an
		// empty string rather than an XML error document.
		jTrace.traceInfo(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(), String.format("Rescatando la estructura de MBeans de %s", sIp));
		//Si la fuente existe, se devuelve lo devuelto por el manager.
		if(this.ServMan.existsSource(jS))
			return this.ServMan.getSystem(jS);
		else
			return "";
	} 	
	
	public String getSystems() {
		
		return this.ServMan.getSystems();
	}
	
	/**
	 * Reinicia todas las fuentes.
	 * @return 
	 */
	public boolean resetModels(){
		
		// The boolean returned by resetSources is discarded, so this method always reports true.
		this.ServMan.resetSources();			
		return true;
	}	
}
