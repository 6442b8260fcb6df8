// Stand-in for the Bukkit API: an entity standing still in the stand-in server's world.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.util.Vector;

public class Entity {
    protected final Server server;
    private final Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private Entity vehicle;

    public Entity(Server server, Location location) {
        this.server = server;
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public Vector getVelocity() {
        return velocity;
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity;
    }

    /** The entity this one rides, or null. */
    public Entity getVehicle() {
        return vehicle;
    }

    /** Makes the passenger ride this entity. */
    public boolean addPassenger(Entity passenger) {
        passenger.vehicle = this;
        return true;
    }

    /** The other entities whose location lies within x, y and z of this one's on each axis. */
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> nearby = new ArrayList<>();
        for (Entity other : server.getEntities()) {
            Vector offset = other.location.toVector().subtract(location.toVector());
            if (other != this && Math.abs(offset.getX()) <= x && Math.abs(offset.getY()) <= y
                    && Math.abs(offset.getZ()) <= z) {
                nearby.add(other);
            }
        }
        return nearby;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " at " + location + " velocity " + velocity;
    }
}
