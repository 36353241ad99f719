package com.beldenia.portrait.module.setting;

import java.io.File;

public class CacheManager {

    /**
     * Deletes everything inside the folder at path, sub-folders included; the folder itself only
     * when deleteThisPath.
     */
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolderFile(child.getAbsolutePath(), true);
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }
}
