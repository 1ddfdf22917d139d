// Stand-in for Minecraft's net.minecraft.advancements.AdvancementProgress (the real one can't be had here).
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class AdvancementProgress {
    private final AdvancementRequirements requirements;
    private final Map<String, CriterionProgress> criteria = new LinkedHashMap<>();

    /**
     * Fills the criteria at construction; Minecraft's class starts empty and gets them from
     * update(requirements).
     */
    public AdvancementProgress(AdvancementRequirements requirements) {
        this.requirements = requirements;
        for (String name : requirements.names()) criteria.put(name, new CriterionProgress());
    }

    public boolean isDone() {
        return requirements.test(name -> {
            CriterionProgress c = criteria.get(name);
            return c != null && c.isDone();
        });
    }

    /** True when the criterion exists and was not done yet. */
    public boolean grantProgress(String name) {
        CriterionProgress c = criteria.get(name);
        if (c == null || c.isDone()) return false;
        c.grant();
        return true;
    }

    @Nullable
    public CriterionProgress getCriterion(String name) {
        return criteria.get(name);
    }

    public Iterable<String> getRemainingCriteria() {
        List<String> remaining = new ArrayList<>();
        criteria.forEach((name, c) -> {
            if (!c.isDone()) remaining.add(name);
        });
        return remaining;
    }
}
