/*
 * Declares the Retrofit contract for calling one HTTP endpoint, "api.cgi", and typing its JSON
 * replies. Each method picks the remote operation through the "path" and "method" query values,
 * and the rest of the app subscribes to the returned Observable. Retrofit's RxJava3 call adapter
 * typically starts a new request on each subscription, so subscribing twice sends the call twice.
 * Methods with a RequestBody send it unchanged, while body-less POST methods go out with an empty
 * body. Replies are parsed into the declared type by the converter registered on the Retrofit
 * instance, and relative URLs resolve against its base URL.
 */
package com.renrolix.mobilink.jazzwifi2.http.json;

import com.renrolix.mobilink.jazzwifi2.http.json.admin.AdminModify;
import com.renrolix.mobilink.jazzwifi2.http.json.admin.Login;
import com.renrolix.mobilink.jazzwifi2.http.json.admin.LoginInformation;
import com.renrolix.mobilink.jazzwifi2.http.json.admin.Logout;
import com.renrolix.mobilink.jazzwifi2.http.json.admin.Rand;
import com.renrolix.mobilink.jazzwifi2.http.json.admin.ResetTime;
import com.renrolix.mobilink.jazzwifi2.http.json.admin.RetryCount;
import com.renrolix.mobilink.jazzwifi2.http.json.admin.SetUserInformation;
import com.renrolix.mobilink.jazzwifi2.http.json.admin.UserInformation;
import com.renrolix.mobilink.jazzwifi2.http.json.clients.Clients;
import com.renrolix.mobilink.jazzwifi2.http.json.filter.AdminFromWan;
import com.renrolix.mobilink.jazzwifi2.http.json.filter.Ddns;
import com.renrolix.mobilink.jazzwifi2.http.json.filter.IpFilter;
import com.renrolix.mobilink.jazzwifi2.http.json.filter.IpFilter2;
import com.renrolix.mobilink.jazzwifi2.http.json.filter.IpFilterReadOrDelete;
import com.renrolix.mobilink.jazzwifi2.http.json.filter.IpFilterSet;
import com.renrolix.mobilink.jazzwifi2.http.json.filter.MacFilter;
import com.renrolix.mobilink.jazzwifi2.http.json.filter.PingFromWan;
import com.renrolix.mobilink.jazzwifi2.http.json.filter.PortFilter;
import com.renrolix.mobilink.jazzwifi2.http.json.filter.PortFilter2;
import com.renrolix.mobilink.jazzwifi2.http.json.filter.PortFilterReadOrDelete;
import com.renrolix.mobilink.jazzwifi2.http.json.filter.PortFilterSet;
import com.renrolix.mobilink.jazzwifi2.http.json.filter.PortForward;
import com.renrolix.mobilink.jazzwifi2.http.json.filter.Upnp;
import com.renrolix.mobilink.jazzwifi2.http.json.filter.UrlFilter;
import com.renrolix.mobilink.jazzwifi2.http.json.fota.ActionsOfFota;
import com.renrolix.mobilink.jazzwifi2.http.json.fota.UpdateDetail;
import com.renrolix.mobilink.jazzwifi2.http.json.fota.UpdateDetailAuto;
import com.renrolix.mobilink.jazzwifi2.http.json.local.AboutMAC;
import com.renrolix.mobilink.jazzwifi2.http.json.local.AboutSoftwareVersion;
import com.renrolix.mobilink.jazzwifi2.http.json.local.Battery;
import com.renrolix.mobilink.jazzwifi2.http.json.local.Dhcp;
import com.renrolix.mobilink.jazzwifi2.http.json.local.IpInformation;
import com.renrolix.mobilink.jazzwifi2.http.json.local.Language;
import com.renrolix.mobilink.jazzwifi2.http.json.local.PlatformSupport;
import com.renrolix.mobilink.jazzwifi2.http.json.local.Reset;
import com.renrolix.mobilink.jazzwifi2.http.json.local.Sleep;
import com.renrolix.mobilink.jazzwifi2.http.json.local.Wps;
import com.renrolix.mobilink.jazzwifi2.http.json.local.WpsPbc;
import com.renrolix.mobilink.jazzwifi2.http.json.local.WpsPin;
import com.renrolix.mobilink.jazzwifi2.http.json.network.Network;
import com.renrolix.mobilink.jazzwifi2.http.json.network.NetworkMode;
import com.renrolix.mobilink.jazzwifi2.http.json.network.NetworkSearch;
import com.renrolix.mobilink.jazzwifi2.http.json.network.NetworkSelect;
import com.renrolix.mobilink.jazzwifi2.http.json.network.NetworkSelectMode;
import com.renrolix.mobilink.jazzwifi2.http.json.network.NetworkSet;
import com.renrolix.mobilink.jazzwifi2.http.json.phonebook.Group;
import com.renrolix.mobilink.jazzwifi2.http.json.phonebook.GroupDelete;
import com.renrolix.mobilink.jazzwifi2.http.json.phonebook.GroupMove;
import com.renrolix.mobilink.jazzwifi2.http.json.phonebook.GroupNew;
import com.renrolix.mobilink.jazzwifi2.http.json.phonebook.GroupUpdate;
import com.renrolix.mobilink.jazzwifi2.http.json.phonebook.PhoneNumber;
import com.renrolix.mobilink.jazzwifi2.http.json.phonebook.PhoneNumber2;
import com.renrolix.mobilink.jazzwifi2.http.json.phonebook.PhoneNumberAdd;
import com.renrolix.mobilink.jazzwifi2.http.json.phonebook.PhoneNumberDelete;
import com.renrolix.mobilink.jazzwifi2.http.json.phonebook.PhoneNumberUpdate;
import com.renrolix.mobilink.jazzwifi2.http.json.sdcard.SdcardCapacity;
import com.renrolix.mobilink.jazzwifi2.http.json.sdcard.SdcardFormat;
import com.renrolix.mobilink.jazzwifi2.http.json.sdcard.SdcardFree;
import com.renrolix.mobilink.jazzwifi2.http.json.sdcard.SdcardMode;
import com.renrolix.mobilink.jazzwifi2.http.json.sdcard.SdcardStatus;
import com.renrolix.mobilink.jazzwifi2.http.json.sim.CleanFlowInformation;
import com.renrolix.mobilink.jazzwifi2.http.json.sim.ConnectionSwitch;
import com.renrolix.mobilink.jazzwifi2.http.json.sim.FlowInformation;
import com.renrolix.mobilink.jazzwifi2.http.json.sim.FlowStatus;
import com.renrolix.mobilink.jazzwifi2.http.json.sim.LinkContext;
import com.renrolix.mobilink.jazzwifi2.http.json.sim.Pin;
import com.renrolix.mobilink.jazzwifi2.http.json.sim.PinNew;
import com.renrolix.mobilink.jazzwifi2.http.json.sim.PukNew;
import com.renrolix.mobilink.jazzwifi2.http.json.sim.SimNumber;
import com.renrolix.mobilink.jazzwifi2.http.json.sim.SimStatus;
import com.renrolix.mobilink.jazzwifi2.http.json.sms.MessageDeleteMultiple;
import com.renrolix.mobilink.jazzwifi2.http.json.sms.ShortMessage;
import com.renrolix.mobilink.jazzwifi2.http.json.sms.ShortMessage2;
import com.renrolix.mobilink.jazzwifi2.http.json.sms.ShortMessageDelete;
import com.renrolix.mobilink.jazzwifi2.http.json.sms.ShortMessageOne;
import com.renrolix.mobilink.jazzwifi2.http.json.sms.ShortMessageSave;
import com.renrolix.mobilink.jazzwifi2.http.json.sms.ShortMessageSent;
import com.renrolix.mobilink.jazzwifi2.http.json.sms.ShortMessageStatus;
import com.renrolix.mobilink.jazzwifi2.http.json.ussd.Ussd;
import com.renrolix.mobilink.jazzwifi2.http.json.wifi.SetWifi24G;
import com.renrolix.mobilink.jazzwifi2.http.json.wifi.Wifi;
import com.renrolix.mobilink.jazzwifi2.http.json.wifi.WifiExtender;
import com.renrolix.mobilink.jazzwifi2.http.json.wifi.WifiExtenderScan;
import com.renrolix.mobilink.jazzwifi2.http.json.wifi.WifiNew;
import com.renrolix.mobilink.jazzwifi2.http.json.wifi.WifiSwitch;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Calls in this interface share no state and impose no order among themselves. The reply type
 * alone decides how the JSON is parsed, so a read and a write to the same feature may use
 * different types, as with Dhcp versus Dhcp.DhcpDTO. The "timeout" value is only passed to the
 * server as a query parameter: most calls send 20, the extender status and scan calls send 40, and
 * network search sends 100. GET methods cannot take a body, so any call that needs input must stay
 * POST with a RequestBody.
 */
