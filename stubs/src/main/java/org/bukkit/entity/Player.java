// Stand-in for the Bukkit API: a player on the stand-in server, who can also run commands.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player extends LivingEntity implements CommandSender {
    private final String name;

    public Player(Server server, String name, Location location) {
        super(server, location);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public boolean isOnline() {
        return server.getOnlinePlayers().contains(this);
    }

    @Override
    public void sendMessage(String message) {
        server.tell(name, message);
    }

    @Override
    public String toString() {
        return name + " " + super.toString();
    }
}
