// A stand-in for the server's Bukkit API.
package org.bukkit;

/**
 * Only these constants: other Bukkit names fail valueOf here.
 */
public enum Material {
    AIR, STICK, OAK_LOG, STRIPPED_OAK_LOG, OAK_LEAVES, CRIMSON_STEM, WARPED_STEM, MANGROVE_ROOTS,
    WOODEN_AXE(59), STONE_AXE(131), IRON_AXE(250), GOLDEN_AXE(32), DIAMOND_AXE(1561), NETHERITE_AXE(2031);

    private final short maxDurability;

    Material() {
        this(0);
    }

    Material(int maxDurability) {
        this.maxDurability = (short) maxDurability;
    }

    public short getMaxDurability() {
        return maxDurability;
    }
}
