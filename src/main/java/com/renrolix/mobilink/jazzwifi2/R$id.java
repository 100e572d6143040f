/*
 * Assigns integer ids that identify views and other elements at runtime, typically matched through
 * findViewById or by comparing getId() or getItemId() against these values; findViewById returns
 * null when the current hierarchy holds no view with the id. Because each field is a static final
 * int with a literal value, Java treats it as a compile-time constant, so callers can use it as a
 * case label in a switch, and its value is copied into each calling class. The fields are listed
 * in name order and their values rise in that same order, so no value appears twice here.
 */
package com.renrolix.mobilink.jazzwifi2;

public final class R$id {
    /**
     * FirstFragment and SecondFragment sort before actionAudio because uppercase letters order
     * before lowercase ones, which is why 2131296261 and 2131296269 are the lowest values here.
     */
    public static final int FirstFragment = 2131296261;
    public static final int SecondFragment = 2131296269;
    public static final int actionAudio = 2131296306;
    public static final int actionBaseFolder = 2131296307;
    public static final int actionCancel = 2131296308;
    public static final int actionDelete = 2131296309;
    public static final int actionDeselectAll = 2131296310;
    public static final int actionDocument = 2131296311;
    public static final int actionDownload = 2131296312;
    public static final int actionEdit = 2131296313;
    public static final int actionImage = 2131296314;
    public static final int actionNewFolder = 2131296315;
    public static final int actionPackage = 2131296316;
    public static final int actionRename = 2131296317;
    public static final int actionSearchFile = 2131296318;
    public static final int actionSelectAll = 2131296319;
    public static final int actionUpload = 2131296320;
    public static final int actionVideo = 2131296321;
    /**
     * The two action ids hold adjacent values, 2131296322 and 2131296323, and, like every id here,
     * are plain ints, so passing one where a different kind of id is expected still compiles and
     * shows up only at runtime.
     */
    public static final int action_FirstFragment_to_SecondFragment = 2131296322;
    public static final int action_SecondFragment_to_FirstFragment = 2131296323;
    public static final int action_new = 2131296340;
    public static final int action_settings = 2131296341;
    public static final int bb1 = 2131296361;
    public static final int bb2 = 2131296362;
    /**
     * btn1 to btn5 hold five consecutive values, 2131296368 to 2131296372; they are still
     * independent constants, and any arithmetic such as btn1 plus an offset would rely on the
     * current numbering.
     */
    public static final int btn1 = 2131296368;
    public static final int btn2 = 2131296369;
    public static final int btn3 = 2131296370;
    public static final int btn4 = 2131296371;
    public static final int btn5 = 2131296372;
    public static final int btnCancel = 2131296373;
    public static final int btnClearSelect = 2131296374;
    public static final int btnConnection = 2131296375;
    public static final int btnDelete = 2131296376;
    public static final int btnDownload = 2131296377;
    public static final int btnInput = 2131296378;
    public static final int btnLog = 2131296379;
    public static final int btnOk = 2131296380;
    public static final int btnPause = 2131296381;
    public static final int btnReboot = 2131296382;
    public static final int btnRename = 2131296383;
    public static final int btnResume = 2131296384;
    public static final int btnSelectAll = 2131296385;
    /**
     * btn_001 to btn_006 are different constants from btn1 to btn5 despite the similar names; for
     * example, btn_001 is 2131296386 while btn1 is 2131296368.
     */
    public static final int btn_001 = 2131296386;
    public static final int btn_002 = 2131296387;
    public static final int btn_003 = 2131296388;
    public static final int btn_004 = 2131296389;
    public static final int btn_005 = 2131296390;
    public static final int btn_006 = 2131296391;
    public static final int btn_docancel = 2131296392;
    public static final int bundleRoot = 2131296393;
    public static final int button_first = 2131296395;
    public static final int button_second = 2131296396;
    public static final int cbx1 = 2131296399;
    public static final int cbxRecord = 2131296400;
    public static final int ckb = 2131296415;
    /**
     * A plain id in this class; android.R.id.content, the framework's root content view, is a
     * separate constant in another class, so the two are not interchangeable.
     */
    public static final int content = 2131296423;
    public static final int control_hint = 2131296426;
    public static final int control_layout = 2131296427;
    public static final int dlRoot = 2131296453;
    public static final int edt1 = 2131296465;
    public static final int edt2 = 2131296466;
    public static final int edtInput = 2131296467;
    public static final int edtPassword = 2131296468;
    public static final int edtUsername = 2131296469;
    public static final int fab = 2131296478;
    public static final int gvFunctions = 2131296499;
    public static final int idLv1 = 2131296507;
    public static final int inbox = 2131296513;
    public static final int item_layout = 2131296518;
    public static final int iv = 2131296520;
    public static final int iv4g = 2131296521;
    public static final int ivBattery = 2131296522;
    public static final int ivBatteryPercent = 2131296523;
    public static final int ivExtender = 2131296524;
    public static final int ivFlow = 2131296525;
    public static final int ivGap = 2131296526;
    public static final int ivGap2 = 2131296527;
    public static final int ivImage = 2131296528;
    public static final int ivJazz = 2131296529;
    public static final int ivMenu = 2131296530;
    public static final int ivPassword = 2131296531;
    public static final int ivSignal = 2131296532;
    public static final int ivSms = 2131296533;
    public static final int ivUsername = 2131296534;
    public static final int ivWifi = 2131296535;
    public static final int l1 = 2131296538;
    public static final int l2 = 2131296539;
    public static final int left_drawer = 2131296544;
    public static final int line = 2131296545;
    public static final int ll1 = 2131296551;
    public static final int llBottom = 2131296552;
    public static final int llMaiL = 2131296553;
    public static final int llTop = 2131296554;
    public static final int lv = 2131296555;
    public static final int lv1 = 2131296556;
    public static final int lvMenu = 2131296557;
    /**
     * Unrelated to R$navigation.nav_graph despite the shared name: this value, 2131296613,
     * identifies an element by id, while 2131689472 in R$navigation names the graph resource
     * itself, so loading the graph needs the other constant.
     */
    public static final int nav_graph = 2131296613;
    public static final int nav_host_fragment_content_main = 2131296615;
    public static final int pbProgress = 2131296641;
    public static final int popWindowRootView = 2131296646;
    public static final int progressBar = 2131296649;
    public static final int r1 = 2131296652;
    public static final int recyclerView = 2131296656;
    public static final int rv = 2131296664;
    public static final int rvScanResult = 2131296665;
    public static final int sdcard_login = 2131296676;
    public static final int search_wifi = 2131296687;
    /**
     * sub30, sub36, sub70, sub75, sub100 and sub150 are ordered by comparing their names as
     * strings, which is why sub100 (2131296721) comes before sub30 (2131296723); the digits in a
     * name do not set its value.
     */
    public static final int sub100 = 2131296721;
    public static final int sub150 = 2131296722;
    public static final int sub30 = 2131296723;
    public static final int sub36 = 2131296724;
    public static final int sub70 = 2131296725;
    public static final int sub75 = 2131296726;
    public static final int textview_first = 2131296764;
    public static final int textview_second = 2131296765;
    public static final int toolbar = 2131296771;
    public static final int tt1 = 2131296783;
    public static final int tt2 = 2131296784;
    public static final int tt3 = 2131296785;
    public static final int tt4 = 2131296786;
    public static final int tt5 = 2131296787;
    public static final int tv = 2131296788;
    public static final int tv1 = 2131296789;
    public static final int tv2 = 2131296790;
    public static final int tv3 = 2131296791;
    public static final int tv4 = 2131296792;
    public static final int tv5 = 2131296793;
    public static final int tvCancel = 2131296794;
    public static final int tvChannel = 2131296795;
    public static final int tvCspn = 2131296796;
    public static final int tvEmptyNotice = 2131296797;
    public static final int tvFull = 2131296798;
    public static final int tvHspa = 2131296799;
    public static final int tvId = 2131296800;
    public static final int tvName = 2131296801;
    public static final int tvNoUim = 2131296802;
    public static final int tvPercent = 2131296803;
    public static final int tvPinUpgrade = 2131296804;
    public static final int tvResult = 2131296805;
    public static final int tvRoaming = 2131296806;
    public static final int tvSMSCount = 2131296807;
    public static final int tvSSid = 2131296808;
    public static final int tvSd = 2131296809;
    public static final int tvSec = 2131296810;
    public static final int tvSignal = 2131296811;
    public static final int tvSize = 2131296812;
    public static final int tvTimeCount = 2131296813;
    public static final int tvTip = 2131296814;
    public static final int tvTitle = 2131296815;
    public static final int tvUim = 2131296816;
    public static final int tvValue = 2131296817;
    public static final int txtMsg = 2131296818;
    public static final int txtProgress = 2131296819;
    public static final int txtTitle = 2131296820;
    public static final int unsub = 2131296824;
    public static final int v1 = 2131296827;
    public static final int vBottom = 2131296828;
    public static final int vgAppend = 2131296829;
    public static final int vgButtons = 2131296830;
    public static final int vgCurrentSession = 2131296831;
    public static final int vgInformation = 2131296832;
    public static final int vgInput = 2131296833;
    public static final int vgMain = 2131296834;
    public static final int vgStatus = 2131296835;
    public static final int vgTitle = 2131296836;

    /**
     * Private so no instance is made; every id is read as a static field.
     */
    private R$id() {
    }
}
