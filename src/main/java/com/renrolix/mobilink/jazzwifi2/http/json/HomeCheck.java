/*
 * Assembles one batched router query as a list of path/method calls, which Gson writes as
 * {"requests":[...]}, and decodes the router's batched reply. getHomeCheck fixes the order of the
 * fourteen calls. doInit reads the reply's "responses" array purely by position, so entry i must
 * answer request i, and both methods must change together. A reply containing system_err fills
 * only systemErr and leaves responseData unset. logoutedFailedGetResult then lets callers ask
 * whether that error means the session ended.
 */
package com.renrolix.mobilink.jazzwifi2.http.json;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrolix.mobilink.jazzwifi2.MobilinkApplication;
import com.renrolix.mobilink.jazzwifi2.http.json.admin.LoginInformation;
import com.renrolix.mobilink.jazzwifi2.http.json.admin.UserInformation;
import com.renrolix.mobilink.jazzwifi2.http.json.fota.UpdateDetail;
import com.renrolix.mobilink.jazzwifi2.http.json.local.Battery;
import com.renrolix.mobilink.jazzwifi2.http.json.network.Network;
import com.renrolix.mobilink.jazzwifi2.http.json.sdcard.SdcardMode;
import com.renrolix.mobilink.jazzwifi2.http.json.sdcard.SdcardStatus;
import com.renrolix.mobilink.jazzwifi2.http.json.sim.FlowInformation;
import com.renrolix.mobilink.jazzwifi2.http.json.sim.LinkContext;
import com.renrolix.mobilink.jazzwifi2.http.json.sim.SimStatus;
import com.renrolix.mobilink.jazzwifi2.http.json.sms.ShortMessageStatus;
import com.renrolix.mobilink.jazzwifi2.http.json.wifi.Wifi;
import com.renrolix.mobilink.jazzwifi2.http.json.wifi.WifiExtender;

import java.util.ArrayList;
import java.util.List;

import app.util.CommonUtils;

public class HomeCheck {

    /**
     * The call list sent to the router; each entry's path and method name one operation.
     */
    @SerializedName("requests")
    public List<RequestDTO> requests;
    @Expose(serialize = false)
    public DataDTO responseData;
    /**
     * Set only by doInit when the reply carries system_err.
     */
    @Expose(serialize = false)
    public String systemErr;

