/*
 * Serves an index read through the inherited readIndex and, when allowOffline is "true", mirrors
 * it into a local XML file resolved against localEngineFileReader's work directory. When the
 * remote read gives an empty map, the local file is used instead. setAllowOffline must be called
 * before initialize or updateIndex, because the field starts as null and both methods call equals
 * on it. saveIndex always throws, so this manager never writes the remote index.
 */
package com.norvimex.promo.engine.deploy.index;

import com.norvimex.promo.engine.deploy.loader.PromoEngineFileReader;
import com.norvimex.promo.engine.deploy.loader.PromoEngineFileWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class RemoteIndexManager extends AbstractIndexManager {

    /**
     * Holds only "true" or "false"; an invalid value passed to the setter leaves the previous
     * value in place.
     */
    private String allowOffline;
    private PromoEngineFileReader localEngineFileReader;
    private PromoEngineFileWriter localEngineFileWriter;
 
    public void initialize() {
        
        super.initialize();
        // A non-empty map from the parent's initialization is written to the local file; an empty
        // one is replaced by the local copy.
        if (allowOffline.equals("true")){
            if (!getEntryMap().isEmpty()) 
                saveLocalIndex(getEntryMap());
            else 
                setEntryMap(readLocalIndex());
        }
    }
    
    public void updateIndex() {
        SortedMap copyEntryMap = readIndex();
        if (allowOffline.equals("true")){
            // An empty remote result is treated as the remote source being unavailable; a
            // non-empty one becomes live and also refreshes the local copy.
            if (!copyEntryMap.isEmpty()) {
                setEntryMap(copyEntryMap);
                saveLocalIndex(getEntryMap());
            }
            else {
                copyEntryMap = readLocalIndex();
                setEntryMap(copyEntryMap);
            }
        }
        else
            setEntryMap(copyEntryMap);
    }
    
    protected void saveIndex(SortedMap copyEntryMap) {
        throw new RuntimeException("Cannot invoke saveIndex(SortedMap) method on RemoteIndexManager class");
    }

    /**
     * Returns the allowOffline.
     * @return the allowOffline.
     */
    public String isAllowOffline() {
        return allowOffline;
    }

    /**
     * Sets the allowOffline.
     * @param allowOffline The allowOffline.
     */
    public void setAllowOffline (String allowOffline) {
        // The value is lowercased first, so "TRUE" is accepted. The parameter shadows the field,
        // so the field changes only through this.allowOffline.
        allowOffline = allowOffline.toLowerCase();
        if (allowOffline.equals("true") || allowOffline.equals("false"))
            this.allowOffline = allowOffline;
        else
            logger.warn("Invalid value for allowOffline in RemoteIndexManager");
    }    
          
    /**
     * Saves the given index in a file.
     * @param mapToSave The map to save.
     */
    protected void saveLocalIndex(Map mapToSave) {
        
        FileOutputStream fileOutputStream = null;
        
        try {
            File indexFile = getLocalFileReference(getIndexFileName());
            
            fileOutputStream = new FileOutputStream(indexFile);

            // Valid and not-valid entries are written as one list; readLocalIndex separates them
            // again using isValidMap.
            ArrayList entryList = new ArrayList(mapToSave.values());
            entryList.addAll(notValidMaps.values());
            getXStream().toXML(entryList, fileOutputStream);
            
        } catch (IOException e) {
            logger.error("Error writing index file.", e);
        } finally {
            if (null != fileOutputStream) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                                        
                }
            }
        }
    }
    
    /**
     * Absolute names are used as they are, and relative ones are resolved against the local
     * reader's work directory.
     */
    protected File getLocalFileReference(String fileName) throws IOException {
        File theFile = new File(fileName);
        
        if (!theFile.isAbsolute()) {
            theFile = new File(localEngineFileReader.getDefaultWorkDir(), fileName);
        }
                   
        return theFile;
    }
    
    @SuppressWarnings("unchecked")
    protected SortedMap readLocalIndex() {
        String indexFileName = getIndexFileName();
        
        logger.info(new StringBuffer()
                .append("Reading index from ")
                .append(getLocalEngineFileReader().getDefaultWorkDir())
                .append("/")
                .append(indexFileName)
                
                .toString());
        
        // The map is returned empty when the file is missing, and partly filled if an exception
        // occurs partway through reading it.
        SortedMap copyEntryMap = new TreeMap();
        
        try {
        
        File indexFile = getLocalFileReference(indexFileName);
        
        if (indexFile.exists()) {
            FileInputStream fileInputStream = new FileInputStream(indexFile);
            
            ArrayList indexEntryList;
            try {
                // The file must hold a list, as saveLocalIndex writes it; any other type fails the
                // cast and is caught below.
                indexEntryList = (ArrayList) getXStream().fromXML(fileInputStream);
            } finally {
                fileInputStream.close();
            }
            
            Iterator it = indexEntryList.iterator();
            
            while (it.hasNext()) {
                IndexEntry indexEntry = (IndexEntry) it.next();
                
                if (indexEntry.isValidMap()) {
                    // Entries are keyed by map number, so a later entry with the same number
                    // replaces an earlier one. Not-valid entries are merged into the shared
                    // notValidMaps, keyed by file path, without clearing it first.
                    copyEntryMap.put(new Long(indexEntry.getMapNumber()), indexEntry);
                } else {
                    notValidMaps.put(indexEntry.getFilePath(), indexEntry);
                }
                
            }
            
            logger.info("Local index file readed.");    
        } else {
            logger.info("Local index file does not exists.");
        }
        
        } catch (Exception e) {
            logger.error("Could not import local index file", e);
        } 
        
        return copyEntryMap;
    }

    /**
     * Returns the localEngineFileReader.
     * @return the localEngineFileReader.
     */
    public PromoEngineFileReader getLocalEngineFileReader() {
        return localEngineFileReader;
    }

    /**
     * Sets the localEngineFileReader.
     * @param localEngineFileReader The localEngineFileReader.
     */
    public void setLocalEngineFileReader(
            PromoEngineFileReader localEngineFileReader) {
        this.localEngineFileReader = localEngineFileReader;
    }

    /**
     * Returns the localEngineFileWriter.
     * @return the localEngineFileWriter.
     */
    public PromoEngineFileWriter getLocalEngineFileWriter() {
        return localEngineFileWriter;
    }

    /**
     * Sets the localEngineFileWriter.
     * @param localEngineFileWriter The localEngineFileWriter.
     */
    public void setLocalEngineFileWriter(
            PromoEngineFileWriter localEngineFileWriter) {
        this.localEngineFileWriter = localEngineFileWriter;
    }
    
    
}
