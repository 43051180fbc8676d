/*
 * Recursively collects the paths of every non-folder file beneath a folder, depth first.
 */
package com.valdanor.papmutil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PapmFiles {
    /**
     * Paths of all files under dir, sub-folders included.
     */
    public static List<String> listFiles(File dir) {
        List<String> paths = new ArrayList<>();
        File[] children = dir.listFiles();
        // listFiles returns null for a missing folder, a plain file or an I/O error, so the result
        // is then empty.
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    paths.addAll(listFiles(child));
                } else {
                    paths.add(child.getPath());
                }
            }
        }
        return paths;
    }
}
