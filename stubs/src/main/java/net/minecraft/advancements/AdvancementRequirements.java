// Stand-in for Minecraft's net.minecraft.advancements.AdvancementRequirements (the real one can't be had here).
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/** Groups of criterion names: every group needs one of its criteria done. */
public record AdvancementRequirements(List<List<String>> requirements) {
    public boolean test(Predicate<String> done) {
        if (requirements.isEmpty()) return false;
        return requirements.stream().allMatch(group -> group.stream().anyMatch(done));
    }

    public Set<String> names() {
        Set<String> names = new LinkedHashSet<>();
        requirements.forEach(names::addAll);
        return names;
    }
}
