// The server's part of the example, as a stand-in for a Minecraft server: it loads and enables the
// plug-ins in plugins/, plants an oak, and has a survival player break its bottom log with an axe.
// Arguments: logs, axe material, axe damage, Unbreaking level, sneak (defaults 5 IRON_AXE 0 0, standing).
package example;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;

public class Server {

    public static void main(String[] args) throws Exception {
        int logs = args.length > 0 ? Integer.parseInt(args[0]) : 5;
        Material axeType = Material.valueOf(args.length > 1 ? args[1] : "IRON_AXE");
        int damage = args.length > 2 ? Integer.parseInt(args[2]) : 0;
        int unbreaking = args.length > 3 ? Integer.parseInt(args[3]) : 0;

        PluginManager pluginManager = Bukkit.getPluginManager();
        for (File jar : new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"))) {
            pluginManager.enablePlugin(pluginManager.loadPlugin(jar));
        }
        World world = new World();
        plant(world, logs, Material.OAK_LOG);
        Player player = new Player("Steve");
        player.setSneaking(args.length > 4 && args[4].equals("sneak"));
        ItemStack axe = axe(axeType, damage, unbreaking);
        player.getInventory().setItemInMainHand(axe);

        Block bottom = world.getBlockAt(0, 0, 0);
        BlockBreakEvent event = new BlockBreakEvent(bottom, player);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) bottom.breakNaturally();
        System.out.println("logs left: " + count(world, Material.OAK_LOG) + ", leaves left: " + count(world, Material.OAK_LEAVES)
                + ", axe damage: " + axe.getDurability() + ", cancelled: " + event.isCancelled());
    }

    /** A trunk of the given logs straight up from 0, 0, 0, in a crown of oak leaves around its top two logs. */
    public static void plant(World world, int logs, Material trunk) {
        for (int y = 0; y < logs; y++) {
            world.getBlockAt(0, y, 0).setType(trunk);
        }
        for (int x = -1; x < 2; x++) {
            for (int y = logs - 2; y <= logs; y++) {
                for (int z = -1; z < 2; z++) {
                    Block block = world.getBlockAt(x, y, z);
                    if (block.getType() == Material.AIR) block.setType(Material.OAK_LEAVES);
                }
            }
        }
    }

    public static ItemStack axe(Material type, int damage, int unbreaking) {
        ItemStack axe = new ItemStack(type);
        ItemMeta meta = axe.getItemMeta();
        ((Damageable) meta).setDamage(damage);
        if (unbreaking > 0) meta.addEnchant(Enchantment.DURABILITY, unbreaking, true);
        axe.setItemMeta(meta);
        return axe;
    }

    /** The blocks of a type around the trunk, up to 20 high. */
    public static int count(World world, Material type) {
        int found = 0;
        for (int x = -1; x < 2; x++) {
            for (int y = 0; y < 20; y++) {
                for (int z = -1; z < 2; z++) {
                    if (world.getBlockAt(x, y, z).getType() == type) found++;
                }
            }
        }
        return found;
    }

}
