// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource (the real one can't be had here).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** Hands out buffers that drop their vertices. */
    class BufferSource implements MultiBufferSource {
        public BufferSource() {
        }

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return new BufferBuilder();
        }
    }
}
