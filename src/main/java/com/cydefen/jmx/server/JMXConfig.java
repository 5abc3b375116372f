/*
 * Holds three string settings (trace path, model store path and listener port), each null until
 * its setter is called and never checked or converted.
 */
package com.cydefen.jmx.server;

public class JMXConfig {
    private String TracePath;
    private String StoreModelPath;
    private String PortListener;
    
    public String getTracePath(){
        return this.TracePath;
    }
    
    public void setTracePath(String TracePath){
        this.TracePath = TracePath;
    }
    
    public String getStoreModelPath(){
        return this.StoreModelPath;
    }
    
    public void setStoreModelPath(String StoreModelPath){
        this.StoreModelPath = StoreModelPath;
    }
    
    public String getPortListener(){
        return this.PortListener;
    }
    
    public void setPortListener(String PortListener){
        this.PortListener = PortListener;
    }
    
}
