/*
 * Holds the user, password, trust store, key store and their encrypted counterparts used to open a
 * connection. Every field starts as an empty string rather than null and changes only through its
 * setter, and isEquals compares just the user and password.
 */
package com.cydefen.jmx.connection;

public class JMXConnectionCredentials {

    // **********************************************
    // Datos
    // **********************************************
    private String sUser = "";
    private String sPassword = "";

    private String sTrustStore = "";
    private String sTrustPass = "";
    private String sKeyStore = "";
    private String sKeyPass = "";

    private String sEncrypKey = "";
    private String sEncrypPass = ""; // Contraseña del usuario encriptado
    private String sEncrypTrust = ""; // Contraseña del certificado cifrado

    // **********************************************
    // Metodos
    // **********************************************
    public JMXConnectionCredentials() {
    }

    /**
     * Argument order does not follow the field groups: the third argument becomes the encrypted
     * user password, the sixth the encrypted trust password and the last the encrypted key.
     * Passing null stores null in place of the empty-string default.
     */
    public JMXConnectionCredentials(String sUser, String sPassword, String sEncrypt, String sTrustStore, String sTrustPass, String sEncrypTrust, String sKeyStore, String sKeyPass, String sEncrypKey) {
        this.setUser(sUser);
        this.setPassword(sPassword);
        this.setEncrypPass(sEncrypt);

        this.setEncrypKey(sEncrypKey);

        this.setTrustStore(sTrustStore);
        this.setTrustPass(sTrustPass);

        this.setKeyStore(sKeyStore);
        this.setKeyPass(sKeyPass);
        this.setEncrypTrust(sEncrypTrust);

    }

    public String getUser() {
        return sUser;
    }

    public void setUser(String sUser) {
        this.sUser = sUser;
    }

    public String getPassword() {
        return sPassword;
    }

    public void setPassword(String sPassword) {
        this.sPassword = sPassword;
    }

    public String getEncrypPass() {
        return sEncrypPass;
    }

    public void setEncrypPass(String sEncrypPass) {
        this.sEncrypPass = sEncrypPass;
    }

    public String getTrustStore() {
        return sTrustStore;
    }

    public void setTrustStore(String sTrustStore) {
        this.sTrustStore = sTrustStore;
    }

    public String getTrustPass() {
        return sTrustPass;
    }

    public void setTrustPass(String sTrustPass) {
        this.sTrustPass = sTrustPass;
    }

    public String getKeyStore() {
        return sKeyStore;
    }

    public void setKeyStore(String sKeyStore) {
        this.sKeyStore = sKeyStore;
    }

    public String getKeyPass() {
        return sKeyPass;
    }

    public void setKeyPass(String sKeyPass) {
        this.sKeyPass = sKeyPass;
    }

    public String getEncrypKey() {
        return sEncrypKey;
    }

    public void setEncrypKey(String sEncrypKey) {
        this.sEncrypKey = sEncrypKey;
    }

    public String getEncrypTrust() {
        return sEncrypTrust;
    }

    public void setEncrypTrust(String sEncrypTrust) {
        this.sEncrypTrust = sEncrypTrust;
    }

    /**
     * Only user and password decide equality, so two credentials with different stores still
     * match. This side's user and password must be non-null or equals() throws
     * NullPointerException, while a null on the target side just gives false.
     */
    public boolean isEquals(JMXConnectionCredentials credentialsTarget) {
        return (getUser().equals(credentialsTarget.getUser()) && getPassword().equals(credentialsTarget.getPassword()));
    }
}
