/*
 * Keeps an index of promotion map files and persists it as XML through XStream. Valid entries sit
 * in a sorted map keyed by map number, and unrecognised ones sit in notValidMaps keyed by file
 * path. initialize configures XStream and loads the file. saveIndex writes both collections back
 * as a single list, and readIndex splits them again by each entry's validMap flag. Relative names
 * resolve under the engine file reader's default work dir, so the reader and the index file name
 * must be set before initialize.
 */
package com.norvimex.promo.engine.deploy.index;

import com.norvimex.fwk.util.io.FileUtilities;
import com.norvimex.promo.engine.deploy.helper.ChecksumCalculator;
import com.norvimex.promo.engine.deploy.loader.PromoEngineFileReader;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.log4j.Logger;

public abstract class AbstractIndexManager implements IndexManager {
    private String indexFileName;
    private SortedMap entryMap;
    /**
     * Shared with subclasses and saved alongside the valid entries, so an unreadable map keeps its
     * entry and checksum across runs.
     */
    protected Map notValidMaps = new HashMap();
    private PromoEngineFileReader engineFileReader;
    private XStream xStream;
    protected final Logger logger = Logger.getLogger("Promo.IndexManager");

    public void initialize() {
        // The aliases and the attribute setting shape the XML, and String values inside entries
        // are written as "store" elements. xStream must be configured before readIndex uses it.
        DomDriver domDriver = new DomDriver("iso-8859-1");
        xStream = new XStream(domDriver);
        xStream.alias("indexEntry", IndexEntry.class);
        xStream.useAttributeFor("mapNumber", long.class);
        xStream.alias("store", java.lang.String.class);

        // readIndex also fills notValidMaps as a side effect.
        entryMap = readIndex();
    }


    /**
     * Overwrites the whole index file with the values of mapToSave followed by every invalid
     * entry. An I/O error is only logged and does not propagate.
     */
    protected void saveIndex(Map mapToSave) {
        FileOutputStream fileOutputStream = null;
        try {
            File indexFile = getFileReference(indexFileName);
            fileOutputStream = new FileOutputStream(indexFile);
            ArrayList entryList = new ArrayList(mapToSave.values());
            entryList.addAll(notValidMaps.values());
            xStream.toXML(entryList, fileOutputStream);
        } catch (IOException e) {
            logger.error("Error writing index file.", e);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e1) {
                    //do nothing
                }
            }
        }
    }

    protected SortedMap readIndex() {
        logger.info("Reading index.");
        // A missing file gives an empty map. Any failure while reading or casting is logged, and
        // entries put before the failure are kept.
        SortedMap copyEntryMap = new TreeMap();
        try {
            File indexFile = getFileReference(indexFileName);
            logger.info("Index location:" + indexFile.getPath());

            if (indexFile.exists()) {
                FileInputStream fileInputStream = new FileInputStream(indexFile);
                ArrayList indexEntryList;
                try {
                    indexEntryList = (ArrayList) xStream.fromXML(fileInputStream);
                } finally {
                    fileInputStream.close();
                }
                IndexEntry indexEntry;
                for (Iterator iterator = indexEntryList.iterator(); iterator.hasNext();) {
                    indexEntry = (IndexEntry) iterator.next();
                    if (indexEntry.isValidMap()) {
                        // Keyed by a Long so the TreeMap orders entries by map number; when two
                        // saved entries share a number, the later one wins.
                        copyEntryMap.put(new Long(indexEntry.getMapNumber()), indexEntry);
                    } else {
                        notValidMaps.put(indexEntry.getFilePath(), indexEntry);
                    }
                }
                logger.info("Index file readed.");
            } else {
                logger.info("Index file does not exists.");
            }
        } catch (Exception e) {
            logger.error("Could not import index file", e);
        }

        return copyEntryMap;
    }

    /**
     * Reads the file resolved by getFileReference into a buffer sized by available() and hashes
     * it. On any failure, such as a missing file, it logs the error and returns an empty string.
     */
    protected String calculateChecksum(String fileName) {
        FileInputStream fis = null;
        String checkSum = "";
        try {
            File mapFile = getFileReference(fileName);
            fis = new FileInputStream(mapFile);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            checkSum = ChecksumCalculator.calculateCheksum(buffer);
        } catch (Exception e) {
            logger.error("Could not calculate checksum", e);
        } finally {
            FileUtilities.closeQuietly(fis);
        }
        return checkSum;
    }


    public String getIndexFileName() {
        return indexFileName;
    }

    public void setIndexFileName(String indexFileName) {
        this.indexFileName = indexFileName;
    }

    /**
     * Returns the live map; subclasses add and remove entries through it directly.
     */
    public SortedMap getEntryMap() {
        return entryMap;
    }

    protected void setEntryMap(SortedMap entryMap) {
        this.entryMap = entryMap;
    }

    public PromoEngineFileReader getEngineFileReader() {
        return engineFileReader;
    }

    public void setEngineFileReader(PromoEngineFileReader engineFileReader) {
        this.engineFileReader = engineFileReader;
    }

    public IndexEntry getIndexEntry(Long key) {
        return (IndexEntry) entryMap.get(key);
    }

    /**
     * An absolute name is used as is, and a relative one such as "index.xml" resolves to that name
     * under the default work dir.
     */
    protected File getFileReference(String fileName) {
        File theFile = new File(fileName);
        if (!theFile.isAbsolute())
            theFile = new File(engineFileReader.getDefaultWorkDir(), fileName);
        return theFile;
    }

    public XStream getXStream() {
        return xStream;
    }
}
