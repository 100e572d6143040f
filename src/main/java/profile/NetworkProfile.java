/*
 * A plain mutable holder that also keeps the profile's password.
 */
package profile;

/**
 * One APN profile as the network settings page shows it: name, login and APN.
 */
public class NetworkProfile {
    public String name;
    public String username;
    public String password;
    public String apn;
}
