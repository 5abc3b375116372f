/*
 * Saves a map of models by Java serialization to a file named after one connection, and can test
 * for that file or delete it. The file is sPath/<address with dots as
 * underscores>_<port>_<service>.conf, with sPath fixed to the working directory ".". newEntry
 * stores the map and writes it at once on the calling thread.
 */
package com.cydefen.jmx.server;

import com.cydefen.jmx.connection.JMXConnectionProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.util.HashMap;

public class JMXPersistence implements Runnable, Serializable {

    private HashMap jModels;
    private String sFile;
    private final JMXTrace jTrace = JMXTrace.getInstance();
    private String sPath;

    public JMXPersistence(JMXConnectionProperties connectionProperties) {
        String sPort = connectionProperties.getPort();
        String sServerIpAddress = connectionProperties.getServerIpAddress();
        String sService = connectionProperties.getService();
        
        // For example, address "a.b", port "80" and service "S" give the base name "a_b_80_S".
        this.sFile = sServerIpAddress.replace(".", "_") + "_" + sPort + "_" + sService;
        this.sPath = ".";
    }

    /**
     * Does nothing when the file is absent.
     */
    public void delete() {
        File f = new File(this.sPath + File.separator + this.sFile + ".conf");
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * Replaces the held map and writes it synchronously; run() can also be handed to a thread,
     * which then writes whichever map was last set.
     */
    public void newEntry(HashMap jModels) {
        this.jModels = jModels;
        this.run();
    }

    @Override
    public void run() {
        try {
            // Each run overwrites the whole file, and the nested try-with-resources closes the
            // object stream before the file stream.
            try (FileOutputStream fileOut = new FileOutputStream(this.sPath + File.separator + this.sFile + ".conf")) {
                try (ObjectOutputStream salida = new ObjectOutputStream(fileOut)) {
                    salida.writeObject(this.jModels);
                }
            }
        } catch (IOException e) {
            // Write failures are traced and rethrown, so the caller knows the save failed.
            jTrace.traceError("JMXPersistence","run()","Error saving configuration of: "+this.sFile);
            throw new UncheckedIOException(e);
        }
    }

    public HashMap loadSource() {

        HashMap jTemp = new HashMap();
        
        return jTemp;
    }

    public boolean exists() {
        File f = new File(this.sPath + File.separator + this.sFile + ".conf");
        return f.exists();
    }

}
