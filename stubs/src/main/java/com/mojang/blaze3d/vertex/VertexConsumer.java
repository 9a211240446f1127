// Stand-in for Minecraft: receives the vertices of one render type.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public interface VertexConsumer {
    /**
     * Adds a vertex at the given position transformed by the matrix.
     */
    VertexConsumer addVertex(Matrix4f pose, float x, float y, float z);

    /**
     * Sets the colour of the vertex added last.
     */
    VertexConsumer setColor(float red, float green, float blue, float alpha);

    VertexConsumer setNormal(float x, float y, float z);
}
