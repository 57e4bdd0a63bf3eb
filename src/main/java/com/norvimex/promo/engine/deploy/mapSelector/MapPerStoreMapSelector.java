/*
 * Chooses a current map separately for every store that appears in the index. It gathers store
 * numbers from all entries' sales and return lists. For each store it filters the entries with the
 * base class's date and sales-store filter, then passes the greatest matching entry's map number,
 * together with the store number, to the per-store map manager. Stores with no matching entry are
 * skipped and keep whatever the manager already holds.
 */
package com.norvimex.promo.engine.deploy.mapSelector;

import com.norvimex.promo.engine.deploy.index.IndexEntry;
import com.norvimex.promo.engine.deploy.mapManager.MapPerStoreMapManager;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;

public class MapPerStoreMapSelector extends AbstractCurrentMapSelector
{
    private MapPerStoreMapManager mapManager = null;

    public MapPerStoreMapSelector()
    {
    }

    public void checkCurrentMap()
    {
        //read index
        SortedMap entryMap = this.getIndexManager().getEntryMap();
        //for each store, get the most recent map & make it current
        Set storeSet = buildStoreSet(entryMap.values());
        Iterator iterator = storeSet.iterator();
        while (iterator.hasNext())
        {
            // Store lists must contain Strings, or this cast fails.
            String storeNumber = (String) iterator.next();
            // The filter looks only at sales lists, so a store found only in return lists never
            // gets a match here.
            Collection filteredCollection = this.buildFilteredCollection(entryMap.values(), storeNumber);

            //gets the most recent map
            if (!filteredCollection.isEmpty())
            {
                IndexEntry indexEntry = (IndexEntry) Collections.max(filteredCollection);
                mapManager.setCurrentMap(indexEntry.getMapNumber(), storeNumber);
            }
        }


    }

    private Set buildStoreSet(Collection indexEntries)
    {
        // A set, so a store named by many entries is processed once; the iteration order is
        // unspecified.
        Set storeSet = new HashSet();
        Iterator iterator = indexEntries.iterator();
        while (iterator.hasNext())
        {
            IndexEntry indexEntry = (IndexEntry) iterator.next();
            List sales = indexEntry.getSalesStoreList();
            storeSet.addAll(sales);
            List returns = indexEntry.getReturnStoreList();
            storeSet.addAll(returns);
        }
        return storeSet;
    }


    public MapPerStoreMapManager getMapManager()
    {
        return mapManager;
    }

    public void setMapManager(MapPerStoreMapManager mapManager)
    {
        this.mapManager = mapManager;
    }


}
