/*
 * Connects to a WebSphere application server through its SOAP admin connector and serves JMX
 * lookups: domain names, MBean names and instances, and MBean metadata. It also reads attributes
 * and invokes operations. requestAttribute and requestOperation turn string-typed request data
 * into JMX arguments and call the AdminClient. They pass the result to the recursive
 * getDataStructures, which flattens open-MBean composites, tables, arrays, lists, maps and PMI
 * statistics trees into JMXAttrib children of the request object. processStatistics turns each PMI
 * stats node into rows of pseudo-attributes plus one attribute per statistic. The constructor must
 * succeed before any other call, since every method uses the AdminClient it creates.
 */
package com.cydefen.jmx.was;

import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.AdminClientFactory;
import com.ibm.websphere.management.exception.ConnectorException;
import com.ibm.websphere.pmi.PmiModuleConfig;
import com.ibm.websphere.pmi.stat.StatDescriptor;
import com.ibm.websphere.pmi.stat.WSStatistic;
import com.ibm.websphere.pmi.stat.WSStats;
import com.ibm.ws.pmi.j2ee.StatsImpl;
import com.cydefen.jmx.connection.JMXConnectionCredentials;
import com.cydefen.jmx.connection.JMXConnectionProperties;
import com.cydefen.jmx.server.JMXTrace;
import com.cydefen.jmx.server.datatype.JMXAttrib;
import com.cydefen.jmx.server.datatype.JMXInfo;
import com.cydefen.jmx.server.datatype.JMXOp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.TabularDataSupport;

/**
 * WASDriver is the connector through of which we access to WAS information.
 */
public class WASDriver {
	/**
	 * AdminClient
	 */
	private AdminClient adClient = null;

	/**
	 * Singleton traces
	 */
	private JMXTrace jTrace = JMXTrace.getInstance();
	
	/**
	 * Configuration matcher
	 */
	private PmiModuleConfigMatcher configMatcher = null;
	
	/**
	 * Constructor, creates an AdminClient for rConnectionProperties and rConnectionCredentials
	 * @param rConnectionProperties connection properties for the JMX agent
	 * @param rConnectionCredentials
	 * @throws WASDriverException
	 */
	public WASDriver( JMXConnectionProperties rConnectionProperties,
					  JMXConnectionCredentials rConnectionCredentials ) throws WASDriverException 
	{
		// creates WebSphere AdminClient
		try {
			// Connection settings for AdminClientFactory: a SOAP connector aimed at the host and
			// port from the connection properties.
			Properties props = new Properties( );
			props.put( "type", "SOAP" );
			props.put( "host", rConnectionProperties.getServerIpAddress( ) );
			props.put( "port", rConnectionProperties.getPort( ) );
			props.put( "websphereV5Statistics", false );
			// Security settings are added only when both user and password are non-empty; if
			// either is empty, the client connects without credentials.
			if( ( !rConnectionCredentials.getUser( ).equals( "" ) )&&
				( !rConnectionCredentials.getPassword( ).equals( "" ) ) ) {
				props.setProperty("securityEnabled", "true");
			    props.setProperty("username", rConnectionCredentials.getUser());
			    props.setProperty("password", rConnectionCredentials.getPassword());
			    props.setProperty("cacheDisabled", "false");
			}
			jTrace.traceDebug( "Current classpath: " + System.getProperty("java.class.path") );					
			// Creating the client opens the connection; a failure surfaces as ConnectorException
			// and aborts construction.
			adClient = AdminClientFactory.createAdminClient( props );
			// The matcher is created only after adClient is set, because the factory is handed
			// this driver.
			configMatcher = PmiModuleConfigMatcherFactory.createConfigMatcher( this );
		}
		catch( ConnectorException | PmiModuleConfigMatcherException e ){
			// Frame 2 of the current thread's stack is the method that called this one, so the
			// trace names the caller rather than this method.
			jTrace.traceError( this.getClass( ).getName( ),
			   Thread.currentThread( ).getStackTrace( )[2].getMethodName( ),
			   String.format( "Error creando WASDriver: %s;[%s]",e.toString( ),
					          e.getStackTrace( )[1] ) );
			// Only the message and cause of the caught exception are carried over; the caught
			// exception itself is not chained.
			throw new WASDriverException( e.getMessage( ),e.getCause( ) );
		}
	}


