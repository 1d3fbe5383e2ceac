/*
 * On each join to a server, sends a hello payload carrying the protocol version and this mod's
 * version string read from Fabric loader metadata.
 */
package sk.galvatec.mc.heatprotect.network;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;

import sk.galvatec.mc.heatprotect.HeatProtectConstants;
import sk.galvatec.mc.heatprotect.network.payload.HelloPayload;

public final class ModHelloSender {

    private ModHelloSender() {
    }

    public static void register() {
        // If the loader finds no container for MOD_ID, the literal "unknown" is sent in place of a
        // version; the one-argument constructor fills in the protocol version.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) ->
                ClientPlayNetworking.send(new HelloPayload(
                        FabricLoader.getInstance()
                                .getModContainer(HeatProtectConstants.MOD_ID)
                                .map(c -> c.getMetadata().getVersion().getFriendlyString())
                                .orElse("unknown"))));
    }
}
