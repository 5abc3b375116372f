/*
 * Parses XML data requests and answers them from a cache of JMX sources held in a JMXServer.
 * getData drives the flow: the XML is turned into a JMXRequest, generatePetitions fills that
 * request in place, and XMLManager renders either the response or an error document.
 * generatePetitions adds a missing source to the cache, checks credentials, expands "*" attribute
 * and operation names into concrete entries, and queries every instance that matches each entry. A
 * failed query drops the source from the cache, so the next request reconnects. The cache is
 * shared through a lazily created singleton, which getSystem, getSystems, existsSource and
 * resetSources also use.
 */
package server;

import com.cydefen.jmx.server.JMXException;
import com.cydefen.jmx.server.JMXModel;
import com.cydefen.jmx.server.JMXServer;
import com.cydefen.jmx.server.JMXSources;
import com.cydefen.jmx.server.JMXTrace;
import com.cydefen.jmx.server.datatype.JMXAttrib;
import com.cydefen.jmx.server.datatype.JMXOp;
import com.cydefen.jmx.utils.TUEncrypt;
import com.cydefen.jmx.xml.JMXRequest;
import com.cydefen.jmx.xml.JMXSource;
import com.cydefen.jmx.xml.XMLManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

public class ServiceManager {
	
	/**
	 * Cache of sources looked up by JMXSource. generatePetitions also uses it as the lock while a
	 * new source is added.
	 */
	JMXServer jServer;
	JMXTrace jTrace;
	XMLManager XMLmanager;
	public String error;
	private static ServiceManager instance;	
	
	private ServiceManager(){
		
		jTrace = JMXTrace.getInstance();
		XMLmanager = new XMLManager();
		jServer = new JMXServer();
	}
	
	/**
	 * The instance is created on the first call; every later call returns that same object and its
	 * cache.
	 */
	public static ServiceManager getInstance() {
		
		if (instance == null)
			instance = new ServiceManager();
		
		return instance;
	}			
	
	/**
	 * This method never throws; each failure path returns an error document. An unparsable
	 * request, or any exception such as a lost connection, gives "Error in the current XML
	 * Request". A null result from generatePetitions gives the agent connection error.
	 */
	public String getData(String sXMLRequest) {
		
		JMXRequest jReq = XMLmanager.getRequestFromXML(sXMLRequest);
			
		try {
			if( jReq != null){
				
				jReq = this.generatePetitions(jReq);
				
				// Null here covers two cases, a failed cache insert and a credential mismatch, and
				// both get the same message.
				if(jReq != null){
					
					jTrace.traceDebug(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(), "Solicitando datos");
					String response = XMLmanager.getDataRequest(jReq);
					
					jTrace.traceDebug(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(), "Datos extraidos con exito");
					return response;
				}
				else{
					
					jTrace.traceError(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(), "Error connecting to the agent.");
					return XMLmanager.getDocError("Error connecting to the Agent");
				}					
			}
			else{
				
				jTrace.traceError(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(), "It is not possible extract the petition from the XML request.");
				return XMLmanager.getDocError("Error in the current XML Request");			
			}				
		} catch (Exception e) {
			
			jTrace.traceError(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(), String.format("Error general: %s;[%s]", e.toString(), e.getStackTrace()[1]));
			e.printStackTrace();
			return XMLmanager.getDocError("Error in the current XML Request");
		}		
	}		
	