    /**
	 * Closes the driver. No resources are currently released.
	 */
	public void close( ) {
	}
	
	
	/**
	 * gets a domain list
	 * @return variable with the list of domains names
	 * @throws WASDriverException
	 */
	public String[] getDomains( ) throws WASDriverException {
		// Without a client, an empty array is returned instead of an error.
		if( adClient == null ) {
			return( new String[0] );
		}
		else {
			// AdminClient reports one domain name, so the result always has exactly one entry when
			// a client exists.
			String[] domainNames = new String[1];
			try {
				domainNames[0]= adClient.getDomainName( );
			}catch(ConnectorException e) {
				jTrace.traceError( this.getClass( ).getName( ),
					   Thread.currentThread( ).getStackTrace( )[2].getMethodName( ),
					   String.format( "Error WASDriver: %s;[%s]",e.toString( ),
							          e.getStackTrace( )[1] ) );
				throw new WASDriverException( e.getMessage( ),e.getCause( ) );
			}
			return( domainNames );
		}
	}

	
	/**
	 * gets a objects instances list in a context
	 * @return variable with the queryNames result
	 * @throws WASDriverException
	 */
	public Object[] getQueryNames( ) throws WASDriverException {
		Object queryNamesResult[] = new Object[1];
		try {
			// A null name and a null query match every registered MBean; the one-element array
			// created above is replaced by the full result.
			queryNamesResult = adClient.queryNames( null,null ).toArray( );
		}
		catch(ConnectorException e) {
			jTrace.traceError( this.getClass( ).getName( ),
					   Thread.currentThread( ).getStackTrace( )[2].getMethodName( ),
					   String.format( "Error WASDriver: %s;[%s]",e.toString( ),
							          e.getStackTrace( )[1] ) );
			throw new WASDriverException( e.getMessage( ),e.getCause( ) );
		}
        return( queryNamesResult );
	}

	
	/**
	 * gets object instances with the asked rObjName instance.
	 * @param rObjName instances name.
	 * @return Set of ObjectInstance objects encapsulating the object instances found
	 * @throws WASDriverException
	 */
	public Set<ObjectInstance> getJMXModelService( String rObjName ) throws WASDriverException {
		Set<ObjectInstance> queryMBeansResult = null;
		try {
			// rObjName may be a pattern such as "WebSphere:type=Perf,*"; with a null query
			// expression every match is returned. An unparsable name ends in WASDriverException.
			queryMBeansResult = adClient.queryMBeans( new ObjectName( rObjName ),null );
		}
		catch(ConnectorException | MalformedObjectNameException e) {
			jTrace.traceError( this.getClass( ).getName( ),
					   Thread.currentThread( ).getStackTrace( )[2].getMethodName( ),
					   String.format( "Error WASDriver: %s;[%s]",e.toString( ),
							          e.getStackTrace( )[1] ) );
			throw new WASDriverException( e.getMessage( ),e.getCause( ) );
		}
		return( queryMBeansResult );
	}

	
	/**
	 * Searches functionality carried out out for the instance of asked rObject.
	 * @param rObject instances name
	 * @return MBeanInfo objects encapsulating the features associated with the instance
	 * @throws WASDriverException
	 */
	public MBeanInfo getMBeanInfo( String rObject ) throws WASDriverException {
		MBeanInfo getMBeanInfoResult = null;
		try {
			// The name is parsed here, so a malformed rObject is reported the same way as a
			// missing instance.
			getMBeanInfoResult = adClient.getMBeanInfo( new ObjectName( rObject ) );
		}
		catch(ConnectorException | InstanceNotFoundException |
			  IntrospectionException | MalformedObjectNameException |
			  ReflectionException e) {
			jTrace.traceError( this.getClass( ).getName( ),
					   Thread.currentThread( ).getStackTrace( )[2].getMethodName( ),
					   String.format( "Error WASDriver, se buscaba MBeanInfo de %s: %s;[%s]",rObject,e.toString( ),
							          e.getStackTrace( )[1] ) );
			throw new WASDriverException( e.getMessage( ),e.getCause( ) );
		}
		return( getMBeanInfoResult );
	}

	
	/**
	 * gets the required attribute. 
	 * @param rJmxAttribute variable with all data from the attribute. If any error occurs
	 * the isValid attribute is set to invalid
	 * @throws WASDriverException
	 */
	public void requestAttribute( JMXAttrib rJmxAttribute ) throws WASDriverException,
																	PmiModuleConfigMatcherException {
		Object resultInvokation = null;
		
		try {
			jTrace.traceDebug( this.getClass( ).getName( ),
					   Thread.currentThread( ).getStackTrace( )[2].getMethodName( ),
					   String.format( "Leyendo atributo %s de %s",rJmxAttribute.getNombre( ),
							          rJmxAttribute.getInstancia( ) ) );
			//read data
			ObjectName objectToInvoke = new ObjectName( rJmxAttribute.getInstancia( ) );

			// The attribute is read by its name on the instance; a null result leaves
			// rJmxAttribute without any value or children.
			resultInvokation = adClient.getAttribute( objectToInvoke, rJmxAttribute.getNombre( ) );
			if( resultInvokation != null )
				getDataStructures( rJmxAttribute,resultInvokation,0,null );
		}
		catch( MBeanException | ConnectorException e ) {
			// MBean and connector failures do not propagate: the attribute is marked invalid so
			// the caller can go on with other attributes. Lookup failures in the next catch are
			// rethrown.
			rJmxAttribute.setIsValid( false );
			jTrace.traceError( this.getClass( ).getName( ),
					   Thread.currentThread( ).getStackTrace( )[2].getMethodName( ),
					   String.format( "SPONGEBOB --> Error solicitando atributo %s de %s: %s;",rJmxAttribute.getNombre( ),
							          rJmxAttribute.getInstancia( ),e.toString( ) ) );
		}
		catch( AttributeNotFoundException | InstanceNotFoundException |
			   MalformedObjectNameException | ReflectionException e ) {
			jTrace.traceError( this.getClass( ).getName( ),
					   Thread.currentThread( ).getStackTrace( )[2].getMethodName( ),
					   String.format( "Error WASDriver: %s;",e.toString( ) ) );
			throw new WASDriverException( e.getMessage( ),e.getCause( ) );
		}
	}
	
	
	/**
	 * Invokes the operation rJmxOp on behalf of the instance that contains
	 * @param rJmxOp function instance
	 * @throws Exception
	 * @throws WASDriverException
	 */
	public void requestOperation( JMXOp rJmxOp ) throws Exception,
																WASDriverException {
		try {
			jTrace.traceDebug( this.getClass( ).getName( ),
					   Thread.currentThread( ).getStackTrace( )[2].getMethodName( ),
					   String.format( "Invocando funcion %s de %s",rJmxOp.getNombre( ),
							          rJmxOp.getInstancia( ) ) );
			//Obtencion de parametros
			JMXAttrib params[] = rJmxOp.getParams( );
			// values and signature are parallel arrays, one entry per declared parameter in the
			// same order, as invoke requires.
			int iParams = params.length;
			Object  values[] = new Object [iParams];
			String  signature[] = new String [iParams];

			for( int i=0;i<iParams;i++ ) {
				signature[i]=params[i].getTipo( );

				// Types are matched by substring, so the order of the checks decides the case. Any
				// type containing "String" is taken first. The array form "...StatDescriptor;"
				// must be tested before plain "StatDescriptor", which would also match it.
				if( signature[i].contains( "String" ) ) {
					values[i] = new String ( params[i].getValor( ) );
				}
				else if( signature[i].contains( "ObjectName" ) ) {
					values[i] = new ObjectName ( params[i].getValor( ) );
				}
				else if( ( signature[i].contains( "StatDescriptor;" ) ) ) {
					// A comma-separated value becomes the path of a single descriptor wrapped in a
					// one-element array, e.g. "a,b" gives [StatDescriptor({"a","b"})].
					StatDescriptor statContainer[] = 
							{
								new StatDescriptor ( params[i].getValor( ).split( "," ) )
							};
					values[i] =statContainer;
				}
				else if( ( signature[i].contains( "StatDescriptor" ) ) ) {
					
					// An empty value gets an empty path, because "".split(",") would yield {""}, a
					// path with one empty element.
					if(params[i].getValor().equals("")) {
						values[i] = new StatDescriptor ( new String [0] );
					}else {
						values[i] = new StatDescriptor ( params[i].getValor( ).split( "," ) );
					}
					
				}
				else if( ( signature[i].contains( "Boolean" ) ) ) {
					// Boolean.valueOf gives true only for "true" in any letter case; every other
					// value, including empty, gives false.
					values[i] = Boolean.valueOf( params[i].getValor( ) );
				}
				else {
					jTrace.traceError( this.getClass( ).getName( ),
							   Thread.currentThread( ).getStackTrace( )[2].getMethodName( ),
							   String.format( "Parametro solicitado %s desconocido para la operacion %s de %s.",
									          signature[i],rJmxOp.getNombre( ),rJmxOp.getInstancia( ) ) );
					// An unknown type stops before any invocation. The catch below only traces it,
					// so the operation stays without a value.
					throw new WASDriverException( "Data type not recognized" );
				}
			}


			ObjectName objectName = new ObjectName( rJmxOp.getInstancia( ) );
			// The signature strings are the declared type names, used by the server to pick the
			// matching operation overload.
			Object jmxInvokeResult = adClient.invoke( objectName,
												   rJmxOp.getNombre( ),
												   values,
												   signature );

			// For WSStats[] results, configs are matched and the stats flattened only when the
			// first element is non-null; otherwise nothing is recorded on rJmxOp.
			if( jmxInvokeResult instanceof WSStats[] ) {
				WSStats[] jmxWSStatsList=( WSStats[] )jmxInvokeResult;
				if( jmxWSStatsList[0] !=null ) {
					this.configMatcher.matchConfig(jmxWSStatsList);
					getDataStructures( rJmxOp,jmxInvokeResult,0,null );
				}
			}
			else {
				getDataStructures( rJmxOp,jmxInvokeResult,0,null );
			}
		}
		catch( InstanceNotFoundException infe ) {
			// Only a missing instance marks the operation invalid. The other failures below are
			// traced and swallowed, leaving isValid unchanged.
			rJmxOp.setIsValid( false );
			jTrace.traceError( this.getClass( ).getName( ),
					   Thread.currentThread( ).getStackTrace( )[2].getMethodName( ),
					   String.format( "No se ha encontrado la instancia adecuada para la operacion %s de %s.",
							          rJmxOp.getNombre( ),rJmxOp.getInstancia( ) ) );
		}
		catch( ConnectorException | WASDriverException | MBeanException |
			   MalformedObjectNameException | ReflectionException e ) {
			jTrace.traceError( this.getClass( ).getName( ),
					   Thread.currentThread( ).getStackTrace( )[2].getMethodName( ),
					   String.format( "Error WASDriver: %s;",e.toString( ) ) );
		}
	}
	
	
	/**
	 * Cast the rInvokePiece var and saves to rJMXInf instance
	 * @param rJmxInf contains JMX data and is where is save
	 * @param rJmxInvokePiece var with variable values
	 */
	private void getDataStructures( JMXInfo rJmxInf,
									Object rJmxInvokePiece,
									int rPieceLevel,
									String[]  rPathToLevel ) {
		//Initialize
		if( rPathToLevel == null )
			rPathToLevel = new String[0];

		// Dispatches on the runtime type of the piece and adds the outcome to rJmxInf as its value
		// or as child attributes. rPieceLevel and rPathToLevel track depth in a WSStats sub-stats
		// tree. Non-stats branches recurse with level 0 but pass the path on. A null piece yields
		// an empty value.
		if( rJmxInvokePiece == null ) {
			rJmxInf.setValor( "" );
		}
		//CASE CompositeDataSupport
		else if( "javax.management.openmbean.CompositeDataSupport".equals( ( rJmxInvokePiece.getClass( ).getCanonicalName( ) ) ) ) {
			// values() and the type's keySet() are both in ascending key order, so index i pairs
			// each value with its item name.
			Object pieceList[]         = ( ( CompositeDataSupport )rJmxInvokePiece ).values( ).toArray( );
			CompositeType   pieceComposite  = ( ( CompositeDataSupport )rJmxInvokePiece ).getCompositeType( );
			Object compositeElement[] = pieceComposite.keySet( ).toArray( );

			for( int i = 0; i < pieceList.length; i++ ) {
				// Child alias is the parent alias followed by the item name, e.g. parent "Heap"
				// and item "used" give "Heapused".
				String   nameCompositeElement = rJmxInf.getAlias( ) + compositeElement[i].toString( );
				String   nom        = compositeElement[i].toString( );
				String   tipus      = pieceComposite.getType( nom ).getClassName( );
				String   descrip    = pieceComposite.getDescription( nom );
				JMXAttrib jATemp = new JMXAttrib( nom,tipus,descrip,"" );

				jATemp.setAlias( nameCompositeElement );
				// Each item is flattened recursively, so nested composites become nested children.
				getDataStructures( jATemp,pieceList[i],0,rPathToLevel );
				rJmxInf.addAttrib( jATemp );
			}
		}
		//CASE TabularDataSupport
		else if( "javax.management.openmbean.TabularDataSupport".equals( rJmxInvokePiece.getClass( ).getCanonicalName( ) ) ) {
			// Each table row becomes a child named "key0", "key1", ... in the order of values(),
			// and is then flattened like any other piece.
			Object pieceList[] = ( ( TabularDataSupport )rJmxInvokePiece ).values( ).toArray( );
			for( int i = 0; i < pieceList.length; i++ ) {
				JMXAttrib jmxAttrib = new JMXAttrib( "key" + i,"","" );
				getDataStructures( jmxAttrib,pieceList[i],0,rPathToLevel );
				rJmxInf.addAttrib( jmxAttrib );
			}
		}

		//CASE ARRAY
		else if( rJmxInvokePiece.getClass( ).toString( ).contains( "[" ) ) {
			// The canonical name of an array class ends in "[]", e.g. "long[]" or
			// "java.lang.String[]"; cutting at the first '[' leaves the element type.
			String pieceType = rJmxInvokePiece.getClass( ).getCanonicalName( );
			pieceType = pieceType.substring( 0,pieceType.indexOf( "[" ) );
			//subcase primitive (singleton) data
			if( pieceType.equals( "long" ) ||
				pieceType.equals( "int" ) ||
				pieceType.equals( "boolean" ) ||
				pieceType.equals( "float" ) ||
				pieceType.equals( "byte" ) ||
				pieceType.equals( "short" ) ||
				pieceType.equals( "double" ) ||
				pieceType.equals( "char" ) ||
				pieceType.equals( "java.lang.String" ) ) {

				// Primitive and String arrays give one child per element, named like the parent,
				// with alias parent alias plus index, e.g. "Foo0", "Foo1".
				Object pieceTyped[] = toTyped( rJmxInvokePiece,pieceType );

				for( int i = 0; i < pieceTyped.length; i++ ) {
					JMXAttrib jmxAttribTemp = new JMXAttrib( rJmxInf.getNombre( ),"String","" );
					jmxAttribTemp.setValor( pieceTyped[i].toString( ) );
					jmxAttribTemp.setAlias( rJmxInf.getAlias( ) + i );
					rJmxInf.addAttrib( jmxAttribTemp );
				}
			}
			else {
				// Other arrays are object arrays. WAS stats elements are flattened into rJmxInf
				// itself with its event level set. Any other element becomes its own indexed
				// child.
				Object piece[] = ( Object[] )rJmxInvokePiece;

				for( int i = 0; i < piece.length; i++ ) {
					if( isWasType( piece[i] ) ) {
						rJmxInf.setEventLevel( true );
						getDataStructures( rJmxInf,piece[i],0,rPathToLevel );
					}
					else {
						JMXAttrib  jmxAttribTemp
							= new JMXAttrib( rJmxInf.getNombre( ),
											 piece[i].getClass( ).getCanonicalName( ),
											 "" );
						jmxAttribTemp.setAlias( rJmxInf.getAlias( ) + i );
						getDataStructures( jmxAttribTemp,piece[i],0,rPathToLevel );
						rJmxInf.addAttrib( jmxAttribTemp );
					}
				}
			}
		}
		//CASES StatsImpl & WSStats
		else if( isWasType( rJmxInvokePiece ) ) {
			WSStats  pieceWSStats;
			WSStats[] subWSStats;
			WSStatistic[] pieceStatisticsList;
		
			// StatsImpl wraps a WSStats, which is unwrapped so both kinds share the same
			// processing.
			if( rJmxInvokePiece instanceof StatsImpl ) {
				StatsImpl pieceStatsImpl = ( StatsImpl )rJmxInvokePiece;
				pieceWSStats = pieceStatsImpl.getWSImpl( );
			}
			else {
				pieceWSStats = ( WSStats )rJmxInvokePiece;
			}

			pieceStatisticsList = pieceWSStats.getStatistics( );
		
			// A node's own statistics give rows only when it has at least one.
			if( pieceStatisticsList.length > 0 )
				processStatistics( rJmxInf,
								   pieceStatisticsList,
								   pieceWSStats.getName( ),
								   pieceWSStats.getStatsType( ),
								   rPieceLevel,
								   rPathToLevel );

			// Each sub-stats node is flattened one level deeper, with this node's name appended to
			// the path. E.g. root "R" at level 0 gives child "C" level 1 and path ["R"].
			subWSStats = pieceWSStats.getSubStats( );
			for( WSStats subWSStat : subWSStats ) {
				String[] newPathLevel = new String[rPieceLevel+1];
				System.arraycopy( rPathToLevel,0,newPathLevel,0,rPieceLevel );
				newPathLevel[rPieceLevel] = pieceWSStats.getName( );

				getDataStructures( rJmxInf,
								   subWSStat,
								   rPieceLevel + 1,
								   newPathLevel );
			}

			// Aggregated statistics keyed by statistic id, used only for a node that has children
			// but no statistics of its own.
			HashMap<Integer,WSStatistic> aggregateStatisticMap = new HashMap<>( );
		
			// Such a node still gets one row: statistics with the same id across all children are
			// merged. E.g. two children each holding id 4 give one id-4 statistic.
			if( pieceStatisticsList.length==0 &&
				subWSStats.length>0 ) {
				//Para cada subwssstat
				for( WSStats subWSStat : subWSStats ) {
					WSStatistic[] subWSStatsStatisticsList = subWSStat.getStatistics( );
					for( WSStatistic subWSStatsStatisticsList1 : subWSStatsStatisticsList ) {
						Integer integerId = subWSStatsStatisticsList1.getId( );
						WSStatistic aggregateStatistic = aggregateStatisticMap.get( integerId );
						if( aggregateStatistic == null ) {
							// The first statistic seen for an id is copied, data info included, so
							// later combine calls change the copy and not the child's statistic.
							WSStatistic newAggregateStatistic = subWSStatsStatisticsList1.copy( );
							newAggregateStatistic.setDataInfo( subWSStatsStatisticsList1.getDataInfo( ).copy( ) );
							aggregateStatisticMap.put( integerId,newAggregateStatistic );
						}
						else {
							aggregateStatistic.combine( subWSStatsStatisticsList1 );
						}
					}
				}

				// Rows follow HashMap iteration order, not id order.
				WSStatistic[] aggregateStatisticsList =
					aggregateStatisticMap.values( ).toArray( new WSStatistic[aggregateStatisticMap.size( )] );

				processStatistics( rJmxInf,
								   aggregateStatisticsList,
								   pieceWSStats.getName( ),
								   pieceWSStats.getStatsType( ),
								   rPieceLevel,
								   rPathToLevel );
			}
		}

		//CASE Arraylist
		else if( "java.util.ArrayList".equals( ( rJmxInvokePiece.getClass( ).getCanonicalName( ) ) ) ) {
			// Only an object whose class is exactly ArrayList lands here. Each element becomes a
			// string attribute "Item0", "Item1", ..., with the parent's alias put before its own
			// alias.
			ArrayList pieceArrayList = ( ArrayList )rJmxInvokePiece;
			for( int i = 0; i < pieceArrayList.size( ); i++ ) {
				JMXAttrib jmxAtt = new JMXAttrib( "Item" + i,"String","",pieceArrayList.get( i ).toString( ) );
				jmxAtt.setAlias( rJmxInf.getAlias( ) + jmxAtt.getAlias( ) );
				rJmxInf.addAttrib( jmxAtt );
			}
		}
		//CASE Map
		else if( "java.util.HashMap".equals( rJmxInvokePiece.getClass( ).getCanonicalName( ) ) ||
				 "java.util.Map".equals( rJmxInvokePiece.getClass( ).getCanonicalName( ) ) ) {
			// Only a runtime class of exactly java.util.HashMap is expanded; other Map
			// implementations fall through to the toString case.
			Map pieceMap = ( Map )rJmxInvokePiece;
			Iterator<Map.Entry> iterator = pieceMap.entrySet( ).iterator( );
			
			while( iterator.hasNext( ) ) {
				Map.Entry e = iterator.next( );
				// The entry key names the attribute as "Item" plus the key; the value's toString
				// becomes its value.
				JMXAttrib jmxAtt = new JMXAttrib( "Item" + e.getKey( ).toString( ),"String","",e.getValue( ).toString( ) );
				jmxAtt.setAlias( rJmxInf.getAlias( ) + jmxAtt.getAlias( ) );
				rJmxInf.addAttrib( jmxAtt );
			}
		}

		//CASE OTHER FORMATS --> ITEM TO STRING
		else {
			// Any other type is stored as its toString text.
			rJmxInf.setValor( rJmxInvokePiece.toString( ) );
		}
	}

	
	/**
	 * transforms the Object array in an array of objects original. 
	 * @param rJmxInvokePiece Objects array to convert
	 * @param rPieceType original type of data
	 * @return array converted
	 */
	private Object[] toTyped( Object rJmxInvokePiece,
							  String rPieceType ) {
		// Primitive arrays cannot be cast to Object[], so each element is boxed as its string
		// form, e.g. int[]{3,7} gives {"3","7"}.
		Object[] pieceTyped = null;

		if( rPieceType.equals( "long" ) ) {
			long c[] =  ( long[] )rJmxInvokePiece;
			pieceTyped = new Object[c.length];
			for( int i = 0; i < c.length; i++ ) {
				pieceTyped[i] = String.valueOf( c[i] );
			}
		}
		else if( rPieceType.equals( "int" ) ) {
			int c[] =  ( int[] )rJmxInvokePiece;
			pieceTyped = new Object[c.length];
			for( int i = 0; i < c.length; i++ ){
				pieceTyped[i] = String.valueOf( c[i] );
			}
		}
		else if( rPieceType.equals( "boolean" ) ) {
			boolean c[] =  ( boolean[] )rJmxInvokePiece;
			pieceTyped = new Object[c.length];
			for( int i = 0;i < c.length; i++ ) {
				pieceTyped[i] = String.valueOf( c[i] );
			}
		}
		else if( rPieceType.equals( "float" ) ) {
			float c[] =  ( float[] )rJmxInvokePiece;
			pieceTyped = new Object[c.length];
			for( int i = 0; i < c.length; i++ ) {
				pieceTyped[i] = String.valueOf( c[i] );
			}
		}
		else if( rPieceType.equals( "byte" ) ) {
			byte c[] =  ( byte[] )rJmxInvokePiece;
			pieceTyped = new Object[c.length];
			for( int i = 0; i < c.length; i++ ) {
				pieceTyped[i] = String.valueOf( c[i] );
			}
		}
		else if( rPieceType.equals( "short" ) ) {
			short c[] =  ( short[] )rJmxInvokePiece;
			pieceTyped = new Object[c.length];
			for(int i = 0; i < c.length; i++ ) {
				pieceTyped[i] = String.valueOf( c[i] );
			}
		}
		else if( rPieceType.equals( "double" ) ) {
			double c[] =  ( double[] )rJmxInvokePiece;
			pieceTyped=new Object[c.length];
			for( int i = 0; i < c.length; i++ ) {
				pieceTyped[i] = String.valueOf( c[i] );
			}
		}
		else if( rPieceType.equals( "java.lang.String" ) ) {
			String c[] =  ( String[] )rJmxInvokePiece;
			pieceTyped = new Object[c.length];
			for(int i = 0; i < c.length; i++ ) {
				pieceTyped[i] = c[i];
			}
		}
		else {
			// char is the only type left from the caller's list; the whole array becomes a single
			// string, e.g. {'a','b'} gives {"ab"}.
			char c[] =  ( char[] )rJmxInvokePiece;
			pieceTyped    = new Object[1];
			pieceTyped[0] = new String( c );
		}
		return( pieceTyped );
	}

	
	/**
	 * Indicates if processing has to do with WebSphere objects
	 * @param rJmxInvokePiece
	 * @return
	 */
	private boolean isWasType( Object rJmxInvokePiece ) {
	 	// True for both forms of PMI stats handled by getDataStructures: StatsImpl wrappers and
	 	// plain WSStats.
	 	return(  ( rJmxInvokePiece instanceof StatsImpl ) ||
	 			 ( rJmxInvokePiece instanceof WSStats ) );
	}
	
	
	/**
	 * process the stats info and adds to JMXInfo
	 * @param rJmxInf holds all info obtained
	 * @param rWSStatisticList statistics list
	 * @param rName stats name
	 * @param rType stats type
	 * @param rLevel level associated to the stats
	 * @param rPathToLevel path to the stats level
	 */
	private void processStatistics( JMXInfo rJmxInf,
									WSStatistic[] rWSStatisticList,
									String rName,
									   String rType,
				                       int rLevel,
				                       String[]  rPathToLevel ) {
		BasicInformationExtractor extractor;
		// Instance suffix is the stats name followed by the ancestor names from root down, e.g.
		// name "S", level 2, path ["R","M"] give ",S,R,M".
		String statisticsInstance = "," + rName;

		for( int ind = 0; ind < rLevel; ind++ )
			statisticsInstance = statisticsInstance + "," + rPathToLevel[ind];
		
		// Name, Type and Level pseudo-attributes come first; every row of this node shares the
		// same instance, so a consumer can group rows by it.
		JMXAttrib virtualJmxAtt = new JMXAttrib( "Stats Name", "String", "Statistics name", rName );
		virtualJmxAtt.setInstancia( rJmxInf.getInstancia( ) + statisticsInstance );
		virtualJmxAtt.setAlias("Name");
		rJmxInf.addAttrib( virtualJmxAtt );

		JMXAttrib virtualJmxAtt2 = new JMXAttrib( "Stats Type", "String", "Statistics type", rType );
		virtualJmxAtt2.setInstancia( rJmxInf.getInstancia( ) + statisticsInstance );
		virtualJmxAtt2.setAlias("Type");
		rJmxInf.addAttrib( virtualJmxAtt2 );
		
		JMXAttrib virtualJmxAtt3 = new JMXAttrib( "Stats Level", "String", "Statistics level", Integer.toString( rLevel ) );
		virtualJmxAtt3.setInstancia( rJmxInf.getInstancia( ) + statisticsInstance );
		virtualJmxAtt3.setAlias("Level");
		rJmxInf.addAttrib( virtualJmxAtt3 );

		// One parent-name row per ancestor: ParentName0 is the root, and the last one is the
		// direct parent.
		for( int ind = 0; ind < rLevel; ind++ ) {
			JMXAttrib virtualJmxAtt4 = new JMXAttrib( "Parent Name " + ind, "String", "Level " + ind + " Stats Parent Name", rPathToLevel[ind] );
			virtualJmxAtt4.setInstancia( rJmxInf.getInstancia( ) + statisticsInstance );
			virtualJmxAtt4.setAlias("ParentName" + ind);
			rJmxInf.addAttrib( virtualJmxAtt4 );
		}
		
		// One attribute per statistic, typed by the statistic's class name and sharing the node's
		// instance.
		for( int kk = 0; kk < rWSStatisticList.length; kk++ ) {
			Class statisticClass = rWSStatisticList[kk].getClass( );
			JMXAttrib realJmxAtt 
					= new JMXAttrib( rWSStatisticList[kk].getName( ),
						 		     statisticClass.getName( ),
						 		     rWSStatisticList[kk].getDescription( ) );
			realJmxAtt.setInstancia( rJmxInf.getInstancia( ) + statisticsInstance );
			
			// A statistic without a name gets the alias of the parent's name plus its index, e.g.
			// "Foo2" for the third statistic.
			if( rWSStatisticList[kk].getName( )== null )
				{
					this.jTrace.traceError( this.getClass( ).getName( ),
					   Thread.currentThread( ).getStackTrace( )[2].getMethodName( ),
					   "Solicitando limpiar caché de configs ya que no se encuentra nombre de variable" );
					realJmxAtt.setAlias(rJmxInf.getNombre( ) + kk);
				}
			else
			realJmxAtt.setAlias( rWSStatisticList[kk].getName( ) );
			// The statistic and the attribute are passed to the extractor before the attribute is
			// added.
			extractor = new BasicInformationExtractor( rWSStatisticList[kk] );
			extractor.extractBasicInformation( realJmxAtt );
			rJmxInf.addAttrib( realJmxAtt );
		}
	}
	
	
	/**
	 * Placeholder for filtering instance names; always returns null.
	 * @param rObjName
	 * @return
	 */
	@SuppressWarnings("unused")
	private String JMXFilter( String rObjName ){
		return( null );
	}
	