public interface R2ApiService {

    /**
     * Batched multicall request
     */
    @POST("api.cgi?multicalls=1&timeout=20")
    Observable<String> homeCheck(@Body RequestBody requestBody);

    /**
     * Posts to the same multicall URL as homeCheck, so whatever request body works for homeCheck
     * can be sent here, because neither URL names a path or method and the body alone decides
     * which calls run. The only difference is the reply: homeCheck hands back raw text for the
     * caller to parse, which needs a converter that yields String. This method has the converter
     * map that text straight into HomeCheck. If the body lists calls whose results HomeCheck does
     * not model, those parts of the reply go unread.
     */
    @POST("api.cgi?multicalls=1&timeout=20")
    Observable<HomeCheck> homeCheck2(@Body RequestBody requestBody);
    /*************************************************  Local *************************************************/
    /**
     * Language Information
     */
    @POST("api.cgi?path=router&method=get_ui_language&timeout=20")
    Observable<Language> languageInformation();

    /**
     * Language Amend
     */
    @POST("api.cgi?path=router&method=set_ui_language&timeout=20")
    Observable<Language> languageAmend();

    /**
     * Reset Factory
     */
    @GET("api.cgi?path=router&method=router_call_rst_factory&timeout=20")
    Observable<Reset> resetFactory();

