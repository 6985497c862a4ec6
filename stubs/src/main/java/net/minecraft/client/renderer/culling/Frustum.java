// Stand-in for Minecraft's Frustum: the view volume of a frame (JOML FrustumIntersection), tested against world-space boxes.
package net.minecraft.client.renderer.culling;

import org.joml.FrustumIntersection;
import org.joml.Matrix4f;

public class Frustum {
    private final FrustumIntersection intersection;

    /** viewProjection maps world coordinates to clip space. */
    public Frustum(Matrix4f viewProjection) {
        this.intersection = new FrustumIntersection(viewProjection);
    }

    /** Whether any part of the world-space box lies inside the view. */
    public boolean isVisible(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return intersection.testAab((float) minX, (float) minY, (float) minZ, (float) maxX, (float) maxY, (float) maxZ);
    }
}
