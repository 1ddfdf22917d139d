/*
 * Tests each task type, one test per type. Each test builds a quest in the test chapter and drives
 * it through NeoForge events, the player's position and dimension, world edits, advancement
 * awards, XP, or the client's hit result. Most results are read from the client's synced progress
 * after a tick. doneOnServer reads the server's team data directly, so it needs no sync tick.
 * moveTo moves the player, then waits 20 ticks so the periodic checks run at the new place.
 */
package cz.gartadex.notquests.progress;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.gartadex.notquests.quest.task.AdvancementTask;
import cz.gartadex.notquests.quest.task.BiomeTask;
import cz.gartadex.notquests.quest.task.CheckmarkTask;
import cz.gartadex.notquests.quest.task.ItemTask;
import cz.gartadex.notquests.quest.task.KillTask;
import cz.gartadex.notquests.quest.task.LocationTask;
import cz.gartadex.notquests.quest.task.ObservationTask;
import cz.gartadex.notquests.quest.task.StructureTask;
import cz.gartadex.notquests.quest.task.Task;
import cz.gartadex.notquests.quest.task.XPTask;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

/** Each task type progressed by the events and world state the game gives it. */
class TaskTypesTest extends QuestTest {
    /**
     * Builds an id in the minecraft namespace. The method lives alongside the inherited client
     * field mc, which observationTask still uses for mc.level and mc.hitResult.
     */
    private static ResourceLocation mc(String path) {
        return ResourceLocation.fromNamespaceAndPath("minecraft", path);
    }

    /**
     * Reads completion from the server's own team data, with no wait for the sync to reach the
     * client.
     */
    private boolean doneOnServer(Task t) {
        return manager().getTeam(dev).data.isComplete(t);
    }

    private void moveTo(ResourceKey<Level> dimension, double x, double y, double z) {
        dev.setLevel(game.server.getLevel(dimension));
        dev.setPos(x, y, z);
        // 20 ticks are enough for every periodic check to run once at the new position.
        game.tick(20);
    }

