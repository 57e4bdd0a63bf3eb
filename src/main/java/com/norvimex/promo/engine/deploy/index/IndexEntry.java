/*
 * Holds one indexed map file: its path, MD5 checksum, map number, validity window in epoch
 * milliseconds, and the store numbers it was deployed to for sales or returns. Entries order by
 * map number alone. toString gives a compact form for logs, and clone copies the scalar fields but
 * starts with empty store lists.
 */
package com.norvimex.promo.engine.deploy.index;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IndexEntry implements Comparable, Cloneable {
    private long mapNumber = 0L;
    private long dateFrom = 0L;
    private long dateTo = 0L;
    private String filePath = null;
    /**
     * Defaults to true; createIndexEntry sets it explicitly either way.
     */
    private boolean validMap = true;
    private String checksum = null;
    private List salesStoreList = new ArrayList();
    private List returnStoreList = new ArrayList();
    /**
     * Shared by every toString call; it formats in the JVM's default time zone.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public long getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(long dateFrom) {
        this.dateFrom = dateFrom;
    }

    public long getDateTo() {
        return dateTo;
    }

    public void setDateTo(long dateTo) {
        this.dateTo = dateTo;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getMapNumber() {
        return mapNumber;
    }

    public void setMapNumber(long mapNumber) {
        this.mapNumber = mapNumber;
    }

    public boolean isValidMap() {
        return validMap;
    }

    public void setValidMap(boolean validMap) {
        this.validMap = validMap;
    }

    public List getReturnStoreList() {
        return returnStoreList;
    }

    public void setReturnStoreList(List returnStoreList) {
        this.returnStoreList = returnStoreList;
    }

    public List getSalesStoreList() {
        return salesStoreList;
    }

    public void setSalesStoreList(List salesStoreList) {
        this.salesStoreList = salesStoreList;
    }

    /**
     * Appends without checking for duplicates, and a null store number is appended as is.
     */
    void addStoreDeploymentInfo(String storeNumber, boolean isSales) {
        if (isSales) {
            salesStoreList.add(storeNumber);
        } else {
            returnStoreList.add(storeNumber);
        }
    }

    /**
     * Only map numbers are compared, so entries with equal numbers compare as equal; for example,
     * 3 against 7 gives a negative result. A non-IndexEntry argument throws ClassCastException.
     */
    public int compareTo(Object o) {
        return new Long(getMapNumber()).compareTo(new Long(((IndexEntry) o).getMapNumber()));
    }

    //if valid return format is #n[dd/MM/yyyy HH:mm<>dd/MM/yyyy HH:mm|filepath]
    //else #[notValidMap|filepath]
    public String toString() {
        StringBuffer sb = new StringBuffer(50);
        if (validMap) {
            sb.append('#').append(mapNumber).append('[').append(sdf.format(new Date(dateFrom))).append("<>")
                    .append(sdf.format(new Date(dateTo))).append('|').append(filePath).append(']');
        } else {
            sb.append("#[notValidMap|").append(filePath).append(']');
        }
        return sb.toString();
    }

    /**
     * The fresh lists keep the copy from sharing store lists with the original and leave it with
     * no deployment info. The path, checksum, number, dates and flag are copied.
     */
    public Object clone() throws CloneNotSupportedException {
        try {
            IndexEntry ie = (IndexEntry) super.clone();
            ie.setSalesStoreList(new ArrayList());
            ie.setReturnStoreList(new ArrayList());
            return ie;
        } catch (CloneNotSupportedException e) {
            // This should never happen since we are Cloneable.
            return null;
        }
    }
}
