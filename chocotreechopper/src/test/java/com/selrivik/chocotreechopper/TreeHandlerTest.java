/*
 * Runs the plug-in end to end on an in-memory world: each test sets or removes config.yml, clears
 * the listeners and loads the plug-in anew from target/classes, then most plant a tree at the
 * origin with an iron axe in hand, fire a break event on a trunk log and check the logs, leaves
 * and axe damage left. The plug-in manager is static and shared across tests, while world, player
 * and axe belong to one test, so later steps see earlier changes.
 */
package com.selrivik.chocotreechopper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.junit.jupiter.api.Test;
import org.yaml.snakeyaml.Yaml;

import example.Server;

/** Each test enables the plug-in from the built classes, as the server loads it, and breaks a log. */
class TreeHandlerTest {

    /**
     * loadPlugin puts the data folder beside target/classes under the plugin.yml name, so this is
     * the config of a plug-in named ChocoTreeChopper.
     */
    private final File configFile = new File("target/ChocoTreeChopper/config.yml");
    private final PluginManager pluginManager = Bukkit.getPluginManager();
    private final World world = new World();
    private final Player player = new Player("Steve");
    /**
     * Set by plant and held in the player's hand as this same object, so its damage shows the
     * plug-in's wear.
     */
    private ItemStack axe;

    /** Enables the plug-in with this config.yml (null: the bundled one). */
    private void enable(String config) throws Exception {
        // Removing the file first lets a null config end with the bundled copy, since
        // saveDefaultConfig keeps an existing file.
        configFile.delete();
        if (config != null) {
            configFile.getParentFile().mkdirs();
            Files.writeString(configFile.toPath(), config);
        }
        // Without this, each earlier enable's listener would also get the event and handle the
        // tree again.
        pluginManager.clearPlugins();
        pluginManager.enablePlugin(pluginManager.loadPlugin(new File("target/classes")));
    }

    /** Enables the plug-in, plants a tree and hands the player an iron axe. */
    private void plant(String config, int logs, Material trunk, int damage, int unbreaking) throws Exception {
        enable(config);
        // Logs fill y 0 to logs-1, and leaves fill the free cells of the 3x3 layers from logs-2 to
        // logs: 5 logs give 27 cells less 2 logs, so 25 leaves.
        Server.plant(world, logs, trunk);
        axe = Server.axe(Material.IRON_AXE, damage, unbreaking);
        player.getInventory().setItemInMainHand(axe);
    }

    /**
     * Only fires the event and never breaks the block afterwards, so every log that goes, the
     * clicked one included, is removed by the plug-in.
     */
    private BlockBreakEvent breakLog(int y) throws Exception {
        BlockBreakEvent event = new BlockBreakEvent(world.getBlockAt(0, y, 0), player);
        pluginManager.callEvent(event);
        return event;
    }

    @Test
    void enablingWritesTheDefaultConfig() throws Exception {
        enable(null);
        Map<String, Object> config = new Yaml().load(Files.readString(configFile.toPath()));
        assertEquals(Set.of("crouching_chop", "axe_durability_notif", "max_amount_of_blocks", "shear_leaves"), config.keySet());
    }

    @Test
    void fellsTheTrunkAndWearsTheAxe() throws Exception {
        plant(null, 5, Material.OAK_LOG, 0, 0);
        breakLog(0);
        assertEquals(0, Server.count(world, Material.OAK_LOG));
        // From a fresh axe, felling the 5 logs leaves a damage of 6.
        assertEquals(6, axe.getDurability());
    }

    @Test
    void unbreakingDividesTheWear() throws Exception {
        plant(null, 7, Material.OAK_LOG, 0, 3);
        breakLog(0);
        assertEquals(2, axe.getDurability());
    }

    @Test
    void tooLittleDurabilityCancelsTheBreak() throws Exception {
        // An iron axe at 246 of 250 has 4 uses left, fewer than the 6 this 5-log tree cost a fresh
        // axe, so the break is cancelled.
        plant("axe_durability_notif: Axe too worn\nmax_amount_of_blocks: 100\n", 5, Material.OAK_LOG, 246, 0);
        // Captures standard output, where sendMessage prints the name, a colon and the message;
        // finally restores it even if a handler throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        BlockBreakEvent event;
        try {
            event = breakLog(0);
        } finally {
            System.setOut(out);
        }
        assertEquals("Steve: Axe too worn", printed.toString().trim());
        assertTrue(event.isCancelled());
        assertEquals(5, Server.count(world, Material.OAK_LOG));
        assertEquals(246, axe.getDurability());
    }

