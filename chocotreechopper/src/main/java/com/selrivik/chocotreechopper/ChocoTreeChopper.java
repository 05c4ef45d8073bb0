/*
 * On enable, writes the default config if it is missing, then registers the tree-felling listener
 * that reads it.
 */
package com.selrivik.chocotreechopper;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public final class ChocoTreeChopper extends JavaPlugin {

    @Override
    public void onEnable() {
        saveDefaultConfig();
        Bukkit.getPluginManager().registerEvents(new TreeHandler(this), this);

    }

}