    /** Crafted items count only for a crafting task, clamped; a click takes what there is; components match when asked. */
    @Test
    void itemTask() {
        var q = quest();
        var bread = new ItemTask(q);
        bread.item = new ItemStack(Items.BREAD);
        bread.count = 3;
        bread.onlyFromCrafting = true;
        add(bread);
        var relic = new ItemTask(q);
        relic.item = new ItemStack(Items.IRON_INGOT);
        relic.item.set(DataComponents.CUSTOM_NAME, Component.literal("Relic"));
        relic.matchComponents = true;
        relic.consumeItems = true;
        relic.count = 2;
        add(relic);

        // The 5 bread already held and the crafted apple add nothing; only the single crafted
        // bread counts, giving 1.
        give(Items.BREAD, 5);
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(dev, new ItemStack(Items.APPLE)));
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(dev, new ItemStack(Items.BREAD)));
        game.tick(20);
        assertEquals(1, progress(bread));
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(dev, new ItemStack(Items.BREAD, 4)));
        game.tick(1);
        // 4 more crafted bread would make 5, which is clamped to the count of 3.
        assertEquals(3, progress(bread));

        give(Items.IRON_INGOT, 5);
        dev.getInventory().add(relic.item.copy());
        submit(relic);
        assertEquals(1, progress(relic));
        // Of 6 ingots, only the one named "Relic" matches components; the click takes it, giving
        // progress 1 and leaving the 5 plain ingots.
        assertEquals(5, count(dev, Items.IRON_INGOT));
    }

    /** Only a real player's kill counts; entity tag and custom name. */
    @Test
    void killTask() {
        var q = quest();
        var undead = new KillTask(q);
        undead.entity = "#minecraft:undead";
        undead.value = 5;
        add(undead);
        var bob = new KillTask(q);
        bob.customName = "Bob";
        add(bob);
        // a machine's fake player acting with Dev's profile
        var fake = new ServerPlayer(game.server, game.server.overworld(), dev.getGameProfile());
        // This player shares Dev's profile, so its kill must be rejected on the fake-player flag
        // and not on identity.
        fake.fakePlayer = true;

        kill(fake, mob(EntityType.ZOMBIE));
        kill(mob(EntityType.SKELETON), mob(EntityType.ZOMBIE));
        kill(null, mob(EntityType.ZOMBIE));
        kill(dev, mob(EntityType.COW));
        var zombie = mob(EntityType.ZOMBIE);
        zombie.setCustomName(Component.literal("Alice"));
        kill(dev, zombie);
        game.tick(1);
        // Of the five deaths, only Dev's kill of the zombie named Alice counts. The fake player, a
        // skeleton, no killer and a cow all fail, and Alice is not Bob.
        assertEquals(1, progress(undead));
        assertEquals(0, progress(bob));

        kill(dev, mob(EntityType.SKELETON));
        zombie = mob(EntityType.ZOMBIE);
        zombie.setCustomName(Component.literal("Bob"));
        kill(dev, zombie);
        game.tick(1);
        // A skeleton and a zombie named Bob, both killed by Dev, bring undead from 1 to 3 and bob
        // to 1.
        assertEquals(3, progress(undead));
        assertEquals(1, progress(bob));
    }

    /** Standing in the box, in its dimension. */
    @Test
    void locationTask() {
        var t = new LocationTask(quest());
        t.x = 10;
        t.y = 60;
        t.z = 10;
        t.w = 2;
        t.h = 3;
        t.d = 2;
        add(t);
        // x 12.5 lies past 10 plus the width of 2, and the second spot is inside the box but in
        // the Nether; neither counts.
        moveTo(Level.OVERWORLD, 12.5, 61, 10.5);
        moveTo(Level.NETHER, 11.5, 62, 11.5);
        assertEquals(0, progress(t));
        moveTo(Level.OVERWORLD, 11.5, 62, 11.5);
        assertEquals(1, progress(t));
    }

    /** The biome at the player's position, by id or tag. */
    @Test
    void biomeTask() {
        var q = quest();
        // This task keeps its default biome; it must not count in the birch forest but must count
        // at the origin.
        var plains = add(new BiomeTask(q));
        var forest = new BiomeTask(q);
        forest.biome = "#minecraft:is_forest";
        add(forest);
        // Only the block at (100, 64, 100) is made birch forest, which the is_forest tag includes.
        game.server.overworld().setBiome(new BlockPos(100, 64, 100), ResourceKey.create(Registries.BIOME, mc("birch_forest")));
        moveTo(Level.OVERWORLD, 100.5, 64, 100.5);
        assertEquals(1, progress(forest));
        assertEquals(0, progress(plains));
        moveTo(Level.OVERWORLD, 0.5, 64, 0.5);
        assertEquals(1, progress(plains));
    }

    /** Inside a piece of a structure in the tag; an id names one structure only. */
    @Test
    void structureTask() {
        var q = quest();
        var village = add(new StructureTask(q));
        var desert = new StructureTask(q);
        desert.structure = "minecraft:village_desert";
        add(desert);
        var plains = game.server.registryAccess().registryOrThrow(Registries.STRUCTURE).get(mc("village_plains"));
        game.server.overworld().placeStructure(plains, new BlockPos(0, 60, 0), new BlockPos(20, 80, 20));
        // The plains village is placed between (0, 60, 0) and (20, 80, 20), so (30, 64, 30) is
        // outside it and (10, 64, 10) inside.
        moveTo(Level.OVERWORLD, 30, 64, 30);
        assertEquals(0, progress(village));
        moveTo(Level.OVERWORLD, 10, 64, 10);
        assertEquals(1, progress(village));
        // The desert village id does not match the plains village the player stands in.
        assertEquals(0, progress(desert));
    }

    /** One criterion is seen on the tick check; the whole advancement as soon as it is earned. */
    @Test
    void advancementTask() {
        var q = quest();
        var whole = new AdvancementTask(q);
        whole.advancement = "minecraft:adventure/adventuring_time";
        add(whole);
        var one = new AdvancementTask(q);
        one.advancement = whole.advancement;
        one.criterion = "minecraft:plains";
        add(one);
        var holder = game.server.getAdvancements().get(mc("adventure/adventuring_time"));
        dev.getAdvancements().award(holder, "minecraft:plains");
        game.tick(20);
        // After the tick check, the single-criterion task sees plains while the whole advancement
        // is still unearned.
        assertEquals(1, progress(one));
        assertEquals(0, progress(whole));
        for (var c : new String[]{"forest", "desert", "taiga"}) dev.getAdvancements().award(holder, "minecraft:" + c);
        // The test expects these awards to finish the advancement, and the server marks the task
        // done at once, with no tick.
        assertTrue(doneOnServer(whole));
    }

    /** A click pays levels or points, no more than needed; a locked task takes nothing. */
    @Test
    void xpTask() {
        var lock = quest();
        var check = add(new CheckmarkTask(lock));
        var q = quest(lock);
        var levels = new XPTask(q);
        levels.value = 5;
        add(levels);
        var points = new XPTask(q);
        points.points = true;
        points.value = 20;
        add(points);

        dev.giveExperienceLevels(3);
        submit(levels);
        // q is locked behind the unchecked lock quest, so the click takes nothing and progress
        // stays 0.
        assertEquals(0, progress(levels));
        submit(check);
        submit(levels);
        // Unlocked, the click takes all 3 levels the player holds, giving progress 3 and level 0.
        assertEquals(3, progress(levels));
        assertEquals(0, dev.experienceLevel);
        dev.giveExperienceLevels(10);
        submit(levels);
        assertEquals(5, progress(levels));
        // From 10 levels only the 2 still needed are taken, giving progress 5 and leaving 8.
        assertEquals(8, dev.experienceLevel);
        submit(points);
        assertEquals(20, progress(points));
        // The 20 points needed cost one level here, leaving 7, and both tasks finish the quest.
        assertEquals(7, dev.experienceLevel);
        assertTrue(team().isCompleted(q));
    }

    /** The client looks at the target for timer ticks running, then the server completes the task. */
    @Test
    void observationTask() {
        var q = quest();
        var ore = new ObservationTask(q);
        // This task keeps its default target, which the test expects to be the diamond ore set at
        // pos.
        ore.timer = 40;
        add(ore);
        var cow = new ObservationTask(q);
        cow.observeType = ObservationTask.ObserveType.ENTITY;
        cow.target = "minecraft:cow";
        cow.timer = 10;
        add(cow);
        var pos = new BlockPos(0, 64, 3);
        mc.level.setBlock(pos, Blocks.DIAMOND_ORE.defaultBlockState(), 3);
        var onOre = new BlockHitResult(new Vec3(0.5, 64.5, 3), Direction.NORTH, pos, false);

        mc.hitResult = onOre;
        game.tick(30);
        mc.hitResult = BlockHitResult.miss(new Vec3(0, 64, 9), Direction.NORTH, new BlockPos(0, 64, 9));
        game.tick(1);
        mc.hitResult = onOre;
        // 30 ticks on the ore, then one tick looking away, restarts the count. 39 further ticks
        // fall short of the timer of 40, and the 40th completes the task.
        game.tick(39);
        assertFalse(doneOnServer(ore));
        game.tick(1);
        assertTrue(doneOnServer(ore));

        mc.hitResult = new EntityHitResult(mob(EntityType.COW));
        game.tick(10);
        assertTrue(doneOnServer(cow));
        // The hit result is cleared so no target stays set in the client.
        mc.hitResult = null;
    }
}
