// Stand-in for Minecraft's net.minecraft.world.entity.Entity (the real one can't be had here).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class Entity {
    /** Replaceable so that tests can seed it. */
    public RandomSource random = RandomSource.create();
    /**
     * Drawn from UUID.randomUUID, not from random as in Minecraft, so seeding random does not fix
     * the UUID.
     */
    protected UUID uuid = UUID.randomUUID();
    private final EntityType<?> type;
    private Level level;
    private double x;
    private double y;
    private double z;
    @Nullable
    private Component customName;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    /** Stand-in: moves the entity to another level. */
    public void setLevel(Level level) {
        this.level = level;
    }

    public void setPos(double x, double y, double z) {
        // Only stores the coordinates; Minecraft's setPos also moves the bounding box.
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public UUID getUUID() {
        return uuid;
    }

    public String getStringUUID() {
        return uuid.toString();
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    @Nullable
    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(@Nullable Component name) {
        this.customName = name;
    }

    public RandomSource getRandom() {
        return random;
    }

    public boolean isSpectator() {
        return false;
    }

    public void sendSystemMessage(Component message) {
    }
}
