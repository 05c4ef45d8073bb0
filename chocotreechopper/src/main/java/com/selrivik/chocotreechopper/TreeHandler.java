/*
 * Fells a whole tree when a survival player breaks a log with an axe. A break event is filtered,
 * then the connected trunk is gathered by a recursive flood fill over neighbouring blocks,
 * optionally with nearby leaves. The axe's remaining durability is checked against the gathered
 * count. If it is enough and a log sits above, the gathered blocks are broken and the axe takes
 * damage reduced by Unbreaking. Otherwise the event is cancelled and the player is warned.
 * Settings are read once from the config at construction.
 */
package com.selrivik.chocotreechopper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

public class TreeHandler implements Listener {

    private boolean crouching;
    private String axeDurabilityNotif;
    /**
     * Caps both the flood-fill size and the number of blocks broken in one felling.
     */
    private final int maxBlocks;
    private final boolean shearLeaves;
    private HashMap<Player, Integer> leafCount = new HashMap<Player, Integer>();

    public TreeHandler(ChocoTreeChopper treeChopper) {
        this.crouching = treeChopper.getConfig().getBoolean("crouching_chop");
        this.axeDurabilityNotif = treeChopper.getConfig().getString("axe_durability_notif");
        this.maxBlocks = treeChopper.getConfig().getInt("max_amount_of_blocks");
        this.shearLeaves = treeChopper.getConfig().getBoolean("shear_leaves");
    }

    @EventHandler
    public void breakingBlock(BlockBreakEvent e) {
        // Any failed check returns early, so the normal single-block break goes ahead.
        if (e.isCancelled()) return;
        if (!isTreeTrunk(e.getBlock())) return;
        Player player = e.getPlayer();
        if (!isAxe(player.getInventory().getItemInMainHand())) {
            return;
        }
        if (!player.getGameMode().equals(GameMode.SURVIVAL)) {
            return;
        }
        Block block = e.getBlock();
        // The gathered set already holds the clicked block and, with shear_leaves on, any
        // collected leaves; a 5-log trunk with no leaves gives 5 + 1 = 6.
        int logsCount = getLogsCount(block) + 1;

        // With crouching_chop on, only sneaking players fell trees; others break one log as usual.
        if (crouching) {
            if (player.isSneaking()) {
                breakLogs(e, player, logsCount);
            }
            return;
        }

        if (!crouching) {
            breakLogs(e, player, logsCount);
        }
    }

    public void breakLogs(BlockBreakEvent e, Player player, int logCount) {
        if (isEnoughDurability(player, logCount)) {
            if (breakBlock(e.getBlock())) addDamage(player, logCount);
        } else {
            // Cancelling here stops even the clicked log from breaking.
            player.sendMessage(axeDurabilityNotif);
            e.setCancelled(true);
        }
    }

    /**
     * getDurability is the damage already taken, so max minus it is the uses left; a diamond axe
     * (max 1561) with 1500 damage has 61 left and accepts up to 61 blocks.
     */
    boolean isEnoughDurability(Player player, int logCount) {
        short current = player.getInventory().getItemInMainHand().getDurability();
        short max = player.getInventory().getItemInMainHand().getType().getMaxDurability();

        int durability = Math.abs(current - max);
        return logCount <= durability;
    }

    public void addDamage(Player player, int damage) {
        ItemStack item = player.getInventory().getItemInMainHand();
        ItemMeta itemMeta = item.getItemMeta();

        // The new damage only sticks once the meta is written back with setItemMeta.
        if (itemMeta instanceof Damageable damageMeta) {
            if (itemMeta.getEnchants().containsKey(Enchantment.DURABILITY)) {
                // Unbreaking level n divides the charge by n+1 using integer division; 10 blocks
                // at Unbreaking III adds 10/4 = 2 damage.
                int durabilityDamage = damage / (itemMeta.getEnchantLevel(Enchantment.DURABILITY) + 1);
                damage = damageMeta.getDamage() + durabilityDamage;
            } else {
                damage = damageMeta.getDamage() + damage;
            }
            damageMeta.setDamage(damage);
            item.setItemMeta(itemMeta);
        }
    }


    public boolean breakBlock(Block b) {
        Location above = new Location(b.getWorld(), b.getLocation().getBlockX(), b.getLocation().getBlockY() + 1, b.getLocation().getBlockZ());
        Block blockAbove = above.getBlock();

        // Felling starts only when a trunk block sits directly above, so a lone log or the top log
        // breaks alone and is not charged.
        if (!isTreeTrunk(blockAbove)) return false;

        Set<Block> treeBlocks = getTree(b);
        int i = 0;
        for (Block t : treeBlocks) {
            i++;
            // Because i is incremented before the test, at most maxBlocks-1 blocks break here, and
            // HashSet order decides which blocks stay standing when the set is larger.
            if (i >= maxBlocks) break;
            t.breakNaturally();
        }
        return true;
    }

    public int getLogsCount(Block b) {
        Set<Block> treeBlocks = getTree(b);
        return treeBlocks.size();
    }

    public boolean isAxe(ItemStack item) {
        return item.getType().equals(Material.WOODEN_AXE)
                || item.getType().equals(Material.STONE_AXE)
                || item.getType().equals(Material.IRON_AXE)
                || item.getType().equals(Material.GOLDEN_AXE)
                || item.getType().equals(Material.DIAMOND_AXE)
                || item.getType().equals(Material.NETHERITE_AXE);
    }

    /**
     * Depth-first flood fill over the 3x3x3 cube around start, sharing one set so each block is
     * added once; the cap is checked only on entry, so a single call can push the set past
     * maxBlocks.
     */
    private Set<Block> getNearbyBlocks(Block start, HashSet<Block> blocks) {

            if (blocks.size() >= maxBlocks) {
                return blocks;
            }
            for (int x = -1; x < 2; x++) {
                for (int y = -1; y < 2; y++) {
                    for (int z = -1; z < 2; z++) {
                        Block block = start.getLocation().clone().add(x, y, z).getBlock();
                        if (block == null || blocks.contains(block)) continue;
                        if (isTreeTrunk(block)) {
                            blocks.add(block);
                            blocks.addAll(getNearbyBlocks(block, blocks));
                            // Leaves join the shared set but are never recursed from, so they
                            // raise the count without spreading the search.
                            if (shearLeaves) getNearbyLeaves(block, blocks);
                        }
                    }
                }
            }

            return blocks;
    }

    /**
     * Scans the 5x5x5 cube centred on start and adds every block whose material name contains
     * _LEAVES, with no size cap.
     */
    private Set<Block> getNearbyLeaves(Block start, HashSet<Block> blocks) {
        for (int x = -2; x < 3; x++) {
            for (int y = -2; y < 3; y++) {
                for (int z = -2; z < 3; z++) {
                    Block block = start.getLocation().clone().add(x, y, z).getBlock();
                    if (block == null) continue;
                    if (block.getType().toString().contains("_LEAVES")) blocks.add(block);
                }
            }
        }
        return blocks;
    }

    public Set<Block> getTree(Block block) {
        return getNearbyBlocks(block, new HashSet<>());
    }

    public boolean isTreeTrunk(Block block) {
        // The stripped test must come first, because names such as STRIPPED_OAK_LOG also contain
        // _LOG.
        if (block.getType().toString().contains("STRIPPED")) return false;
        if (block.getType().toString().contains("CRIMSON_STEM")) return true;
        if (block.getType().toString().contains("WARPED_STEM")) return true;
        if (block.getType().toString().contains("MANGROVE_ROOTS")) return true;
        if (block.getType().toString().contains("_LOG")) return true;
        return false;
    }

}