	/**
	 *  Tras crear nuestro jServer y añadir esta fuente, lo vamos a guardar en la cache del server.
	 *  Comprobaciones previas:
	 *  		1. Guardamos el estado de la conexión.
	 *  		2. Si el objeto JMXSource no esta en la cache, se añade.
	 *  		3. Obtenemos el objeto JMXSource del servidor.
	 *  		4. Con nuestro objeto del request, comprobamos si coinciden los credenciales.
	 *  				4.1: si coinciden, el source esta en la cache y no requiere nuevas credenciales.
	 *  		5. Finalmente trabajamos con nuestro JMXRequest y el objeto JMXSources (getJMXSources(obj))
	 *   	6. Extraemos los objetos del mRequest		 
	 */
	@SuppressWarnings("unchecked")
	private JMXRequest generatePetitions(JMXRequest aRequest) throws JMXException{
		// Every attribute and operation result is ANDed into this flag. Once it is false, the &&
		// skips every later requestAttribute or requestOperation call, though wildcard expansions
		// are still added to the lists.
		boolean bConnectionEstablished = true;
		JMXSource jS = aRequest.jSource;
		
		jTrace.traceDebug(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(), String.format("Iniciando peticion de datos a %s:%s", jS.getConnectionProperties().getServerIpAddress(), jS.getConnectionProperties().getPort()));
		
		// The lookup runs before the lock is taken; a null result means this source is not cached
		// yet.
		JMXSources jSource = jServer.getJMXSources(jS);
		/**
		 * Si la fuente no está en la cache, se generan nuevos objetos de Source e Instance y se añaden a la cache.
		 */				
		if(jSource == null){
				
			synchronized (jServer) {
				
				try{
					if(jSource == null){

						jTrace.traceDebug(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(), String.format("La fuente %s:%s no esta en la caché.", jS.getConnectionProperties().getServerIpAddress(), jS.getConnectionProperties().getPort()));
						// After the source is added it is looked up again. A null lookup makes the
						// method return null, which getData reports as a connection error.
						jServer.addJMXSource(jS);					
						jSource = jServer.getJMXSources(jS);					
						
	                    if (jSource == null) {
	                        
	                    	// Esto solo debería aparecer si el objeto aun no esta agregado al JMXSource.
	                    	return null;
	                    }		                    
	                    else{                        
	                    	
	                    	jTrace.traceDebug(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(), String.format("Fuente %s:%s cacheada.", jS.getConnectionProperties().getServerIpAddress(), jS.getConnectionProperties().getPort()));						                    	
	                    }	                    				
					}
				}
				catch(Exception e){

					// Any failure while adding the source is rethrown as a JMXException that
					// carries only the message.
					jTrace.traceError(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(), String.format("Error en la zona sincronizada: %s;[%s]", e.toString(), e.getStackTrace()[1]));
					e.printStackTrace();
					throw new JMXException(e.getMessage());
				} 
			}
		}
		/**
		 * Si el request enviado por el cliente web requiere autorizacion, se comprueba.
		 */
		if(!jS.getConnectionCredentials().isEquals(jSource.getSource().getConnectionCredentials())){

			/**
			 * Los credenciales enviados no son correctos, al no soportar un mensaje genérico, solo se indica que ha ocurrido un error.
			 */
			jTrace.traceError(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(), "Error en la autenticacion");
			// The credentials are compared exactly as sent, with no decryption fallback like the
			// one in credentialsMatch.
			return null;
		}
		/**
		 * Se recorre el alAtt del JMXRequest
		 */
		try{
			
			//Creamos una ArrayList temporal para poder eliminar sus objetos
			ArrayList al = (ArrayList) aRequest.alAtt.clone();
			// The loop walks a clone because "*" entries are removed from alAtt and their
			// expansions appended during it. The clone's size is fixed, so appended entries are
			// not revisited. For example, alAtt [*, temp] becomes [temp, a1, a2] when the instance
			// reports a1 and a2.
			for(int i = 0; i < al.size(); i++){

				JMXAttrib jA = (JMXAttrib) al.get(i);
				// A null entry ends the loop, so no entry after it is queried or expanded.
				if(jA == null) break;

				//********************* Refrescamos el objeto JMXAttrib del JMXRequest
				if(jA.getNombre().equals("*")){

					//Eliminamos jA del alAtt del jRequest
					aRequest.alAtt.remove(jA);	

					// The wildcard is replaced by every attribute the cached source reports for
					// the requested instance.
					Collection<JMXAttrib> jAtts = jSource.getAttributes(jSource, jA.getInstancia());
					if(jA.getAlias().equals("SPONGEBOB"))
						jTrace.traceInfo(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(), String.format("SPONGEBOB --> Number of Attributes: %d", jAtts.size()));
					for (java.util.Iterator<JMXAttrib> iterator = jAtts.iterator(); iterator.hasNext();) {
						JMXAttrib currentJMXAttrib = iterator.next();
						// Each expanded attribute is appended even when the short-circuited flag
						// means it was never queried.
						bConnectionEstablished = bConnectionEstablished && this.requestAttribute(currentJMXAttrib, jSource, aRequest);
						aRequest.alAtt.add(currentJMXAttrib);
					}			
				}
				else{					
					bConnectionEstablished = bConnectionEstablished && this.requestAttribute(jA, jSource, aRequest);
				}				
			}
			/**
			 * Se recorre el alOp del JMXRequest
			 */			
			ArrayList ol = (ArrayList) aRequest.alOp.clone();
			// Operations are handled the same way, by iterating a clone so that "*" entries can be
			// swapped for concrete operations.
			for(int i = 0; i < ol.size(); i++){
			
				JMXOp jO = (JMXOp) ol.get(i);
				if(jO == null) break;
							
				if(jO.getNombre().equals("*")){
					
					//Eliminamos jO del alOp del jRequest y se añaden las operaciones concretas con el valor recuperado
					aRequest.alOp.remove(jO);					
					Collection<JMXOp> jOps = jSource.getOperations(jSource, jO.getInstancia());
					if(jO.getAlias().equals("SPONGEBOB"))
						jTrace.traceInfo(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(), String.format("SPONGEBOB --> Number of Operations: %d", jOps.size()));
					for (java.util.Iterator<JMXOp> iterator = jOps.iterator(); iterator.hasNext();) {
						JMXOp currentJMXOp = iterator.next();
						// Under the "SPONGEBOB" alias, only operations whose names start with
						// "get" are invoked and kept. For example, getState is kept while reset is
						// dropped from the request.
						if (!jO.getAlias().equals("SPONGEBOB") || currentJMXOp.getNombre().startsWith("get")) {
							bConnectionEstablished = bConnectionEstablished && this.requestOperation(currentJMXOp, jSource, aRequest);
							aRequest.alOp.add(currentJMXOp);
						}
					}					
				}
				else{
					
					//Sólo es necesario actualizar el valor.
					bConnectionEstablished = bConnectionEstablished && this.requestOperation(jO, jSource, aRequest);
				}						
			}		
			// Any false result evicts the source from both the server and the JMXSources object,
			// then throws. The catch below turns this into a JMXException, and the next request
			// adds the source again.
			if (!bConnectionEstablished) {
				jTrace.traceInfo(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(), String.format("The connection with %s was lost. The cache will be removed to reconnect properly.", jS.getConnectionProperties().getServerIpAddress()));
				jServer.removeSource(jS);
				jSource.RemoveSource();
				throw new Exception(String.format("The connection with %s was lost.", jS.getConnectionProperties().getServerIpAddress()));
			}
			//Devolveremos el JMXRequest refrescado
			return aRequest;			
		}
		catch(Exception e){
			
			// Exceptions from both loops and from the eviction path all leave this method as a
			// JMXException.
			jTrace.traceError(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(), String.format("Error collecting data: %s;[%s]", e.toString(), e.getStackTrace()[1]));
			e.printStackTrace();
			throw new JMXException(e.getMessage());
		}
	}
	
