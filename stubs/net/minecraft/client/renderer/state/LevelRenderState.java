// Stand-in for Minecraft's LevelRenderState: what a frame of the world is drawn from.
package net.minecraft.client.renderer.state;

public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
}
