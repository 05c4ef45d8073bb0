// A stand-in for the server's Bukkit API.
package org.bukkit;

public enum GameMode {
    SURVIVAL, CREATIVE
}
