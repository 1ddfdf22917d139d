// Stand-in for Minecraft's net.minecraft.advancements.AdvancementTree (the real one can't be had here).
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class AdvancementTree {
    private final Map<ResourceLocation, AdvancementNode> nodes = new LinkedHashMap<>();

    /** Adds the advancements whose parent is known (or that have none); the rest are left out. */
    public void addAll(Collection<AdvancementHolder> holders) {
        List<AdvancementHolder> pending = new ArrayList<>(holders);
        boolean added = true;
        while (added && !pending.isEmpty()) {
            // Advancements still pending are dropped silently here; Minecraft's tree logs them as
            // an error.
            added = pending.removeIf(this::tryInsert);
        }
    }

    private boolean tryInsert(AdvancementHolder holder) {
        AdvancementNode parent = holder.value().parent().map(nodes::get).orElse(null);
        if (parent == null && holder.value().parent().isPresent()) return false;
        AdvancementNode node = new AdvancementNode(holder, parent);
        if (parent != null) parent.addChild(node);
        // No roots are tracked and no listener is told here, unlike Minecraft's tree.
        nodes.put(holder.id(), node);
        return true;
    }

    public void clear() {
        nodes.clear();
    }

    @Nullable
    public AdvancementNode get(ResourceLocation id) {
        return nodes.get(id);
    }

    @Nullable
    public AdvancementNode get(AdvancementHolder holder) {
        return nodes.get(holder.id());
    }
}
