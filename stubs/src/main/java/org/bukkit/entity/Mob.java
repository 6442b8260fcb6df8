// Stand-in for the Bukkit API: a mob spawned in the stand-in server.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Server;

public class Mob extends LivingEntity {
    public Mob(Server server, Location location) {
        super(server, location);
    }
}
