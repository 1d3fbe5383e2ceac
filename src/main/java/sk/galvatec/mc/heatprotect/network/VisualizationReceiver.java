/*
 * Binds a handler for each of the four clientbound visualization payloads. Each handler logs a
 * debug summary and forwards the decoded payload to the matching VisualizationSessionManager
 * method. Handlers are invoked off the client thread, so each one hands its work to
 * context.client().execute, and the manager calls therefore run on the client thread together with
 * the tick and render hooks.
 */
package sk.galvatec.mc.heatprotect.network;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sk.galvatec.mc.heatprotect.HeatProtectConstants;
import sk.galvatec.mc.heatprotect.network.payload.ClaimsPayload;
import sk.galvatec.mc.heatprotect.network.payload.GridPayload;
import sk.galvatec.mc.heatprotect.network.payload.HeatPayload;
import sk.galvatec.mc.heatprotect.network.payload.SessionPayload;
import sk.galvatec.mc.heatprotect.visualize.VisualizationSessionManager;

public final class VisualizationReceiver {

    /**
     * Logs under the mod id, so these debug lines are filtered by the same logger name as the rest
     * of the mod.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(HeatProtectConstants.MOD_ID);

    private VisualizationReceiver() {
    }

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(SessionPayload.TYPE, (payload, context) ->
                context.client().execute(() -> {
                    // Wrapping the call in execute keeps session state changes off the network
                    // thread.
                    LOGGER.debug("Received session payload action={} world={}", payload.action(), payload.world());
                    VisualizationSessionManager.handleSession(payload);
                }));
        ClientPlayNetworking.registerGlobalReceiver(ClaimsPayload.TYPE, (payload, context) ->
                context.client().execute(() -> {
                    LOGGER.debug("Received claims payload groups={}", payload.ownerGroups().size());
                    VisualizationSessionManager.handleClaims(payload);
                }));
        ClientPlayNetworking.registerGlobalReceiver(GridPayload.TYPE, (payload, context) ->
                context.client().execute(() -> {
                    // The log shows the bounds as min corner then max corner, while the wire order
                    // is minTx, maxTx, minTz, maxTz.
                    LOGGER.debug("Received grid payload bounds=({}, {})-({}, {})", payload.minTx(), payload.minTz(), payload.maxTx(), payload.maxTz());
                    VisualizationSessionManager.handleGrid(payload);
                }));
        ClientPlayNetworking.registerGlobalReceiver(HeatPayload.TYPE, (payload, context) ->
                context.client().execute(() -> {
                    LOGGER.debug("Received heat payload entries={}", payload.entries().size());
                    VisualizationSessionManager.handleHeat(payload);
                }));
    }
}
