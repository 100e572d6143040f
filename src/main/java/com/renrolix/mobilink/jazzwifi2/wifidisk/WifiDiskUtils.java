/*
 * Wraps a WebDAV share under HOST_URL with the Sardine client. It lists folders, runs category and
 * keyword queries, and creates, renames, deletes, uploads and downloads files. Each asynchronous
 * operation first checks runningTaskKeys for its key and records it, then hands the network work
 * to a five-thread pool; the worker removes the key when it ends, so a repeat call with a key
 * still running is dropped with no callback. Results and progress are posted back through a
 * Handler bound to the calling thread's looper. directoryUrlArray is a navigation stack (root
 * first, current folder last) that listing calls change only after a successful list, just ahead
 * of the listener's result.
 */
package com.renrolix.mobilink.jazzwifi2.wifidisk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.renrolix.mobilink.jazzwifi2.MobilinkApplication;
import com.renrolix.mobilink.jazzwifi2.http.Host;
import com.renrolix.mobilink.jazzwifi2.wifidisk.file.FileUtil;
import com.renrolix.mobilink.jazzwifi2.wifidisk.file.WifiDiskFileCompare;
import com.renrolix.mobilink.jazzwifi2.wifidisk.file.WifiDiskFileInformation;
import com.thegrizzlylabs.sardineandroid.DavResource;
import com.thegrizzlylabs.sardineandroid.Sardine;
import com.thegrizzlylabs.sardineandroid.impl.OkHttpSardine;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Host supplies HOST_URL and HOST, which build the base URL and the fixed headers added by
 * HeaderInterceptor.
 */
public class WifiDiskUtils implements Host {
    /**
     * 所有文件
     */
    public final static int CATEGORY_TYPE_ALL_FILE = 0;
    /**
     * 所有图片
     */
    public final static int CATEGORY_TYPE_IMAGE = 1;
    /**
     * 所有音频
     */
    public final static int CATEGORY_TYPE_AUDIO = 2;
    /**
     * 所有视频
     */
    public final static int CATEGORY_TYPE_VIDEO = 3;
    /**
     * 所有文档
     */
    public final static int CATEGORY_TYPE_DOC = 4;
    /**
     * 所有压缩包
     */
    public final static int CATEGORY_TYPE_ZIP = 5;
    /**
     * 所有其他文件
     */
    public final static int CATEGORY_TYPE_OTHER = 6;
    /**
     * 模糊搜索
     */
    public final static int CATEGORY_TYPE_SEARCH = 7;
    /**
     * 创建文件
     */
    public final static int CATEGORY_TYPE_CREATE = 8;
    /**
     * 删除文件
     */
    public final static int CATEGORY_TYPE_DELETE = 9;
    /**
     * 文件重命名
     */
    public final static int CATEGORY_TYPE_RENAME = 10;
    /**
     * 文件下载
     */
    public final static int CATEGORY_TYPE_DOWNLOAD = 11;
    /**
     * 文件上传
     */
    public final static int CATEGORY_TYPE_UPLOAD = 12;

    /**
     * Used by deleteFile to decide whether a name gets a trailing "/" before it is appended to the
     * current folder URL.
     */
    public final static int FILE_TYPE_DIRECTORY = 1;
    public final static int FILE_TYPE_FILE = 2;

    /**
     * These tell the runnable posted after a successful listing how to change directoryUrlArray.
     * BASE leaves it alone, NEXT pushes the opened URL in openFolder, BACK pops the last entry
     * when more than one remains, and BACK_TO_BASE resets it to one entry. REFRESH matches no
     * case, so the stack stays as it is.
     */
    public final static int OPEN_TYPE_BASE = 0;
    public final static int OPEN_TYPE_NEXT = 1;
    public final static int OPEN_TYPE_BACK = 2;
    public final static int OPEN_TYPE_BACK_TO_BASE = 3;
    public final static int OPEN_TYPE_REFRESH = 4;


    public final static String TAG = "WifiDiskUtils";

    private Context context;

    /**
     * Created lazily by createIfNull and not replaced afterwards; destroy shuts it down but keeps
     * the reference, so tasks handed to it after destroy are rejected by the executor.
     */
    private ThreadPoolExecutor scheduledThreadPoolExecutor;//线程池
    /**
     * Keys of tasks in flight: a folder URL, a source URL for renames, or a fixed name such as
     * "search" or "upload_file". The check and add happen on the calling thread and the worker
     * removes the key, which is why the list is copy-on-write.
     */
    List<String> runningTaskKeys;

    /**
     * Navigation stack of folder URLs. Index 0 is the root used by every category query and
     * search, and the last index is the folder that name-based calls resolve against. The
     * constructor seeds it, so it is never empty unless a caller empties it.
     */
    List<String> directoryUrlArray;

    /**
     * Passed to setCredentials on every Sardine built by getSardine; testWebDav uses its own
     * credentials instead.
     */
    private String myAccountName;
    private String myPassword;

    /**
     * Seeds the stack with HOST_URL + "/webdav/", so getCurrentDirectory and isInBaseDirectory
     * work before any listing has run.
     */
    public WifiDiskUtils(Context context, String username, String password) {
        this.context = context;
        myAccountName = username;
        myPassword = password;
        directoryUrlArray = new ArrayList<>();
        directoryUrlArray.add(getBaseDirUrlDefault());//添加最初始的目录地址
    }

    /**
     * Every public operation that reads runningTaskKeys or uses the pool needs this to have run
     * first. Some methods call it themselves, while deleteFileByUrl, downloadFileByUrls and
     * uploadFileByUrl rely on an earlier call having done so.
     */
    private void createIfNull() {
        if (runningTaskKeys == null) {
            // Changed by the main thread and the workers at once.
            runningTaskKeys = new CopyOnWriteArrayList<>();
        }

        if (scheduledThreadPoolExecutor == null) {
            logD("创建scheduledThreadPoolExecutor");
            // Only the core size is set; in this class the pool is used through execute and
            // submit, and nothing is scheduled with a delay.
            scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(5);//5个线程的线程池
        }
    }