    /**
     * The position of each call here is the index doInit reads its answer from: battery 0, link
     * context 1, statistics 2, login status 3, admin info 4, sdcard info 5, Wi-Fi 6, SIM 7, SMS 8,
     * OTA 9, sdcard status 10, sd mode 11, network settings 12, extender 13.
     */
    public static HomeCheck getHomeCheck() {
        HomeCheck check = new HomeCheck();
        List<RequestDTO> list = new ArrayList<>();

        RequestDTO requestDTO = new RequestDTO();
        requestDTO.path = "aoc";
        requestDTO.method = "get_bat_info";
        list.add(requestDTO);

        requestDTO = new RequestDTO();
        requestDTO.path = "cm";
        requestDTO.method = "get_link_context";
        list.add(requestDTO);

        requestDTO = new RequestDTO();
        requestDTO.path = "statistics";
        requestDTO.method = "stat_get_common_data";
        list.add(requestDTO);

        requestDTO = new RequestDTO();
        requestDTO.path = "account";
        requestDTO.method = "get_login_status";
        // With no session set, data is an empty object and is written as "data":{}, because Gson
        // drops null fields by default.
        requestDTO.data = new RequestDataDTO();
        if (MobilinkApplication.getSessionValue() != null) {
            requestDTO.data.sessionId = MobilinkApplication.getSessionValue();
        }
        list.add(requestDTO);

        requestDTO = new RequestDTO();
        requestDTO.path = "account";
        requestDTO.method = "get_info";
        requestDTO.data = new RequestDataDTO();
        // Both get_info calls share path and method; only type distinguishes the admin and sdcard
        // answers.
        requestDTO.data.type = "admin";
        if (MobilinkApplication.getSessionValue() != null) {
            requestDTO.data.sessionId = MobilinkApplication.getSessionValue();
        }
        list.add(requestDTO);

        requestDTO = new RequestDTO();
        requestDTO.path = "account";
        requestDTO.method = "get_info";
        requestDTO.data = new RequestDataDTO();
        requestDTO.data.type = "sdcard";
        if (MobilinkApplication.getSessionValue() != null) {
            requestDTO.data.sessionId = MobilinkApplication.getSessionValue();
        }
        list.add(requestDTO);

        // Calls without parameters leave data null, so no data key is written for them.
        requestDTO = new RequestDTO();
        requestDTO.path = "wireless";
        requestDTO.method = "wifi_get_detail";
        list.add(requestDTO);

        requestDTO = new RequestDTO();
        requestDTO.path = "sim";
        requestDTO.method = "get_sim_status";
        list.add(requestDTO);

        requestDTO = new RequestDTO();
        requestDTO.path = "sms";
        requestDTO.method = "sms.get_brief_info";
        list.add(requestDTO);

        requestDTO = new RequestDTO();
        requestDTO.path = "ota";
        requestDTO.method = "new_query";
        list.add(requestDTO);

        requestDTO = new RequestDTO();
        requestDTO.path = "sdcard";
        requestDTO.method = "status";
        list.add(requestDTO);

        requestDTO = new RequestDTO();
        requestDTO.path = "sdcard";
        requestDTO.method = "sd_mode";
        list.add(requestDTO);

        requestDTO = new RequestDTO();
        requestDTO.path = "cm";
        requestDTO.method = "get_network_settings";
        list.add(requestDTO);

        check.requests = list;

        // Added after requests is assigned, but to the same list object, so it is still sent as
        // the fourteenth call, at index 13.
        requestDTO = new RequestDTO();
        requestDTO.path = "wireless";
        requestDTO.method = "get_extender_status";
        list.add(requestDTO);

        check.requests = list;

        return check;
    }

    /**
     * Returns the "data" object of the entry at index, or null when that entry has no data key.
     * Throws IndexOutOfBoundsException when fewer entries came back, and IllegalStateException
     * when the entry isn't an object.
     */
    private JsonObject getJSONObjectData(JsonArray array, int index) {
        JsonElement element = array.get(index);
        JsonObject data = element.getAsJsonObject().getAsJsonObject("data");
        return data;
    }