    /**
     * Reset
     */
    @GET("api.cgi?path=router&method=router_call_reboot&timeout=20")
    Observable<Reset> reboot();
    /**
     * About MAC Information
     */
    @POST("api.cgi?path=router&method=get_mac_info&timeout=20")
    Observable<AboutMAC> mac();
    /**
     * About Software Version
     */
    @POST("api.cgi?path=version&method=get_ww_version&timeout=20")
    Observable<AboutSoftwareVersion> softwareVersion();
    /**
     * WPS Status Information
     */
    @GET("api.cgi?path=wireless&method=wifi_get_wps_disable&timeout=20")
    Observable<Wps> wpsStatus();
    /**
     * WPS Status Amend
     */
    @POST("api.cgi?path=wireless&method=wifi_set_wps_disable&timeout=20")
    Observable<Wps> wpsStatusAmend(@Body RequestBody requestBody);
    /**
     * WPS PBC Enable
     */
    @POST("api.cgi?path=wireless&method=wifi_call_wps_pbc&timeout=20")
    Observable<WpsPbc> wpsPbcEnable(@Body RequestBody requestBody);
    /**
     * WPS PIN Enable
     */
    @POST("api.cgi?path=wireless&method=wifi_call_wps_pin&timeout=20")
    Observable<WpsPin> wpsPinEnable(@Body RequestBody requestBody);

    /**
     * WPS is alive or not
     */
    @GET("api.cgi?path=hostapd.uap0&method=wps_status&timeout=20")
    Observable<WpsPbc> wpsAliveOrNot();

    /**
     * WPS  Cancel
     */
    @GET("api.cgi?path=wireless&method=wifi_call_wps_cancel&timeout=20")
    Observable<Wps> wpsCancel();

    /**
     * Sleep Information
     */
    @GET("api.cgi?path=aoc&method=sleep_wait_time&timeout=20")
    Observable<Sleep> sleepInformation();
    /**
     * Amend
     */
    @POST("api.cgi?path=aoc&method=set_sleep_wait_time&timeout=20")
    Observable<Sleep> sleepAmend(@Body RequestBody requestBody);
    /**
     * Platform Support
     */
    @POST("api.cgi?path=router&method=get_feature_list&timeout=20")
    Observable<PlatformSupport> platformSupport();

    /**
     * Battery
     */
    @POST("api.cgi?path=aoc&method=get_bat_info&timeout=20")
    Observable<Battery> batteryInformation();