	/***************************************************************************************************************************/
	
	private boolean requestAttribute(JMXAttrib jAtt, JMXSources jSource, JMXRequest aRequest) throws JMXException{
		// A null instance set makes the method return false. For each matching model it builds a
		// fresh JMXAttrib addressed by that model's canonical name. The source fills it in, and
		// valid results are attached as children of jAtt.
		boolean bRes = true;
		
		//Compruebo si la instancia preguntada por el Attrib es válida
		Set<JMXModel> sIns = jSource.getInstances(jAtt.getInstancia());
		if(sIns != null)
			for(java.util.Iterator<JMXModel> iterator = sIns.iterator(); iterator.hasNext();) {

				JMXModel currentJMXModel = iterator.next();
				//********************* Cargo la info necesaria para solicitar el atributo
				JMXAttrib jAtts = new JMXAttrib(jAtt.getNombre(), jAtt.getTipo(), "", "", currentJMXModel.getCanonicalName());
				//********************* Ahora requestAttribute recarga el objeto nuevo con valores nuevos
				jAtts.setAlias(jAtt.getAlias());
				jSource.requestAttribute(jAtts, currentJMXModel);
				if(jAtts.getIsValid())
					jAtt.addAttrib(jAtts);
				// The check reads jAtt's own value, not the per-instance copy. An empty instance
				// set leaves the loop unrun, so the result is true.
				bRes = bRes && !jAtt.getValor().equals("$$-1");
			}	
		else return false;
		
		return bRes;
	}
	
