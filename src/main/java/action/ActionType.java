package action;

/**
 * Every page or action the app can open. It travels as a Serializable intent extra ("login",
 * "CONTENT"), so there is one enum for all of them.
 */
public enum ActionType {
    Default,
    log_in,
    log_out,
    network_connect,
    sms,
    ussd,
    ussd_check_balance,
    ussd_check_bundle_usage,
    ussd_recharge,
    ussd_subscribe,
    ussd_show_mbb_number,
    ussd_add_or_change_mbb_number,
    fota,
    pin_page,
    clients,
    setting,
    jazz_webset,
    pdf,
    quick_setting,
    wifi_setting,
    wifi_extender,
    network_setting,
    network_operators_setting,
    admin_setting,
    storage_setting,
    advance_setting,
    device_information,
    restart_device,
    dhcp_setting,
    mac_filter_setting,
    ip_filter_setting,
    url_filter_setting,
    port_filter_setting,
    port_forward_setting,
    ddns_setting_page,
    wps_setting_page
}
