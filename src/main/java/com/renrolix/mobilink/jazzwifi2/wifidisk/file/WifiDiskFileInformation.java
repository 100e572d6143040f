/*
 * Models one WebDAV listing entry built from a sardine DavResource. initByPathAndContentType sets
 * whether the entry is a directory or file from its content type, the display name from its path,
 * and a category and suffix from its extension. getUrl rebuilds an absolute URL from Host.HOST_URL
 * and the stored path. Fields are public and mutable; the no-arg constructor leaves type at 0,
 * which is neither directory nor file, until initialization runs. getDisplayFileSize turns byte
 * counts into short strings with 1024-based units.
 */
package com.renrolix.mobilink.jazzwifi2.wifidisk.file;

import android.util.Log;

import com.renrolix.mobilink.jazzwifi2.http.Host;
import com.thegrizzlylabs.sardineandroid.DavResource;

import java.util.Locale;

import app.util.CommonUtils;

public class WifiDiskFileInformation {
    public static final String TAG = "WifiDiskUtils";

    public static final int FILE_TYPE_DIRECTORY = 1;
    public static final int FILE_TYPE_FILE = 2;

    public String path = null;
    public String name = null;
    /**
     * FILE_TYPE_DIRECTORY or FILE_TYPE_FILE once initialized; 0 before that.
     */
    public int type;
    /**
     * One of the FILE_CATEGORY_TYPE_* values; stays DEFAULT for directories and for files whose
     * extension matches no list.
     */
    public int category = 0;
    /**
     * Extension including the dot, in the path's original case; stays null for directories and for
     * paths without a dot.
     */
    public String suffix = null;
    public long contentLength = 0;

    public static final int FILE_CATEGORY_TYPE_DEFAULT = 0;
    public static final int FILE_CATEGORY_TYPE_IMAGE = 1;
    public static final int FILE_CATEGORY_TYPE_AUDIO = 2;
    public static final int FILE_CATEGORY_TYPE_VIDEO = 3;
    public static final int FILE_CATEGORY_TYPE_DOC = 4;
    public static final int FILE_CATEGORY_TYPE_ZIP = 5;
    public static final int FILE_CATEGORY_TYPE_TEXT = 6;
    public static final int FILE_CATEGORY_TYPE_APP = 7;

    public String getDisplayFileSize() {
        return getDisplayFileSize(this.contentLength);
    }

    /**
     * Picks the first 1024-based unit that size falls below, e.g. 1536 is 1.5 KB, formatted as
     * "1.50" before CommonUtils.trimTrailingZeros and the "KB" label. Locale.ROOT keeps '.' as the
     * decimal separator whatever the device locale, and negative sizes land in the bytes branch.
     * 1024 * 1024 * 1024 still fits in an int, so the comparison does not overflow.
     */
    public static String getDisplayFileSize(long size) {
        if (size < 1024) {
            return "" + size + "B";
        } else if (size < 1024 * 1024) {
            return CommonUtils.trimTrailingZeros(String.format(Locale.ROOT, "%.2f", (size / 1024f))) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return CommonUtils.trimTrailingZeros(String.format(Locale.ROOT, "%.2f", (size / (1024 * 1024f)))) + "MB";
        } else {
            // GB is the largest unit, so a 3 TB size prints as a value of about 3072 GB.
            return CommonUtils.trimTrailingZeros(String.format(Locale.ROOT, "%.2f", (size / (1024.0f * 1024 * 1024.0f)))) + "GB";
        }
    }

    private static String getHostUrl() {
        return Host.HOST_URL;
    }

    /**
     * Only paths containing "webdav/" are cut down to their last segment. A trailing slash is
     * removed first, so "/webdav/music/" yields "music" rather than an empty string. Any other
     * path is returned unchanged. The path must be non-null.
     */
    private static String getFileNameByPath(String path) {
        String name = path;
        if (name.contains("webdav/")) {
            if (name.endsWith("/")) {
                name = name.substring(0, name.length() - 1);
            }
            name = name.substring(name.lastIndexOf("/") + 1);
        }
        return name;
    }

    private void logD(String msg) {
        Log.d(TAG, "------->logD------>:\n" + msg);
    }

