package net.minecraft.client.renderer.state;

/** Stand-in for the level render state extracted each frame: only the camera. */
public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
}
