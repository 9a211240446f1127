// Stand-in for Minecraft: holds the main camera and the held item renderer.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    public final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
    private final Camera mainCamera = new Camera();

    public Camera getMainCamera() {
        return mainCamera;
    }
}
