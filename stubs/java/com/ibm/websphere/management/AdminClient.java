/*
 * Stand-in (stubs/) for the WebSphere admin client: each call is forwarded to the JMX connection
 * that AdminClientFactory opened, and an IOException becomes a ConnectorException.
 */
package com.ibm.websphere.management;

import com.ibm.websphere.management.exception.ConnectorException;

import java.io.IOException;
import java.util.Set;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.ReflectionException;

/**
 * In WebSphere, AdminClient is an interface whose instances come from AdminClientFactory; this
 * stub is a concrete class that only forwards each call to a JMX MBeanServerConnection.
 */
public class AdminClient {

    private final MBeanServerConnection connection;

    AdminClient(MBeanServerConnection connection) {
        this.connection = connection;
    }

    public String getDomainName() throws ConnectorException {
        try {
            return connection.getDefaultDomain();
        } catch (IOException e) {
            throw new ConnectorException(e.getMessage(), e);
        }
    }

    public Set queryNames(ObjectName name, QueryExp query) throws ConnectorException {
        try {
            return connection.queryNames(name, query);
        } catch (IOException e) {
            throw new ConnectorException(e.getMessage(), e);
        }
    }

    public Set queryMBeans(ObjectName name, QueryExp query) throws ConnectorException {
        try {
            return connection.queryMBeans(name, query);
        } catch (IOException e) {
            throw new ConnectorException(e.getMessage(), e);
        }
    }

    public MBeanInfo getMBeanInfo(ObjectName name)
            throws ConnectorException, InstanceNotFoundException, IntrospectionException, ReflectionException {
        try {
            return connection.getMBeanInfo(name);
        } catch (IOException e) {
            throw new ConnectorException(e.getMessage(), e);
        }
    }

    public Object getAttribute(ObjectName name, String attribute) throws ConnectorException, MBeanException,
            AttributeNotFoundException, InstanceNotFoundException, ReflectionException {
        try {
            return connection.getAttribute(name, attribute);
        } catch (IOException e) {
            throw new ConnectorException(e.getMessage(), e);
        }
    }

    public Object invoke(ObjectName name, String operation, Object[] params, String[] signature)
            throws ConnectorException, InstanceNotFoundException, MBeanException, ReflectionException {
        try {
            return connection.invoke(name, operation, params, signature);
        } catch (IOException e) {
            throw new ConnectorException(e.getMessage(), e);
        }
    }
}
