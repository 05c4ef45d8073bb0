// A stand-in for the server's Bukkit API.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

    private final Material type;
    private Meta itemMeta = new Meta();

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    /** The damage taken, as the item's meta holds it. */
    public short getDurability() {
        return (short) itemMeta.getDamage();
    }

    public ItemMeta getItemMeta() {
        return itemMeta.copy();
    }

    public void setItemMeta(ItemMeta itemMeta) {
        this.itemMeta = (Meta) itemMeta;
    }

    private static class Meta implements Damageable {

        private int damage;
        private final Map<Enchantment, Integer> enchants = new HashMap<>();

        Meta copy() {
            Meta copy = new Meta();
            copy.damage = damage;
            copy.enchants.putAll(enchants);
            return copy;
        }

        public int getDamage() {
            return damage;
        }

        public void setDamage(int damage) {
            this.damage = damage;
        }

        public Map<Enchantment, Integer> getEnchants() {
            return new HashMap<>(enchants);
        }

        public int getEnchantLevel(Enchantment enchantment) {
            return enchants.getOrDefault(enchantment, 0);
        }

        /**
         * Ignores ignoreLevelRestriction and stores any level; returns true only for a new
         * enchantment, where Bukkit also returns true when the level changes.
         */
        public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
            return enchants.put(enchantment, level) == null;
        }

    }

}