    @Test
    void crouchingChopFellsOnlyForASneakingPlayer() throws Exception {
        plant("crouching_chop: true\nmax_amount_of_blocks: 100\n", 5, Material.OAK_LOG, 0, 0);
        breakLog(0);
        assertEquals(5, Server.count(world, Material.OAK_LOG));
        assertEquals(0, axe.getDurability());
        player.setSneaking(true);
        breakLog(0);
        assertEquals(0, Server.count(world, Material.OAK_LOG));
    }

    @Test
    void shearLeavesBreaksAndChargesTheLeaves() throws Exception {
        plant("shear_leaves: true\nmax_amount_of_blocks: 100\n", 5, Material.OAK_LOG, 0, 0);
        int leaves = Server.count(world, Material.OAK_LEAVES);
        breakLog(0);
        assertEquals(0, Server.count(world, Material.OAK_LOG) + Server.count(world, Material.OAK_LEAVES));
        // 5 logs plus the 25 leaves counted before, plus one: 31.
        assertEquals(5 + leaves + 1, axe.getDurability());

        // Plants over the emptied cells: 25 logs at y 0 to 24 and 25 leaves at y 23 to 25 make 50
        // blocks, against 10 uses left.
        plant("shear_leaves: true\nmax_amount_of_blocks: 100\n", 25, Material.OAK_LOG, 240, 0);
        assertTrue(breakLog(0).isCancelled());
        assertEquals(Material.OAK_LOG, world.getBlockAt(0, 0, 0).getType(), "a tree of 50 blocks, too little durability");
    }

    @Test
    void maxAmountOfBlocksCapsTheFelling() throws Exception {
        plant("max_amount_of_blocks: 3\n", 8, Material.OAK_LOG, 0, 0);
        breakLog(0);
        // With a cap of 3, 2 of the 8 logs go and the axe takes 4.
        assertEquals(6, Server.count(world, Material.OAK_LOG));
        assertEquals(4, axe.getDurability());
    }

    @Test
    void nothingIsFelledOutsideTheRules() throws Exception {
        plant(null, 5, Material.OAK_LOG, 0, 0);
        player.setGameMode(GameMode.CREATIVE);
        breakLog(0);
        assertEquals(5, Server.count(world, Material.OAK_LOG), "not in survival");

        player.setGameMode(GameMode.SURVIVAL);
        player.getInventory().setItemInMainHand(new ItemStack(Material.STICK));
        breakLog(0);
        assertEquals(5, Server.count(world, Material.OAK_LOG), "not an axe");

        player.getInventory().setItemInMainHand(axe);
        // Cancelled before dispatch, so the plug-in is expected to leave it alone.
        BlockBreakEvent cancelled = new BlockBreakEvent(world.getBlockAt(0, 0, 0), player);
        cancelled.setCancelled(true);
        pluginManager.callEvent(cancelled);
        assertEquals(5, Server.count(world, Material.OAK_LOG), "event already cancelled");

        // The top log, y 4, has nothing above it: nothing falls and nothing is charged.
        breakLog(4);
        assertEquals(5, Server.count(world, Material.OAK_LOG), "top log");
        assertEquals(0, axe.getDurability(), "top log");

        // Stripped wood is not a trunk: the stripped log survives its own break.
        world.getBlockAt(0, 0, 0).setType(Material.STRIPPED_OAK_LOG);
        breakLog(0);
        assertEquals(1, Server.count(world, Material.STRIPPED_OAK_LOG), "stripped log");
    }

    @Test
    void stemsAndRootsAreTrunks() throws Exception {
        for (Material trunk : new Material[] {Material.CRIMSON_STEM, Material.WARPED_STEM, Material.MANGROVE_ROOTS}) {
            plant(null, 5, trunk, 0, 0);
            breakLog(0);
            assertEquals(0, Server.count(world, trunk), trunk.name());
        }
    }

}