	/***************************************************************************************************************************/
	
	/**
	 * Si la operación recibida como parámetro es una operacion que su nivel de evento modifica el objeto del Arraylist, se tomarán
	 * sus hijos, así evitamos coger de nuevo la notificacion, que aunque se repita tiene muchos datos.
	 * En caso contrario se crea un atributo con el valor de la operación y se le clonan los atributos de la operación.
	 * @param jOp
	 * @param jSource
	 * @param aRequest
	 * @return
	 * @throws JMXException 
	 */
	private boolean requestOperation(JMXOp jOp, JMXSources jSource, JMXRequest aRequest) throws JMXException{
		
		// This mirrors requestAttribute, but each matching instance gets a fresh JMXOp that
		// carries the original parameters. Only valid results are attached to jOp.
		boolean bRes = true;
		//Compruebo si la instancia preguntada por la operación es válida
		Set<JMXModel> sIns = jSource.getInstances(jOp.getInstancia());		
		if(sIns != null)
		for(java.util.Iterator<JMXModel> iterator = sIns.iterator(); iterator.hasNext();) {

			JMXModel currentJMXModel = iterator.next();
			//********************* Cargo la info necesaria para invocar la operacion
			JMXOp jOps = new JMXOp(jOp.getNombre(), jOp.getTipo(), "", currentJMXModel.getCanonicalName(), jOp.getParams());
			//********************* Ahora requestoperation recarga el objeto nuevo con valores nuevos
			jOps.setAlias(jOp.getAlias());
			jSource.requestOperation(jOps, currentJMXModel);
			if(jOps.getIsValid()){
				
				// Event-level results already hold their event data as child attributes, and these
				// are moved straight onto jOp.
				if(jOps.getIsEventLevel()){
					
					/**
					 * Esta operación significa que se ha notificado un evento, lo que quiere decir que por cada instancia se ha almacenado
					 * los datos del evento en un Attrib temporal y se ha borrado, asi que ahora se debe elegir los valores.
					 */					
					JMXAttrib [] jAs = (JMXAttrib[]) jOps.getAttribs().toArray(new JMXAttrib[0]);
					for(int k = 0; k < jAs.length; k++){

						JMXAttrib jAtt = jAs[k];
						//Cuidado debemos pasarle Insta del jM.
						jOp.addAttrib(jAtt);
					}
				}	
                            
				//******************** Cloning the attributes of the operations
				else{
					
					// Other results are wrapped as an attribute built from the operation's name,
					// type, description, value and instance, with copies of its child attributes.
					JMXAttrib jAtt = new JMXAttrib(jOps.getNombre(), jOps.getTipo(), jOps.getDescrip(), jOps.getValor(), jOps.getInstancia());										
					JMXAttrib [] jAttribs = (JMXAttrib[]) jOps.getAttribs().toArray(new JMXAttrib[0]);                                        
					jAtt.cloneAttrib(jAttribs);
					jOp.addAttrib(jAtt);
				}
				// Only valid per-instance results reach this check; invalid ones leave bRes
				// unchanged.
				bRes = bRes && !jOp.getValor().equals("$$-1");	
			}			
		}		
		else return false;
		
		return bRes;
	}

	/***************************************************************************************************************************/	  
    
