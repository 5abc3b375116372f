package com.cydefen.jmx.server;

import java.io.Serializable;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Generic singleton log class for trace messages.<p>
 * Uses log4j <code>Loggers</code> accessing to {@link org.apache.log4j.Logger}.
 * Levels should also follow {@link org.apache.log4j.Level}.
 * <p>
 * Obtain singleton instance with <code>JMXTrace.getInstance()</code>  in your own JMX client.
 *
 */
public final class JMXTrace implements Serializable {

    /**
     * Created lazily by getInstance or replaced by setInstance. Holders of an earlier instance,
     * such as final fields, keep using its logger.
     */
    private static JMXTrace instance = null;
    private Logger logger = null;
    private static String nameLogger = null;
    private static String levelLogger = null;

    /** Creates the logger with the configured name and level.
     */
    private JMXTrace() {
        logger = Logger.getLogger(nameLogger);
        setLogLevel(levelLogger);
    }

    /**
     * Returns the singleton instance
     * @return trace instance
     */
    public static JMXTrace getInstance() {
        if (instance == null) {
            instance = new JMXTrace();
        }
        return instance;
    }

    /**
     * Sets singleton instance properties (should call this method before getInstance())
     * @param name logger name
     * @param level logger level
     */
     public static void setInstance(String name, String level) {
        // The name and level must be set first, because the constructor reads these statics.
        nameLogger = name;
        levelLogger = level;
        instance = new JMXTrace(); 
    }

      
    /**
     * Sets the level of trace.
     * @param level <code>DEBUG</code>, <code>INFO</code>, <code>WARN</code>, <code>ERROR</code>
     */
    public void setLogLevel(String level) {
        try {
            // log4j maps a null or unknown level name to DEBUG without throwing, so the ALL
            // fallback is reached only on other failures.
            logger.setLevel(Level.toLevel(level));
        } catch (Exception e) {
            logger.setLevel(Level.ALL);
            logger.error("JMXTrace[setLogLevel(String level)]:\n\t Exception parsing level");
            logger.error(e);
        }
    }

    public void traceDebug(String Class, String method, String message) {
        // Index 3 skips getStackTrace, this method and its direct caller, so the logged location
        // is the method that called the tracing code. The Class and method arguments do not appear
        // in the output.
        StackTraceElement stack = Thread.currentThread().getStackTrace()[3];
        logger.log(Level.DEBUG, (stack.getClassName() + "[" + stack.getMethodName() + " - line " + stack.getLineNumber() + "]: " + message));
    }

    public void traceDebug(String message) {
        StackTraceElement stack = Thread.currentThread().getStackTrace()[3];
        logger.log(Level.DEBUG, (stack.getClassName() + "[" + stack.getMethodName() + " - line " + stack.getLineNumber() + "]: " + message));
    }

    public void traceInfo(String Class, String method, String message) {
        StackTraceElement stack = Thread.currentThread().getStackTrace()[3];
        logger.log(Level.INFO, (stack.getClassName() + "[" + stack.getMethodName() + " - line " + stack.getLineNumber() + "]: " + message));
    }

    public void traceWarning(String Class, String method, String message) {
        StackTraceElement stack = Thread.currentThread().getStackTrace()[3];
        logger.log(Level.WARN, (stack.getClassName() + "[" + stack.getMethodName() + " - line " + stack.getLineNumber() + "]: " + message));
    }

    public void traceError(String Class, String method, String message) {
        StackTraceElement stack = Thread.currentThread().getStackTrace()[3];
        logger.log(Level.ERROR, (stack.getClassName() + "[" + stack.getMethodName() + " - line " + stack.getLineNumber() + "]: " + message));
    }
}
