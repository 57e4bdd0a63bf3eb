/*
 * Adds directory scanning and entry building to the index manager. It lists the files whose names
 * end with the map extension in a sales or returns directory, and reads each map through the
 * engine file reader to build an index entry with a checksum. Valid entries are keyed by map
 * number in the caller's map, and invalid ones go into the inherited notValidMaps keyed by file
 * path. buildFilesIndex flattens both back into a list of paths so that subclasses can compare
 * disk contents against the index. initialize must run first, because the parent sets up XStream
 * and loads the index there.
 */
package com.norvimex.promo.engine.deploy.index;

import com.norvimex.fwk.config.ConfigurationException;
import com.norvimex.fwk.util.io.FileUtilities;
import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.exception.PromoUnzipMapException;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;

public abstract class AbstractBuilderIndexManager extends AbstractIndexManager {
    /**
     * Matched against lowercased file names, so the value must be lowercase; the setter lowercases
     * it and the default already is.
     */
    protected String mapExtensionFilter = ".xml";
    protected String salesDirectoryName = "sales";
    protected String returnDirectoryName = "returns";

    /**
     * Initialize index.
     */
    public void initialize() {
        super.initialize();

        // The directory names are later resolved under the engine's default work dir by
        // getFileReference, so an absolute name is rejected here. The check runs only after
        // super.initialize has already read the index.
        File sales = new File(salesDirectoryName);
        if (sales.isAbsolute()) {
            throw new ConfigurationException("The name of 'sales' directory must be relative.");
        }

        File returns = new File(returnDirectoryName);
        if (returns.isAbsolute()) {
            throw new ConfigurationException("The name of 'returns' directory must be relative.");
        }
    }

    /**
     * Collects the path of every valid entry in copyEntryMap, in map-number order, followed by
     * every invalid entry. With nameOnly, only the part after the last '/' is kept: "sales/m1.xml"
     * becomes "m1.xml", and a path without '/' is kept whole because lastIndexOf gives -1.
     */
    protected Collection buildFilesIndex(SortedMap copyEntryMap, boolean nameOnly) {
        Collection filesIndex = new ArrayList();
        Iterator iterator = copyEntryMap.values().iterator();
        IndexEntry indexEntry;
        String filePath;
        while (iterator.hasNext()) {
            indexEntry = (IndexEntry) iterator.next();
            filePath = indexEntry.getFilePath();
            if (nameOnly) {
                filesIndex.add(filePath.substring(filePath.lastIndexOf('/') + 1));
            } else {
                filesIndex.add(filePath);
            }
        }

        //I need to update with those maps that we couldn't recognize. Otherwise
        //I'll read that map every time I update index.
        iterator = notValidMaps.values().iterator();
        while (iterator.hasNext()) {
            indexEntry = (IndexEntry) iterator.next();
            filePath = indexEntry.getFilePath();
            if (nameOnly) {
                filesIndex.add(filePath.substring(filePath.lastIndexOf('/') + 1));
            } else {
                filesIndex.add(filePath);
            }
        }
        return filesIndex;
    }

    protected Collection buildFileList(String directoryName, boolean nameOnly) {
        File directory = getFileReference(directoryName);
        return buildFileList(directory, nameOnly);
    }

    /**
     * Two failure cases differ. A directory that exists but cannot be listed (listFiles gives
     * null) returns null. A missing directory logs a warning and returns an empty list.
     */
    protected Collection buildFileList(File directory, boolean nameOnly) {
        Collection fileList = new ArrayList();

        File[] files = directory.listFiles(new MapFileNameFilter());
        if (logger.isDebugEnabled())
            logger.debug("Building file list");
        if (files != null) {
            String defaultWorkPath = getEngineFileReader().getDefaultWorkDir();
            for (int i = 0; i < files.length; i++) {
                if (nameOnly) {
                    fileList.add(files[i].getName());
                    if (logger.isDebugEnabled())
                        logger.debug("Adding [" + files[i].getName() + "] to the list");
                } else {
                    // Full paths are relativized against the default work dir, the same base that
                    // getFileReference resolves relative names against.
                    String relativePath = FileUtilities.relativizePaths(files[i].getPath(), defaultWorkPath);
                    fileList.add(relativePath);
                    if (logger.isDebugEnabled())
                        logger.debug("Adding [" + relativePath + "] to the list");
                }
            }
        } else {
            if (directory.exists()) {
                return null;
            } else {
                logger.warn("Not Existent Directory=[" + directory.getPath() + "]. Please create it yourself.");
            }
        }

        return fileList;
    }

    /**
     * Any PromoUnzipMapException from readMap propagates before an entry is built. Otherwise the
     * path and MD5 checksum are always recorded. A null engine marks the entry invalid and leaves
     * the map number and dates at 0, and the dates of a valid map are stored as epoch
     * milliseconds.
     */
    protected IndexEntry createIndexEntry(String mapRelativeName) throws PromoUnzipMapException {
        if (logger.isDebugEnabled())
            logger.debug("About to read map [" + mapRelativeName + "]");
        PromoEngine promoEngine = getEngineFileReader().readMap(mapRelativeName, true);
        if (logger.isDebugEnabled())
            logger.debug("Map readed.");
        IndexEntry indexEntry = new IndexEntry();
        indexEntry.setFilePath(mapRelativeName);
        indexEntry.setChecksum(calculateChecksum(mapRelativeName));
        if (promoEngine != null) {
            indexEntry.setMapNumber(promoEngine.getMapVersion());
            indexEntry.setDateFrom(promoEngine.getStartDate().getTime());
            indexEntry.setDateTo(promoEngine.getEndDate().getTime());
            indexEntry.setValidMap(true);
        } else {
            indexEntry.setValidMap(false);
        }
        return indexEntry;
    }


    /**
     * Valid entries are keyed by map number, so a later valid map with the same number replaces
     * the earlier one. Removing the path from notValidMaps stops a formerly invalid map that now
     * reads correctly from being saved twice. Invalid entries are keyed by path.
     */
    protected void addIndexEntry(Map theEntryMap, IndexEntry theIndexEntry) {
        if (theIndexEntry.isValidMap()) {
            theEntryMap.put(new Long(theIndexEntry.getMapNumber()), theIndexEntry);
            notValidMaps.remove(theIndexEntry.getFilePath());
        } else {
            notValidMaps.put(theIndexEntry.getFilePath(), theIndexEntry);
        }
        if (logger.isDebugEnabled())
            logger.debug("Adding entry to index: " + theIndexEntry);
    }

    public String getReturnDirectoryName() {
        return returnDirectoryName;
    }

    public void setReturnDirectoryName(String returnDirectoryName) {
        this.returnDirectoryName = returnDirectoryName;
    }

    public String getSalesDirectoryName() {
        return salesDirectoryName;
    }

    public void setSalesDirectoryName(String salesDirectoryName) {
        this.salesDirectoryName = salesDirectoryName;
    }

    public String getMapExtensionFilter() {
        return mapExtensionFilter;
    }

    public void setMapExtensionFilter(String mapExtensionFilter) {
        // Lowercased because the filter compares against lowercased names, so ".XML" behaves like
        // ".xml"; a null argument throws NullPointerException.
        this.mapExtensionFilter = mapExtensionFilter.toLowerCase();
    }

    /**
     * Accepts names case-insensitively by suffix, for example "MAP1.XML" with ".xml". It reads the
     * outer field on each call, so a changed extension applies to later listings.
     */
    protected final class MapFileNameFilter implements FilenameFilter {

        public boolean accept(File dir, String name) {
            return name.toLowerCase().endsWith(mapExtensionFilter);
        }
    }
}
