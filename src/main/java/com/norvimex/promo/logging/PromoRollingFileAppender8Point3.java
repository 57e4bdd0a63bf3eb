package com.norvimex.promo.logging;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Layout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.helpers.CountingQuietWriter;
import org.apache.log4j.helpers.LogLog;

/**
 * 
 * PromoRollingFileAppender8Point3
 *
 * This class stores logs based on the 8.3 filename convention
 *
 */
public class PromoRollingFileAppender8Point3 extends RollingFileAppender {

    public PromoRollingFileAppender8Point3() {
        super();
    }

    public PromoRollingFileAppender8Point3(Layout layout, String fileName, boolean append) throws IOException {
        super(layout, fileName, append);
    }

    public PromoRollingFileAppender8Point3(Layout layout, String fileName) throws IOException {
        super(layout, fileName);
    }
    
    /**
     * Prefixes the terminal number to the log file name, shortens it to the
     * 8.3 form and resolves relative paths against the base directory.
     *
     * @param path
     */
    public void setFile(String path) {
        try {
            File file = new File(path);
            String name = System.getProperty("POS.TERMINAL_NUMBER") + file.getName();
            String parent = file.getParent();
            
            // 12 is eight name characters, the dot and a three-character extension. Example:
            // "005promotions.log" (17 chars) becomes "005promo.log".
            if (name.length() > 12) {

            	String[] arrayFile = name.split("\\.");

            	// Only the text before the first dot is kept. Any further dot-separated segments
            	// beyond the second are dropped.
            	String newFileName = arrayFile[0].substring(0, Math.min(8, arrayFile[0].length()));
            	String newFileTemp = "log";
            	
            	try {
            		// With no extension, or one under three characters, substring throws and the
            		// default "log" is kept. "005promotions.tx" becomes "005promo.log".
            		newFileTemp = arrayFile[1].substring(0,3);
            	}
            	catch (IndexOutOfBoundsException e) {
            	}
            	
            	final String newFileExtension = newFileTemp;
            	
            	name = newFileName.concat(".".concat(newFileExtension));
            }
            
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
            super.setFile(path);
        }
    }
    
    
    /**
     * Backup names overwrite the tail of the file name with the index instead of appending it, so
     * backups keep the shortened name length.
     */
    public void rollOver() {
        File target;
        File file;
        String fileNameAux;

        LogLog.debug("rolling over count=" + ((CountingQuietWriter) qw).getCount());

        
        LogLog.debug("maxBackupIndex=" + maxBackupIndex);

        // If maxBackups <= 0, then there is no file renaming to be done.
        if (maxBackupIndex > 0) {
            // Delete the oldest file, to keep Windows happy.
        	fileNameAux = getFileNameWithIndex(maxBackupIndex);
            // The oldest backup is removed first so the rename into slot maxBackupIndex does not
            // collide with an existing file.
            file = new File(fileNameAux);

            if (file.exists())
                file.delete();

            // Map {(maxBackupIndex - 1), ..., 2, 1} to {maxBackupIndex, ..., 3, 2}
            for (int i = maxBackupIndex - 1; i >= 1; i--) {
            	fileNameAux = getFileNameWithIndex(i);
                file = new File(fileNameAux);

                if (file.exists()) {
                	fileNameAux = getFileNameWithIndex(i + 1);
                    target = new File(fileNameAux);
                    LogLog.debug("Renaming file " + file + " to " + target);
                    file.renameTo(target);
                }
            }

            // Rename the current file to the first backup name
            target = new File(getFileNameWithIndex(1));

            // The active file is closed before it is renamed.
            this.closeFile(); // keep windows happy.

            file = new File(fileName);
            LogLog.debug("Renaming file " + file + " to " + target);
            file.renameTo(target);
        }

        // Reopens fileName with append false, so logging continues in a new empty file.
        try {
            // This will also close the file. This is OK since multiple
            // close operations are safe.
            this.setFile(fileName, false, bufferedIO, bufferSize);
        } catch (IOException e) {
            LogLog.error("setFile(" + fileName + ", false) call failed.", e);
        }       
    }
    
    
    /**
     * Builds a backup file name by replacing the trailing characters of the
     * file name with the index, so the name keeps its length.
     */
    protected String getFileNameWithIndex(int index) {
    	// With fileName "C:\log\005promo.log", index 1 gives "005promo.lo1" and index 12 gives
    	// "005promo.l12". Indexes of up to three digits stay within the extension.
    	String iStr = String.valueOf(index);
    	int iStrLength = iStr.length();

    	String newFileName = new String(fileName);
    	// fileName is the full path stored by setFile, so only its trailing characters change.
    	newFileName = newFileName.substring(0, fileName.length() - iStrLength);
    	newFileName = newFileName.concat(iStr);
        return newFileName;
    }

}