    /*************************************************  Login *************************************************/
    /**
     * Login Information
     */
    @POST("api.cgi?path=account&method=get_login_status&timeout=20")
    Observable<LoginInformation> loginInformation(@Body RequestBody requestBody);
    /**
     * Login Retry Count
     */
    @POST("api.cgi?path=account&method=get_retrytimes_and_time&timeout=20")
    Observable<RetryCount> loginRetryCount(@Body RequestBody requestBody);
    /**
     * Get Random
     */
    @POST("api.cgi?path=account&method=get_rand&timeout=20")
    Observable<Rand> getRand(@Body RequestBody requestBody);
    /**
     * Login
     */
    @POST("api.cgi?path=account&method=login&timeout=20")
    Observable<Login> login(@Body RequestBody requestBody);

    /**
     * Logout
     */
    @POST("api.cgi?path=account&method=logout&timeout=20")
    Observable<Logout> logout();

    /**
     * Refresh Time
     */
    @GET("api.cgi?path=account&method=reset_time&timeout=20")
    Observable<ResetTime> refreshTime();
    /**
     * Check Admin Modify
     */
    @GET("api.cgi?path=account&method=get_user_modify_status&timeout=20")
    Observable<AdminModify> adminModify();
    /**
     * User Information
     */
    @POST("api.cgi?path=account&method=get_info&timeout=20")
    Observable<UserInformation> userInformation(@Body RequestBody requestBody);

    /**
     * Set Information
     */
    @POST("api.cgi?path=account&method=set_info&timeout=20")
    Observable<SetUserInformation> setUserInformation(@Body RequestBody requestBody);

    /*************************************************  LAN *************************************************/
    /**
     * DHCP Information
     */
    @GET("api.cgi?path=router&method=router_get_dhcp_settings&timeout=20")
    Observable<Dhcp> dhcpInformation();

    /**
     * DHCP Amend
     */
    @POST("api.cgi?path=router&method=router_set_dhcp_settings&timeout=20")
    Observable<Dhcp.DhcpDTO> dhcpAmend(@Body RequestBody requestBody);

    /**
     * DHCP LAN IP Information
     */
    @GET("api.cgi?path=router&method=router_get_lan_ip&timeout=20")
    Observable<IpInformation> dhcpLanInformation();

    /**
     * DHCP LAN IP Amend
     */
    @POST("api.cgi?path=router&method=router_set_lan_ip&timeout=20")
    Observable<IpInformation> dhcpLanAmend(@Body RequestBody requestBody);

    /*************************************************  NET *************************************************/
    /**
     * Clients Information
     */
    @POST("api.cgi?path=statistics&method=get_conn_clients_info&timeout=20")
    Observable<Clients> clientsInformation();

    /**
     * Network Information
     */
    @POST("api.cgi?path=cm&method=get_network_settings&timeout=20")
    Observable<Network> networkInformation();

    /**
     * Network Set
     */
    @POST("api.cgi?path=cm&method=set_network_settings&timeout=20")
    Observable<NetworkSet> networkAmend(@Body RequestBody requestBody);

    /**
     * Available Network Operator Mode
     */
    @POST("api.cgi?path=cm&method=get_available_network_mode&timeout=20")
    Observable<NetworkMode> networkAvailableMode();

    /**
     * Mob Connect
     */
    @POST("api.cgi?path=cm&method=connect&timeout=20")
    Observable<ConnectionSwitch> connectNetwork();

    /**
     * Disconnect
     */
    @POST("api.cgi?path=cm&method=disconnect&timeout=20")
    Observable<ConnectionSwitch> disconnectNetwork();

    /*************************************************  WLAN *************************************************/
    /**
     * Wifi Switch Status
     */
    @POST("api.cgi?path=wireless&method=wifi_get_basic_info&timeout=20")
    Observable<WifiSwitch> wifiSwitchStatus();

    /**
     * Wifi 2.4G Information
     */
    @POST("api.cgi?path=wireless&method=wifi_get_detail&timeout=20")
    Observable<Wifi> wifiInformation();

    /**
     * Wifi 2.4G Information
     */
    @GET("api.cgi?path=wireless&method=wifi_get_ap_config&timeout=20")
    Observable<WifiNew> wifiInformationNew();

    /**
     * Wifi 2.4G Amend
     */
    @POST("api.cgi?path=wireless&method=wifi_set_2.4g&timeout=20")
    Observable<SetWifi24G> wifi24GAmend(@Body RequestBody requestBody);

