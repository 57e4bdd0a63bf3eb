/*
 * Contract for a component that keeps an index of promotion map files: initialize once, refresh
 * with updateIndex, and look entries up by map number.
 */
package com.norvimex.promo.engine.deploy.index;

import com.norvimex.fwk.config.ConfigurationException;

import java.util.SortedMap;

public interface IndexManager {
    /**
     * Initialize manager.
     */
    public void initialize() throws ConfigurationException;

    public void updateIndex();

    public SortedMap getEntryMap();

    public IndexEntry getIndexEntry(Long key);
}
