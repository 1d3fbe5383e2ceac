/*
 * Wires up the client side of the mod at startup: payload codecs first, then the hello-on-join
 * sender, the receivers that feed the visualization session manager, and the rendering,
 * plane-control, key-binding and action-bar hooks. Registration order matters because Fabric
 * rejects a play receiver whose payload type has not been registered yet.
 */
package sk.galvatec.mc.heatprotect;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

import sk.galvatec.mc.heatprotect.network.ModHelloSender;
import sk.galvatec.mc.heatprotect.network.PayloadRegistration;
import sk.galvatec.mc.heatprotect.network.VisualizationReceiver;
import sk.galvatec.mc.heatprotect.visualize.VisualizationActionBar;
import sk.galvatec.mc.heatprotect.visualize.VisualizationKeyBindings;
import sk.galvatec.mc.heatprotect.visualize.VisualizationPlaneControls;
import sk.galvatec.mc.heatprotect.visualize.VisualizationRenderer;
import sk.galvatec.mc.heatprotect.visualize.VisualizationSessionManager;

public class HeatProtectClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Must stay first, since the receiver and sender registrations below depend on these
        // payload types being known.
        PayloadRegistration.register();
        ModHelloSender.register();
        VisualizationReceiver.register();
        VisualizationRenderer.register();
        VisualizationPlaneControls.register();
        VisualizationKeyBindings.register();
        VisualizationActionBar.register();
        // Advances session state once per client tick, after the game's own tick work.
        ClientTickEvents.END_CLIENT_TICK.register(client -> VisualizationSessionManager.tick());
        // Releases the renderer singleton's resources when the client shuts down.
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> VisualizationRenderer.getInstance().close());
    }
}