    /**
     * Wifi 2.4G Amend New
     */
    @POST("api.cgi?path=wireless&method=wifi_set_ap_config&timeout=20")
    Observable<WifiNew.ConfigDTO> wifi24GNewAmend(@Body RequestBody requestBody);

    /**
     * Wifi extender Amend
     */
    @POST("api.cgi?path=wireless&method=set_extender_config&timeout=20")
    Observable<WifiExtender> wifiExtenderAmend(@Body RequestBody requestBody);

    /**
     * Wifi extender Information
     */
    @GET("api.cgi?path=wireless&method=get_extender_config&timeout=20")
    Observable<WifiExtender> wifiExtenderInformation();
    /**
     * Wifi extender Status
     */
    @GET("api.cgi?path=wireless&method=get_extender_status&timeout=40")
    Observable<WifiExtender> wifiExtenderStatus();
    /**
     * Wifi extender Scan
     */
    @GET("api.cgi?path=wireless&method=wifi_scan&timeout=40")
    Observable<WifiExtenderScan> wifiExtendeScan();
    /*************************************************  MAC *************************************************/
    /**
     * MAC filter policy
     */
    @POST("api.cgi?path=wireless&method=wifi_get_mac_filter&timeout=20")
    Observable<MacFilter> macFilterInformation();

    /**
     * MAC filter amend
     */
    @POST("api.cgi?path=wireless&method=wifi_set_mac_filter&timeout=20")
    Observable<MacFilter> macFilterAmend(@Body RequestBody requestBody);

    /*************************************************  Firewall *************************************************/
    /**
     * IP Filter Switch Amend
     * path=firewall&method=ww_fw_set_disable_info
     */
    @POST("api.cgi?path=firewall&method=ww_fw_set_disable_info&timeout=20")
    Observable<IpFilter> ipFilterSwitchAmend(@Body RequestBody requestBody);

    /**
     * IP Filter Status and policy
     * <p>
     * method=ww_read_switch_mode_state
     */
    @GET("api.cgi?path=firewall&method=ww_read_switch_mode_state&timeout=20")
    Observable<IpFilter2> ipFilterStatus();

    /**
     * IP Filter policy
     */
    @POST("api.cgi?path=firewall&method=ww_set_ip_filter_default_pol&timeout=20")
    Observable<IpFilter2> ipFilterPolicyAmend();

    /**
     * IP Filter form data information
     */
    @POST("api.cgi?path=firewall&method=ww_read_ip_filter&timeout=20")
    Observable<IpFilterReadOrDelete> ipFilterFormInformation(@Body RequestBody requestBody);

    /**
     * IP Filter  form amend
     */
    @POST("api.cgi?path=firewall&method=ww_edit_ip_filter&timeout=20")
    Observable<IpFilterSet> ipFilterFormAmend(@Body RequestBody requestBody);

    /**
     * IP Filter form delete
     */
    @POST("api.cgi?path=firewall&method=ww_delete_ip_filter&timeout=20")
    Observable<IpFilterReadOrDelete> ipFilterFormDelete();

    /**
     * PORT Filter Status
     */
    @POST("api.cgi?path=firewall&method=ww_read_switch_port_mode_state&timeout=20")
    Observable<PortFilter2> portFilterStatus();

    /**
     * Port Filter Switch Amend
     * path=firewall&method=ww_fw_set_port_disable_info
     */
    @POST("api.cgi?path=firewall&method=ww_fw_set_port_disable_info&timeout=20")
    Observable<PortFilter> portFilterSwitchAmend(@Body RequestBody requestBody);

    /**
     * Port Filter form information
     */
    @POST("api.cgi?path=firewall&method=ww_read_port_filter&timeout=20")
    Observable<PortFilterReadOrDelete> portFilterFormInformation(@Body RequestBody requestBody);

    /**
     * Port Filter form amend
     */
    @POST("api.cgi?path=firewall&method=ww_edit_port_filter&timeout=20")
    Observable<PortFilterSet> portFilterFormAmend(@Body RequestBody requestBody);

    /**
     * Port Filter form delete
     */
    @POST("api.cgi?path=firewall&method=ww_delete_port_filter&timeout=20")
    Observable<PortFilterReadOrDelete> portFilterFormDelete();

    /**
     * URL Filter
     */
    @POST("api.cgi?path=firewall&method=get_url_filter&timeout=20")
    Observable<UrlFilter> urlFilterInformation();

