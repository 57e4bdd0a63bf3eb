/*
 * Picks a single current map for the store named by the STORE_NUMBER system property. It filters
 * the index entries through the base class's date and store filter and takes the greatest match.
 * It hands that entry's map number to the single-map manager, then asks the file reader to remove
 * old unzipped maps. The index manager, map manager and file reader must all be set before
 * checkCurrentMap runs.
 */
package com.norvimex.promo.engine.deploy.mapSelector;

import com.norvimex.promo.engine.deploy.index.IndexEntry;
import com.norvimex.promo.engine.deploy.loader.PromoEngineFileReader;
import com.norvimex.promo.engine.deploy.mapManager.SingleActiveMapManager;

import java.util.Collection;
import java.util.Collections;
import java.util.SortedMap;

public class DefaultSingleMapSelector extends AbstractCurrentMapSelector
{
    private SingleActiveMapManager mapManager = null;
    private PromoEngineFileReader engineFileReader = null;

    public DefaultSingleMapSelector()
    {
    }

    public void checkCurrentMap()
    {
        SortedMap entryMap = this.getIndexManager().getEntryMap();

        // If the property is unset this is null, no entry matches, and nothing below runs.
        String storeNumber = System.getProperty("STORE_NUMBER");

        Collection filteredCollection = this.buildFilteredCollection(entryMap.values(), storeNumber);

        //gets the most recent map
        if (!filteredCollection.isEmpty())
        {
            // Collections.max relies on IndexEntry's natural ordering, so the entries must be
            // mutually comparable.
            IndexEntry indexEntry = (IndexEntry) Collections.max(filteredCollection);
            mapManager.setCurrentMap(indexEntry.getMapNumber());
            //cleaning up uncompressed maps
            engineFileReader.removeOldestUnzipMaps();
        }
    }

    public SingleActiveMapManager getMapManager()
    {
        return mapManager;
    }

    public void setMapManager(SingleActiveMapManager mapManager)
    {
        this.mapManager = mapManager;
    }

    public PromoEngineFileReader getEngineFileReader()
    {
        return engineFileReader;
    }

    public void setEngineFileReader(PromoEngineFileReader engineFileReader)
    {
        this.engineFileReader = engineFileReader;
    }
}
