/*
 * Gives log4j's size-based RollingFileAppender a setFile that builds the real file path from the
 * configured one. It puts the POS.TERMINAL_NUMBER system property in front of the name, anchors a
 * relative path at the synthesis.basedir directory after creating that directory, and
 * canonicalizes the result. The inherited rollover then works on that resolved path.
 */
package com.norvimex.promo.logging;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Layout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.helpers.LogLog;

/**
 * 
 * PromoRollingFileAppender
 *
 * This class is prefixing terminal number in the log names.
 *
 */
public class PromoRollingFileAppender extends RollingFileAppender {

    public PromoRollingFileAppender() {
        super();
    }

    public PromoRollingFileAppender(Layout layout, String fileName, boolean append) throws IOException {
        super(layout, fileName, append);
    }

    public PromoRollingFileAppender(Layout layout, String fileName) throws IOException {
        super(layout, fileName);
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

                // The canonical directory path replaces the relative parent, so any ".." segments
                // are already folded out.
                parent = dirs.getPath();
            }
            
            File newFile = new File(parent, name);
            String newPath = newFile.getCanonicalPath();

            System.out.println("Log set to file " + newPath);

            super.setFile(newPath);
        }
        catch (IOException e) {
            // An IOException from getCanonicalFile or getCanonicalPath lands here, and the raw
            // configured path is kept instead.
            super.setFile(path);
        }
    }
    

}
