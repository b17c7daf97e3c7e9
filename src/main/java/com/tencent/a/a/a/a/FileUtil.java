/*
 * File helpers: one creates a directory along with any missing ancestors, the other reads a text
 * file into a list of trimmed lines.
 */
package com.tencent.a.a.a.a;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class FileUtil {

    /**
     * Recurses up to the first existing ancestor, then creates each level on the way back; mkdir
     * results are not checked, so the returned File may not exist.
     */
    static File ensureDirectory(String path) {
        File file = new File(path);
        if(!file.exists()) {
            if(!file.getParentFile().exists()) {
                FileUtil.ensureDirectory(file.getParentFile().getAbsolutePath());
            }

            file.mkdir();
        }

        return file;
    }

    static List<String> readLines(File file) throws IOException {
        FileReader reader = new FileReader(file);
        BufferedReader bufferedReader = new BufferedReader(reader);
        List<String> lines = new ArrayList<>();
        while(true) {
            String line = bufferedReader.readLine();
            if(line == null) {
                break;
            }

            lines.add(line.trim());
        }

        reader.close();
        bufferedReader.close();
        return lines;
    }
}
