// Stand-in for Minecraft's net.minecraft.advancements.AdvancementNode (the real one can't be had here).
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Parent and children are kept but, unlike Minecraft's class, never exposed.
 */
public class AdvancementNode {
    private final AdvancementHolder holder;
    @Nullable
    private final AdvancementNode parent;
    private final List<AdvancementNode> children = new ArrayList<>();

    public AdvancementNode(AdvancementHolder holder, @Nullable AdvancementNode parent) {
        this.holder = holder;
        this.parent = parent;
    }

    public AdvancementHolder holder() {
        return holder;
    }

    void addChild(AdvancementNode child) {
        children.add(child);
    }
}
