/*
 * Adapts log4j's plain FileAppender so that setFile rewrites the configured path before storing
 * it. The file name gets the POS.TERMINAL_NUMBER system property as a prefix, and a relative path
 * is rebuilt under synthesis.basedir. Absolute paths keep their own directory, and no directories
 * are created for them.
 */
package com.norvimex.promo.logging;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.helpers.LogLog;

/**
 * 
 * PromoFileAppender
 *
 * This class is prefixing terminal number in the log names.
 *
 */
public class PromoFileAppender extends FileAppender {

    public PromoFileAppender() {
        super();
    }

    public PromoFileAppender(Layout layout, String fileName, boolean append) throws IOException {
        super(layout, fileName, append);
    }

    public PromoFileAppender(Layout layout, String fileName) throws IOException {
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
                // A bare name defaults to "../log". With basedir "/opt/app" and terminal "012",
                // "promo.log" resolves to "/opt/log/012promo.log", and "logs/promo.log" resolves
                // to "/opt/app/logs/012promo.log".
                parent = file.getParent() == null ? "../log" : file.getParent();
                File dirs = new File(System.getProperty("synthesis.basedir"), parent).getCanonicalFile();
                
                try {
                    dirs.mkdirs();
                }
                catch (RuntimeException e) {
                    // A runtime exception here, such as a SecurityException, is only reported
                    // through log4j's internal logger, and setup goes on with the same path.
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
            super.setFile(path);
        }
    }
    

}
