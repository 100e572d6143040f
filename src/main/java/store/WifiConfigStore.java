/*
 * Static fields only, so every page reads and writes one shared copy per process; each field
 * starts null until some code assigns it.
 */
package store;

import java.util.List;

import model.ClientEntry;

/**
 * Values the pages last read from the router, shared between them.
 */
public class WifiConfigStore {
    public static String wifiName;
    public static String wifiPassword;
    public static String encryptionType;
    public static String encryptionSubtype;
    public static String ssid;
    public static String password;
    public static String username;
    public static String clientCount;
    public static List<ClientEntry> clients;
}