    public String getSystem(JMXSource jS) {
                
        // Definimos el XMLManager.
        XMLManager serverXML = new XMLManager();
        try {

                // existsSource may add the source to the cache here, and the credentials are
                // checked only after that.
                if(this.existsSource(jS)){
                        //Obtenemos el objeto jSource del jServer.
                        JMXSources jSource = jServer.getJMXSources(jS);
                        // A missing cache entry and a credential mismatch both produce the same
                        // authentication error document.
                        if(jSource == null || !this.credentialsMatch(jS, jSource)){
                                jTrace.traceError(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(), "Error en la autenticacion");
                                return serverXML.getDocError("XMLConnector-Error - Authentication error");
                        }
                        return serverXML.getXMLfromJSource(jSource);
                }
                else return serverXML.getDocError("XMLConnector-Error - The source does not exists");
        } catch (JMXException ex) {

                return serverXML.getDocError("XMLConnector-Error - The source does not exists. Problem: " + ex.getMessage());
        }
    }
    
    /**
     * Comprueba si los credenciales recibidos coinciden con los de la fuente cacheada,
     * tanto con la contraseña tal cual como con la contraseña descifrada.
     */
    private boolean credentialsMatch(JMXSource jS, JMXSources jSource) throws JMXException{
        
        // The credentials are first compared as given. If they differ, they are compared again
        // with the password decrypted, and the original password is put back afterwards.
        if(jS.getConnectionCredentials().isEquals(jSource.getSource().getConnectionCredentials()))
            return true;
        String sPass = jS.getConnectionCredentials().getPassword();
        TUEncrypt tEnc = new TUEncrypt();
        jS.getConnectionCredentials().setPassword(tEnc.Decrypt(sPass));
        boolean bRes = jS.getConnectionCredentials().isEquals(jSource.getSource().getConnectionCredentials());
        // Restoring the password leaves jS as it was before the decrypted comparison.
        jS.getConnectionCredentials().setPassword(sPass);
        return bRes;
    }
    
    /**
     * Every cached source is rendered; no filter is applied.
     */
    public String getSystems() {

        // Definimos el XMLManager.
        XMLManager serverXML = new XMLManager();
        // En este caso siempre obtendremos un resultado, al no admitir filtros
        return serverXML.getXMLfromJMXServer(jServer);
    }
    
    /**
     * Comprueba si existe el origen dentro del manager.
     * @param jS
     * @return
     * @throws JMXException 
     */
    public boolean existsSource(JMXSource jS) throws JMXException{
    	
		// Solo nos interesa el estado de la conexion
		if(!jServer.existsSource(jS)){
                    
                    // Only when the source is not cached, its password is replaced with the
                    // decrypted form before it is added. The caller's JMXSource keeps the
                    // decrypted password afterwards.
                    TUEncrypt tEnc = new TUEncrypt();
                    String sPassDecrypt = tEnc.Decrypt(jS.getConnectionCredentials().getPassword());
                    jS.getConnectionCredentials().setPassword(sPassDecrypt);
                    
			//Tras crear nuestro jServer y añadir esta fuente, lo vamos a guardar en la cache del server.
			jServer.addJMXSource(jS);					
			// The result is true only if the source can be looked up after adding it; a source
			// that is already cached returns true at once.
			JMXSources jSource = jServer.getJMXSources(jS);
                        
                    if (jSource == null)                         
                        return false;
                    else
                        return true;
		}
                return true;
    }
    
    /**
     * Se ejecuta el metodo de actualizar el source correspondiente.
     * @param jS
     * @throws JMXException 
     */
    public void refreshData(JMXSource jS) throws JMXException{
        
        // A source that is not cached is left alone, and nothing is refreshed.
        if(jServer.existsSource(jS)){
			
                JMXSources jSource = jServer.getJMXSources(jS);
                jSource.refreshSource();
	}
    }   
    
    /**
     * Reinicia la cache.
     * @return 
     */
    public boolean resetSources(){
        
        // The server's result for clearing the cache is passed straight back.
        return jServer.resetSources();
    }  
}
