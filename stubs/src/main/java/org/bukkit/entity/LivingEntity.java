// Stand-in for the Bukkit API: an entity that lives, a mob or a player.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Server;

public class LivingEntity extends Entity {
    public LivingEntity(Server server, Location location) {
        super(server, location);
    }
}
