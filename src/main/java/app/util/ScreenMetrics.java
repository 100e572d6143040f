/*
 * Computes and caches screen size, density, rounded pixel values for common dp sizes, and tables
 * mapping 0 to 100 percent of width and height to pixels. One instance is created lazily by
 * getInstance; its constructor runs initMetrics, which reads DisplayMetrics, fills the dp fields
 * and the padding and margin values through ViewTextScaler.dpToPx, builds the percent tables and
 * logs a summary. Values are read once at construction, and the shown code never recomputes them.
 */
package app.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

/**
 * Screen计算
 */
public class ScreenMetrics {

    /**
     * 46dp对应的像素值
     */
    private final float dp46;
    /**
     * 屏幕宽度（像素）
     */
    public int screenWidth = 0;
    /**
     * 屏幕高度（像素）
     */
    public int screenHeight = 0;
    /**
     * 显示密度,每英寸多少个像素，如 480:dpi
     */
    public float densityDpi = 0;
    /**
     * 屏幕密度（0.75 / 1.0 / 1.5）
     */
    public float density = 0;
    /**
     * Each dpN holds N dp in pixels rounded to nearest; at density 1.5, dp5 is Math.round(7.5) =
     * 8.
     */
    public int dp1 = 0;
    public int dp2 = 0;
    public int dp4 = 0;
    public int dp5 = 0;
    public int dp8 = 0;
    public int dp10 = 0;
    public int dp15 = 0;
    public int dp20 = 0;
    public int dp28 = 0;
    public int dp35 = 0;
    public int dp56 = 0;
    /**
     * 像素百分比表格缓存
     */
    private int[] widthPercentTable = null;
    private int[] heightPercentTable = null;
    // 上下文引用
    private Context appContext;
    /**
     * Filled through ViewTextScaler.dpToPx, which adds 0.5 and truncates; at density 2.75,
     * padding5 is (int)(13.75 + 0.5) = 14.
     */
    private int padding5;
    private int padding10;
    private int padding20;
    private int margin5;
    private int margin10;

    private ScreenMetrics(Context context) {
        this.appContext = context;
        this.initMetrics();

        // Must come after initMetrics, because density is still 0 before it; at density 3.0 this
        // is 138 px.
        dp46 = 46 * density;
    }

    /**
     * 转换像素
     */
    private int toPixels(int dips) {
        // Used only by logScreenInfo here; 10 dp at density 2.625 gives round(26.25) = 26.
        return roundToInt(dips * density);
    }

    /**
     * 初始化屏幕尺寸
     */
    private void initMetrics() {
        DisplayMetrics dm = this.appContext.getResources().getDisplayMetrics();
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
        this.densityDpi = dm.densityDpi;

        // density has to be set before the dpN lines below, which all multiply by it.
        this.density = dm.density;

        dp1 = roundToInt(1 * this.density);
        dp2 = roundToInt(2 * this.density);
        dp4 = roundToInt(4 * this.density);
        dp5 = roundToInt(5 * this.density);
        dp8 = roundToInt(8 * this.density);
        dp10 = roundToInt(10 * this.density);
        dp15 = roundToInt(15 * this.density);
        dp20 = roundToInt(20 * this.density);
        dp28 = roundToInt(28 * this.density);
        dp35 = roundToInt(35 * this.density);
        dp56 = roundToInt(56 * this.density);

        padding5 = ViewTextScaler.dpToPx(appContext, 5);
        padding10 = ViewTextScaler.dpToPx(appContext, 10);
        padding20 = ViewTextScaler.dpToPx(appContext, 20);
        margin5 = ViewTextScaler.dpToPx(appContext, 5);
        margin10 = ViewTextScaler.dpToPx(appContext, 10);

        // Runs after screenWidth and screenHeight are set, since the tables are built from those
        // fields.
        this.buildPercentTables(this.screenWidth, this.screenHeight);
        this.logScreenInfo();
    }

    private static volatile ScreenMetrics instance;

    /**
     * 屏幕尺寸管理器单例
     */
    public final static ScreenMetrics getInstance(Context context) {
        // The unlocked check skips synchronization once the instance exists, and volatile makes
        // the finished object visible to other threads. Only the context passed on the first call
        // is kept; later contexts are ignored.
        if (instance == null) {
            synchronized (ScreenMetrics.class) {
                if (instance == null) {
                    instance = new ScreenMetrics(context);
                }
            }
        }
        return instance;
    }

    /**
     * 快速将浮点数转换为整数，小数部分将仅进行四舍五入
     *
     * @param f 待处理的浮点数
     */
    public static final int roundToInt(float f) {
        // Math.round rounds halves upward, so 2.5 becomes 3 and -2.5 becomes -2.
        return Math.round(f);
    }

    /**
     * 构建像素百分比表
     */
    private void buildPercentTables(int screenWidth, int screenHeight) {
        // 101 entries so that index i means i percent, from 0 through 100.
        this.widthPercentTable = new int[101];
        this.heightPercentTable = new int[101];
        // A width of 1080 gives a step of 10.8, so entry 33 is round(356.4) = 356.
        float step4w = screenWidth / 100f;
        float step4h = screenHeight / 100f;
        for (int i = 0; i < 101; i++) {
            if (i == 0) {
                this.widthPercentTable[i] = 0;
                this.heightPercentTable[i] = 0;
            } else {
                if (i < 100) {
                    this.widthPercentTable[i] = roundToInt(step4w * i);
                    this.heightPercentTable[i] = roundToInt(step4h * i);
                } else {
                    // Entry 100 is set to the exact screen size rather than computed from the
                    // step.
                    this.widthPercentTable[i] = screenWidth;
                    this.heightPercentTable[i] = screenHeight;
                }
            }
        }
    }

    public void logScreenInfo() {
        // Integer pixels are divided by the float density, so 1080 px at density 2.625 logs about
        // 411.4 dp.
        Log.v("ADDC", "screenwidth dp=" + this.screenWidth / this.density + "|" + "screenheight dp=" + this.screenHeight / this.density);

        StringBuilder sb = new StringBuilder("计算dp\n");
        int[] dps = new int[]{10, 12, 14, 16, 18, 20, 22, 28, 36, 52, 78, 240};
        for (int num : dps) {
            sb.append(num + "dp=" + this.toPixels(num) + "px\n");
        }
        Log.v("ADDC", sb.toString());
    }
}
