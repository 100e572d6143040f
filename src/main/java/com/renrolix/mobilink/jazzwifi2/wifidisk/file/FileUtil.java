/*
 * Downloads one remote resource, fetched through a MyOkHttpSardine client, into a file under a
 * "Jazz" folder at the root of external storage. saveFile cleans the remote path with
 * androidDisableFileName and maps it to a local path through getDownloadFilePath,
 * getAppLocationPath and getRootFile. It then picks a free name with uniqueFile, streams the body
 * in 10 MiB ranged parts and posts progress to the listener through the Handler. A finished image
 * goes to the media scanner through noticePhoneRefreshImage and refreshPic.
 */
package com.renrolix.mobilink.jazzwifi2.wifidisk.file;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.renrolix.mobilink.jazzwifi2.wifidisk.MyOkHttpSardine;
import com.renrolix.mobilink.jazzwifi2.wifidisk.WifiDiskUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class FileUtil {
    private static final String TAG = "WifiDiskUtils";

    /**
     * Keys for setStorageMediaType, with the field defaulting to the first; no method in this
     * class reads the chosen value.
     */
    public static final String STORAGE_EXTERNAL_STORAGE = "STORAGE_EXTERNAL_STORAGE";
    public static final String STORAGE_UUID_SD_CARD = "STORAGE_UUID_SD_CARD";
    public static final String STORAGE_CUSTOM_ROOT_PATH = "STORAGE_CUSTOM_ROOT_PATH";

    /**
     * Only kept for callers, since path resolution here always goes through getRootFile.
     */
    private String customRootPath;

    private String storageMediaType = STORAGE_EXTERNAL_STORAGE;

    public String getCustomRootPath() {
        return customRootPath;
    }

    public void setCustomRootPath(String customRootPath) {
        this.customRootPath = customRootPath;
    }

    public String getStorageMediaType() {
        return storageMediaType;
    }

    public void setStorageMediaType(String storageMediaType) {
        this.storageMediaType = storageMediaType;
    }

    private void createFolderIfNotExist(String path) {
        if (null == path) {
            return;
        }

        File f = new File(path);
        if (f.isDirectory()) {
            if (!f.exists()) {
                f.mkdirs();
            }
        } else {
            // For a file path such as "<app>/webdav/a/b.jpg" this creates "<app>/webdav/a" and any
            // missing ancestors, so the later createNewFile has a folder to write into.
            File parentFile = f.getParentFile();
            if (null != parentFile && !parentFile.exists()) {
                parentFile.mkdirs();
            }
        }
    }

    private File getRootFile(Context context) {
        File file = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android 10 the start is the app-specific folder, typically
            // "/storage/emulated/0/Android/data/<package>/files", and parents are climbed until
            // "/Android" is gone, e.g. "/storage/emulated/0". A missing folder or parent throws
            // NullPointerException.
            file = context.getExternalFilesDir(null);
            // climb out of the app-specific "/Android/..." directory
            do {
                Objects.requireNonNull(file);
                file = file.getParentFile();
                Objects.requireNonNull(file);
            } while (file.getAbsolutePath().contains("/Android"));
        } else {
            file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile().toURI());
        }
        return file;
    }

    /**
     * Returns "<volume root>/Jazz" and creates it when absent, but mkdirs signals failure by
     * returning false, so the path comes back even if the folder could not be made.
     */
    public String getAppLocationPath(Context context) {
        String basePath =  getRootFile(context).getPath()+"/"+getStorageRootFileName() ;
        File file = new File(basePath);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return basePath;
    }

    public static String getStorageRootFileName() {
        return "Jazz";
    }

    private String getDownloadFilePath(Context context, String path) {
        String downloadPath;
        // "/webdav/pics/cat.jpg" becomes "<app>/webdav/pics/cat.jpg", and a folder's trailing
        // slash is dropped. Any other path maps to the single target "<app>/other", which
        // uniqueFile turns into "other(1)", "other(2)" and so on.
        if (path.startsWith("/webdav/")) {
            downloadPath = getAppLocationPath(context) +path;
            if (downloadPath.endsWith("/")) {
                downloadPath = downloadPath.substring(0, downloadPath.length() - 1);
            }
        } else {
            downloadPath = getAppLocationPath(context) + "/other";
        }
        createFolderIfNotExist(downloadPath);
        return downloadPath;
    }

    /**
     * Returns true for a folder entry, an empty file or a fully received file, and false after a
     * short part or an IOException.
     */
    public boolean saveFile(Handler handler, Context context, WifiDiskFileInformation resource, MyOkHttpSardine sardine, WifiDiskUtils.OnDownloadFileOrDirectoryListener listener) {
        String path = resource.path;
        String replace = androidDisableFileName(path);
        long contentLength = resource.contentLength;
        String downloadFilePath = getDownloadFilePath(context, replace);
        // A path ending in "/" is a folder: nothing is fetched, and the listener gets one call
        // naming it, e.g. "/webdav/pics/" reports "pics".
        if (path.endsWith("/")) {
            if (listener != null) {
                String filename = path.substring(0, path.length()-1);
                int lastIndex = filename.lastIndexOf("/");
                if (-1 !=  lastIndex) {
                    filename = filename.substring(lastIndex + 1);
                    String finalFilename = filename;
                    handler.post(() -> listener.onTransferProgress(0, contentLength, contentLength, finalFilename));
                } else {
                    // A total of -1 is the same value the IOException branch posts.
                    handler.post(() -> listener.onTransferProgress(0, 0, -1, path));
                }
            }
            return true;
        }
        // Ceiling division into 10 MiB parts: 26,214,400 bytes gives 2 whole parts plus a
        // remainder, so loopCount is 3.
        int partLen = 10 * 1024 * 1024;
        long totalToTransfer = contentLength;
        int loopCount;
        if (0 == totalToTransfer) {
            loopCount = 1;
        } else {
            if ( 0 == totalToTransfer % partLen) {
                loopCount = (int) (totalToTransfer / partLen);
            } else {
                loopCount = (int) (totalToTransfer / partLen) + 1;
            }
        }
        String filename = path.substring(path.lastIndexOf("/") + 1);
        // An existing file is never overwritten, because a clashing name gets a "(n)" suffix.
        File file = uniqueFile(downloadFilePath);
        InputStream in = null;
        RandomAccessFile raf = null;
        boolean downloadOk = false;
        try {
            boolean createOk = file.createNewFile();
            android.util.Log.e(TAG, "createOk=" +createOk+ ",totalToTransfer="+totalToTransfer);

            // An empty body is never requested, and the new empty file is reported as 1 of 1.
            if (0 != totalToTransfer) {
                byte[] buffer = new byte[4096];
                long start = 0;
                for (int i=0; i<loopCount; i++) {
                    long len = 0;
                    long end = -1;
                    // Each part reopens the file and seeks to where the previous part ended.
                    raf = new RandomAccessFile(file, "rw");
                    if (start > 0) {
                        raf.seek(start);
                    }
                    // One part uses a plain GET, and otherwise each part sends a Range header; for
                    // 26,214,400 bytes these are 0-10485760, 10485760-20971520 and
                    // 20971520-26214400, with the last end fixed to the total.
                    if (1 == loopCount) {
                        in = sardine.get(resource.getUrl());
                        end = totalToTransfer;
                    } else {
                        Map<String, String> headers = new HashMap<>();
                        end = (i == loopCount - 1) ? totalToTransfer : start + partLen;
                        headers.put("Range", "bytes=" + start + "-" + end);
                        in = sardine.get(resource.getUrl(), headers);
                    }

                    BufferedInputStream bufferedInputStream = new BufferedInputStream(in);
                    int size = -1;
                    while ((size = bufferedInputStream.read(buffer)) != -1) {
                        raf.write(buffer, 0, size);
                        len += size;
                        // Progress carries this read's size, the running total over all parts
                        // (start plus this part's count), the length and the name, copied to
                        // finals for the lambda that runs on the Handler's thread.
                        if (null != listener) {
                            final int readSize = size;
                            final long myLen = len;
                            final long startTmp = start;
                            handler.post(() -> listener.onTransferProgress(readSize, startTmp+myLen, totalToTransfer, filename));
                        }
                    }
                    // A part shorter than its range width ends the loop with start below the
                    // total, so the result is false.
                    if (len < end - start) {
                        break;
                    }
                    start = end;
                }
                // Only a fully transferred file reaches the media scanner, and only when it is an
                // image.
                if (start == totalToTransfer) {
                    noticePhoneRefreshImage(context, file.toString());
                    downloadOk = true;
                } else {
                    downloadOk = false;
                }
            } else {
                if (null != listener) {
                    handler.post(() -> listener.onTransferProgress(1, 1, 1, filename));
                }
                downloadOk = true;
            }
        } catch (IOException e) {
            // An I/O failure deletes the partial file and posts a total of -1, and the result
            // stays false.
            e.printStackTrace();
            if (file.exists() ) {
                file.delete();
            }
            if (null != listener) {
                handler.post(() -> listener.onTransferProgress(0, 0, -1, filename));
            }
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (null != raf) {
                try {
                    raf.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return downloadOk;
    }

    private File uniqueFile(String path) {
        return uniqueFile(path, 0);
    }

    /**
     * Returns the path unchanged if no sibling has that name, otherwise tries "(1)", "(2)" and so
     * on, each time rebuilt from the original, so "photo.jpg" becomes "photo(1).jpg" and then
     * "photo(2).jpg" rather than stacking suffixes.
     */
    private File uniqueFile(String path, int tryCount) {
        File fileTmp = new File(path);
        File file = null;
        if (tryCount == 0) {
            file = new File(path);
        } else {
            //文件重名
            int index;
            // The counter goes before the last dot ("/x/cat.jpg" becomes "/x/cat(1).jpg"), or is
            // appended when there is none ("/x/notes(1)").
            if (-1 != (index = path.lastIndexOf("."))) {
                String pre = path.substring(0, index);
                String last = path.substring(index);
                pre += ( "(" +tryCount + ")");
                file = new File(pre + last);
            } else {
                file = new File(path + "(" + tryCount + ")");
            }
        }
        String filename = file.getName();
        File parentFile = file.getParentFile();
        if (null != parentFile) {
            // A missing or unreadable parent gives a null listing, and the candidate is accepted.
            File[] files = parentFile.listFiles();
            if (null != files) {
                for (File temp : files) {
                    if (temp.getName().equals(filename)) {
                        return uniqueFile(path, ++tryCount);
                    }
                }
            }
        }
        return file;
    }

    /**
     * Prefixes each dot-leading segment with "-", so "/webdav/.cache//a.txt" becomes
     * "/webdav/-.cache/a.txt"; null yields null.
     */
    private String androidDisableFileName(String path) {
        if (null == path) {
            return null;
        }
        String[] split = path.split("/");
        for(int i=0; i<split.length; i++) {
            String filename = split[i];
            if (filename.startsWith(".")) {
                split[i] = "-" +filename;
            }
        }
        StringBuilder stringBuilder = new StringBuilder();
        if (path.startsWith("/")) {
            stringBuilder.append("/");
        }

        // Empty segments from doubled or edge slashes are dropped, and count puts separators only
        // between kept segments.
        int count = 0;
        for (int i=0; i<split.length; i++) {
            if (!TextUtils.isEmpty(split[i])) {
                if (count++ > 0) {
                    stringBuilder.append("/");
                }
                stringBuilder.append(split[i]);
            }
        }

        // The trailing slash is restored so saveFile can still recognise a folder path.
        if (path.endsWith("/")) {
            stringBuilder.append("/");
        }
        android.util.Log.d(TAG, "androidDisableFileName: " +stringBuilder.toString());
        return stringBuilder.toString();
    }

    /**
     * The MIME type comes from the suffix alone: "jpg" or "jpeg" gives "image/jpeg", anything else
     * "image/png", and a null path leaves the values empty.
     */
    private ContentValues contentValues(String path) {
        ContentValues values = new ContentValues();
        if (path != null) {
            values.put(MediaStore.Images.Media.MIME_TYPE, path.endsWith("jpg") || path.endsWith("jpeg") ? "image/jpeg" : "image/png");
        }
        return values;
    }

    private void noticePhoneRefreshImage(Context context, String path) {
        if (!WifiDiskFileInformation.isImage(path)) {
            return;
        }
        refreshPic(context, path);
    }

    /**
     * Inserts a video path into the external images collection, as RELATIVE_PATH from Android 10
     * or as DATA before it.
     */
    private void noticePhoneRefreshVideo(Context context, String path) {
        if (!WifiDiskFileInformation.isVideo(path)) {
            return;
        }

        ContentValues values = contentValues(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, path);
        } else {
            values.put(MediaStore.Images.Media.DATA, path);
        }
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private void refreshPic(Context context, String path) {
        File file = new File(path);
        // Before Android 10 a scan broadcast carries the file URI, and later
        // MediaScannerConnection scans the path with no MIME hint or callback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            context.sendBroadcast(intent);
        } else {
            String[] paths = new String[]{file.toString()};
            MediaScannerConnection.scanFile(context, paths, null, null);
        }
    }

    /**
     * Compresses at quality 100, as JPEG for "jpg" or "jpeg" endings and PNG otherwise, and
     * returns false for a null stream or a failed compress.
     */
    private boolean saveImageToStream(Bitmap bitmap, String path, OutputStream outputStream) {
        if (null == outputStream) {
            return false;
        }
        if (bitmap.compress(path.endsWith("jpg") || path.endsWith("jpeg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, outputStream)) {
            return true;
        }
        return false;
    }
}
