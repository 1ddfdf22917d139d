// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource (the real one can't be had here).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

public class DamageSource {
    @Nullable
    private final Entity entity;

    public DamageSource(@Nullable Entity entity) {
        this.entity = entity;
    }

    /** The entity to credit (the killer). */
    @Nullable
    public Entity getEntity() {
        return entity;
    }
}
