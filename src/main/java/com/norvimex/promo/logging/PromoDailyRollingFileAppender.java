/*
 * Resolves the log file path given to a daily rolling log4j appender. The terminal number from the
 * POS.TERMINAL_NUMBER system property is put in front of the file name. A relative path is placed
 * under the synthesis.basedir directory, which is created if absent. The constructors pass
 * straight to DailyRollingFileAppender, and only setFile changes behaviour.
 */
package com.norvimex.promo.logging;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.helpers.LogLog;

public class PromoDailyRollingFileAppender extends DailyRollingFileAppender {
    
    public PromoDailyRollingFileAppender() {
        super();
    }

    public PromoDailyRollingFileAppender(Layout layout, String filename, String datePattern) throws IOException {
        super(layout, filename, datePattern);
    }
    
    /**
     * Prefixes the terminal number to the log file name and resolves
     * relative paths against the base directory.
     *
     * @param path
     */
    public void setFile(String path) {
        try {
            File file = new File(path);
            // An unset property joins as the text "null", so "promo.log" becomes "nullpromo.log".
            String name = System.getProperty("POS.TERMINAL_NUMBER") + file.getName();
            String parent = file.getParent();
            
            if (!file.isAbsolute()) {
                parent = file.getParent() == null ? "../log" : file.getParent();
                File dirs = new File(System.getProperty("synthesis.basedir"), parent).getCanonicalFile();
                
                try {
                    dirs.mkdirs();
                }
                catch (RuntimeException e) {
                    LogLog.error("Couldn't create log directory", e);
                }

                parent = dirs.getPath();
            }
            
            File newFile = new File(parent, name);
            String newPath = newFile.getCanonicalPath();

            System.out.println("Log set to file " + newPath);

            super.setFile(newPath);
        }
        catch (IOException e) {
            // If canonicalizing fails, the untouched path is used, without the prefix or the base
            // directory.
            super.setFile(path);
        }
    }
    
}