    /**
     * URL Filter Amend
     */
    @POST("api.cgi?path=firewall&method=set_url_filter&timeout=20")
    Observable<UrlFilter> urlFilterAmend(@Body RequestBody requestBody);

    /**
     * Ping from WAN Information
     * path=firewall&method=get_ping_from_wan
     */
    @POST("api.cgi?path=firewall&method=get_ping_from_wan&timeout=20")
    Observable<PingFromWan> pingFromWanInformation();

    /**
     * Ping from WAN Set
     */
    @POST("api.cgi?path=firewall&method=set_ping_from_wan&timeout=20")
    Observable<PingFromWan> pingFromWanAmend(@Body RequestBody requestBody);

    /**
     * Administration from WAN Information
     */
    @POST("api.cgi?path=firewall&method=get_admin_from_wan&timeout=20")
    Observable<AdminFromWan> adminFromWanInformation();

    /**
     * Administration  from WAN Amend
     */
    @POST("api.cgi?path=firewall&method=set_admin_from_wan&timeout=20")
    Observable<AdminFromWan> adminFromWanAmend(@Body RequestBody requestBody);

    /**
     * UPnP Information
     * <p>
     * path=firewall&method=ww_upnp_open_close_state
     */
    @POST("api.cgi?path=firewall&method=ww_upnp_open_close_state&timeout=20")
    Observable<Upnp> upnpInformation();

    /**
     * UPnP Amend
     * <p>
     * path=firewall&method=ww_upnp_open_close
     */
    @POST("api.cgi?path=firewall&method=ww_upnp_open_close&timeout=20")
    Observable<Upnp> upnpAmend(@Body RequestBody requestBody);

    /**
     * For Port forward Information
     */
    @GET("api.cgi?path=firewall&method=get_port_forward&timeout=20")
    Observable<PortForward> portForwardInformation();

    /**
     * For Port forward Amend
     * <p>
     * path=firewall&method=set_port_forward
     */
    @POST("api.cgi?path=firewall&method=set_port_forward&timeout=20")
    Observable<PortForward> portForwardAmend(@Body RequestBody requestBody);

    /**
     * DDNS Information
     */
    @GET("api.cgi?path=ddns&method=get_ddns&timeout=20")
    Observable<Ddns> ddnsInformation();

    /**
     * DDNS Set
     */
    @POST("api.cgi?path=ddns&method=set_ddns&timeout=20")
    Observable<Ddns> ddnsAmend(@Body RequestBody requestBody);

    /*************************************************  SMS *************************************************/

    /**
     * SMS Information
     */
    @POST("api.cgi?path=sms&method=sms.get_brief_info&timeout=20")
    Observable<ShortMessageStatus> smsInformation();

    /**
     * SMS All Query ids
     * where path=sms&method=sms.query ;
     */
    @POST("api.cgi?path=sms&method=sms.query&timeout=20")
    Observable<ShortMessage2> smsIds();

    /**
     * SMS All
     * where path=sms&method=sms.list_by_type
     */
    @POST("api.cgi?path=sms&method=sms.list_by_type&timeout=20")
    Observable<ShortMessage> smsQuery(@Body RequestBody requestBody);

    /**
     * SMS One
     * where path=sms&method=sms.get_by_id
     */
    @POST("api.cgi?path=sms&method=sms.get_by_id&timeout=20")
    Observable<ShortMessageOne> smsGetById(@Body RequestBody requestBody);

    /**
     * SMS Send
     * where path=sms&method=sms.send
     */
    @POST("api.cgi?path=sms&method=sms.send&timeout=20")
    Observable<ShortMessageSent> smsSent(@Body RequestBody requestBody);

    /**
     * SMS Delete One
     * where path=sms&method=sms.delete
     */
    @POST("api.cgi?path=sms&method=sms.delete&timeout=20")
    Observable<ShortMessageDelete> smsDeleteById(@Body RequestBody requestBody);

    /**
     * SMS Save Draft
     */
    @POST("api.cgi?path=sms&method=sms.save&timeout=20")
    Observable<ShortMessageSave> smsSaveAsDraft();

    /**
     * SMS delete  Multi
     */
    @POST("api.cgi?multicalls=1&timeout=20")
    Observable<MessageDeleteMultiple> smsDeleteMulti(@Body RequestBody requestBody);

