/*
 * Holds the display state of one transfer entry: its name, byte counts and a preformatted size
 * string. The percent shown for the entry comes from the two byte counters, and the size text can
 * come from the total byte count.
 */
package com.renrolix.mobilink.jazzwifi2.wifidisk;

import com.renrolix.mobilink.jazzwifi2.wifidisk.file.WifiDiskFileInformation;

public class DUItem {
    public String name;
    public long progressRate;
    public long totalTransferredSoFar;
    public long totalToTransfer;
    public String fileSizeDownload;

    public DUItem(String name) {
        this.name = name;
        this.progressRate = 0L;
        this.totalTransferredSoFar = 0L;
        // Defaulting the total to 1 rather than 0 keeps getPercent at 0 for a fresh item instead
        // of dividing by zero.
        this.totalToTransfer = 1L;
        this.fileSizeDownload = "";
    }

    public DUItem(String name, long progressRate, long totalTransferredSoFar, long totalToTransfer) {
        this.name = name;
        this.progressRate = progressRate;
        this.totalTransferredSoFar = totalTransferredSoFar;
        this.totalToTransfer = totalToTransfer;
    }

    public void setFileSizeDownloadByTotalToTransfer() {
        this.fileSizeDownload = WifiDiskFileInformation.getDisplayFileSize(totalToTransfer);
    }

    public String getDisplayFileSizeByTotalToTransfer() {
        return WifiDiskFileInformation.getDisplayFileSize(totalToTransfer);
    }

    public String getName() {
        return null == name ? "" : name;
    }

    /**
     * Computed in float and then truncated toward zero, so 512 of 2048 bytes gives 0.25 * 100 =
     * 25, and 1023 of 1024 gives 99, not 100.
     */
    public int getPercent() {
        return (int)(1F*totalTransferredSoFar/totalToTransfer*100);
    }
}
