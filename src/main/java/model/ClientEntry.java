/*
 * A mutable holder for one client; create fills all three fields in one call.
 */
package model;

/**
 * One connected client: name, IP and MAC.
 */
public class ClientEntry {
    public String name;
    public String ip;
    public String mac;

    public static ClientEntry create(String name, String ip, String mac) {
        ClientEntry entry = new ClientEntry();
        entry.name = name;
        entry.ip = ip;
        entry.mac = mac;
        return entry;
    }
}
