/*
 * Provides the shared machinery for choosing the current map from the index manager's entries.
 * Subclasses implement checkCurrentMap, and both initialize and the Runnable run method call it.
 * buildFilteredCollection keeps only entries whose date window contains the present time and whose
 * sales store list holds the given store. The index manager must be set through its setter before
 * a subclass reads entries from it.
 */
package com.norvimex.promo.engine.deploy.mapSelector;

import com.norvimex.promo.engine.deploy.index.IndexEntry;
import com.norvimex.promo.engine.deploy.index.IndexManager;
import com.norvimex.promo.utils.Filter;
import com.norvimex.promo.utils.FilterCriteria;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class AbstractCurrentMapSelector implements CurrentMapSelector, Runnable
{
    protected Logger logger = Logger.getLogger("Promo.CurrentMapSelector");
    private IndexManager indexManager;

    public AbstractCurrentMapSelector()
    {

    }

    protected final Collection buildFilteredCollection(Collection collection, String store)
    {
        final String storeNumber = store;
        Filter filter = new Filter(new FilterCriteria()
        {
            // Captured once, when the criteria object is built, so every entry in one filtering
            // call is compared against the same instant.
            long currentDate = System.currentTimeMillis();

            public boolean matchCriteria(Object o)
            {
                try
                {
                    IndexEntry ie = (IndexEntry) o;
                    // Both bounds are exclusive: an entry whose dateFrom equals the captured time
                    // is rejected.
                    if( ie.getDateFrom() < currentDate &&
                        currentDate < ie.getDateTo() )
                    {
                        List listSales  = ie.getSalesStoreList();
                        boolean exists = false;

                        // The loop does not stop at the first match. A null storeNumber never
                        // equals an element, so no entry passes.
                        for( int i=0; i<listSales.size(); i++)
                        {
                            if( listSales.get(i).equals(storeNumber) == true )
                            {
                                exists = true;
                            }
                        }

                        if( !listSales.isEmpty() && exists )
                        {
                            return true;
                        }

                    }
                }
                catch(RuntimeException e)
                {
                    // A failed cast, a null list or a null list element ends up here, and the
                    // entry is treated as not matching.
                    logger.debug("Error filtering index entry: "+o, e);
                }
                return false;
            }
        });
        //only leave the entries withing range of date & time

        Collection filteredCollection = filter.filterCollection(collection);

        return filteredCollection;
    }

    public IndexManager getIndexManager()
    {
        return indexManager;
    }

    public void setIndexManager(IndexManager indexManager)
    {
        this.indexManager = indexManager;
    }

    public void initialize()
    {
        // Unlike run, this lets any exception from checkCurrentMap reach the caller.
        checkCurrentMap();
    }

    public void run()
    {
        try
        {
            logger.debug("Checking if current map is up to date.");
            checkCurrentMap();
        }
        catch(Exception e)
        {
            // Swallows the failure so a repeated run is not stopped; only the message is logged,
            // not the exception.
            logger.debug("Error checking current map.");
        }
    }


}