	/**
	 * gets the configuration for the rPmiMbeanName mbean
	 * @param rPmiMbeanType full name(ObjectName) of the component with this search has to find configuration
	 * @return PmiModuleConfig object with the configuration.Return <b>null</b> If the
	 * configuration doesn't succeed
	 */
	PmiModuleConfig requestConfiguration( String rPmiMbeanType ) {
		
		Set<ObjectInstance> perfMBeanSet = null;
		try {
			// Finds the Perf MBean. Any lookup failure, including a null client, yields null
			// rather than an exception.
			perfMBeanSet = adClient.queryMBeans(new ObjectName( "WebSphere:type=Perf,*" ), null);
		} catch (MalformedObjectNameException | ConnectorException | NullPointerException e) {
			return(null);
		}
		// No Perf MBean, no configuration.
		if( perfMBeanSet.isEmpty( ) )
			return(null);
		
		// If several Perf MBeans match, the first one in the set's iteration order is used.
		ObjectName perfOBean = ( ( ObjectInstance )perfMBeanSet.toArray( )[0] ).getObjectName( );
		
		// getConfig takes the type string as its single argument.
		String[] signature = {  "java.lang.String" };
		Object[] params    = { rPmiMbeanType };

		PmiModuleConfig result = null;
		try {
			// Invocation failures leave result null, so callers must handle a null config.
			result = (PmiModuleConfig)adClient.invoke( perfOBean,"getConfig",params,signature );
		} catch (InstanceNotFoundException | ReflectionException | ConnectorException | MBeanException e) {
		}
		return(result);
	}
}
