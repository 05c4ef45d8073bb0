/*
 * Fells a whole tree when a survival player breaks a trunk block with an axe, either always or
 * only while sneaking, depending on config. Each break event passes block, tool and game mode
 * checks, then a recursive search over all neighbouring blocks collects the connected trunk
 * blocks. If the axe's remaining durability covers that count plus one, the connected blocks are
 * broken naturally and the same amount is added as axe damage. Otherwise the event is cancelled
 * and the configured message is sent. Config values are read once, in the constructor.
 */
package com.selrivik.chocotreechopper;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

public class TreeHandler implements Listener {

    /**
     * When true, trees are felled only while the player sneaks; when false, sneaking makes no
     * difference.
     */
    private boolean crouching;

    private String axeDurabilityNotif;
    /**
     * Caps both the size of the trunk search and how many blocks one break may destroy.
     */
    private int maxBlocks;

    public TreeHandler(ChocoTreeChopper treeChopper) {

        this.crouching = treeChopper.getConfig().getBoolean("crouching_chop");
        this.axeDurabilityNotif = treeChopper.getConfig().getString("axe_durability_notif");

        this.maxBlocks = treeChopper.getConfig().getInt("max_amount_of_blocks");

    }

    @EventHandler
    public void breakingBlock(BlockBreakEvent e) {
        if (e.isCancelled())
            return;
        if(!isTreeTrunk(e.getBlock()))
            return;
        Player player = e.getPlayer();
        if (!isAxe(player.getInventory().getItemInMainHand()))
            return;
        if(!player.getGameMode().equals(GameMode.SURVIVAL))
            return;

        Block block = e.getBlock();
        // The search set already holds the broken block itself, so a five-log trunk gives a set of
        // 5 and a logsCount of 6.
        int logsCount = getLogsCount(block) + 1;

        // With crouching on and the player not sneaking, neither branch runs and the block breaks
        // normally.
        if(crouching && player.isSneaking()){
            breakLogs(e, player, logsCount);
        }else if(!crouching){
            breakLogs(e, player, logsCount);
        }
    }

    public void breakLogs(BlockBreakEvent e, Player player, int logCount) {
        if(isEnoughDurability(player, logCount)){
            if(breakBlock(e.getBlock()))
                addDamage(player, logCount);
        }else {
            player.sendMessage(axeDurabilityNotif);
            // Cancelling also keeps the block the player hit, so nothing is broken.
            e.setCancelled(true);
        }
    }

    boolean isEnoughDurability(Player player, int logCount){
        short current = player.getInventory().getItemInMainHand().getDurability();
        short max = player.getInventory().getItemInMainHand().getType().getMaxDurability();
        // Gives the uses left: for a diamond axe (max 1561) with 1500 damage this is 61, so a
        // logsCount of 61 passes and 62 fails.
        int durability = Math.abs(current - max);
        return logCount <= durability;
    }

    public void addDamage(Player player, int damage){
        ItemStack item = player.getInventory().getItemInMainHand();
        ItemMeta itemMeta = item.getItemMeta();
        if(itemMeta instanceof Damageable damageMeta){
            // Adds onto the existing damage; the meta is then written back because Bukkit's
            // getItemMeta returns a copy.
            damage = damageMeta.getDamage() + damage;
            damageMeta.setDamage(damage);
            item.setItemMeta(itemMeta);
        }
    }

    public boolean breakBlock(Block b) {
        Location above = new Location(b.getWorld(), b.getLocation().getBlockX(), b.getLocation().getBlockY() + 1, b.getLocation().getBlockZ());
        Block blockAbove = above.getBlock();
        // Trees are felled only when a trunk block sits directly above, so a top or lone log
        // breaks as a single block and is not charged.
        if (!isTreeTrunk(blockAbove))
            return false;
        Set<Block> treeBlocks = getTree(b);
        int i = 0;
        for (Block t : treeBlocks) {
            // The counter rises before the check, so at most maxBlocks - 1 blocks break: with
            // maxBlocks 3, two break. HashSet order decides which ones.
            i++;
            if (i >= this.maxBlocks)
                break;
            t.breakNaturally();
        }
        return true;
    }

    public int getLogsCount(Block b) {
        Set<Block> treeBlocks = getTree(b);
        return treeBlocks.size();
    }

    public boolean isAxe(ItemStack item) {
        return item.getType().equals(Material.WOODEN_AXE) || item.getType().equals(Material.STONE_AXE) || item.getType().equals(Material.IRON_AXE)
                || item.getType().equals(Material.GOLDEN_AXE) || item.getType().equals(Material.DIAMOND_AXE) || item.getType().equals(Material.NETHERITE_AXE);
    }

    // Recursively collects connected trunk blocks in the surrounding 3x3x3 cube, up to maxBlocks
    private Set<Block> getNearbyBlocks(Block start, HashSet<Block> blocks) {
        // Checked only on entry to each call, so the set is not trimmed to the limit.
        if(blocks.size() >= this.maxBlocks)
            return blocks;
        for (int x = -1; x < 2; x++) {
            for (int y = -1; y < 2; y++) {
                for (int z = -1; z < 2; z++) {
                    // Covers the 26 neighbours plus the start itself, so diagonal and
                    // corner-joined branches are found.
                    Block block = start.getLocation().clone().add(x, y, z).getBlock();
                    if (block != null && !blocks.contains(block) && isTreeTrunk(block)) {
                        blocks.add(block);
                        // The recursive call fills and returns this same set, so addAll adds
                        // nothing new.
                        blocks.addAll(getNearbyBlocks(block, blocks));
                    }
                }
            }
        }
        return blocks;
    }

    public Set<Block> getTree(Block block) {
        return getNearbyBlocks(block, new HashSet<>());
    }

    public boolean isTreeTrunk(Block block) {
        // Runs first because stripped names such as STRIPPED_OAK_LOG also contain "_LOG".
        if(block.getType().toString().contains("STRIPPED"))
            return false;
        if(block.getType().toString().contains("CRIMSON_STEM"))
            return true;
        if(block.getType().toString().contains("WARPED_STEM"))
            return true;
        if(block.getType().toString().contains("MANGROVE_ROOTS"))
            return true;
        // Matches names such as OAK_LOG but not bark blocks like OAK_WOOD.
        return block.getType().toString().contains("_LOG");
    }




}
