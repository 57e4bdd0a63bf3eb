package com.norvimex.promo.engine.session;

import ar.com.retailsolutions.common.configuration.ConfigurationException;

import java.util.Iterator;

/**
 * Implements default setup for PromoEngines and their lifecycle within a session.
 *
 */
public class DefaultPromoSessionManager
        extends AbstractDefaultSessionManager
        implements Runnable {

    /**
     * Constructor.
     */
    public DefaultPromoSessionManager() {
        super();
    }

    /**
     * Configures the session manager and starts the cleanup thread.
     *
     * @exception ConfigurationException If the configuration fails.
     */
    public void initialize() throws ConfigurationException {
        LOGGER.info("Configuring session manager.");
        super.initialize();
        LOGGER.info("Configuring session manager OK. Starting cleanup thread.");
        // The thread starts only after configuration succeeds. It loops until interrupted; a
        // previous cleanup thread is interrupted when a new one is started.
        if (cleanUpThread != null) {
            cleanUpThread.interrupt();
        }
        Thread _thread = new Thread(this, "SessionCleanUpThread");
        _thread.setDaemon(true);
        cleanUpThread = _thread;
        _thread.start();
        LOGGER.info("Session manager cleanup thread started OK.");
    }

    /**
     * Session cleanup routine: Scans session map and deletes old unused
     * sessions.<br>
     * Sessions to be removed must not have been accessed for at least
     * cleanUpFrecuency milliseconds.
     */
    public void run() {
        // A session is removed only when idle longer than cleanUpFrecuency and not evaluating.
        // Scans run once per period, so idle time at removal can approach two periods, e.g. 23h
        // idle at a daily scan survives until 47h.
        while (true) {
            PromoSession _session = null;
            boolean _sessionExpired = true;
            Iterator _iter = sessions.values().iterator();
            while (_iter.hasNext()) {
                _session = (PromoSession) _iter.next();
                _sessionExpired = (System.currentTimeMillis()
                    - _session.getLastAccessTime() 
                        > cleanUpFrecuency);
                if (!_session.isEvaluating() && _sessionExpired) {
                    LOGGER.info("Removing session "
                        + _session.getId());
                    _iter.remove();
                }
            }
            try {
                // A value set later takes effect at the next sleep. Zero makes the loop scan
                // without pause, and a negative value makes sleep throw IllegalArgumentException,
                // ending the thread.
                Thread.sleep(cleanUpFrecuency);
            } catch (InterruptedException _exception) {
                // An interrupt ends the cleanup thread.
                LOGGER.warn("Session manager thread interrupted.");
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.norvimex.promo.engine.session.AbstractDefaultSessionManager#createSession(com.norvimex.promo.engine.session.PromoSessionManager, java.lang.String)
     */
    protected PromoSession createSession(PromoSessionManager _sessionManager,
            String _id) {
        // Factory hook used by the base manager for each new session id.
        return new DefaultPromoSession(_sessionManager, _id);
    }

    /**
     * Frequency for removing expired sessions in milliseconds. If not set,
     * it defaults to one day (86400000 milliseconds)
     */
    protected long cleanUpFrecuency = 86400000L;

    /** Cleanup thread started by the latest initialize. */
    private Thread cleanUpThread;
    /**
     * Sets how often this Engine will clean data.
     * @param cleanUpFrecuency frequency
     */
    public void setCleanUpFrecuency(long cleanUpFrecuency) {
        this.cleanUpFrecuency = cleanUpFrecuency;
    }
    
    /**
     * Returns how often this Engine will clean data.
     * @return cleanUpFrecuency frequency
     */
    public long getCleanUpFrecuency() {
        return cleanUpFrecuency;
    }
}
