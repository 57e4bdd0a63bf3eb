/*
 * Keeps a maps directory and the in-memory index in step with the map files found under the
 * per-store subdirectories of a deploy directory. updateIndex works on a cloned entry map in three
 * steps. First it deletes maps that no store directory still holds, removing them from disk and
 * from the valid or not-valid entries. Then it copies in new files and creates their entries, or
 * records store deployment info on entries that already exist. Finally it saves the index only if
 * something was removed or added, and installs the copy as the live map. initialize checks the
 * directory names, creates the maps directory and runs one update.
 */
package com.norvimex.promo.engine.deploy.index;

import com.norvimex.fwk.config.ConfigurationException;
import com.norvimex.fwk.util.io.FileUtilities;
import com.norvimex.promo.exception.PromoUnzipMapException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class PromoServerIndexManager extends AbstractBuilderIndexManager {
        
    /**
     * Must be a relative name; initialize rejects absolute names, and getFileReference resolves
     * the name to a File wherever it is used.
     */
    private String deployDirectoryName = "deploy";
    
    private String mapsDirectoryName = "maps";
    
    
    /**
     * @see com.norvimex.promo.engine.deploy.index.AbstractIndexManager#initialize()
     */
    @Override
    public void initialize() {
        
        // The parent's setup runs first, because updateIndex at the end of this method reads
        // getEntryMap.
        super.initialize();
        
        File deploy = new File(deployDirectoryName);
        
        // The check runs on the raw name before it is resolved: "deploy" passes, while an absolute
        // path such as "/opt/deploy" throws ConfigurationException.
        if (deploy.isAbsolute()) {
            throw new ConfigurationException("The name of 'deploy' directory must be relative.");
        }
        
        File maps = new File(mapsDirectoryName);
        
        if (maps.isAbsolute()) {
            throw new ConfigurationException("The name of 'maps' directory must be relative.");
        }
        
        // mkdir creates only the last path level, and its result is not checked.
        maps = getFileReference(mapsDirectoryName);
        
        if (!maps.exists()) {
            maps.mkdir();
        }
        
        updateIndex();
    }

    /**
     * @see com.norvimex.promo.engine.deploy.index.AbstractIndexManager#updateIndex()
     */
     @SuppressWarnings("unchecked")
    @Override
    public void updateIndex() {
        
        // Any exception is logged and swallowed, and setEntryMap is then skipped, so the live map
        // stays as it was. File deletions and copies already done on disk are kept.
        try {
            // Changes go into a copy so that the live map is replaced as a whole only at the end
            // of this method.
            TreeMap copyEntryMap = copyEntryMap();
            
            // 1. Si hay archivos en /Maps que no est√°n en /deploy, los borramos.
            Collection filesIndex = buildFilesIndex(copyEntryMap, true);
            
            // Example: the index holds {a.zip, b.zip} and the store directories hold {b.zip,
            // c.zip}. toRemove becomes {a.zip}, and c.zip is handled later by addNewFiles.
            Set filesDeploy = buildFilesDeploy();
            
            // A new list is built so that removeAll does not modify the collection returned by
            // buildFilesIndex.
            Collection toRemove = new ArrayList(filesIndex);
            
            toRemove.removeAll(filesDeploy);
            
            // Deletion runs before addition. notValidMaps is changed in place, not through a copy.
            boolean somethingDeleted = deleteFilesAndEntries(toRemove, copyEntryMap);
            
            // 2. Si hay archivos en /deploy que no estan en /Maps, los agregamos.
            boolean somethingAdded = addNewFiles(copyEntryMap);
            
            // 3. Si algo cambio, se actualiza el indice.
            if (somethingDeleted || somethingAdded) {
                logger.debug("Index has changed. Saving index.");
                // Store info added to existing entries in processDirectory does not set either
                // flag, so that alone does not cause a save.
                saveIndex(copyEntryMap);
            } else {
               logger.debug("Index hasn't changed.");
            }
            
            // Installed even when nothing changed, so deployment info recorded on the cloned
            // entries still takes effect.
            setEntryMap(copyEntryMap);
        } catch (Exception e) {
            logger.error("Unknown error updating index.", e);
        }
    }

    /**
     * @return
     */
    @SuppressWarnings("unchecked")
    private TreeMap copyEntryMap() {
        // Keys are Long map numbers, and each value is a clone of the entry. An entry whose clone
        // throws CloneNotSupportedException is left out of the copy, and so also out of the map
        // installed at the end of updateIndex.
        TreeMap copyEntryMap = new TreeMap();
        
        Iterator iter = getEntryMap().keySet().iterator();
        while (iter.hasNext()) {
            Long key = (Long) iter.next();
            IndexEntry indexEntry = (IndexEntry) getEntryMap().get(key);
            try {
                copyEntryMap.put(key, indexEntry.clone());
            } catch (CloneNotSupportedException e) {
                
            }
        }
        
        return copyEntryMap;
    }

    /**
     * @return
     */
    private Set buildFilesDeploy() {
        // Representa todos los archivos zip que deberian existir en maps
        Set filesDeploy = new HashSet();
        
        // Each direct child of the deploy directory that is a directory is treated as one store.
        File deployDir = getFileReference(deployDirectoryName);
        File[] storeDirectories = deployDir.listFiles();
        
        // A missing or unreadable deploy directory yields an empty set, which makes every indexed
        // file a removal candidate in updateIndex.
        if (null == storeDirectories) {
            return filesDeploy;
        }
        
        for (int i = 0; i < storeDirectories.length; i++) {
            if (storeDirectories[i].isDirectory()) {
                if (logger.isDebugEnabled()) {
                    logger.debug(new StringBuffer()
                        .append("Building sets of deploy maps from directory:[")
                        .append(storeDirectories[i])
                        .append("]")
                        .toString());
                }
                
                // Only the returns and sales subdirectories are scanned. The set merges a file
                // name that appears in several stores into one element.
                File returnsDir = new File(storeDirectories[i], returnDirectoryName);
                
                if (returnsDir.exists()) {
                    filesDeploy.addAll(super.buildFileList(returnsDir, true));
                }
                
                File salesDir = new File(storeDirectories[i], salesDirectoryName);
                
                if (salesDir.exists()) {
                    filesDeploy.addAll(super.buildFileList(salesDir, true));
                }
            }
        }
        
        return filesDeploy;
    }
    
    @SuppressWarnings("unchecked")
    private boolean deleteFilesAndEntries (Collection toRemove, SortedMap copyEntryMap) {
        
        boolean somethingDeleted = false;
        
        File mapsDir = getFileReference(mapsDirectoryName);
        
        // itero sobre aquellos archivos que hay que borrar
        nextFile:
        for (Iterator iterator = toRemove.iterator(); iterator.hasNext();) {
            String fileNameToRemove = (String) iterator.next();
            
            if (logger.isDebugEnabled()) {
                logger.debug(new StringBuffer()
                    .append("File to remove [")
                    .append(fileNameToRemove)
                    .append("]")
                    .toString());
            }
            
            // Borro el archivo del disco...
            File mapToRemove = new File(mapsDir, fileNameToRemove);
            
            // The result of delete is ignored, so the index entry is removed even if the file
            // stays on disk.
            mapToRemove.delete();
            
            if (logger.isDebugEnabled()) {
                logger.debug("Removed");
            }
            
            // ... y del indice en memoria.
            // Activo.
            for (Iterator validEntriesIterator = copyEntryMap.values().iterator(); validEntriesIterator.hasNext();) {
                IndexEntry indexEntry = (IndexEntry) validEntriesIterator.next();
                
                String absolutePath = indexEntry.getFilePath();
                
                // The name is taken from the text after the last '/': "maps/promo_12.zip" gives
                // "promo_12.zip", and a path with no '/' is used whole.
                String fileName = absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
                if (fileName.equals(fileNameToRemove)) {
                    logger.debug(new StringBuffer()
                        .append("Removing map ")
                        .append(indexEntry.getMapNumber())
                        .append(" from the index.")
                        .toString());
                    
                    // Removal goes through the iterator so the loop over the values can continue
                    // safely.
                    validEntriesIterator.remove();
                    
                    somethingDeleted = true;
                    // Found among the valid entries, so the not valid ones are skipped.
                    continue nextFile;
                }
            }
            
            // Inactivo.
            for (Iterator notValidEntriesIterator = notValidMaps.values().iterator(); notValidEntriesIterator.hasNext();) {
                IndexEntry indexEntry = (IndexEntry) notValidEntriesIterator.next();
                
                String absolutePath = indexEntry.getFilePath();
                
                String fileName = absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
                if (fileName.equals(fileNameToRemove)) {
                    logger.debug(new StringBuffer()
                        .append("Removing map ")
                        .append(indexEntry.getMapNumber())
                        .append(" from the index.")
                        .toString());
                    
                    // Like the valid loop, this removes only the first entry whose file name
                    // matches.
                    notValidEntriesIterator.remove();
                    
                    somethingDeleted = true;
                    break;
                }
            }
        }
        
        return somethingDeleted;
    }
    
    /**
     * Recorro los directorios deploy, si encuentro algun archivo que no esta en maps, creo la entrada en 
     * el indice.
     * Si el archivo ya esta en el directorio maps, solo actualizo su deployInfo
     * @param copyEntryMap
     */
    @SuppressWarnings("unchecked")
    private boolean addNewFiles (SortedMap copyEntryMap) {
        boolean somethingAdded = false;
        
        // Stores are visited in the order returned by listFiles, and the directory name serves as
        // the store ID.
        File[] storeDirectories = getFileReference(deployDirectoryName).listFiles();
        
        if (null == storeDirectories) {
            return somethingAdded;
        }
        
        for (int i = 0; i < storeDirectories.length; i++) {
            if (storeDirectories[i].isDirectory()) {
                String storeID = storeDirectories[i].getName();
                
                if (logger.isDebugEnabled()) {
                    logger.debug(new StringBuffer()
                    .append("Adding new files for store [")
                    .append(storeID)
                    .append("]")
                    .toString());
                }
                
                File returnsDir = new File(storeDirectories[i], returnDirectoryName);
                
                if (returnsDir.exists()) {
                    // processDirectory is placed before the || so that it runs for every directory
                    // even once somethingAdded is already true.
                    somethingAdded = processDirectory(copyEntryMap, storeID, false, returnsDir) || somethingAdded;
                }
                
                File salesDir = new File(storeDirectories[i], salesDirectoryName);
                
                if (salesDir.exists()) {
                    // The sales flag is true here and false for returns; it is passed through to
                    // addStoreDeploymentInfo.
                    somethingAdded = processDirectory(copyEntryMap, storeID, true, salesDir) || somethingAdded;
                }
            }
        }
        
        return somethingAdded;
    }

    /**
     * @param copyEntryMap
     * @param storeID
     * @param sales
     * @param directoryToProcess
     */
    @SuppressWarnings("unchecked")
    private boolean processDirectory(SortedMap copyEntryMap, String storeID, boolean sales, File directoryToProcess) {
        // Returns true only when at least one new entry was created.
        boolean somethingAdded = false;
        
        File mapsDir = getFileReference(mapsDirectoryName);
        
        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuffer()
                .append("Checking if files of directory [")
                .append(directoryToProcess.getAbsolutePath())
                .append("] are in directory [")
                .append(mapsDir.getAbsolutePath())
                .append("]")
                .toString());
        }
        
        File[] mapFiles = directoryToProcess.listFiles(new MapFileNameFilter());
        
        if (null == mapFiles) {
            return somethingAdded;
        }
        
        // File paths are stored relative to this work directory, and the same relative form is
        // compared in the existing-file branch below.
        String defaultWorkDir = getEngineFileReader().getDefaultWorkDir();
        
        for (int j = 0; j < mapFiles.length; j++) {
            // existe el mismo archivo en el directorio maps?
            File mapFileInMapsDir = new File(mapsDir, mapFiles[j].getName());
            
            // Presence is judged by file name only. When two stores deploy promo.zip, the first
            // copies it and creates its entry; the second finds it in maps and only adds its own
            // store info to that entry, since the entry is already in copyEntryMap.
            if (!mapFileInMapsDir.exists()) {
                if (logger.isDebugEnabled()) {
                    logger.debug(new StringBuffer()
                        .append("File [")
                        .append(mapFiles[j].getName())
                        .append("] NOT in maps directory. It will be copied")
                        .toString());
                }
                
                // copio el archivo al maps dir.
                try {
                    FileUtilities.copyFile(mapFiles[j], mapFileInMapsDir);
                    
                    if (logger.isDebugEnabled()) {
                        logger.debug("File copied without errors.");
                    }
                    
                } catch (IOException e) {
                    logger.error(new StringBuffer()
                        .append("Cannot copy file")
                        .append(mapFileInMapsDir.getAbsolutePath()) 
                        .toString());
                    
                    // The partial copy is removed, so the same file is tried again on the next
                    // update.
                    mapFileInMapsDir.delete();
                    
                    // If the file cannot be copied, we cannot create the entry neither.
                    continue;
                }
                
                if (logger.isDebugEnabled()) {
                    logger.debug(new StringBuffer()
                        .append("The entry for the new map [")
                        .append(mapFiles[j].getName())
                        .append("] will be created")
                        .toString());
                }
                
                // creo la entrada correspondiente.
                String relativeMapPath = FileUtilities.relativizePaths(mapFileInMapsDir.getAbsolutePath(), defaultWorkDir);
                
                
                try {
                    // If this throws PromoUnzipMapException, the copy is deleted in the catch
                    // below and no entry is added, so the file is tried again on the next update.
                    IndexEntry ie = createIndexEntry(relativeMapPath);
                    
                    if (logger.isDebugEnabled()) {
                        logger.debug("Entry for index created.");
                    }
                    
                    // The store info is attached before the entry is added, so the entry enters
                    // the index already carrying its first store.
                    ie.addStoreDeploymentInfo(storeID, sales);
                    
                    // The copied file is deleted from maps if creating the entry failed with
                    // PromoUnzipMapException.
                    addIndexEntry(copyEntryMap, ie);
                
                    if (logger.isDebugEnabled()) {
                        logger.debug("The entry was added for index (in memory).");
                    }
                    
                    somethingAdded = true;
                } catch (PromoUnzipMapException e) {
                    logger.error(new StringBuffer()
                        .append("I/O Problems unzipping file:")
                        .append(relativeMapPath)
                        .toString(), e);
                    
                    mapFileInMapsDir.delete();
                }
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug(new StringBuffer()
                        .append("File [")
                        .append(mapFiles[j].getName())
                        .append("] is in maps directory.")
                        .toString());
                }
                
                // El archivo esta en el directorio maps. Solo actualizo info de deploy
                Iterator it = copyEntryMap.values().iterator();
                
                // Only valid entries in copyEntryMap are searched, and every one with an equal
                // path is updated. If none matches, nothing is recorded and somethingAdded stays
                // false.
                String relativeMapPath = FileUtilities.relativizePaths(mapFileInMapsDir.getAbsolutePath(), defaultWorkDir);
                
                while (it.hasNext()) {
                    IndexEntry indexEntry = (IndexEntry) it.next();
                    
                    if (indexEntry.getFilePath().equals(relativeMapPath)) {
                        indexEntry.addStoreDeploymentInfo(storeID, sales);
                        
                        if (logger.isDebugEnabled()) {
                            logger.debug(new StringBuffer()
                                .append("The entry for map [")
                                .append(mapFiles[j].getName())
                                .append("] was updated with store [")
                                .append(storeID)
                                .append("]")
                                .toString());
                        }
                    }
                }
            }
        }
        return somethingAdded;
    }
    
    /**
     * Returns the deployDirectoryName.
     * @return the deployDirectoryName.
     */
    public String getDeployDirectoryName() {
        return deployDirectoryName;
    }
    
    /**
     * Sets the deployDirectoryName.
     * @param deployDirectoryName The deployDirectoryName.
     */
    public void setDeployDirectoryName(String deployDirectoryName) {
        // The relative-name check runs only in initialize, so a value set later is not validated.
        this.deployDirectoryName = deployDirectoryName;
    }
    
    /**
     * Returns the mapsDirectoryName.
     * @return the mapsDirectoryName.
     */
    public String getMapsDirectoryName() {
        return mapsDirectoryName;
    }
    
    /**
     * Sets the mapsDirectoryName.
     * @param mapsDirectoryName The mapsDirectoryName.
     */
    public void setMapsDirectoryName(String mapsDirectoryName) {
        this.mapsDirectoryName = mapsDirectoryName;
    }
}