    /*************************************************  Phone Book *************************************************/
    /**
     * Contact Book Add New
     * where path=phonebook&method=addnew_pb ;
     */
    @POST("api.cgi?path=phonebook&method=addnew_pb&timeout=20")
    Observable<PhoneNumberAdd> phoneBookAddNew();
    /**
     * Contact Book Delete
     * where path=phonebook&method=delete_pb ;
     */
    @POST("api.cgi?path=phonebook&method=delete_pb&timeout=20")
    Observable<PhoneNumberDelete> phoneBookDelete();

    /**
     * Contact Book Information
     * where path=phonebook&method=getcontactbylocation ;
     */
    @POST("api.cgi?path=phonebook&method=getcontactbylocation&timeout=20")
    Observable<PhoneNumber> phoneBookQuery();
    /**
     * Contact Book Information by group
     */
    @POST("api.cgi?path=phonebook&method=getcontactbygroup&timeout=20")
    Observable<PhoneNumber2> phoneBookQuery2();
    /**
     * Contact Book Move
     * where path=phonebook&method=move_contacts_to_group ;
     */
    @POST("api.cgi?path=phonebook&method=move_contacts_to_group&timeout=20")
    Observable<GroupMove> phoneBookMove();
    /**
     * Contact Book Update
     * where path=phonebook&method=update_pb ;
     */
    @POST("api.cgi?path=phonebook&method=update_pb&timeout=20")
    Observable<PhoneNumberUpdate> phoneBookUpdate();
    /**
     * Contact Book Group Information
     * where path=phonebook&method=query_group ;
     */
    @POST("api.cgi?path=phonebook&method=query_group&timeout=20")
    Observable<Group> phoneBookGroupQuery();

    /**
     * Contact Book Group Add New
     */
    @POST("api.cgi?path=phonebook&method=addnew_group&timeout=20")
    Observable<GroupNew> phoneBookGroupAddNew();

    /**
     * Contact Book Group Update
     * where path=phonebook&method=update_group ;
     */
    @POST("api.cgi?path=phonebook&method=update_group&timeout=20")
    Observable<GroupUpdate> phoneBookGroupUpdate();

    /**
     * Contact Book Group delete
     * where path=phonebook&method=delete_group ;
     */
    @POST("api.cgi?path=phonebook&method=delete_group&timeout=20")
    Observable<GroupDelete> phoneBookGroupDelete();

    /*************************************************  USSD *************************************************/
    /**
     * USSD Sent
     * where path=ussd&method=send_ussd
     */
    @POST("api.cgi?path=ussd&method=send_ussd&timeout=20")
    Observable<Ussd> ussdSent(@Body RequestBody requestBody);

    /**
     * USSD Result
     * where path=ussd&method=ww_get_ussd_ind (get)
     */
    @GET("api.cgi?path=ussd&method=ww_get_ussd_ind&timeout=20")
    Observable<Ussd> ussdCheckResult();

    /**
     * Sim Number
     */
    @GET("api.cgi?path=ussd&method=ww_get_phone_no&timeout=20")
    Observable<SimNumber> simNumber();

    /*************************************************  FOTA *************************************************/
    /**
     * Actively Check
     */
    @GET("api.cgi?path=ota&method=manual_check_update&timeout=20")
    Observable<ActionsOfFota> fotaCheck();

    /**
     * Download
     * <p>
     * path=ota&method=download_update
     */
    @GET("api.cgi?path=ota&method=download_update&timeout=20")
    Observable<ActionsOfFota> fotaDownload();

    /**
     * Abandon Check
     * <p>
     * path=ota&method=abandon_checked
     */
    @GET("api.cgi?path=ota&method=abandon_checked&timeout=20")
    Observable<ActionsOfFota> fotaCheckAbandon();

    /**
     * Abandon Download
     * <p>
     * path=ota&method=abandon_download_update
     */
    @GET("api.cgi?path=ota&method=abandon_download_update&timeout=20")
    Observable<ActionsOfFota> fotaDownloadAbandon();

    /**
     * fota detail
     */
    @POST("api.cgi?path=ota&method=new_query&timeout=20")
    Observable<UpdateDetail> fotaDetail(@Body RequestBody requestBody);

    /**
     * fota update result
     */
    @GET("api.cgi?path=ota&method=get_updated_status&timeout=20")
    Observable<UpdateDetailAuto> fotaUpdatedStatus();

