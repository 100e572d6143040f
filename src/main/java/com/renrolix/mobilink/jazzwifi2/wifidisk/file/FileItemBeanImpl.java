/*
 * Plain data holder for one listed file, with public mutable fields for its name, path, directory
 * and hidden flags, a size held as text, its FileType and an optional open stream.
 */
package com.renrolix.mobilink.jazzwifi2.wifidisk.file;

import java.io.FileInputStream;

public class FileItemBeanImpl {
    public String fileName;
    public String filePath;
    public boolean isDirectory;
    public boolean isHidden;
    public String fileLength;
    public FileType fileType;
    public FileInputStream inputStream;

    public FileItemBeanImpl() {
    }

    /**
     * Leaves fileLength and inputStream null for the caller to assign.
     */
    public FileItemBeanImpl(String fileName, String filePath, boolean isDirectory, boolean isHidden, FileType fileType) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.isDirectory = isDirectory;
        this.isHidden = isHidden;
        this.fileType = fileType;
    }

}
