/*
 * Router addresses; HOST comes from the router.host system property, falling back to a default
 * name.
 */
package com.renrolix.mobilink.jazzwifi2.http;

public interface Host {
    String BASE_IP = "192.168.1.1";
    String HOST = System.getProperty("router.host", "router.example");
    String HOST_URL = "http://" + HOST;
    String BASE_URL = HOST_URL + "/";
    String BASE_IP_URL = "http://" + BASE_IP + "/api.cgi";
}