    /**
     * These checks are plain case-sensitive suffix matches, so callers must pass a lowercased
     * path, as initByPathAndContentType does.
     */
    public static boolean isImage(String path) {
        return path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".bmp") || path.endsWith(".png");
    }

    private boolean isAudio(String path) {
        return path.endsWith(".mp3") || path.endsWith(".ape") || path.endsWith(".flac") || path.endsWith(".wav");
    }

    public static boolean isVideo(String path) {
        return path.endsWith(".wmv") || path.endsWith(".asx") || path.endsWith(".asf") || path.endsWith(".avi") || path.endsWith(".rmvb") || path.endsWith(".3gp")
                || path.endsWith(".mkv") || path.endsWith(".flv") || path.endsWith(".mid") || path.endsWith(".mp4");
    }

    private boolean isDocument(String path) {
        return path.endsWith(".doc") || path.endsWith(".docx");
    }

    private boolean isText(String path) {
        return path.endsWith(".txt") || path.endsWith(".text") || path.endsWith(".log") || path.endsWith(".ini") || path.endsWith(".inf");
    }

    private boolean isZip(String path) {
        return path.endsWith(".7z") || path.endsWith(".ace") || path.endsWith(".ain") || path.endsWith(".alz") || path.endsWith(".apz") || path.endsWith(".ar")
                || path.endsWith(".arc") || path.endsWith(".ari") || path.endsWith(".arj") || path.endsWith(".axx") || path.endsWith(".bh") || path.endsWith(".bhx")
                || path.endsWith(".boo") || path.endsWith(".bz") || path.endsWith(".bza") || path.endsWith(".bz2") || path.endsWith(".c00") || path.endsWith(".c01")
                || path.endsWith(".c02") || path.endsWith(".cab") || path.endsWith(".car") || path.endsWith(".cbr") || path.endsWith(".cbz") || path.endsWith(".cp9")
                || path.endsWith(".cpgz") || path.endsWith(".cpt") || path.endsWith(".dar") || path.endsWith(".dd") || path.endsWith(".dgc") || path.endsWith(".efw")
                || path.endsWith(".f") || path.endsWith(".gca") || path.endsWith(".gz") || path.endsWith(".ha") || path.endsWith(".hbc") || path.endsWith(".hbc2")
                || path.endsWith(".hbe") || path.endsWith(".hki") || path.endsWith(".hki1") || path.endsWith(".hki2") || path.endsWith(".hki3") || path.endsWith(".hpk")
                || path.endsWith(".hyp") || path.endsWith(".ice") || path.endsWith(".imp") || path.endsWith(".ipk") || path.endsWith(".ish") || path.endsWith(".iso")
                || path.endsWith(".jar") || path.endsWith(".jgz") || path.endsWith(".jic") || path.endsWith(".kgb") || path.endsWith(".kz") || path.endsWith(".lbr")
                || path.endsWith(".lha") || path.endsWith(".lnx") || path.endsWith(".lqr") || path.endsWith(".lz4") || path.endsWith(".lzh") || path.endsWith(".lzm")
                || path.endsWith(".lzma") || path.endsWith(".lzo") || path.endsWith(".lzx") || path.endsWith(".md") || path.endsWith(".mint") || path.endsWith(".mou")
                || path.endsWith(".mpkg") || path.endsWith(".mzp") || path.endsWith(".nz") || path.endsWith(".p7m") || path.endsWith(".package") || path.endsWith(".pae")
                || path.endsWith(".pak") || path.endsWith(".paq6") || path.endsWith(".paq7") || path.endsWith(".paq8") || path.endsWith(".par") || path.endsWith(".par2") || path.endsWith(".pbi") || path.endsWith(".pcv") || path.endsWith(".pea") || path.endsWith(".pf")
                || path.endsWith(".pim") || path.endsWith(".pit") || path.endsWith(".piz") || path.endsWith(".puz") || path.endsWith(".pwa") || path.endsWith(".qda") || path.endsWith(".r00") || path.endsWith(".r01") || path.endsWith(".r02") || path.endsWith(".r03") || path.endsWith(".rar") || path.endsWith(".rk")
                || path.endsWith(".rnc") || path.endsWith(".rpm") || path.endsWith(".rte") || path.endsWith(".rz") || path.endsWith(".rzs") || path.endsWith(".s00") || path.endsWith(".s01") || path.endsWith(".s02") || path.endsWith(".s7z") || path.endsWith(".sar") || path.endsWith(".sdn") || path.endsWith(".sea")
                || path.endsWith(".sfs") || path.endsWith(".sfx") || path.endsWith(".sh") || path.endsWith(".shar") || path.endsWith(".shk") || path.endsWith(".shr")
                || path.endsWith(".sit") || path.endsWith(".sitx") || path.endsWith(".spt") || path.endsWith(".sqx") || path.endsWith(".sqz") || path.endsWith(".tar") || path.endsWith(".taz")
                || path.endsWith(".tbz") || path.endsWith(".tbz2") || path.endsWith(".tgz") || path.endsWith(".tlz") || path.endsWith(".tlz4") || path.endsWith(".txz")
                || path.endsWith(".uc2") || path.endsWith(".uha") || path.endsWith(".uue") || path.endsWith(".wot") || path.endsWith(".xef") || path.endsWith(".xx")
                || path.endsWith(".xxe") || path.endsWith(".xz") || path.endsWith(".y") || path.endsWith(".yz") || path.endsWith(".yz1") || path.endsWith(".z")
                || path.endsWith(".zap") || path.endsWith(".zip") || path.endsWith(".zipx") || path.endsWith(".zix") || path.endsWith(".zoo") || path.endsWith(".zz");
    }

    public WifiDiskFileInformation() {
    }

    /**
     * Fills every field from resource straight away.
     */
    public WifiDiskFileInformation(DavResource resource) {
        initByPathAndContentType(resource);
    }

    public boolean isTypeDirectory() {
        return FILE_TYPE_DIRECTORY == this.type;
    }

    public void initByPathAndContentType(DavResource resource) {

        String contentType = resource.getContentType();
        if (null != contentType) {
            // Any content type containing "directory" marks a collection. A missing content type
            // is treated as a file.
            type = contentType.contains("directory") ? FILE_TYPE_DIRECTORY : FILE_TYPE_FILE;
        } else {
            type = FILE_TYPE_FILE;
        }
        contentLength = resource.getContentLength();
        this.path = resource.getPath();
        this.name = getFileNameByPath(this.path);
        // Category is reset before classification so a reused instance never keeps an earlier
        // entry's value.
        this.category = FILE_CATEGORY_TYPE_DEFAULT;
        if (FILE_TYPE_FILE == type) {
            // Matching runs on a lowercased copy, so "PHOTO.JPG" still counts as an image. The
            // first matching check wins, and .apk is tested only after every other list.
            String mPath = path.toLowerCase(Locale.ROOT);
            if (isImage(mPath)) {
                category = FILE_CATEGORY_TYPE_IMAGE;
            } else if (isVideo(mPath)) {
                category = FILE_CATEGORY_TYPE_VIDEO;
            } else if (isAudio(mPath)) {
                category = FILE_CATEGORY_TYPE_AUDIO;
            } else if (isDocument(mPath)) {
                category = FILE_CATEGORY_TYPE_DOC;
            } else if (isText(mPath)) {
                category = FILE_CATEGORY_TYPE_TEXT;
            } else if (isZip(mPath)) {
                category = FILE_CATEGORY_TYPE_ZIP;
            } else if (mPath.endsWith(".apk")) {
                category = FILE_CATEGORY_TYPE_APP;
            }
            // The suffix is taken from the original path, so its case is kept. The search runs
            // over the whole path, so for "/webdav/a.b/c" the last dot is in a folder name and the
            // result is ".b/c".
            int index = path.lastIndexOf(".");
            if (-1 != index) {
                suffix = path.substring(index);
            }
        }
    }

    /**
     * Returns null while path is unset. A path that already starts with "/webdav/" is appended to
     * Host.HOST_URL as is; any other path gets "/webdav/" inserted, e.g. "music/a.mp3" becomes
     * HOST_URL + "/webdav/music/a.mp3". Directories always end with a slash so the URL addresses
     * the collection itself.
     */
    public String getUrl() {
        String url = null;
        if (null != path) {
            if (path.startsWith("/webdav/")) {
                url = getHostUrl() + path;
            } else {
                url = getHostUrl() + "/webdav/" + path;
            }
            if (isTypeDirectory()) {
                if (!url.endsWith("/")) {
                    url += "/";
                }
            }
        }
        return url;
    }

    @Override
    public String toString() {
        return "WifiDiskFileInformation{" +
                "path='" + path + '\'' +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", categoray=" + category +
                ", suffix='" + suffix + '\'' +
                ", contentLength=" + contentLength +
                '}';
    }
}
