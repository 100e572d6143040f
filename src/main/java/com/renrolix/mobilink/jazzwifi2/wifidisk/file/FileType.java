/*
 * Pairs a type string with an icon resource id and matches type strings exactly.
 */
package com.renrolix.mobilink.jazzwifi2.wifidisk.file;

public class FileType {
    public String fileType;
    public int fileIconResId;

    public boolean verify(String fType) {
        if (fType==null) return false;
        return fType.equals(fileType);
    }
}
