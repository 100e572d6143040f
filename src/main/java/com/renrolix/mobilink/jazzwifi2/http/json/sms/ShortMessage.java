/*
 * Pages through the SMS list. The same object is first used as a request: setPage and one of
 * setTypeInbox, setTypeOutbox or setTypeOutDraft fill sms.pageIndex and sms.listType. It is then
 * used as the parsed reply, whose node_list carries up to ten messages in slots s1 to s10.
 * getMessageArray flattens those slots into one list on its first call, and addMessageAll appends
 * messages from other pages to that same list. sortByDate orders such a list by each message's
 * comma-separated date, which Msg also turns into display and numeric forms.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.sms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.util.CommonUtils;

public class ShortMessage {
    @SerializedName("system_err")
    @Expose(serialize = false)
    public String systemErr;

    @SerializedName("sms")
    public SmsDTO sms;

    /**
     * Filled from sms.nodeList on first access and reused afterwards, so a later change to
     * sms.nodeList does not show up in it.
     */
    private List<Msg> smsArraylist;

    //----------------------------------------------------------------------------
    // Part : Private methods
    //----------------------------------------------------------------------------

    private void initMessageArray() {
        // The null check makes the build run once. Later calls keep the existing list, which
        // addMessageAll may have extended.
        if (this.smsArraylist == null) {
            this.smsArraylist = new ArrayList<>();
            if (null != this.sms) {
                if (null != this.sms.nodeList) {

                    // Adds slots in order s1 to s10 and skips empty ones. A page holding s1, s2
                    // and s4 gives a three-item list in that order.
                    updateSmsArrayList(this.sms.nodeList.s1);
                    updateSmsArrayList(this.sms.nodeList.s2);
                    updateSmsArrayList(this.sms.nodeList.s3);
                    updateSmsArrayList(this.sms.nodeList.s4);
                    updateSmsArrayList(this.sms.nodeList.s5);
                    updateSmsArrayList(this.sms.nodeList.s6);
                    updateSmsArrayList(this.sms.nodeList.s7);
                    updateSmsArrayList(this.sms.nodeList.s8);
                    updateSmsArrayList(this.sms.nodeList.s9);
                    updateSmsArrayList(this.sms.nodeList.s10);
                }
            }
        }
    }

    private void updateSmsArrayList(Msg msg) {
        if (null != msg) {
            this.smsArraylist.add(msg);
        }
    }

    //----------------------------------------------------------------------------
    // Part : Static methods
    //----------------------------------------------------------------------------

    public static String displayDateToSortDate(String displayDate) {
        // Turns the getDisplayDate form back into a sortable comma form. For example, "27/07/2018
        // 13:56:32" splits on the space, then on the slashes, and gives "2018,07,27,13,56,32". It
        // returns "" for null input, for anything other than exactly one space, or for a date part
        // without three pieces.
        if (null == displayDate) {
            return "";
        }
        String[] displayDateList = displayDate.split(" ");
        // The empty branch lets only a two-part split go on. A double space yields three parts and
        // returns "".
        if (2 == displayDateList.length) {
        } else {
            return "";
        }
        String[] datePart = displayDateList[0].split("/");
        // The time part is not checked; its colons simply become commas.
        String timePart = displayDateList[1].replace(":", ",");
        if (3 == datePart.length) {
            return datePart[2] + "," + datePart[1] + "," + datePart[0] + "," + timePart;
        }

        return "";
    }

    /**
     * Builds, without any network call, a fixed page holding one message in s1, with resp "0" and
     * one page. Its date "22,05,17,16,59,14,+8" has the same seven-part form as reply data and
     * shows as "17/05/2022 16:59:14" through getDisplayDate.
     */
    public static ShortMessage getAIndexTestMessage() {
        ShortMessage ShortMessage = new ShortMessage();
        ShortMessage.sms = new SmsDTO();
        ShortMessage.sms.nodeList = new NodeListDTO();
        ShortMessage.sms.nodeList.s1 = new Msg();

        ShortMessage.sms.resp = "0";
        ShortMessage.sms.count = "1";
        ShortMessage.sms.total = "1";
        ShortMessage.sms.pageCount = "1";


        ShortMessage.sms.nodeList.s1.id = "500";
        ShortMessage.sms.nodeList.s1.address = "10086";
        ShortMessage.sms.nodeList.s1.contactId = "0";
        ShortMessage.sms.nodeList.s1.date = "22,05,17,16,59,14,+8";
        ShortMessage.sms.nodeList.s1.protocol = "0";
        ShortMessage.sms.nodeList.s1.type = "0";
        ShortMessage.sms.nodeList.s1.read = "0";
        ShortMessage.sms.nodeList.s1.status = "0";
        ShortMessage.sms.nodeList.s1.location = "0";

        ShortMessage.sms.nodeList.s1.body = "6d4b8bd55c0a656c76845ba26237ff0c6b228fdb516556db5ddd79fb52a877ed4fe184254e1a5385ff0c8bf776f463a556de590d5e8f53f7ff1a000d000a0031003a";
        return ShortMessage;
    }

    public static void sortByDate(List<Msg> sms) {
        if (null != sms) {
            // Sorts the given list in place, earliest first. A message whose date cannot be parsed
            // compares as equal to any other message.
            Collections.sort(sms, new ComparatorByDateLitterToBig());
        }
    }

    //----------------------------------------------------------------------------
    // Part : Public methods
    //----------------------------------------------------------------------------

    public void addMessageAll(List<Msg> messageAll) {
        // Builds the list from this page first, so the added messages go after this page's own
        // ones. A null argument only triggers the build.
        this.initMessageArray();
        if (null != messageAll)
            this.smsArraylist.addAll(messageAll);
    }

    public List<Msg> getMessageArray() {
        this.initMessageArray();
        // Returns the internal list itself, so changes made by the caller, such as sortByDate,
        // carry into later calls.
        return smsArraylist;
    }

    public int getPageMax() {
        if (null != sms) {
            try {
                // A missing or non-numeric page_count makes parseInt throw, and the catch falls
                // through to 1. The same happens when sms is null.
                return Integer.parseInt(this.sms.pageCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 1;
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(this.systemErr);
    }

    public void setPage(int pageIndex) {
        if (null == sms) {
            sms = new SmsDTO();
        }
        // Turns a zero-based index into the one-based string the request carries: 0 becomes "1".
        sms.pageIndex = (pageIndex + 1) + "";
    }

    public void setTypeInbox() {
        if (null == sms) {
            sms = new SmsDTO();
        }
        // These list type codes match the values that Msg.isTypeInbox ("0") and Msg.isTypeOutbox
        // ("1") test in type.
        sms.listType = "0";
    }

    public void setTypeOutDraft() {
        if (null == sms) {
            sms = new SmsDTO();
        }
        sms.listType = "2";
    }

    public void setTypeOutbox() {
        if (null == sms) {
            sms = new SmsDTO();
        }
        sms.listType = "1";
    }

    //----------------------------------------------------------------------------
    // Part : DTO
    //----------------------------------------------------------------------------

    public static class Msg {
        @Expose
        @SerializedName("address")
        public String address;

        @Expose
        @SerializedName("body")
        public String body;

        @Expose
        @SerializedName("contact_id")
        public String contactId;

        @Expose
        @SerializedName("date")
        public String date;

        @Expose
        @SerializedName("id")
        public String id;

        @Expose
        @SerializedName("location")
        public String location;

        @Expose
        @SerializedName("protocol")
        public String protocol;

        @Expose
        @SerializedName("read")
        public String read;

        @Expose
        @SerializedName("status")
        public String status;

        @Expose
        @SerializedName("type")
        public String type;

        //----------------------------------------------------------------------------
        // Part : Public methods
        //----------------------------------------------------------------------------

        public int[] getDateList() {
            // Splits "18,07,27,13,56,32,+8" into [18, 7, 27, 13, 56, 32] and drops the seventh
            // part. Fewer than six parts or a non-numeric value throws inside the try, and the
            // method returns null, as it does for a null date.
            int[] resultDate = null;
            if (null != this.date) {
                // 18,07,27,13,56,32,+8
                String[] dateList = this.date.split(",");
                try {
                    resultDate = new int[6];
                    resultDate[0] = Integer.parseInt(dateList[0]);
                    resultDate[1] = Integer.parseInt(dateList[1]);
                    resultDate[2] = Integer.parseInt(dateList[2]);
                    resultDate[3] = Integer.parseInt((dateList[3]));
                    resultDate[4] = Integer.parseInt(dateList[4]);
                    resultDate[5] = Integer.parseInt(dateList[5]);
                } catch (Exception e) {
                    e.printStackTrace();
                    resultDate = null;
                }
            }
            return resultDate;
        }

        public String getDisplayDate() {
            // dd/MM/yyyy HH:mm:ss
            String result = null;
            if (null != this.date) {
                // 18,07,27,13,56,32,+8
                String[] dateList = this.date.split(",");
                String day, month, year, hour, minute, second;
                // Only a seven-part date is formatted. Any other count returns null.
                if (7 == dateList.length) {
                    year = dateList[0];
                    month = dateList[1];
                    day = dateList[2];
                    hour = dateList[3];
                    minute = dateList[4];
                    second = dateList[5];

                    // A year shorter than four characters gets a "20" prefix, so "18" becomes
                    // "2018".
                    if (year.length() < 4) {
                        year = "20" + year;
                    }
                    try {
                        int h = Integer.parseInt(hour);
                        int m = Integer.parseInt(minute);
                        int s = Integer.parseInt(second);
                        // All three parts are parsed before any padding, so if one fails, all
                        // three raw strings are kept. Otherwise values below 10 get a leading
                        // zero, for example "9" becomes "09". Day and month are used as given.
                        if (h < 10) {
                            hour = "0" + h;
                        }
                        if (m < 10) {
                            minute = "0" + m;
                        }
                        if (s < 10) {
                            second = "0" + s;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Example: "18,7,27,9,5,32,+8" gives "27/7/2018 09:05:32", the form
                    // displayDateToSortDate reads back.
                    result = day + "/" + month + "/" + year + " " + hour + ":" + minute + ":" + second;
                }
            }
            return result;
        }

        public String getMessage() {
            // Passes the raw body to CommonUtils.hexToString; the stored body is not changed.
            return CommonUtils.hexToString(this.body);
        }

        public boolean isHasRead() {
            // Only the exact string "1" counts as read; null or any other value counts as unread.
            return "1".equals(this.read);
        }

        public boolean isHasSentSuccess() {
            // status "0" counts as sent. Any other value, or null, counts as not sent.
            return "0".equals(this.status);
        }

        public boolean isTypeInbox() {
            return "0".equals(this.type);
        }

        public boolean isTypeOutbox() {
            return "1".equals(this.type);
        }

        public void setByShortMessageOne(ShortMessageOne.SmsDTO2 sms) {
            // A null argument leaves this message unchanged.
            if (null == sms) {
                return;
            }
            // Copies the ten fields the two types share. resp from the single-message reply is not
            // carried over.
            this.id = sms.id;
            this.body = sms.body;
            this.read = sms.read;
            this.status = sms.status;
            this.type = sms.type;
            this.protocol = sms.protocol;
            this.date = sms.date;
            this.contactId = sms.contactId;
            this.address = sms.address;
            this.location = sms.location;

        }
    }

    public static class SmsDTO {
        /**
         * Reply fields carry serialize = false and request fields carry deserialize = false. This
         * lets one SmsDTO serve both directions when Gson honors Expose.
         */
        @SerializedName("node_list")
        @Expose(serialize = false)
        public NodeListDTO nodeList;

        @SerializedName("total")
        @Expose(serialize = false)
        public String total;

        @SerializedName("count")
        @Expose(serialize = false)
        public String count;

        @SerializedName("resp")
        @Expose(serialize = false)
        public String resp;

        @SerializedName("page_count")
        @Expose(serialize = false)
        public String pageCount;

        @SerializedName("page_index")
        @Expose(deserialize = false)
        public String pageIndex;

        @SerializedName("list_type")
        @Expose(deserialize = false)
        public String listType;
    }

    public static class NodeListDTO {
        /**
         * Each slot holds at most one message. initMessageArray reads them from s1 up to s10,
         * whatever order they are declared in here.
         */
        @SerializedName("s10")
        @Expose(serialize = false)
        public Msg s10;

        @SerializedName("s9")
        @Expose(serialize = false)
        public Msg s9;

        @SerializedName("s8")
        @Expose(serialize = false)
        public Msg s8;

        @SerializedName("s7")
        @Expose(serialize = false)
        public Msg s7;

        @SerializedName("s6")
        @Expose(serialize = false)
        public Msg s6;

        @SerializedName("s5")
        @Expose(serialize = false)
        public Msg s5;

        @SerializedName("s4")
        @Expose(serialize = false)
        public Msg s4;

        @SerializedName("s3")
        @Expose(serialize = false)
        public Msg s3;

        @SerializedName("s2")
        @Expose(serialize = false)
        public Msg s2;

        @SerializedName("s1")
        @Expose(serialize = false)
        public Msg s1;
    }

    /**
     * Orders first by year, month and day from the date string, then by time of day, smallest
     * first.
     */
    private static class ComparatorByDateLitterToBig implements Comparator<Msg> {

        @Override
        public int compare(Msg msg1, Msg msg2) {
            int[] d1 = msg1.getDateList();
            int[] d2 = msg2.getDateList();

            try {
                // Day key: "18,07,27" gives 18*372 + 7*31 + 27 = 6940.
                int y1 = d1[0] * 372 + d1[1] * 31 + d1[2];
                int y2 = d2[0] * 372 + d2[1] * 31 + d2[2];
                if (y1 > y2) {
                    return 1;
                }

                if (y1 < y2) {
                    return -1;
                }

                // Seconds since midnight: 13:56:32 gives 13*3600 + 56*60 + 32 = 50192.
                int t1 = d1[3] * 60 * 60 + d1[4] * 60 + d1[5];
                int t2 = d2[3] * 60 * 60 + d2[4] * 60 + d2[5];

                if (t1 > t2) {
                    return 1;
                }

                if (t1 == t2) {
                    return 0;
                }

                return -1;
            } catch (Exception e) {
                // A null array from getDateList makes the indexing throw, and the comparator then
                // reports the two messages as equal.
                e.printStackTrace();
            }

            return 0;
        }
    }

}