    /// 搜索文件方案
    private void onCheckFile(final int categoryType, final String searchKeyWord, final int openType, final OnCallDirectoryListener listener) {
        // Runs a recursive query from the root, filtered by the category and keyword headers that
        // getSardine attaches. The sorted results go to listener.onResult, and any exception goes
        // to listener.failed with the task key in place of a folder URL.
        createIfNull();
        String key = null;
        if (CATEGORY_TYPE_SEARCH == categoryType) {
            key = "search";
        } else if (CATEGORY_TYPE_IMAGE == categoryType) {
            key = "all_image";
        } else if (CATEGORY_TYPE_AUDIO == categoryType) {
            key = "all_audio";
        } else if (CATEGORY_TYPE_VIDEO == categoryType) {
            key = "all_video";
        } else if (CATEGORY_TYPE_DOC == categoryType) {
            key = "all_doc";
        } else if (CATEGORY_TYPE_ZIP == categoryType) {
            key = "all_package";
        }
        // ALL_FILE, OTHER and the operation types (8 to 12) get no key, so the call returns here
        // without running anything or calling the listener.
        if (key == null) {
            return;
        }
        // One query per category at a time; a second allImage while the first is still running is
        // dropped silently.
        if (runningTaskKeys.contains(key)) {
            return;
        }
        // The root is read now, on the calling thread, so a later setBaseDirectory does not change
        // the URL this task lists or the URL BACK_TO_BASE restores.
        final String rootUrl = directoryUrlArray.get(0);
        // Callbacks run on the looper of the thread that made the call, which is how the worker
        // hands results back to that thread.
        final Handler mainHandler = new Handler(Looper.myLooper());
        final String taskKey = key;
        // The key is recorded before the task can run, and the worker removes it when done.
        runningTaskKeys.add(key);
        scheduledThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                //指定查找条件
                MyOkHttpSardine sardine = getSardine(categoryType, searchKeyWord);
                try {
                    //调用list()方法,返回一个工具包里面的List集合
                    List<DavResource> resources = sardine.list(rootUrl, -1);
                    List<WifiDiskFileInformation> list = new ArrayList<>();
                    for (DavResource res : resources) {
                        WifiDiskFileInformation information = new WifiDiskFileInformation();
                        information.initByPathAndContentType(res);

                        list.add(information);
                        Log.d("TAG", "item: +" + information.name);
                    }

                    Log.d("TAG", "run: +" + list.size());
                    // WifiDiskFileCompare sets the display order of the combined results before
                    // they reach the caller.
                    Collections.sort(list, new WifiDiskFileCompare());

                    // The stack change is posted before onResult on the same handler, so the
                    // listener already sees the updated stack when it is called.
                    mainHandler.post(() -> {
                    switch (openType) {
                        case OPEN_TYPE_BASE:
                            break;
                        case OPEN_TYPE_NEXT:
                            //不做处理

                            break;
                        case OPEN_TYPE_BACK: {
                            //返回的“返回上一页”，只有：directoryUrlArray.size() > 1
                            if (directoryUrlArray.size() > 1) {
                                directoryUrlArray.remove(directoryUrlArray.size() - 1);
                            }

                            break;
                        }
                        // The stack collapses to the root captured at submit time. A failed query
                        // leaves the stack unchanged, because this post is skipped.
                        case OPEN_TYPE_BACK_TO_BASE: {
                            directoryUrlArray.clear();
                            directoryUrlArray.add(rootUrl);
                            break;
                        }
                    }
                    });
                    if (listener != null) {
                        mainHandler.post(() -> listener.onResult(list));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The message is copied into a final local so the posted lambda can capture
                    // it; failed receives the task key, such as "all_image", as its first
                    // argument.
                    final String temp = e.getMessage();
                    if (listener != null) {
                        mainHandler.post(() -> listener.failed(taskKey, temp));
                    }
                }

                // Reached after success and after any caught exception, so the same category can
                // be queried again once this task ends.
                runningTaskKeys.remove(taskKey);
            }
        });
    }

    /**
     * Category 0 is CATEGORY_TYPE_ALL_FILE, so plain folder listings send Category "255" and Depth
     * "1".
     */
    private void openFolder(final String directoryUrl, final int openType, final OnCallDirectoryListener listener) {
        openFolder(directoryUrl, openType, 0, listener);
    }

    /**
     * Lists one folder level on the pool and reports sorted entries to the listener. On success it
     * first applies openType to the stack, and on an IOException it reports the folder URL and the
     * message.
     */
    private void openFolder(final String directoryUrl, final int openType, final int categoryType, final OnCallDirectoryListener listener) {
        createIfNull();
        // The key is the folder URL itself, so different folders can be listed at once but the
        // same folder cannot be listed twice at once.
        if (runningTaskKeys.contains(directoryUrl)) {
            return;
        }

        final Handler mainHandler = new Handler(Looper.myLooper());

        runningTaskKeys.add(directoryUrl);
        scheduledThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                //指定查找条件
                MyOkHttpSardine sardine = getSardine(categoryType);
                try {
                    //调用list()方法,返回一个工具包里面的List集合
                    List<DavResource> resources = sardine.list(directoryUrl, 1);
                    List<WifiDiskFileInformation> list = new ArrayList<>(resources.size());
                    for (DavResource res : resources) {
                        WifiDiskFileInformation information = new WifiDiskFileInformation();
                        information.initByPathAndContentType(res);

                        list.add(information);
                    }

                    Collections.sort(list, new WifiDiskFileCompare());

                    mainHandler.post(() -> {
                    switch (openType) {
                        case OPEN_TYPE_BASE:
                            break;
                        case OPEN_TYPE_NEXT:
                            // The contains check is over the whole stack, not just its top.
                            // Reopening a folder that is already somewhere in the stack therefore
                            // does not push it again.
                            if (!directoryUrlArray.contains(directoryUrl)) {
                                directoryUrlArray.add(directoryUrl);
                            }
                            break;
                        case OPEN_TYPE_BACK: {
                            //返回的“返回上一页”，只有：directoryUrlArray.size() > 1
                            if (directoryUrlArray.size() > 1) {
                                directoryUrlArray.remove(directoryUrlArray.size() - 1);
                            }

                            break;
                        }
                        // For backToBaseFolder the URL is element 0, so the stack ends up holding
                        // only the root.
                        case OPEN_TYPE_BACK_TO_BASE: {
                            directoryUrlArray.clear();
                            directoryUrlArray.add(directoryUrl);

                            break;
                        }
                    }
                    });

                    if (listener != null) {
                        mainHandler.post(() -> listener.onResult(list));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Only IOException is caught here; the key removal below is still reached
                    // after any IOException.
                    final String temp = e.getMessage();
                    if (listener != null) {
                        mainHandler.post(() -> listener.failed(directoryUrl, temp));
                    }
                }

                runningTaskKeys.remove(directoryUrl);
            }
        });
    }

    /**
     * Builds the full upload URL and, while the server reports that URL as existing, retries with
     * a counter before the last dot. Each attempt costs one exists request.
     */
    private String checkUploadName(OkHttpSardine sardine, String directoryUrl, String fileName, int appendNumber) throws IOException {
        String uploadUrl = directoryUrl + fileName;
        if (appendNumber > 0) {
            // Example: directory ".../webdav/" and "a.txt" with appendNumber 2 gives
            // ".../webdav/a(2).txt". The dot search runs over the whole URL, not just the file
            // name.
            int last_dot = uploadUrl.lastIndexOf(".");
            if (-1 == last_dot) {
                uploadUrl = uploadUrl + "(" + appendNumber + ")";
            } else {
                uploadUrl = uploadUrl.substring(0, last_dot)
                        + "(" + appendNumber + ")"
                        + uploadUrl.substring(last_dot);
            }
        }
        Log.d(TAG, "checkUploadName: " + uploadUrl);
        if (sardine.exists(uploadUrl)) {
            return checkUploadName(sardine, directoryUrl, fileName, appendNumber + 1);
        } else {
            return uploadUrl;
        }
    }

    /**
     * Lists the target folder once (category ALL_FILE, depth 1) and picks a free name locally from
     * that listing, rather than sending one exists request per candidate. It throws the list
     * call's IOException to the caller.
     */
    final String checkUploadName2(String directoryUrl, String fileName) throws IOException {
        MyOkHttpSardine sardine = getSardine(CATEGORY_TYPE_ALL_FILE);

        Log.d(TAG, "checkUploadName2: directoryUrl=" + directoryUrl);
        //调用list()方法,返回一个工具包里面的List集合
        List<DavResource> resources = sardine.list(directoryUrl, 1);
        List<WifiDiskFileInformation> source = new ArrayList<>(resources.size());
        for (DavResource res : resources) {
            WifiDiskFileInformation information = new WifiDiskFileInformation();
            information.initByPathAndContentType(res);

            source.add(information);
        }

        // Only the file name part is adjusted; directoryUrl is prepended unchanged and should end
        // with "/".
        return directoryUrl + checkUploadName2(source, fileName, 0);
    }

    /**
     * Tries fileName, then fileName with (1), (2) and so on, until no file entry in source has
     * that name. Each clash costs one more recursive pass over the list.
     */
    private String checkUploadName2(List<WifiDiskFileInformation> source, String fileName, int appendNumber) {
        String curName;
        if (appendNumber > 0) {
            // Example: "a.txt" with "a.txt" and "a(1).txt" already present gives "a(2).txt".
            // "notes" with no dot gives "notes(1)", and ".env" (dot at index 0) gives "(1).env".
            int last_dot = fileName.lastIndexOf(".");
            if (-1 == last_dot) {
                curName = fileName + "(" + appendNumber + ")";
            } else {
                curName = fileName.substring(0, last_dot)
                        + "(" + appendNumber + ")"
                        + fileName.substring(last_dot);
            }
        } else {
            curName = fileName;
        }

        // Folders are skipped, so a folder named "a.txt" does not make a file upload get renamed.
        for (WifiDiskFileInformation info : source) {
            if (info.isTypeDirectory()) {
                continue;
            }

            if (info.name.equals(curName)) {
                return checkUploadName2(source, fileName, appendNumber + 1);
            }
        }

        return curName;
    }

    /**
     * Shortcut with an empty keyword; the keyword only matters for CATEGORY_TYPE_SEARCH.
     */
    final MyOkHttpSardine getSardine(int categoryType) {
        return getSardine(categoryType, "");
    }

    /**
     * Builds a new OkHttp client and Sardine on each call. The headers, including the session
     * cookie, are fixed when the interceptor is built, so each operation picks up the session
     * current at that moment.
     */
    private MyOkHttpSardine getSardine(int categoryType, String searchKeyWord) {
        //OkHttp请求之前处理(配置)的类
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // For the operation types (create, delete, rename, download, upload) this is null, and
        // HeaderInterceptor then adds only its fixed headers.
        Map<String, String> headMap = getHeaders(categoryType, searchKeyWord);
        //添加所有定义好的基础配置
        builder.addInterceptor(new HeaderInterceptor(headMap));
        // 超时时间均为60秒
        TimeUnit unit = TimeUnit.SECONDS;
        // Connect, read and write limits apply per request; a slow upload chunk or download longer
        // than 60 seconds per operation phase fails with an IOException.
        builder.connectTimeout(60L, unit);
        builder.readTimeout(60L, unit);
        builder.writeTimeout(60L, unit);


        //创建连接客户端
        OkHttpClient mOkHttpClient = builder.build();
        //工具包提供的OkHttp方法,返回一个Sardine实例
        MyOkHttpSardine sardine = new MyOkHttpSardine(mOkHttpClient);
        //写入webdav账号和密码
        sardine.setCredentials(myAccountName, myPassword);

        return sardine;
    }

    private void logD(String content) {
        Log.d(TAG, "------->logD------>:\n" + content);
    }

    private static String getBaseDirUrlDefault() {
        return getBaseUrl() + "webdav/";
    }

    private static String getBaseUrl() {
        return HOST_URL + "/";
    }

    /**
     * Maps a category to the Category, Depth and Keyword headers, plus fixed paging and statistics
     * headers. Any non-listing type returns null after the first switch.
     */
    private Map<String, String> getHeaders(int categoryType, String searchKeyWord) {
        String Category = null;
        String Depth = null;
        String Keyword = null;

        // This first switch is the filter: only the eight listing and search types go on to build
        // a map.
        switch (categoryType) {
            case CATEGORY_TYPE_ALL_FILE:
            case CATEGORY_TYPE_IMAGE:
            case CATEGORY_TYPE_AUDIO:
            case CATEGORY_TYPE_VIDEO:
            case CATEGORY_TYPE_DOC:
            case CATEGORY_TYPE_ZIP:
            case CATEGORY_TYPE_OTHER:
            case CATEGORY_TYPE_SEARCH:
                break;
            default:
                return null;

        }
        // Plain folder listing uses depth 1 with Category "255". Each single category and search
        // uses depth "infinity", and only search fills Keyword.
        switch (categoryType) {
            case CATEGORY_TYPE_ALL_FILE:
            default:
                Category = "255";
                Depth = "1";
                Keyword = "";
                break;
            case CATEGORY_TYPE_IMAGE:
                Category = "1";
                Depth = "infinity";
                Keyword = "";

                break;
            case CATEGORY_TYPE_AUDIO:
                Category = "2";
                Depth = "infinity";
                Keyword = "";

                break;
            case CATEGORY_TYPE_VIDEO:
                Category = "4";
                Depth = "infinity";
                Keyword = "";

                break;
            case CATEGORY_TYPE_DOC:
                Category = "8";
                Depth = "infinity";
                Keyword = "";

                break;
            case CATEGORY_TYPE_ZIP:
                Category = "16";
                Depth = "infinity";
                Keyword = "";

                break;
            case CATEGORY_TYPE_OTHER:
                Category = "32";
                Depth = "infinity";
                Keyword = "";

                break;
            case CATEGORY_TYPE_SEARCH:
                Keyword = searchKeyWord;
                Category = "255";
                Depth = "infinity";

                break;
        }

        // Every listing asks for page "0" with PageSize "200"; no other page number is requested
        // anywhere in this class.
        Map<String, String> headerHashMap = new HashMap<>(5);
        headerHashMap.put("PageNo", "0");
        headerHashMap.put("Category", Category);
        headerHashMap.put("Depth", Depth);
        headerHashMap.put("Keyword", Keyword);
        headerHashMap.put("PageSize", "200");
        headerHashMap.put("StatisticsMode", "1");

        return headerHashMap;
    }

    /**
     * Logs whole request and response bodies through logD; it is attached only to the client in
     * testWebDav.
     */
    private HttpLoggingInterceptor loggingInterceptor() {
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String str) {
                logD("Http请求参数：" + str);
            }
        });
        loggingInterceptor.setLevel(level);
        return loggingInterceptor;
    }

    /**
     * 获取当前目录具体地址
     */
    public String getCurrentDirectory() {
        // The stack top: the folder that name-based create, delete, rename and open calls resolve
        // names against.
        return directoryUrlArray.get(directoryUrlArray.size() - 1);
    }

    /**
     * 获取根目录具体地址
     */
    public String getAllPackageUrl() {
        // All the category URL getters return the stack root, since every category query runs from
        // there.
        return getAllDocUrl();
    }

    /**
     * 获取根目录具体地址
     */
    public String getAllImageUrl() {
        return getAllDocUrl();
    }

    /**
     * 获取根目录具体地址
     */
    public String getAllAudioUrl() {
        return getAllDocUrl();
    }

    /**
     * 获取根目录具体地址
     */
    public String getAllVideoUrl() {
        return getAllDocUrl();
    }

    /**
     * 获取根目录具体地址
     */
    public String getAllDocUrl() {
        return directoryUrlArray.get(0);
    }

    /**
     * 当前是否处于根目录
     */
    public boolean isInBaseDirectory() {
        // True when only the root is on the stack. uploadFileByUrl uses this to decide whether to
        // upload into a dated subfolder.
        return directoryUrlArray.size() == 1;
    }

    /**
     * 返回上一级目录
     */
    public void exitThisPage(OnCallDirectoryListener listener) {
        // Opens the parent of the current folder with BACK, which pops the top on success.
        // Example: [root, a/, b/] opens a/ and leaves [root, a/]. With [root, a/] it opens root
        // and leaves [root]; with [root] it opens root and nothing is popped.
        int size = directoryUrlArray.size();
        if (size > 2) {
            String directoryUrl = directoryUrlArray.get(size - 2);
            openFolder(directoryUrl, OPEN_TYPE_BACK, listener);
        } else {
            openFolder(directoryUrlArray.get(0), OPEN_TYPE_BACK, listener);
        }
    }

    /***
     * 返回上一级目录，回到第一级时重新按分类查找
     */
    public void exitThisPage(int categoryType, String searchKeyWord, OnCallDirectoryListener listener) {
        // Like the other overload, but at depth one or two it reruns the category or keyword query
        // from root instead of listing root. BACK in onCheckFile pops the top when more than one
        // entry remains; ALL_FILE and OTHER produce no call at all.
        int size = directoryUrlArray.size();
        if (size > 2) {
            String directoryUrl = directoryUrlArray.get(size - 2);
            openFolder(directoryUrl, OPEN_TYPE_BACK, listener);
        } else {
            onCheckFile(categoryType, searchKeyWord, OPEN_TYPE_BACK, listener);
        }
    }

    /**
     * 返回根目录
     */
    public void backToBaseFolder(OnCallDirectoryListener listener) {
        // Lists the root and, on success, drops every deeper entry from the stack.
        String directoryUrl = directoryUrlArray.get(0);
        openFolder(directoryUrl, OPEN_TYPE_BACK_TO_BASE, listener);
    }


    /**
     * 进入根目录
     */
    public void openBaseFolder(OnCallDirectoryListener listener) {
        // Lists the root with BASE, so the stack stays as it is even when deeper folders are on
        // it.
        String directoryUrl = directoryUrlArray.get(0);
        openFolder(directoryUrl, OPEN_TYPE_BASE, listener);
    }

    /**
     * 根据文件名称
     * 进入具体文件夹
     */
    public void openFolderByFileName(String fileName, OnCallDirectoryListener listener) {
        // Resolves the name against the current folder and adds a trailing "/" if missing.
        // Example: top ".../webdav/" and "docs" opens ".../webdav/docs/", which is pushed on
        // success.
        String directoryUrl;
        if (!fileName.endsWith("/")) {
            directoryUrl = directoryUrlArray.get(directoryUrlArray.size() - 1) + fileName + "/";
        } else {
            directoryUrl = directoryUrlArray.get(directoryUrlArray.size() - 1) + fileName;
        }
        openFolder(directoryUrl, OPEN_TYPE_NEXT, listener);
    }

    /**
     * 根据文件夹“具体地址”
     * 进入具体文件夹
     */
    public void openFolderByUrl(String directoryUrl, OnCallDirectoryListener listener) {
        // The URL is pushed as given, so for later name-based calls to resolve correctly it should
        // end with "/".
        openFolder(directoryUrl, OPEN_TYPE_NEXT, listener);
    }

    /**
     * 在“根目录”下搜索文件
     */
    public void searchFile(String searchKeyWord, OnCallDirectoryListener listener) {
        // Search always starts at the stack root and uses BASE, so the stack is left unchanged.
        Log.d(TAG, "searchFile: searchKeyWord = " + searchKeyWord);
        onCheckFile(CATEGORY_TYPE_SEARCH, searchKeyWord, OPEN_TYPE_BASE, listener);
    }

    /**
     * Each of these runs one category query from the root with BASE and an empty keyword, leaving
     * the stack unchanged.
     */
    public void allImage(OnCallDirectoryListener listener) {
        onCheckFile(CATEGORY_TYPE_IMAGE, "", OPEN_TYPE_BASE, listener);
    }

    public void allAudio(OnCallDirectoryListener listener) {
        onCheckFile(CATEGORY_TYPE_AUDIO, "", OPEN_TYPE_BASE, listener);
    }

    public void allVideo(OnCallDirectoryListener listener) {
        onCheckFile(CATEGORY_TYPE_VIDEO, "", OPEN_TYPE_BASE, listener);
    }

    public void allDoc(OnCallDirectoryListener listener) {
        onCheckFile(CATEGORY_TYPE_DOC, "", OPEN_TYPE_BASE, listener);
    }

    public void allPackage(OnCallDirectoryListener listener) {
        onCheckFile(CATEGORY_TYPE_ZIP, "", OPEN_TYPE_BASE, listener);
    }

    public void refreshCurrentFolder(OnCallDirectoryListener listener) {
        // REFRESH matches no case in openFolder, so the top folder is relisted and the stack stays
        // the same.
        String directoryUrl = directoryUrlArray.get(directoryUrlArray.size() - 1);
        openFolder(directoryUrl, OPEN_TYPE_REFRESH, listener);
    }

    public void refreshCheckFile(int categoryType, final String searchKeyWord, OnCallDirectoryListener listener) {
        // At the root, a category or search view is rerun with the same filter; ALL_FILE and OTHER
        // at the root produce no call. Below the root, the current folder is relisted regardless
        // of categoryType.
        if (isInBaseDirectory()) {
            if (categoryType == WifiDiskUtils.CATEGORY_TYPE_IMAGE ||
                    categoryType == WifiDiskUtils.CATEGORY_TYPE_AUDIO ||
                    categoryType == WifiDiskUtils.CATEGORY_TYPE_VIDEO ||
                    categoryType == WifiDiskUtils.CATEGORY_TYPE_DOC ||
                    categoryType == WifiDiskUtils.CATEGORY_TYPE_ZIP) {
                onCheckFile(categoryType, "", OPEN_TYPE_BASE, listener);
            } else if (categoryType == WifiDiskUtils.CATEGORY_TYPE_SEARCH) {
                onCheckFile(WifiDiskUtils.CATEGORY_TYPE_SEARCH, searchKeyWord, OPEN_TYPE_BASE, listener);
            }
        } else {
            String directoryUrl = directoryUrlArray.get(directoryUrlArray.size() - 1);
            openFolder(directoryUrl, OPEN_TYPE_REFRESH, listener);
        }

    }

    /**
     * @param fileName             在当前目录里创建一个文件夹
     * @param onCreateDirectoryListener      回调
     */
    public void createDirectoryByName(String fileName, OnCreateDirectoryListener onCreateDirectoryListener) {
        // Creates a folder named fileName inside the current folder and reports by that name to
        // the listener on the calling thread.
        createIfNull();
        int last = directoryUrlArray.size() - 1;
        String directoryUrl;
        if (!fileName.endsWith("/")) {
            directoryUrl = directoryUrlArray.get(last) + fileName + "/";
        } else {
            directoryUrl = directoryUrlArray.get(last) + fileName;
        }

        // The key is the new folder's URL, so creating the same name twice at once is dropped,
        // while different names can run in parallel.
        if (runningTaskKeys.contains(directoryUrl)) {
            return;
        }

        final String rootUrl = directoryUrl;
        final Handler mainHandler = new Handler(Looper.myLooper());
        runningTaskKeys.add(directoryUrl);
        scheduledThreadPoolExecutor.submit(new Runnable() {
            @Override
            public void run() {
                OkHttpSardine sardine = getSardine(CATEGORY_TYPE_CREATE);
                try {
                    // Uses a Sardine with no category headers (getHeaders returns null for
                    // CREATE). A folder that already exists surfaces as an IOException from the
                    // server's reply, if the server rejects it.
                    sardine.createDirectory(rootUrl);
                    if (onCreateDirectoryListener != null) {
                        mainHandler.post(() -> onCreateDirectoryListener.success(fileName));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    final String temp = e.getMessage();
                    if (onCreateDirectoryListener != null) {
                        mainHandler.post(() -> onCreateDirectoryListener.failed(fileName, temp));
                    }
                }

                runningTaskKeys.remove(rootUrl);
            }
        });
    }

    /**
     * 删除“文件 || 文件夹”的方法
     */
    public void deleteFile(List<WifiDiskFileInformation> list, OnDeleteFileOrDirectoryListener onDeleteFileOrDirectoryListener) {
        // Turns names in the current folder into URLs, appending "/" for folders that lack it,
        // then deletes them as one batch task.
        createIfNull();

        int i_size = list.size();
        Log.d(TAG, "deleteFile: size=" + i_size);
        final List<String> i_fileNameArray = new ArrayList<>(i_size);
        final List<Integer> i_fileTypeArray = new ArrayList<>(i_size);
        for (WifiDiskFileInformation item : list) {
            i_fileNameArray.add(item.name);
            i_fileTypeArray.add(item.isTypeDirectory() ? FILE_TYPE_DIRECTORY : FILE_TYPE_FILE);
        }

        // The folder is read once on the calling thread, so every name in the batch resolves
        // against the same current folder.
        final int last = directoryUrlArray.size() - 1;
        final List<String> i_list = new ArrayList<>(i_size);
        for (int i = 0; i < i_size; i++) {
            String fileName = i_fileNameArray.get(i);
            if (FILE_TYPE_DIRECTORY == i_fileTypeArray.get(i) &&
                    !fileName.endsWith("/")) {
                i_list.add(directoryUrlArray.get(last) + fileName + "/");
            } else {
                i_list.add(directoryUrlArray.get(last) + fileName);
            }
        }

        // An empty list still runs a task and reports finish with an empty result list.
        deleteFileByUrls(i_list, onDeleteFileOrDirectoryListener);
    }

    public void deleteFileByUrl(List<WifiDiskFileInformation> list, OnDeleteFileOrDirectoryListener onDeleteFileOrDirectoryListener) {
        // Uses each entry's own URL, so it works for items from category queries that live outside
        // the current folder.
        int i_size = list.size();
        final List<String> i_urlArray = new ArrayList<>(i_size);
        for (WifiDiskFileInformation item : list) {
            i_urlArray.add(item.getUrl());
        }

        deleteFileByUrls(i_urlArray, onDeleteFileOrDirectoryListener);
    }

    private void deleteFileByUrls(final List<String> i_urlArray, final OnDeleteFileOrDirectoryListener onDeleteFileOrDirectoryListener) {
        // One fixed key covers all delete batches, so a second batch started while one is running
        // is dropped without a callback.
        final String key = "delete_files_or_folders";
        if (runningTaskKeys.contains(key)) {
            return;
        }

        final Handler mainHandler = new Handler(Looper.myLooper());
        runningTaskKeys.add(key);
        scheduledThreadPoolExecutor.submit(new Runnable() {
            @Override
            public void run() {
                int i_size = i_urlArray.size();
                OkHttpSardine sardine = getSardine(CATEGORY_TYPE_DELETE);
                List<ResultInformation> resultInformationArray = new ArrayList<>(i_size);
                // Failures do not stop the loop: each URL gets one result, success or failure, in
                // input order, and finish receives the whole list at the end.
                for (int i = 0; i < i_size; i++) {
                    ResultInformation result;
                    try {
                        sardine.delete(i_urlArray.get(i));
                        result = new ResultInformation(i_urlArray.get(i));
                    } catch (IOException e) {
                        e.printStackTrace();
                        result = new ResultInformation(i_urlArray.get(i), e.getMessage());
                    }
                    resultInformationArray.add(result);
                }

                if (onDeleteFileOrDirectoryListener != null) {
                    mainHandler.post(() -> onDeleteFileOrDirectoryListener.finish(resultInformationArray));
                }

                runningTaskKeys.remove(key);
            }
        });
    }

    /**
     * 下载多个文件到本地
     * @param fileInfo                         要下载的文件
     * @param onDownloadFileOrDirectoryListener 回调
     */
    public void downloadFileByUrls(Context context, List<WifiDiskFileInformation> fileInfo, OnDownloadFileOrDirectoryListener onDownloadFileOrDirectoryListener) {
        // Downloads the files one after another on a single worker, sharing one Sardine. It
        // reports start, progress and a per-file count through the listener, then finish with one
        // result per file.
        final String key = "download_file";
        if (runningTaskKeys.contains(key)) {
            return;
        }

        final Handler mainHandler = new Handler(Looper.myLooper());
        runningTaskKeys.add(key);
        scheduledThreadPoolExecutor.submit(new Runnable() {
            @Override
            public void run() {
                MyOkHttpSardine sardine = getSardine(CATEGORY_TYPE_DOWNLOAD);
                List<ResultInformation> resultInformationArray = new ArrayList<>();
                int i_size = fileInfo.size();
                for (int i = 0; i < i_size; i++) {
                    final WifiDiskFileInformation information = fileInfo.get(i);
                    if (onDownloadFileOrDirectoryListener != null) {
                        // Posted before the transfer, so the listener sees the start before any
                        // progress posted by FileUtil.saveFile for this file.
                        mainHandler.post(() -> onDownloadFileOrDirectoryListener.onTransferStart(information.name, information.getDisplayFileSize()));
                    }

                    try {
                        // FileUtil.saveFile performs the transfer and returns whether it saved. A
                        // false return gives a failed result with no error text, while an
                        // exception gives one with the message.
                        boolean saved = new FileUtil().saveFile(mainHandler, context, information, sardine, onDownloadFileOrDirectoryListener);
                        ResultInformation result = new ResultInformation();
                        result.fileName = information.name;
                        result.isSuccess = saved;
                        resultInformationArray.add(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        resultInformationArray.add(new ResultInformation(information.name, e.getMessage()));
                        if (onDownloadFileOrDirectoryListener != null) {
                            // A fileSize of -1 is how this class marks a failed transfer to
                            // onTransferProgress, for both download and upload.
                            mainHandler.post(() -> onDownloadFileOrDirectoryListener.onTransferProgress(0, 0, -1, information.name));
                        }
                    }

                    if (onDownloadFileOrDirectoryListener != null) {
                        // The count is 1-based and posted after each file, whatever its outcome.
                        // Example: three files give (1,3), (2,3) and (3,3).
                        final int index = i + 1;
                        mainHandler.post(() -> onDownloadFileOrDirectoryListener.updateProgress(index, i_size));
                    }
                }

                if (onDownloadFileOrDirectoryListener != null) {
                    mainHandler.post(() -> onDownloadFileOrDirectoryListener.finish(resultInformationArray));
                }

                runningTaskKeys.remove(key);
            }
        });
    }

    /**
     * @param oldFileName          要重命名的文件或文件夹地址
     * @param newFileName          新名称
     * @param onMoveFileListener      回调
     */
    public void renameFile(String oldFileName, String newFileName, OnMoveFileListener onMoveFileListener) {
        // oldFileName is a full URL. Only its last segment is replaced, whether or not it ends
        // with "/". For example, ".../a/b/" with "c" gives ".../a/c". The trailing "/" is not
        // carried over.
        String toUrl;
        if (oldFileName.endsWith("/")) {
            String tempStr = oldFileName.substring(0, oldFileName.length() - 1);
            int last_line = tempStr.lastIndexOf("/");
            tempStr = tempStr.substring(0, last_line + 1);
            toUrl = tempStr + newFileName;
        } else {
            // With no "/" in the name, lastIndexOf returns -1 and the prefix is empty. Example:
            // "a.txt" renamed to "b" yields just "b".
            int last_line = oldFileName.lastIndexOf("/");
            String tempStr = oldFileName.substring(0, last_line + 1);
            toUrl = tempStr + newFileName;
        }

        renameFileByUrl(oldFileName, toUrl, onMoveFileListener);
    }

    /**
     * @param oldFileName          当前目录里要重命名的文件或文件夹名称
     * @param newFileName          新名称
     * @param isDirectory     为true时按文件夹处理，名称末尾补“/”
     * @param onMoveFileListener      回调
     */
    public void renameFile(String oldFileName, String newFileName, boolean isDirectory, OnMoveFileListener onMoveFileListener) {
        // Equal names return here with no callback; renameFileByUrl likewise returns silently when
        // the two built URLs are equal.
        if (oldFileName.equals(newFileName)) {
            return;
        }
        String fromUrl;
        String toUrl;
        int last = directoryUrlArray.size() - 1;
        // When isDirectory is true, both names are treated as folders and get a trailing "/".
        if (isDirectory) {
            if (!oldFileName.endsWith("/")) {
                fromUrl = directoryUrlArray.get(last) + oldFileName + "/";
            } else {
                fromUrl = directoryUrlArray.get(last) + oldFileName;
            }

            if (!newFileName.endsWith("/")) {
                toUrl = directoryUrlArray.get(last) + newFileName + "/";
            } else {
                toUrl = directoryUrlArray.get(last) + newFileName;
            }
        } else {
            // For files, both names are used exactly as given under the current folder.
            fromUrl = directoryUrlArray.get(last) + oldFileName;
            toUrl = directoryUrlArray.get(last) + newFileName;
        }

        renameFileByUrl(fromUrl, toUrl, onMoveFileListener);
    }

    /**
     * Moves fromUrl to toUrl on the pool, unless toUrl already exists, in which case
     * fileNameDuplicate is reported instead.
     */
    private void renameFileByUrl(final String fromUrl, final String toUrl, final OnMoveFileListener onMoveFileListener) {
        if (fromUrl.equals(toUrl)) {
            return;
        }
        // The key is the source URL, so two renames of the same item cannot run at once.
        if (runningTaskKeys.contains(fromUrl)) {
            return;
        }

        final Handler mainHandler = new Handler(Looper.myLooper());
        runningTaskKeys.add(fromUrl);
        scheduledThreadPoolExecutor.submit(new Runnable() {
            @Override
            public void run() {
                OkHttpSardine sardine = getSardine(CATEGORY_TYPE_RENAME);
                try {
                    // The existence check and the move are separate requests, so the duplicate
                    // report reflects the state at the time of the check.
                    if (sardine.exists(toUrl)) {
                        if (onMoveFileListener != null) {
                            mainHandler.post(onMoveFileListener::fileNameDuplicate);
                        }
                    } else {
                        // The overwrite flag is false, so the move itself also asks the server not
                        // to replace an existing target.
                        sardine.move(fromUrl, toUrl, false);
                        if (onMoveFileListener != null) {
                            mainHandler.post(() -> onMoveFileListener.success(fromUrl, toUrl));
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    String temp = e.getMessage();
                    if (onMoveFileListener != null) {
                        mainHandler.post(() -> onMoveFileListener.failed(fromUrl, toUrl, temp));
                    }
                }

                runningTaskKeys.remove(fromUrl);
            }
        });
    }

    /**
     * 选择多个文件，进行上传
     * @param list                    选择的文件
     * @param onUploadFileOrDirectoryListener   回调
     */
    public void uploadFileByUrl(final List<File> list, final OnUploadFileOrDirectoryListener onUploadFileOrDirectoryListener) {
        // Uploads local files one after another into the current folder, or into a dated subfolder
        // when at the root. Each file gets a free name, is sent in 64 KiB chunks, and gets one
        // result; finish comes last.
        final String key = "upload_file";
        // A null list is reported as finish(null) without running a task. A call made while an
        // upload is running returns with no callback.
        if (runningTaskKeys.contains(key) || list == null) {
            if (onUploadFileOrDirectoryListener != null && list == null) {
                Handler mainHandler = new Handler(Looper.myLooper());
                mainHandler.post(() -> onUploadFileOrDirectoryListener.finish(null));
            }

            return;
        }

        final Handler mainHandler = new Handler(Looper.myLooper());
        runningTaskKeys.add(key);
        scheduledThreadPoolExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // An empty list skips this start report and the loop, and finish receives an empty
                // list.
                if (onUploadFileOrDirectoryListener != null && list.size() > 0) {
                    mainHandler.post(() -> onUploadFileOrDirectoryListener.onTransferStart(list.get(0).getName(), WifiDiskFileInformation.getDisplayFileSize(list.get(0).length())));
                }

                String directoryUrl;
                // At the root, files go into a subfolder named from the current year and month
                // (pattern yyyy.MM), which is created first if missing. A failed check or create
                // is only printed, and the uploads still target that URL.
                if (isInBaseDirectory()) {
                    Date day = Calendar.getInstance().getTime();
                    String temp = new SimpleDateFormat("yyyy.MM", Locale.ROOT).format(day);
                    directoryUrl = directoryUrlArray.get(directoryUrlArray.size() - 1) + temp + "/";
                    try {
                        if (!isExist(directoryUrl, getSardine(CATEGORY_TYPE_ALL_FILE))) {
                            getSardine(CATEGORY_TYPE_CREATE).createDirectory(directoryUrl);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    directoryUrl = directoryUrlArray.get(directoryUrlArray.size() - 1);
                }

                List<ResultInformation> resultInformationArray = new ArrayList<>();
                MyOkHttpSardine sardine = getSardine(CATEGORY_TYPE_UPLOAD);
                // Each file's result is added once: as a failure in the catch below, or as a
                // success after the finally block when ret is still true.
                for (File localFile : list) {
                    boolean ret = true;
                    final String fileName = localFile.getName();
                    final long fileSize = localFile.length();

                    if (onUploadFileOrDirectoryListener != null) {
                        mainHandler.post(() -> onUploadFileOrDirectoryListener.onTransferStart(fileName, WifiDiskFileInformation.getDisplayFileSize(fileSize)));
                    }

                    FileInputStream fis = null;
                    try {
                        // The name is chosen against a fresh listing for each file, so files
                        // uploaded earlier in the same batch count as taken.
                        String uploadUrl = checkUploadName2(directoryUrl, fileName);
                        Log.d(TAG, "run: url=" + uploadUrl);
                        // An empty file is sent as a single put with offsets 0, 0, 0 and reported
                        // as progress (1, 1, 1), which avoids the chunk loop producing no request
                        // at all.
                        if (0 == fileSize) {//当文件大小为零的时候
                            sardine.put(uploadUrl, new byte[0],
                                    0, 0, 0);

                            if (onUploadFileOrDirectoryListener != null) {
                                mainHandler.post(() -> onUploadFileOrDirectoryListener.onTransferProgress(1, 1, 1, fileName));
                            }
                        } else {//正常大小的文件
                            fis = new FileInputStream(localFile);

                            // The buffer is reused for every read; each chunk is copied into an
                            // exactly sized array, because a read can return fewer bytes than the
                            // buffer holds.
                            int bufSize = 64 * 1024;
                            byte[] rawData = new byte[bufSize];      // 数据buf，用于暂存读取的数据
                            long transmittedNum = 0;               // 当前已传送的字节数

                            //一直读文件流，到获取不到的时候（返回-1），说明文件已全部都读取完毕
                            while (true) {
                                int len = fis.read(rawData);
                                if (-1 == len) {
                                    break;
                                }

                                long firstTransmittedNum = transmittedNum;
                                transmittedNum += len;
                                // 只发送本次真正读取到的数据
                                byte[] sendData = new byte[len];
                                System.arraycopy(rawData, 0, sendData, 0, len);

                                // Each chunk goes out as its own put with the chunk's start
                                // offset, its last byte's offset and the whole file size. For example, a
                                // 150000-byte file with the 65536-byte buffer is sent as 0–65535,
                                // 65536–131071 and 131072–149999.
                                sardine.put(uploadUrl, sendData,
                                        firstTransmittedNum, transmittedNum - 1, fileSize);

                                if (onUploadFileOrDirectoryListener != null) {
                                    final long sentNum = transmittedNum;
                                    mainHandler.post(() -> onUploadFileOrDirectoryListener.onTransferProgress(len, sentNum, fileSize, fileName));
                                }
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // An error partway through leaves the chunks already sent in place,
                        // records a failure result, and reports progress with fileSize -1.
                        ret = false;
                        resultInformationArray.add(new ResultInformation(fileName, e.getMessage()));
                        if (onUploadFileOrDirectoryListener != null) {
                            mainHandler.post(() -> onUploadFileOrDirectoryListener.onTransferProgress(0, 0, -1, fileName));
                        }
                    } finally {
                        // Closing happens here so the stream is released on success and on
                        // failure; a failed close is only printed.
                        try {
                            if (fis != null) {
                                fis.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (ret) {
                        ResultInformation result = new ResultInformation();
                        result.fileName = fileName;
                        result.isSuccess = true;
                        resultInformationArray.add(result);
                    }
                }

                if (onUploadFileOrDirectoryListener != null) {
                    mainHandler.post(() -> onUploadFileOrDirectoryListener.finish(resultInformationArray));
                }

                runningTaskKeys.remove(key);
            }
        });
    }

    /**
     * One entry per file or URL in a batch callback. The no-argument form leaves isSuccess false
     * until the caller sets it; the one-argument form means success, and the two-argument form
     * means failure with a message.
     */
    public static class ResultInformation {
        public String fileName;
        public boolean isSuccess;

        public String errorInformation;

        public ResultInformation() {

        }

        public ResultInformation(String fileName) {
            this.fileName = fileName;
            isSuccess = true;
        }

        public ResultInformation(String fileName, String errorTemp) {
            this.fileName = fileName;
            isSuccess = false;
            errorInformation = errorTemp;
        }
    }

    /**
     * onResult gets the sorted entries of a listing. failed gets either the folder URL (from
     * openFolder) or the task key (from onCheckFile) plus the exception message.
     */
    public interface OnCallDirectoryListener {
        void onResult(List<WifiDiskFileInformation> list);

        void failed(String directoryUrl, String errorMessage);
    }

    /**
     * fileNameDuplicate is called when the target URL already exists; success and failed receive
     * the full source and target URLs.
     */
    public interface OnMoveFileListener {
        /**
         * 重命名文件的时候，文件名称重复了
         */
        void fileNameDuplicate();

        /**
         * 要重命名的源文件不存在
         */
        void sourceFileNotExist();

        void success(String fromUrl, String toUrl);

        void failed(String fromUrl, String toUrl, String errorMessage);
    }

    /**
     * Both callbacks receive the name as the caller passed it, not the built URL.
     */
    public interface OnCreateDirectoryListener {
        void success(String fileName);

        void failed(String fileName, String errorMessage);
    }

    /**
     * Called once per batch with one result per URL, in input order.
     */
    public interface OnDeleteFileOrDirectoryListener {
        void finish(List<ResultInformation> list);
    }

    /**
     * Callbacks arrive on the looper of the thread that called downloadFileByUrls; updateProgress
     * carries a 1-based file index and the batch size.
     */
    public interface OnDownloadFileOrDirectoryListener {

        /**
         *
         * @param index 第多少个文件
         * @param count 一共多少个文件
         */
        void updateProgress(int index, int count);

        /**
         * 整个Transfer任务结束，返回每个文件的结果
         */
        void finish(List<ResultInformation> list);

        void onTransferStart(String fileName, String fileSize);

        /**
         *
         * @param size          本次传送了多少个字节
         * @param transmittedNum 已经传送了多少
         * @param fileSize      文件整体大小
         * @param fileName      文件名称
         */
        void onTransferProgress(long size, long transmittedNum, long fileSize, String fileName);
    }

    /**
     * Callbacks arrive on the looper of the thread that called uploadFileByUrl. onTransferProgress
     * reports each chunk's length and the running total, while finish may receive null when the
     * file list was null.
     */
    public interface OnUploadFileOrDirectoryListener {

        /**
         *
         * @param index 第多少个文件
         * @param count 一共多少个文件
         */
        void updateProgress(int index, int count);

        /**
         * 整个Transfer任务结束，返回每个文件的结果
         */
        void finish(List<ResultInformation> list);

        void onTransferStart(String fileName, String fileSize);

        /**
         *
         * @param size          本次传送了多少个字节
         * @param transmittedNum 已经传送了多少
         * @param fileSize      文件整体大小
         * @param fileName      文件名称
         */
        void onTransferProgress(long size, long transmittedNum, long fileSize, String fileName);
    }

    /**
     * Lists a fixed external WebDAV endpoint with its own client and credentials, then writes the
     * paths to the log. No HeaderInterceptor is attached, so none of the category or session
     * headers are sent.
     */
    public void testWebDav() {
        final String webDavUrl = "https://dav.jianguoyun.com/dav/";
        final String username = "webdav.user@mail.example";
        final String password = "YOUR_WEBDAV_PASSWORD";

        createIfNull();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        //添加日志拦截器
        builder.addInterceptor(loggingInterceptor());
        //创建连接客户端
        OkHttpClient okHttpClient = builder.build();
        //工具包提供的OkHttp方法,返回一个Sardine实例
        OkHttpSardine sardine = new OkHttpSardine(okHttpClient);
        //写入webdav账号和密码
        sardine.setCredentials(username, password);

        // The task uses no runningTaskKeys entry, so repeated calls each run; failures are only
        // printed.
        scheduledThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<DavResource> resources = sardine.list(webDavUrl);

                    StringBuilder builder = new StringBuilder();
                    for (DavResource res : resources) {
                        String getPath = res.getPath();

                        builder.append("\n");
                        builder.append(getPath);
                    }

                    logD(builder.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * After this the pool accepts no new tasks, and createIfNull will not build a new one because
     * the field is still set.
     */
    public void destroy() {
        if (scheduledThreadPoolExecutor != null) {
            scheduledThreadPoolExecutor.shutdown();
        }
    }

    /**
     * Replaces only the root entry; deeper stack entries stay, so navigation below the old root
     * keeps its URLs.
     */
    public void setBaseDirectory(String directoryUrl) {
        directoryUrlArray.set(0, directoryUrl);
    }

    /**
     * Strips a trailing "(n)" counter with a single digit from the part before the last dot.
     * Example: "a(1).txt" gives "a.txt", while "a(12).txt" is returned unchanged because the
     * pattern matches one digit.
     */
    private String nameEndWithDuplicate(String str) {
        String suffix = "";
        String base = str;
        int posDot = str.lastIndexOf(".");
        if (-1 != posDot) {
            base = str.substring(0, posDot);
            suffix = str.substring(posDot);
        }
        if (base.matches(".*\\(\\d\\)$")) {
            int pos = base.lastIndexOf("(");
            base = base.substring(0, pos);
        }

        return base + suffix;
    }

    /**
     * Adds the category and paging headers given to it, plus fixed browser-style and session
     * headers, to every request made by the client it is attached to.
     */
    private static class HeaderInterceptor implements Interceptor {
        private final Map<String, String> headers = new HashMap<>();

        /**
         * A null map (the operation types) still gets the fixed headers below; fixed keys replace
         * any same-named key in the map.
         */
        public HeaderInterceptor(Map<String, String> headerMap) {
            if (headerMap != null) {
                headers.putAll(headerMap);
            }

            // These values come from Host, so every request is addressed as coming from the
            // device's own web page.
            headers.put("Referer", HOST_URL + "/html/sdcard.html");
            headers.put("Host", HOST);
            headers.put("Origin", HOST_URL);
            // The cookie is read when the interceptor is built, that is, per getSardine call. A
            // null session value is skipped in intercept, so no Cookie header is added then.
            headers.put("Cookie", MobilinkApplication.lastSessionData);
            headers.put("Accept", "application/xml, text/xml, */*; q=0.01");
            headers.put("Content-Type", "text/xml; charset=UTF-8");
            headers.put("User-Agent", "MMozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/79.0.3945.79 Safari/537.36");
        }

        @NonNull
        @Override
        public Response intercept(@NonNull Interceptor.Chain chain)
                throws IOException {
            // Starts from the request Sardine built, so its method, URL and body are kept and only
            // the headers change.
            Request original = chain.request();

            // Request customization: add headers
            Request.Builder requestBuilder = original.newBuilder();
            Headers.Builder h2 = original.headers().newBuilder();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // For each non-null value, any header with that name already on the request is
                // removed first, so the value here wins over one Sardine set, such as Depth. An
                // empty Keyword is still sent as an empty header.
                if (value != null) {
                    h2.removeAll(key);
                    h2.addUnsafeNonAscii(key, value);
                }
            }

            Request request = requestBuilder
                    .headers(h2.build())
                    .build();

            return chain.proceed(request);
        }
    }

    /**
     * TextUtils.isEmpty is true for null or zero length, so a string of only spaces counts as not
     * blank.
     */
    public static boolean isBlank(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * Throws the Sardine call's IOException instead of returning false, so callers must catch it,
     * as uploadFileByUrl does.
     */
    static boolean isExist(String uploadUrl, Sardine sardine) throws IOException {
        return sardine.exists(uploadUrl);
    }
}
