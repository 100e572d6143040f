// Part of the router stand-in (see Router.java), which plays the router device for the tests and the start command.
// Not part of the app.
package standin;

import java.util.ArrayList;
import java.util.List;

/** The router stand-in's memory, seeded with plain defaults; requests (and tests) read and change it. */
public class State {

    public static final int RETRIES = 5, LOCK_SECONDS = 300;

    public static class Account {
        public final String type, defaultUsername, defaultPassword;
        public String username, password;
        public int totalTime = 300;     // auto-logout time, seconds
        public int retries = RETRIES;   // login attempts left
        public long lockedUntil;        // ms on the router's clock, while retries is 0

        Account(String type, String username, String password) {
            this.type = type;
            this.username = defaultUsername = username;
            this.password = defaultPassword = password;
        }

        public boolean modified() {
            return !username.equals(defaultUsername) || !password.equals(defaultPassword);
        }
    }

    public static class Client {
        public String name, ip, mac, type;

        public Client(String name, String ip, String mac, String type) {
            this.name = name;
            this.ip = ip;
            this.mac = mac;
            this.type = type;
        }
    }

    public static class Sms {
        public int id;
        public String address, text, date;   // date: "yy,MM,dd,HH,mm,ss,+tz"
        public boolean read, sent;

        public Sms(int id, String address, String text, String date, boolean read, boolean sent) {
            this.id = id;
            this.address = address;
            this.text = text;
            this.date = date;
            this.read = read;
            this.sent = sent;
        }
    }

    public static class Profile {
        public String name, apn, username = "", password = "", ipType = "ipv4v6", authType = "none";

        public Profile(String name, String apn) {
            this.name = name;
            this.apn = apn;
        }
    }

    public final Account admin = new Account("admin", "admin", "admin");
    public final Account sdcard = new Account("sdcard", "sdcard", "sdcard");

    public Account account(String type) {
        return "admin".equals(type) ? admin : "sdcard".equals(type) ? sdcard : null;
    }

    // Wi-Fi (2.4 GHz)
    public boolean wifiOn = true, wifiHidden;
    public String ssid = "StandIn-WiFi", wifiKey = "12345678", encryption = "mixed-psk";
    public String channel = "6", bandwidth = "HT20", netMode = "11ng";
    public int maxClients = 10;

    // SIM: 1 = present; pin_status 5 = ready
    public int simStatus = 1, pinStatus = 5, pinAttempts = 3, pukAttempts = 10;
    public boolean pinEnabled;
    public String pin = "1234", puk = "12345678", phoneNumber = "+923001234567";

    // cellular link and operator
    public String operator = "Stand-in Mobile", plmn = "41001", rat = "4g";
    public String imei = "356938035643809", imsi = "410010123456789", wanIp = "10.64.0.2";
    public int signalLevel = 4;
    public boolean connected = true, roaming;
    public String networkMode = "auto", profileMode = "auto", connectMode = "auto";
    public boolean dataRoaming;
    public int activeProfile = 1;
    public final List<Profile> profiles = new ArrayList<>(List.of(
            new Profile("Internet", "internet"), new Profile("MMS", "mms"), new Profile("WAP", "wap")));

    // network settings (NetworkPaths): the modes the device offers; the DHCP server and its DNS (auto or manual);
    // UPnP, ping and admin from WAN; operator selection "auto" or "manual" and the operators a search finds
    public final List<String> networkModes = new ArrayList<>(List.of("auto", "4g", "3g", "2g"));
    public boolean dhcpOn = true, upnp = true, pingFromWan, adminFromWan;
    public String dnsMode = "auto", dns1 = "", dns2 = "", leaseTime = "12h", dhcpStart = "100", dhcpLimit = "100";
    public String selectMode = "auto", selectedAct = "";
    public final List<Operator> operators = new ArrayList<>(List.of(new Operator("41001", "Stand-in Mobile", "EUTRAN", false),
            new Operator("41003", "Other Net", "UTRAN", false), new Operator("41004", "Closed Net", "GSM", true)));

    public static class Operator {
        public final String plmn, name, act;
        public final boolean forbidden;

        public Operator(String plmn, String name, String act, boolean forbidden) {
            this.plmn = plmn;
            this.name = name;
            this.act = act;
            this.forbidden = forbidden;
        }
    }

    // traffic since connecting
    public long connectedSince, rxBytes = 52_428_800, txBytes = 5_242_880;

    // battery: percent, charging
    public int battery = 80;
    public boolean charging = true;

    // connected clients
    public final List<Client> clients = new ArrayList<>(List.of(
            new Client("laptop", "192.168.1.100", "02:00:00:00:00:01", "wifi"),
            new Client("phone", "192.168.1.101", "02:00:00:00:00:02", "wifi"),
            new Client("desktop", "192.168.1.102", "02:00:00:00:00:03", "lan")));

    // SMS (inbox and outbox)
    public int smsCapacity = 100;
    public final List<Sms> sms = new ArrayList<>(List.of(
            new Sms(1, "+923001111111", "Welcome to Stand-in Mobile", "24,05,01,09,30,00,+5", true, false),
            new Sms(2, "+923002222222", "Are you coming today?", "24,05,02,18,15,10,+5", false, false),
            new Sms(3, "+923002222222", "Yes, at six", "24,05,02,18,20,45,+5", true, true)));

    // SD card: mounted; mode 0 = Wi-Fi disk, 1 = USB flash
    public boolean sdcardMounted = true;
    public int sdMode = 0;

    // firmware and update state ("idle", "checking", "checked", "updating", "success", "failed")
    public String swVersion = "1.0.0", fotaState = "idle", fotaVersion = "1.0.1";
    public int fotaProgress;

    // Wi-Fi extender: off
    public boolean extenderOn, extenderConnected;
}