    /**
     * fota clear update result
     */
    @POST("api.cgi?path=ota&method=clear_updated_status&timeout=20")
    Observable<UpdateDetailAuto.Set> fotaUpdateStatusClear(@Body RequestBody requestBody);

    /**
     * fota clear failed state
     */
    @GET("api.cgi?path=ota&method=clear_failed_state&timeout=20")
    Observable<ActionsOfFota> fotaClear();
    /*************************************************  SIM *************************************************/

    /**
     * SIM Status
     */
    @GET("api.cgi?path=sim&method=get_sim_status&timeout=20")
    Observable<SimStatus> simStatus();
    /**
     * PIN Change
     */
    @POST("api.cgi?path=sim&method=change_pin&timeout=20")
    Observable<PinNew> pinChangeByPin(@Body RequestBody requestBody);

    /**
     * PIN Disable
     */
    @POST("api.cgi?path=sim&method=disable_pin&timeout=20")
    Observable<Pin> pinDisable(@Body RequestBody requestBody);

    /**
     * PIN Enable
     */
    @POST("api.cgi?path=sim&method=enable_pin&timeout=20")
    Observable<Pin> pinEnable(@Body RequestBody requestBody);

    /**
     * PIN Input
     */
    @POST("api.cgi?path=sim&method=provide_pin&timeout=20")
    Observable<Pin> pinInput(@Body RequestBody requestBody);

    /**
     * PUK to Reset PIN
     */
    @POST("api.cgi?path=sim&method=reset_pin_using_puk&timeout=20")
    Observable<PukNew> pukToResetPin(@Body RequestBody requestBody);

    /*************************************************  Storage *************************************************/

    /**
     * SD Card status
     */
    @GET("api.cgi?path=sdcard&method=status&timeout=20")
    Observable<SdcardStatus> sdcardStatus();

    /**
     * SD Card Format
     */
    @POST("api.cgi?path=sdcard&method=format&timeout=20")
    Observable<SdcardFormat> sdcardFormat();

    /**
     * SD Card Memory  Mode
     */
    @GET("api.cgi?path=sdcard&method=sd_mode&timeout=20")
    Observable<SdcardMode> sdcardStorageMode();

    /**
     * SD Card Memory Mode  Change
     */
    @POST("api.cgi?path=sdcard&method=set_sd_mode&timeout=20")
    Observable<SdcardMode> sdcardChangeStorageMode(@Body RequestBody requestBody);

    /**
     * SD Card Capacity
     */
    @POST("api.cgi?path=sdcard&method=capacity&timeout=20")
    Observable<SdcardCapacity> sdcardCapacity();

    /**
     * SD Card Capacity of Free
     */
    @POST("api.cgi?path=sdcard&method=free&timeout=20")
    Observable<SdcardFree> sdcardCapacityOfFree();

    /*************************************************  AOC *************************************************/
    /**
     * link context
     */
    @GET("api.cgi?path=cm&method=get_link_context&timeout=20")
    Observable<LinkContext> linkContext();

    /**
     * Flow Information
     */
    @POST("api.cgi?path=statistics&method=stat_get_common_data&timeout=20")
    Observable<FlowInformation> flowInformation();

    /**
     * Clean Flow Information
     */
    @POST("api.cgi?path=statistics&method=stat_clear_common_data&timeout=20")
    Observable<CleanFlowInformation> cleanFlowInformation();

    /**
     * Flow Status Information
     */
    @POST("api.cgi?path=statistics&method=stat_get_traffic_transport_status&timeout=20")
    Observable<FlowStatus> flowStatus();

    /*************************************************  Network *************************************************/

    /**
     * Network Select Mode
     */
    @POST("api.cgi?path=util_wan&method=get_network_select_mode&timeout=20")
    Observable<NetworkSelectMode> networkCurrentNetworkOperatorSelectedMode();

    /**
     * Network Action Search
     */
    @POST("api.cgi?path=util_wan&method=search_network&timeout=100")
    Observable<NetworkSearch> networkActionSearch();

    /**
     * Network Action Select
     */
    @POST("api.cgi?path=util_wan&method=select_network&timeout=20")
    Observable<NetworkSelect> networkActionSelect(@Body RequestBody requestBody);
}
