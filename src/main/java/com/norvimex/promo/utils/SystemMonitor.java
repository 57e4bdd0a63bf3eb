/*
 * Runs as a background thread whose endless loop logs, on each pass, the active thread count of
 * the top thread group, the JVM memory figures and, when it is set, the PromoStatistics text, and
 * then sleeps. After a sleep, once the reset interval has passed, it calls initialize on the
 * statistics object and moves the reset deadline forward. Every line goes through fatal, so all
 * output is written at FATAL level to the logger named PromoSystemMonitor. The intervals and the
 * statistics object come from setters and are read by the running thread on each pass.
 */
package com.norvimex.promo.utils;

import org.apache.log4j.Logger;

/**
 * Monitor memory and threads info
 *
 */
public class SystemMonitor extends Thread {
    private Logger logger = Logger.getLogger("PromoSystemMonitor");

    private ThreadGroup root = null;

    int lastPosRx = 0;

    int lastAuhotirze = 0;

    private long logFrequencyTime = 1000*60*10; //10 min

    private long resetStatisticsTime = 1000*60*60; //1hr

    private PromoStatistics promoStatistics;

    public SystemMonitor() {
        super();
    }

    public void setLogFrequencyTime(long logFrequencyTime) {
        this.logFrequencyTime = logFrequencyTime;
    }

    /**
     * The subtitle is wrapped in brackets: fatal("ThreadStatus", "Active Threads: 42") logs
     * "[ThreadStatus] Active Threads: 42", and a null description leaves just "[subtitle] ".
     */
    protected void fatal(String subtitle, String description) {
        StringBuffer log = new StringBuffer();
        log.append('[').append(subtitle).append(']').append(' ');
        if (description != null) {
            log.append(description);
        }
        logger.fatal(log.toString());
    }

    public void run() {
        // The first deadline is counted from when the thread starts, so a later
        // setResetStatisticsTime only affects deadlines computed after it.
        long nextReset = System.currentTimeMillis() + resetStatisticsTime;
        while (true) {
            logThreadStatus();
            logMemoryStatus();
            logStatistics();
            try {
                // Resets happen only on a wake-up; with the defaults, logging time pushes about
                // the sixth wake-up past the deadline, and the next deadline is measured from that
                // moment.
                Thread.sleep(logFrequencyTime);
                if(System.currentTimeMillis() > nextReset){
                    if (promoStatistics != null) {
                        // initialize runs right after a sleep and before the next logging pass.
                        promoStatistics.initialize();
                    }
                    nextReset = System.currentTimeMillis() + resetStatisticsTime;
                }
            } catch (InterruptedException e) {
                // An interrupt is logged and the loop carries on, since the loop has no exit.
                logger.error("Promo System Monitor thread interrupted.", e);
            }
        }
    }

    protected void logThreadStatus() {

        // The top group is found once and cached in root for later passes.
        if (root == null) {
            // Make sure we have the actual root thread group or
            // a ThreadGroup wit no parent.
            ThreadGroup parent = Thread.currentThread().getThreadGroup();
            while (true) {
                // The current group is stored before moving up, so when getParent returns null,
                // root already holds the last non-null group.
                root = parent;
                parent = parent.getParent();
                if (parent == null) {
                    break;
                }
            }
        }

        // activeCount is an estimate that counts threads in every subgroup of root.
        fatal("ThreadStatus", "Active Threads: " + root.activeCount());
    }

    private double getMegaBytes(long bytes) {
        // The value is divided by 1024 twice, so 268435456 bytes gives 256.0.
        return bytes / 1024.0 / 1024.0;
    }

    protected void logMemoryStatus() {
        StringBuffer out = new StringBuffer();
        double freeMemory = getMegaBytes(Runtime.getRuntime().freeMemory());
        double totalMemory = getMegaBytes(Runtime.getRuntime().totalMemory());
        double maxMemory = getMegaBytes(Runtime.getRuntime().maxMemory());
        out.append("UsedAllocatedMemory: ").append(Math.round((totalMemory - freeMemory))).append("MB");
        out.append('\t');
        out.append("FreeAllocatedMemory: ").append(Math.round(freeMemory)).append("MB");
        out.append('\t');
        out.append("TotalMemoryAllocated: ").append(Math.round(totalMemory)).append("MB");
        out.append('\t');
        out.append("MaxMemoryAvailableToJVM: ").append(Math.round(maxMemory)).append("MB");
        out.append('\t');
        // Both percentages divide megabyte figures, so the units cancel: 64 free of 256 total logs
        // 25%, and the label FreeAllocatedMemory is used for both the MB figure and this % figure.
        out.append("FreeAllocatedMemory: ").append(Math.round(freeMemory / totalMemory * 100)).append("%");
        out.append('\t');
        out.append("AvailableMemoryAllocated: ").append(Math.round(totalMemory / maxMemory * 100)).append("%");
        fatal("MemoryStatus", out.toString());
    }

    private void logStatistics() {
        if (promoStatistics != null) {
            try {
                // toString is called inside the try, so an exception it throws skips only this
                // line instead of ending the thread.
                fatal("PromoStatus", promoStatistics.toString());
            } catch (Exception e) {
                // a failed statistics dump is skipped for this round
            }
        }
    }

    public PromoStatistics getPromoStatistics() {
        return promoStatistics;
    }

    public void setPromoStatistics(PromoStatistics promoStatistics) {
        this.promoStatistics = promoStatistics;
    }

    public long getResetStatisticsTime() {
        return resetStatisticsTime;
    }

    public void setResetStatisticsTime(long resetStatisticsTime) {
        this.resetStatisticsTime = resetStatisticsTime;
    }

    public long getLogFrequencyTime() {
        return logFrequencyTime;
    }
}