    /**
     * Turns the object back into text and maps it onto typeClass with a new Gson. A null object
     * gives null, leaving that DataDTO field empty.
     */
    private static <B> B parseJSONObject(JsonObject object, Class<B> typeClass) {
        if (object == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(object.toString(), typeClass);
    }


    /**
     * The check is a plain substring test, so system_err appearing anywhere in the text, even
     * inside a value, takes the error branch.
     */
    public void doInit(String result) {
        if (result.contains("system_err")) {
            // The whole reply must be a JSON object here; a top-level array makes getAsJsonObject
            // throw.
            JsonObject errObject = new Gson().fromJson(result, JsonElement.class).getAsJsonObject();
            JsonElement err = errObject.get("system_err");
            if (err != null && !err.isJsonNull()) {
                // Example: {"system_err":"busy"} gives systemErr "busy", while an object value
                // gives its JSON text.
                systemErr = err.isJsonPrimitive() ? err.getAsString() : err.toString();
            }
            // Returns before responseData is touched, so it stays null, or keeps a result from an
            // earlier doInit on this instance.
            return;
        }
        // Each normal reply gets a new DataDTO, replacing any earlier one.
        responseData = new DataDTO();
        Gson gson = new Gson();
        JsonElement el = gson.fromJson(result, JsonElement.class);
        JsonObject root = el.getAsJsonObject();
        // getAsJsonArray returns null when "responses" is missing, and the first getJSONObjectData
        // call then throws NullPointerException.
        JsonArray responses = root.getAsJsonArray("responses");

        // Index 0 is the get_bat_info answer because that call was added first in getHomeCheck.
        JsonObject data = getJSONObjectData(responses, 0);
        responseData.battery = parseJSONObject(data, Battery.class);

        data = getJSONObjectData(responses, 1);
        responseData.single = parseJSONObject(data, LinkContext.class);

        data = getJSONObjectData(responses, 2);
        responseData.flow = parseJSONObject(data, FlowInformation.class);

        data = getJSONObjectData(responses, 3);
        responseData.loginStatus = parseJSONObject(data, LoginInformation.class);

        data = getJSONObjectData(responses, 4);
        // Indexes 4 and 5 both decode to UserInformation; the request order decides which one is
        // admin and which is sdcard.
        responseData.loginPasswordStatus = parseJSONObject(data, UserInformation.class);

        data = getJSONObjectData(responses, 5);
        responseData.sdcardPasswordStatus = parseJSONObject(data, UserInformation.class);

        data = getJSONObjectData(responses, 6);
        responseData.wifiStatus = parseJSONObject(data, Wifi.class);

        data = getJSONObjectData(responses, 7);
        responseData.simAndPinStatus = parseJSONObject(data, SimStatus.class);

        data = getJSONObjectData(responses, 8);
        responseData.smsStatus = parseJSONObject(data, ShortMessageStatus.class);

        data = getJSONObjectData(responses, 9);
        responseData.fotaStatus = parseJSONObject(data, UpdateDetail.class);

        data = getJSONObjectData(responses, 10);
        responseData.sdcardStatus = parseJSONObject(data, SdcardStatus.class);

        data = getJSONObjectData(responses, 11);
        responseData.sdcardMode = parseJSONObject(data, SdcardMode.class);

        data = getJSONObjectData(responses, 12);
        responseData.network = parseJSONObject(data, Network.class);

        data = getJSONObjectData(responses, 13);
        // Index 13 is the extender status, the call appended last in getHomeCheck.
        responseData.wifiExtender = parseJSONObject(data, WifiExtender.class);
    }

    /**
     * Leaves the decision to CommonUtils.isSessionError; systemErr is null unless doInit saw
     * system_err.
     */
    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }

    @Override
    public String toString() {
        return "HomeCheck{" +
                "requests=" + requests +
                ", systemErr='" + systemErr + '\'' +
                ", responseData=" + responseData +
                '}';
    }

    /**
     * One batched call; data stays null when the call takes no parameters.
     */
    public static class RequestDTO {
        @SerializedName("path")
        public String path;
        @SerializedName("method")
        public String method;
        @SerializedName("data")
        public RequestDataDTO data;
    }

    /**
     * Parameters for the account calls; unset members are left out of Gson output.
     */
    public static class RequestDataDTO {
        @SerializedName("session_id")
        public String sessionId;
        @SerializedName("type")
        public String type;
    }

    /**
     * Holds one decoded answer per batched call. A field is null when that answer had no data
     * object.
     */
    public static class DataDTO {

        public Battery battery; //AOC
        public LinkContext single; //CM
        public FlowInformation flow; //STATISTICS
        public LoginInformation loginStatus; //account
        public UserInformation loginPasswordStatus; //ACCOUNT
        public UserInformation sdcardPasswordStatus;
        public Wifi wifiStatus;
        public SimStatus simAndPinStatus; //SIM
        public ShortMessageStatus smsStatus;
        public UpdateDetail fotaStatus; //ota
        public SdcardStatus sdcardStatus;
        public SdcardMode sdcardMode;
        public Network network; //CM
        public WifiExtender wifiExtender;

        @Override
        public String toString() {
            return "DataDTO{" +
                    "battery=" + battery +
                    ", single=" + single +
                    ", flow=" + flow +
                    ", loginStatus=" + loginStatus +
                    ", loginPasswordStatus=" + loginPasswordStatus +
                    ", sdcardPasswordStatus=" + sdcardPasswordStatus +
                    ", wifiStatus=" + wifiStatus +
                    ", simAndPinStatus=" + simAndPinStatus +
                    ", smsStatus=" + smsStatus +
                    ", fotaStatus=" + fotaStatus +
                    ", sdcardStatus=" + sdcardStatus +
                    ", sdcardMode=" + sdcardMode +
                    ", network=" + network +
                    ", wifiExtender=" + wifiExtender +
                    '}';
        }
    }


}
