/*
 * Keeps a cache of JMXSources objects, each tied to one agent connection, keyed by the string form
 * of its source's connection properties, so sources whose properties print the same share one
 * entry. Adding a source checks the cache first, then builds a JMXSources, which opens the
 * connection, and stores it. Lookup, listing, removal and reset all work on the same map under the
 * instance lock. Failures are logged through JMXTrace, and the add path rethrows them as
 * JMXException.
 */
package com.cydefen.jmx.server;

import com.cydefen.jmx.xml.JMXSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class JMXServer {

    /**
     * Almacena los JMXSource que se han añadido al sistema.     
     * Cada JMXSource es un servidor que contiene datos sobre gestionar.     
     */
    private HashMap sources;
    /**
     * The class and method names passed to the trace calls are not used by JMXTrace, which reads
     * the caller from its own stack trace.
     */
    private final JMXTrace jTrace = JMXTrace.getInstance();
    private JMXPersistence jPer;

    public JMXServer() {
        this.sources = new HashMap();
        jTrace.traceDebug(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(),
                "Starting JMXServer ...");
    }

    /**
     * Returns available services
     * @return Strings[] del instancias
     */
    public String[] getAvailableServices() {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * A lookup that throws is logged and counted as "not present", so this returns false both for
     * an absent source and for one whose key cannot be built.
     */
    public boolean existsSource(JMXSource jS) {
        try {
            return (this.getJMXSources(jS) != null);
        } catch (JMXException e) {
            jTrace.traceError(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(),
                    String.format("Error añadiendo fuente a la cache: %s;[%s]", e.toString(), e.getStackTrace()[1]));
            return false;
        }
    }

    /**
     * The check and the insert run under the same lock. existsSource reaches the synchronized
     * getJMXSources, which re-enters the lock this thread already holds. So two threads adding the
     * same source create only one connection.
     */
    public synchronized void addJMXSource(JMXSource jS) throws JMXException {
        // A source already in the cache is silently skipped: no new connection, no exception.
        if (!this.existsSource(jS)) {
            try {
                this.addSourceToStructure(jS);
            } catch (JMXException e) {
                jTrace.traceError(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(),
                        String.format("Error añadiendo fuente a la cache: %s;[%s]", e.toString(), e.getStackTrace()[1]));
                // Only the message of the inner exception is carried over; its stack trace is not
                // chained.
                throw new JMXException("JMXServer", "addSourceToStructure(JMXSource sourceTarget)", "Error adding source to cache: " + e.getMessage());
            }
        }
    }

    private synchronized void addSourceToStructure(JMXSource sourceTarget) throws JMXException {
        // The constructor opens the agent connection. If it throws, put is never reached and the
        // cache is left unchanged.
        try {
            // Creates the connection to the source
            JMXSources jmxsource = new JMXSources(sourceTarget);
            // Adds the source to the CACHE
            sources.put(sourceTarget.getConnectionProperties().toString(), jmxsource);
            // New entry to the cache
            jTrace.traceDebug(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(),
                    String.format("Fuente %s añadida", sourceTarget.getConnectionProperties().toString()));
        } catch (JMXException e) {
            jTrace.traceError(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(),
                    String.format("Error añadiendo la fuente %s a la cache: %s;[%s]", sourceTarget.getConnectionProperties().toString(), e.toString(), e.getStackTrace()[1]));
            throw new JMXException("JMXServer", "addSourceToStructure(JMXSource sourceTarget)", "Error adding source to cache: " + e.getMessage());
        } catch (Exception e) {
            jTrace.traceError(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(),
                    String.format("Error desconocido añadiendo la fuente a la cache: %s;[%s]", e.toString(), e.getStackTrace()[1]));
            throw new JMXException("JMXServer", "addSourceToStructure(JMXSource sourceTarget)", "Unknown error adding source to cache: " + e.getMessage());
        }
    }

    public synchronized void removeSource(JMXSource sourceTarget) {
        try {
            // Removing a key that is not present does nothing. Only the map entry is dropped; the
            // JMXSources object's own RemoveSource is not called here.
            sources.remove(sourceTarget.getConnectionProperties().toString());
            jTrace.traceDebug("JMXServer", "removeSource(JMXSource sourceTarget)", "Source " + sourceTarget.getConnectionProperties().toString() + " removed.");
        } catch (Exception e) {
            jTrace.traceError(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(),
                    String.format("Error borrando la fuente de la cache: %s;[%s]", e.toString(), e.getStackTrace()[1]));
        }
    }

    public synchronized JMXSources getJMXSources(JMXSource sourceTarget) throws JMXException {
        try {
            // Returns null when no entry exists for the key. The cast holds because only
            // JMXSources values are ever put.
            return (JMXSources) sources.get(sourceTarget.getConnectionProperties().toString());
        } catch (Exception e) {
            jTrace.traceError(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(),
                    String.format("Error recuperando fuente de la cache: %s;[%s]", e.toString(), e.getStackTrace()[1]));
            throw new JMXException(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(), "Error getting source from cache: " + e.getMessage());
        }
    }

    public synchronized ArrayList getJMXSources() {
        try {
            // Copies the values into a new list, so callers can iterate after the lock is
            // released. The elements are the cached objects themselves, not copies.
            Iterator it = sources.values().iterator();
            ArrayList aSour = new ArrayList<JMXSources>();
            while (it.hasNext()) {
                aSour.add(it.next());
            }
            return aSour;
        } catch (Exception e) {
            jTrace.traceError(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(),
                    String.format("Error recuperando fuentes: %s;[%s]", e.toString(), e.getStackTrace()[1]));
            // Null on failure, unlike the empty list returned for an empty cache.
            return null;
        }
    }

    public synchronized boolean resetSources() {
        //Vacía la cache
        try {
            // Drops every cached source at once. Later adds will open new connections for them.
            sources.clear();
            return true;
        } catch (Exception e) {
            jTrace.traceError(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(),
                    String.format("Error reiniciando la cache: %s;[%s]", e.toString(), e.getStackTrace()[1]));
            return false;
        }
    }
}
