/*
 * Builds a batch of SMS delete requests, one per message id, and reads back the per-request
 * results. getRequest turns a list of ids into requests entries, each with path "sms", method
 * "sms.delete" and its id. After the reply fills responses, isAllOk, isOkBut and isResultNotOk
 * each take their answer from getOkState.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.sms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import app.util.CommonUtils;

public class MessageDeleteMultiple {

    @SerializedName("system_err")
    @Expose(serialize = false)
    public String systemErr;

    @SerializedName("requests")
    public List<RequestDTO> requests;

    @SerializedName("responses")
    public List<DataDTO> responses;

    //----------------------------------------------------------------------------
    // Part : Private methods
    //----------------------------------------------------------------------------

    private int getOkState() {
        // Returns 1 when every response has resp "0", 2 when some but not all do, and 0 when none
        // do or responses is null. An empty list leaves ok1 true and so returns 1. Example: resp
        // values "0" and "3" clear ok1 and set ok2, giving 2. An entry whose data is null throws
        // NullPointerException out of this method.
        int result = 0;
        boolean ok1 = true;
        boolean ok2 = false;
        if (null != this.responses) {
            for (DataDTO temp : this.responses) {
                if (!"0".equals(temp.data.resp)) {
                    ok1 = false;
                }

                if ("0".equals(temp.data.resp)) {
                    ok2 = true;
                }
            }

            if (ok1) {
                result = 1;
            } else if (ok2) {
                result = 2;
            }
        }

        return result;
    }

    private RequestDTO getRequestById(String id) {
        // Uses no state of this instance; each call yields a fresh request entry.
        RequestDTO dto = new RequestDTO();
        dto.setTheId(id);
        return dto;
    }

    //----------------------------------------------------------------------------
    // Part : Public methods
    //----------------------------------------------------------------------------

    public static MessageDeleteMultiple getRequest(List<String> ids) {
        MessageDeleteMultiple result = new MessageDeleteMultiple();
        // ids must not be null. Its size presizes the list, and its order is kept in requests.
        List<RequestDTO> list = new ArrayList<>(ids.size());
        for (String id : ids) {
            list.add(result.getRequestById(id));
        }
        result.requests = list;
        return result;
    }

    public boolean isAllOk() {
        return 1 == getOkState();
    }

    public boolean isOkBut() {
        return 2 == getOkState();
    }

    public boolean isResultNotOk() {
        return 0 == getOkState();
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(this.systemErr);
    }

    //----------------------------------------------------------------------------
    // Part : DTO
    //----------------------------------------------------------------------------


    public static class RequestDTO {

        @SerializedName("method")
        public String method;

        @SerializedName("path")
        public String path;

        @SerializedName("data")
        public RequestDataDTO data;

        public RequestDTO() {
            this.path = "sms";
            this.method = "sms.delete";
        }

        public void setTheId(String id) {
            // Creates data only on first use, so repeated calls reuse one data object and the last
            // id wins.
            if (null == data) {
                data = new RequestDataDTO();
            }
            data.id = id;
        }
    }

    public static class DataDTO {
        @SerializedName("data")
        public ResponseDataDTO data;

    }

    public static class ResponseDataDTO {
        @SerializedName("resp")
        public String resp;
    }

    public static class RequestDataDTO {
        @SerializedName("id")
        public String id;
    }
}
