/*
 * Registers the wire codecs for all five payloads with Fabric. Hello is the only serverbound
 * (client-to-server) type; session, claims, grid and heat are clientbound.
 */
package sk.galvatec.mc.heatprotect.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

import sk.galvatec.mc.heatprotect.network.payload.ClaimsPayload;
import sk.galvatec.mc.heatprotect.network.payload.GridPayload;
import sk.galvatec.mc.heatprotect.network.payload.HeatPayload;
import sk.galvatec.mc.heatprotect.network.payload.HelloPayload;
import sk.galvatec.mc.heatprotect.network.payload.SessionPayload;

public final class PayloadRegistration {

    private PayloadRegistration() {
    }

    public static void register() {
        // The serverbound registration is what allows ClientPlayNetworking.send to encode the
        // hello payload on join.
        PayloadTypeRegistry.serverboundPlay().register(HelloPayload.TYPE, HelloPayload.CODEC);
        // Each clientbound type must be registered before VisualizationReceiver binds a handler to
        // it, or Fabric refuses the handler.
        PayloadTypeRegistry.clientboundPlay().register(SessionPayload.TYPE, SessionPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(ClaimsPayload.TYPE, ClaimsPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(GridPayload.TYPE, GridPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(HeatPayload.TYPE, HeatPayload.CODEC);
    }
}
