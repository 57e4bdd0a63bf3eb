/*
 * Keeps the index in step with the map files in the local sales and returns directories.
 * initialize creates missing directories and runs a first update. Each updateIndex drops entries
 * whose files are gone and, depending on the validation mode, queues maps whose checksum changed.
 * It then reads newly appeared files and tags each new entry with the STORE_NUMBER system property
 * as a sales or returns deployment. The index is saved only when something changed, and an
 * updating flag makes a call that arrives during an update return at once.
 */
package com.norvimex.promo.engine.deploy.index;

import com.norvimex.promo.exception.PromoUnzipMapException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class LocalIndexManager extends AbstractBuilderIndexManager {
    /**
     * These modes set which maps revalidateMaps rechecks: "All" rechecks every indexed map,
     * "Error" only the invalid ones, and "No" none. An unset (null) mode also rechecks none.
     */
    public static final String VALIDATE_MAP_WITH_ERRORS = "Error";
    public static final String VALIDATE_ALL_MAPS = "All";
    public static final String VALIDATE_NO_MAPS = "No";

    private String validateLoadedMapsChecksums;

    /**
     * Set for the whole of updateIndex and cleared in its finally block.
     */
    private boolean updating = false;

    public void initialize() {
        super.initialize();

        // If mkdirs fails, buildFileList later logs a missing-directory warning and returns an
        // empty list.
        File directory = getFileReference(salesDirectoryName);
        if (!directory.exists()) {
            directory.mkdirs();
        }

        directory = getFileReference(returnDirectoryName);
        if (!directory.exists()) {
            directory.mkdirs();
        }

        updateIndex();
    }

    public void updateIndex() {
        if (!updating) {
            updating = true;
            try {
                logger.debug("Checkin directories for map updates.");
                // Full relative paths (nameOnly false) are used so that indexed paths and listed
                // paths can be compared with equals.
                Collection filesIndex = buildFilesIndex(getEntryMap(), false);
                Collection filesSales = buildFileList(salesDirectoryName, false);
                Collection filesReturns = buildFileList(returnDirectoryName, false);
                // Indexed paths found in neither directory. For example, index {sales/a.xml,
                // sales/b.xml} and disk {sales/a.xml} give {sales/b.xml}.
                Collection toRemove = new ArrayList(filesIndex);

                toRemove.removeAll(filesSales);
                toRemove.removeAll(filesReturns);

                boolean somethingChanged = removeObsoleteEntriesFromIndex(toRemove);

                Collection toProcessSales = new ArrayList();
                Collection toProcessReturn = new ArrayList();
                // Maps that changed on disk are queued ahead of new files and read again. A
                // re-read valid map replaces its old entry by map number, and its store list then
                // holds only the current store.
                revalidateMaps(toProcessSales, toProcessReturn);

                // Read once per update; if the property is unset, null is recorded as the store
                // number.
                String storeNumber = System.getProperty("STORE_NUMBER");

                //updating index
                filesSales.removeAll(filesIndex);
                // This mutates filesSales, leaving only files not yet indexed: disk {a, b} against
                // index {a} leaves {b}.
                toProcessSales.addAll(filesSales);
                for (Iterator iterator = toProcessSales.iterator();
                     iterator.hasNext();) {
                    String filePath = (String) iterator.next();
                    try {
                        IndexEntry ie = createIndexEntry(filePath);
                        ie.addStoreDeploymentInfo(storeNumber, true);
                        addIndexEntry(getEntryMap(), ie);
                        somethingChanged = true; //a new map was registered
                    } catch (PromoUnzipMapException e) {
                        logger.error("I/O Problems unzipping file:" + filePath, e);
                    } finally {
                        // Runs for each sales path, including one that failed to read.
                        getEngineFileReader().removeMapIfMaxNumberOfMapNotZero(filePath);
                    }
                }

                filesReturns.removeAll(filesIndex);
                // This gives the same difference as for sales, so only unindexed return files are
                // added.
                toProcessReturn.addAll(filesReturns);
                for (Iterator iterator = toProcessReturn.iterator();
                     iterator.hasNext();) {
                    String filePath = (String) iterator.next();
                    // As in the sales loop, a map that cannot be unzipped is logged and skipped.
                    try {
                        IndexEntry ie = createIndexEntry(filePath);
                        ie.addStoreDeploymentInfo(storeNumber, false);
                        addIndexEntry(getEntryMap(), ie);
                        somethingChanged = true; //a new map was registered
                    } catch (PromoUnzipMapException e) {
                        logger.error("I/O Problems unzipping file:" + filePath, e);
                    }
                }

                // Adding an invalid entry also counts as a change, so its checksum is saved and it
                // is not reread as new.
                if (somethingChanged) {
                    logger.debug("Index has changed. Saving index.");
                    saveIndex(getEntryMap());
                } else {
                    logger.debug("Index hasn't changed.");
                }
            } catch (Exception e) {
                // Any other exception aborts the rest of this update, and the index is not saved;
                // the finally block still clears the flag.
                logger.error("Unknown error updating index.", e);
            } finally {
                updating = false;
            }
        }
    }


    /**
     * For each path, at most one valid entry is removed. notValidMaps is searched only when no
     * valid entry matched. The result is true if anything was removed.
     */
    protected boolean removeObsoleteEntriesFromIndex(Collection toRemove) {
        boolean somethingChanged = false;
        for (Iterator toRemoveIterator = toRemove.iterator();
             toRemoveIterator.hasNext();) {
            String fileNameToRemove = (String) toRemoveIterator.next();
            Iterator validEntriesIterator = getEntryMap().values().iterator();
            boolean deleted = false;
            IndexEntry indexEntry;
            while (validEntriesIterator.hasNext() && !deleted) {
                indexEntry = (IndexEntry) validEntriesIterator.next();
                if (indexEntry.getFilePath().equals(fileNameToRemove)) {
                    if (logger.isDebugEnabled())
                        logger.debug("Removing entry from index: " + indexEntry);
                    validEntriesIterator.remove();
                    deleted = true;
                    somethingChanged = true;
                }
            }

            if (!deleted) {
                Iterator notValidEntriesIterator = notValidMaps.values().iterator();
                while (notValidEntriesIterator.hasNext()) {
                    indexEntry = (IndexEntry) notValidEntriesIterator.next();
                    if (indexEntry.getFilePath().equals(fileNameToRemove)) {
                        if (logger.isDebugEnabled())
                            logger.debug("Removing entry from index: " + indexEntry);
                        notValidEntriesIterator.remove();
                        somethingChanged = true;
                        break;
                    }
                }
            }
        }

        return somethingChanged;
    }

    /**
     * Recomputes the checksum of each selected entry and queues the map if it differs. A map with
     * return stores is queued as a return, otherwise one with sales stores as a sale. An entry
     * with neither is not queued.
     */
    private void revalidateMaps(Collection toProcessSales, Collection toProcessReturn) {
        //If i should revalidate valid maps
        if (VALIDATE_ALL_MAPS.equals(validateLoadedMapsChecksums)) {
            Collection allLoadedMaps = new ArrayList();
            allLoadedMaps.addAll(getEntryMap().values());
            allLoadedMaps.addAll(notValidMaps.values());
            IndexEntry indexEntry;
            for (Iterator iterator = allLoadedMaps.iterator();
                 iterator.hasNext();) {
                indexEntry = (IndexEntry) iterator.next();
                String checksum = indexEntry.getChecksum();
                String newChecksum = calculateChecksum(indexEntry.getFilePath());
                if (!checksum.equals(newChecksum)) {
                    if (logger.isDebugEnabled())
                        logger.debug("Map corresponding to entry " + indexEntry + " has changed. It's going to be reloaded.");
                    if (!indexEntry.getReturnStoreList().isEmpty()) {
                        //This map is in the returns list; reprocess it as a return map.
                        toProcessReturn.add(indexEntry.getFilePath());
                    } else if (!indexEntry.getSalesStoreList().isEmpty()) {
                        toProcessSales.add(indexEntry.getFilePath());
                    }
                }
            }
            //Revalidating only maps that were not valid.
        } else if (VALIDATE_MAP_WITH_ERRORS.equals(validateLoadedMapsChecksums)) {
            IndexEntry indexEntry;
            // In "Error" mode only entries held in notValidMaps are rechecked.
            for (Iterator iterator = notValidMaps.values().iterator();
                 iterator.hasNext();) {
                indexEntry = (IndexEntry) iterator.next();
                String checksum = indexEntry.getChecksum();
                String newChecksum = calculateChecksum(indexEntry.getFilePath());
                if (!checksum.equals(newChecksum)) {
                    if (logger.isDebugEnabled())
                        logger.debug("Map corresponding to entry " + indexEntry + " was not valid and has changed. It's going to be reloaded.");
                    if (!indexEntry.getReturnStoreList().isEmpty()) {
                        //This map is in the returns list; reprocess it as a return map.
                        toProcessReturn.add(indexEntry.getFilePath());
                    } else if (!indexEntry.getSalesStoreList().isEmpty()) {
                        toProcessSales.add(indexEntry.getFilePath());
                    }
                }
            }
        }
    }

    /**
     * Despite the name, it returns the mode string, which may be null if never set.
     */
    public String isValidateLoadedMapsChecksums() {
        return validateLoadedMapsChecksums;
    }

    public void setValidateLoadedMapsChecksums(String validateLoadedMapsChecksums) {
        // Only the three exact, case-sensitive constants are accepted. Any other value keeps the
        // previous mode and logs a warning, and null throws NullPointerException.
        if (validateLoadedMapsChecksums.equals(VALIDATE_ALL_MAPS) || validateLoadedMapsChecksums.equals(VALIDATE_MAP_WITH_ERRORS) || validateLoadedMapsChecksums.equals(VALIDATE_NO_MAPS))
            this.validateLoadedMapsChecksums = validateLoadedMapsChecksums;
        else
            logger.warn("Invalid value for validateLoadedMapsChecksums in LocalIndexManager");
    }
}
