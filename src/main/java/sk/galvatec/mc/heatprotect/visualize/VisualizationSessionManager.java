/*
 * Keeps at most one client session in a static field and routes incoming payloads to it. Session
 * payloads start, renew or clear it. Claim, grid and heat payloads apply only while a session
 * exists and renew its lease first, so arriving data keeps the session alive. Payloads whose
 * protocol version differs from the constant are dropped. tick removes an expired session, and
 * getActiveSession may return null or a session that has expired but not yet been ticked away.
 */
package sk.galvatec.mc.heatprotect.visualize;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sk.galvatec.mc.heatprotect.HeatProtectConstants;
import sk.galvatec.mc.heatprotect.network.payload.ClaimsPayload;
import sk.galvatec.mc.heatprotect.network.payload.GridPayload;
import sk.galvatec.mc.heatprotect.network.payload.HeatPayload;
import sk.galvatec.mc.heatprotect.network.payload.SessionPayload;

/**
 * Holds the most recently received visualization session state on the client.
 */
public final class VisualizationSessionManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(HeatProtectConstants.MOD_ID);

    /**
     * Null when no session is active.
     */
    private static VisualizationSession activeSession;

    private VisualizationSessionManager() {
    }

    public static void handleSession(SessionPayload payload) {
        // Only PROTOCOL_VERSION is accepted; other session payloads are logged and dropped.
        if (payload.protocolVersion() != HeatProtectConstants.PROTOCOL_VERSION) {
            LOGGER.warn("Ignoring session payload with unsupported protocol version {}", payload.protocolVersion());
            return;
        }

        // ACTION_CLEAR stops the session.
        if (payload.action() == SessionPayload.ACTION_CLEAR) {
            activeSession = null;
            LOGGER.debug("Visualization session cleared");
            return;
        }

        // The same world renews in place, keeping claims, grid and heat; a different world
        // replaces the session and discards all cached data.
        if (activeSession != null && activeSession.sameWorld(payload.world())) {
            activeSession.renewFrom(payload);
            LOGGER.debug("Visualization session renewed for world {} ({}s)", payload.world(), payload.durationSeconds());
            return;
        }

        activeSession = new VisualizationSession(payload);
        LOGGER.debug("Visualization session started for world {} ({}s)", payload.world(), payload.durationSeconds());
    }

    public static void handleClaims(ClaimsPayload payload) {
        // Data arriving before any session payload is dropped, not buffered.
        if (payload.protocolVersion() != HeatProtectConstants.PROTOCOL_VERSION || activeSession == null) {
            return;
        }
        // The lease restarts even for a session that has expired but not yet been removed by tick,
        // which keeps it alive.
        activeSession.renewLease();
        activeSession.applyClaims(payload);
    }

    public static void handleGrid(GridPayload payload) {
        if (payload.protocolVersion() != HeatProtectConstants.PROTOCOL_VERSION || activeSession == null) {
            return;
        }
        activeSession.renewLease();
        activeSession.applyGrid(payload);
    }

    public static void handleHeat(HeatPayload payload) {
        if (payload.protocolVersion() != HeatProtectConstants.PROTOCOL_VERSION || activeSession == null) {
            return;
        }
        activeSession.renewLease();
        activeSession.applyHeat(payload);
    }

    public static void tick() {
        // Must be called periodically, or an expired session stays in place, though the renderer
        // and controls check isExpired themselves.
        if (activeSession != null && activeSession.isExpired()) {
            activeSession = null;
        }
    }

    public static VisualizationSession getActiveSession() {
        return activeSession;
    }
}
