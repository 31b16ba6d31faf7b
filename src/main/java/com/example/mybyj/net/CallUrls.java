package com.example.mybyj.net;

/**
 * The API server's addresses. The server is set by the system property mybyj.api and is, by
 * default, the stand-in server on this machine.
 */
public class CallUrls {

    /**
     * Read once at class load, so the property must be set before first use and end with "/".
     */
    public static final String HOST = System.getProperty("mybyj.api", "http://127.0.0.1:8808/");

    public static final String GETINIT = HOST + "?service=App.getInit";
    public static final String BANKLIST = HOST + "?service=Prod.bankList";
    public static final String CLICKAPPLY = HOST + "?service=Prod.clickApply";
}
