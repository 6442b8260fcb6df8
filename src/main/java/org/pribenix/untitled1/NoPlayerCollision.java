/*
 * Stops players from pushing each other by putting every online player's name into a
 * main-scoreboard team whose collision rule is NEVER. It can also push nearby mobs away from each
 * player on a repeating synchronous task. The settings live in fields that loadConfig reads from
 * config.yml and saveConfig writes back whenever a command changes them. onEnable loads the config
 * before anything else, because those flags decide whether the team is built and whether the task
 * is started. The inner command class toggles, tunes, reloads or rebuilds this state through the
 * same helper methods. A null noCollisionTeam or a taskId of -1 means that part is inactive, and
 * the start, stop and remove paths check or reset them.
 */
package org.pribenix.untitled1;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;
import org.bukkit.util.Vector;

/**
 * Serves as both the plugin and its own event listener, so onEnable registers this same instance
 * to receive PlayerJoinEvent.
 */
public class NoPlayerCollision extends JavaPlugin implements Listener {

    /**
     * Team on the main scoreboard; null until setupNoCollisionTeam registers it, and null again
     * after removeNoCollisionTeam unregisters it, so most users check it before touching it.
     */
    private Team noCollisionTeam;
    /**
     * These initial values only matter until loadConfig runs; loadConfig uses the same numbers as
     * fallbacks for missing keys.
     */
    private boolean playerCollisionEnabled = true;
    private boolean mobCollisionEnabled = false;
    /**
     * Used both as the half-size of the entity search box and as the radius cutoff measured from
     * the player's location.
     */
    private double collisionDistance = 2.0;
    private double pushStrength = 0.5;
    /**
     * Period in server ticks between runs of the mob push task; the frequency command accepts 1 to
     * 100.
     */
    private int checkFrequency = 5;

    private FileConfiguration config;
    private File configFile;

    /**
     * Scheduler id of the mob push task, with -1 meaning no task; the cancel paths reset it, while
     * startMobCollisionPrevention overwrites it with the new id.
     */
    private int taskId = -1;

    @Override
    public void onEnable() {
        // Must come first, since playerCollisionEnabled and mobCollisionEnabled are read from the
        // file here and drive the two blocks below.
        loadConfig();

        // Register this class as a listener for events
        getServer().getPluginManager().registerEvents(this, this);

        // Register the command executor
        getCommand("nocolli").setExecutor(new NoCollisionCommand());

        // Set up the collision team
        if (playerCollisionEnabled) {
            // setupNoCollisionTeam already adds every online player by name, and the loop that
            // follows adds them again; addPlayerToNoCollisionTeam removes and re-adds each one, so
            // nobody ends up listed twice.
            setupNoCollisionTeam();

            // Add all online players immediately
            for (Player player : Bukkit.getOnlinePlayers()) {
                addPlayerToNoCollisionTeam(player);
            }
        }

        // Start the mob push task if enabled
        if (mobCollisionEnabled) {
            // Skipped when mob pushing is off, so taskId stays -1 and onDisable has nothing to
            // cancel.
            startMobCollisionPrevention();
        }

        getLogger().info("NoPlayerCollision plugin has been enabled!");
    }

    @Override
    public void onDisable() {
        // Cancel the task if it's running
        if (taskId != -1) {
            // Cancelled first so the repeating task cannot run again while the plugin shuts down.
            Bukkit.getScheduler().cancelTask(taskId);
            taskId = -1;
        }

        // Only the entries are cleared here; the team itself stays registered on the main
        // scoreboard with its collision rule.
        if (noCollisionTeam != null) {
            // Remove all entries from the team
            for (String entry : noCollisionTeam.getEntries()) {
                noCollisionTeam.removeEntry(entry);
            }
        }

        // Save the config
        saveConfig();

        getLogger().info("NoPlayerCollision plugin has been disabled!");
    }

    /**
     * Reads five keys, falling back to the field defaults, then writes all five back so a file
     * missing some keys gets them filled in; for example, a file holding only pushStrength: 1.2 is
     * saved with all five keys and pushStrength still 1.2.
     */
    private void loadConfig() {
        configFile = new File(getDataFolder(), "config.yml");
        if (!configFile.exists()) {
            // Creates the plugin's data folder before saveDefaultConfig copies the bundled
            // config.yml into it.
            configFile.getParentFile().mkdirs();
            saveDefaultConfig();
        }

        // Parsed straight from the file into this class's own field, separate from the
        // configuration object JavaPlugin keeps for getConfig.
        config = YamlConfiguration.loadConfiguration(configFile);
        playerCollisionEnabled = config.getBoolean("playerCollision", true);
        mobCollisionEnabled = config.getBoolean("mobCollision", false);
        collisionDistance = config.getDouble("collisionDistance", 2.0);
        pushStrength = config.getDouble("pushStrength", 0.5);
        checkFrequency = config.getInt("checkFrequency", 5);

        // Save default values if they don't exist
        config.set("playerCollision", playerCollisionEnabled);
        config.set("mobCollision", mobCollisionEnabled);
        config.set("collisionDistance", collisionDistance);
        config.set("pushStrength", pushStrength);
        config.set("checkFrequency", checkFrequency);

        try {
            // A write failure is only logged; the values just read stay in effect in memory.
            config.save(configFile);
        } catch (IOException e) {
            getLogger().warning("Failed to save config: " + e.getMessage());
        }
    }

    /**
     * Overrides JavaPlugin.saveConfig, so every call, including the one in onDisable, writes the
     * current field values into this class's own configuration file; it needs loadConfig to have
     * set config and configFile first.
     */
    public void saveConfig() {
        config.set("playerCollision", playerCollisionEnabled);
        config.set("mobCollision", mobCollisionEnabled);
        config.set("collisionDistance", collisionDistance);
        config.set("pushStrength", pushStrength);
        config.set("checkFrequency", checkFrequency);

        try {
            config.save(configFile);
        } catch (IOException e) {
            getLogger().warning("Failed to save config: " + e.getMessage());
        }
    }

    private void setupNoCollisionTeam() {
        ScoreboardManager manager = Bukkit.getScoreboardManager();
        // Without a scoreboard manager the method logs and returns, leaving noCollisionTeam as it
        // was.
        if (manager == null) {
            getLogger().severe("Could not get ScoreboardManager!");
            return;
        }

        // Get the scoreboard
        Scoreboard scoreboard = manager.getMainScoreboard();

        // An old team named noCollision is unregistered before the new one is created, because
        // registerNewTeam rejects a name that is already taken; unregistering it also drops that
        // team's entries.
        try {
            // Remove the team if it already exists
            Team existingTeam = scoreboard.getTeam("noCollision");
            if (existingTeam != null) {
                existingTeam.unregister();
                getLogger().info("Removed existing noCollision team");
            }

            // Create a new team
            noCollisionTeam = scoreboard.registerNewTeam("noCollision");

            // Set the collision option to NEVER
            noCollisionTeam.setOption(Team.Option.COLLISION_RULE, Team.OptionStatus.NEVER);

            // Add all online players to the team
            for (Player player : Bukkit.getOnlinePlayers()) {
                // Team membership is keyed by the player's name string, not by the Player object,
                // and a scoreboard entry can belong to only one team, so adding it moves the
                // player out of any other team on the main scoreboard.
                noCollisionTeam.addEntry(player.getName());
            }

            // The count reported here covers only the names added just above, because the team was
            // freshly registered.
            getLogger().info("Successfully set up no collision team with " + noCollisionTeam.getEntries().size() + " players!");

        } catch (Exception e) {
            // Failures are logged and the method returns normally, so callers carry on and add
            // players to whatever noCollisionTeam holds afterwards.
            getLogger().severe("Failed to set up no collision team: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Entries are copied into a list first so that removing them does not change the collection
     * being looped over.
     */
    private void removeNoCollisionTeam() {
        if (noCollisionTeam != null) {
            // Remove all entries
            for (String entry : new ArrayList<>(noCollisionTeam.getEntries())) {
                noCollisionTeam.removeEntry(entry);
            }

            // Unregister the team
            try {
                // The field is cleared only after a successful unregister; if it throws,
                // noCollisionTeam keeps pointing at the team.
                noCollisionTeam.unregister();
                noCollisionTeam = null;
                getLogger().info("Successfully removed no collision team!");
            } catch (Exception e) {
                getLogger().severe("Failed to remove no collision team: " + e.getMessage());
            }
        }
    }

    // Adds a player to the team, with verification and logging
    private void addPlayerToNoCollisionTeam(Player player) {
        // Removing an existing entry before adding it means addEntry always starts from an absent
        // name; the hasEntry check afterwards catches an add that silently did nothing.
        if (noCollisionTeam != null && player != null) {
            try {
                // First check if the player is already in the team
                if (noCollisionTeam.hasEntry(player.getName())) {
                    noCollisionTeam.removeEntry(player.getName());
                }

                // Add the player
                noCollisionTeam.addEntry(player.getName());
                getLogger().info("Added player " + player.getName() + " to no collision team");

                // Verify the player was added
                if (!noCollisionTeam.hasEntry(player.getName())) {
                    getLogger().warning("Failed to add " + player.getName() + " to team even though no exception was thrown");
                }
            } catch (Exception e) {
                getLogger().warning("Failed to add " + player.getName() + " to no collision team: " + e.getMessage());
            }
        } else if (noCollisionTeam == null) {
            // Reached only when the team is null; a null player with a live team skips both
            // branches and the method returns without logging.
            getLogger().warning("Cannot add " + player.getName() + " to team because team is null");
        }
    }

    /**
     * Cancelling any previous task first keeps at most one push task scheduled; later callers rely
     * on this to apply a new period by simply calling the method again.
     */
    private void startMobCollisionPrevention() {
        // Cancel existing task if any
        if (taskId != -1) {
            Bukkit.getScheduler().cancelTask(taskId);
        }

        // Start a new repeating task
        taskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, () -> {
            // Every run scans around each online player in turn, so a mob close to two players can
            // be pushed twice in one run.
            for (Player player : Bukkit.getOnlinePlayers()) {
                preventMobCollisions(player);
            }
        }, 0L, checkFrequency);

        // A delay of 0 makes the first run happen on the next tick, after which it repeats every
        // checkFrequency ticks; at the default of 5 and a normal 20 ticks per second, that is four
        // times a second.
        getLogger().info("Started mob collision prevention task with frequency: " + checkFrequency + " ticks");
    }

    /**
     * Unlike startMobCollisionPrevention, this method logs only when a task was actually
     * cancelled.
     */
    private void stopMobCollisionPrevention() {
        if (taskId != -1) {
            Bukkit.getScheduler().cancelTask(taskId);
            taskId = -1;
            getLogger().info("Stopped mob collision prevention task");
        }
    }

    /**
     * Pushes each nearby Mob straight away from the player along the line between their locations.
     * For example, with collisionDistance 2.0 and pushStrength 0.5, a mob offset by (1, 0, 1) is
     * about 1.414 away, so its direction (0.707, 0, 0.707) times 0.5 gives a velocity of about
     * (0.354, 0, 0.354).
     */
    private void preventMobCollisions(Player player) {
        // The flag is checked again on every run, so clearing it stops the pushes even while the
        // task stays scheduled.
        if (!mobCollisionEnabled || player == null || !player.isOnline()) {
            return;
        }

        // Get the player's location
        Location playerLoc = player.getLocation();

        // Get nearby entities
        List<Entity> nearbyEntities = player.getNearbyEntities(
                collisionDistance, collisionDistance, collisionDistance);

        // Only Mob instances pass, so players and other non-Mob entities are never pushed here,
        // nor is the mount the player rides.
        for (Entity entity : nearbyEntities) {
            // Skip players, we handle those with the team approach
            if (entity instanceof Mob && !entity.equals(player.getVehicle())) {
                // Check if the mob is very close to the player
                Location mobLoc = entity.getLocation();
                // Measured between the two entities' locations rather than their bounding boxes,
                // which trims the box returned by getNearbyEntities down to a sphere.
                double distance = playerLoc.distance(mobLoc);

                // A strict comparison, so a mob at exactly collisionDistance is left alone.
                if (distance < collisionDistance) {
                    // Calculate direction away from player
                    Vector pushDirection = mobLoc.toVector().subtract(playerLoc.toVector()).normalize();

                    // Apply the push
                    pushDirection.multiply(pushStrength);
                    // setVelocity replaces the mob's current motion instead of adding to it, so
                    // the push overrides its own movement for that tick.
                    entity.setVelocity(pushDirection);
                }
            }
        }
    }

    /**
     * Like preventMobCollisions, but it doubles both the radius and the push and takes any
     * LivingEntity, so other players and the player's own mount are pushed too; with the defaults,
     * entities within 4.0 get a push of magnitude 1.0.
     */
    private void testCollisionPrevention(Player player) {
        // Get the player's location
        Location playerLoc = player.getLocation();

        // Get nearby entities
        List<Entity> nearbyEntities = player.getNearbyEntities(
                collisionDistance * 2, collisionDistance * 2, collisionDistance * 2);

        // Counts only the entities that pass both the type check and the distance check, which is
        // the number reported to the player.
        int affectedEntities = 0;

        for (Entity entity : nearbyEntities) {
            if (entity instanceof LivingEntity) {
                // Check if the entity is very close to the player
                Location entityLoc = entity.getLocation();
                double distance = playerLoc.distance(entityLoc);

                // The cutoff matches the doubled search box, so every LivingEntity returned is
                // still filtered by its true distance.
                if (distance < collisionDistance * 2) { // Extended range for testing
                    // Calculate direction away from player
                    Vector pushDirection = entityLoc.toVector().subtract(playerLoc.toVector()).normalize();

                    // Apply the push - stronger for testing
                    pushDirection.multiply(pushStrength * 2);
                    entity.setVelocity(pushDirection);

                    affectedEntities++;
                }
            }
        }

        // Reports the result even when the count is zero, so the player always gets feedback.
        player.sendMessage(ChatColor.GREEN + "Test applied to " + affectedEntities + " entities!");
    }

    /**
     * Does nothing while player collision is off or the team failed to set up; otherwise the new
     * player is added 20 ticks later, which is one second at the normal tick rate.
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        if (playerCollisionEnabled && noCollisionTeam != null) {
            Player player = event.getPlayer();

            // Add the player to our team after a short delay
            Bukkit.getScheduler().runTaskLater(this, () -> {
                // The lambda captures the Player object from the event and uses it when the
                // delayed task runs.
                addPlayerToNoCollisionTeam(player);
                player.sendMessage(ChatColor.GREEN + "You've been added to the no-collision team!");
            }, 20L); // 1 second delay
        }
    }

    // Command executor class
    private class NoCollisionCommand implements CommandExecutor {

        /**
         * Returns true for every nocolli invocation, including bad input, so Bukkit never prints
         * the usage text; false is returned only for other command names sent to this executor.
         */
        @Override
        public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
            if (cmd.getName().equalsIgnoreCase("nocolli")) {
                if (args.length == 0) {
                    showHelp(sender);
                    return true;
                }

                // Lowercasing makes subcommand names case-insensitive; the on and off values are
                // matched case-insensitively further down.
                String subCommand = args[0].toLowerCase();

                switch (subCommand) {
                    case "status":
                        showStatus(sender);
                        break;

                    case "player":
                        // The value subcommands need a second argument; any arguments after
                        // args[1] are ignored.
                        if (args.length < 2) {
                            sender.sendMessage(ChatColor.RED + "Usage: /nocolli player on|off");
                            return true;
                        }
                        togglePlayerCollision(sender, args[1]);
                        break;

                    case "mob":
                        if (args.length < 2) {
                            sender.sendMessage(ChatColor.RED + "Usage: /nocolli mob on|off");
                            return true;
                        }
                        toggleMobCollision(sender, args[1]);
                        break;

                    case "distance":
                        if (args.length < 2) {
                            sender.sendMessage(ChatColor.RED + "Usage: /nocolli distance <value>");
                            return true;
                        }
                        setCollisionDistance(sender, args[1]);
                        break;

                    case "strength":
                        if (args.length < 2) {
                            sender.sendMessage(ChatColor.RED + "Usage: /nocolli strength <value>");
                            return true;
                        }
                        setPushStrength(sender, args[1]);
                        break;

                    case "frequency":
                        if (args.length < 2) {
                            sender.sendMessage(ChatColor.RED + "Usage: /nocolli frequency <ticks>");
                            return true;
                        }
                        setCheckFrequency(sender, args[1]);
                        break;

                    case "reload":
                        reloadConfig(sender);
                        break;

                    case "test":
                        testCollision(sender);
                        break;

                    case "debug":
                        debugTeam(sender);
                        break;

                    case "resetteam":
                        resetTeam(sender);
                        break;

                    default:
                        sender.sendMessage(ChatColor.RED + "Unknown subcommand: " + subCommand);
                        showHelp(sender);
                        break;
                }

                // Handled subcommands, unknown ones included, all end here with true.
                return true;
            }
            return false;
        }

        /**
         * More than a report: any online player found missing from the team is also added to it
         * through addPlayerToNoCollisionTeam.
         */
        private void debugTeam(CommandSender sender) {
            if (noCollisionTeam == null) {
                sender.sendMessage(ChatColor.RED + "No collision team is null!");
                return;
            }

            sender.sendMessage(ChatColor.GREEN + "===== Team Debug Info =====");
            sender.sendMessage(ChatColor.YELLOW + "Team Name: " + noCollisionTeam.getName());
            sender.sendMessage(ChatColor.YELLOW + "Collision Rule: " + noCollisionTeam.getOption(Team.Option.COLLISION_RULE));
            sender.sendMessage(ChatColor.YELLOW + "Player Count: " + noCollisionTeam.getEntries().size());

            sender.sendMessage(ChatColor.YELLOW + "Players in team:");
            for (String entry : noCollisionTeam.getEntries()) {
                sender.sendMessage("- " + entry);
            }

            // Check if online players are in team
            sender.sendMessage(ChatColor.YELLOW + "Players NOT in team:");
            for (Player player : Bukkit.getOnlinePlayers()) {
                // The name is printed before the add is attempted, so the list shows who was
                // missing when the check ran.
                if (!noCollisionTeam.hasEntry(player.getName())) {
                    sender.sendMessage("- " + player.getName());
                    // Try to add them if they're missing
                    addPlayerToNoCollisionTeam(player);
                }
            }
        }

        /**
         * Rebuilds the team whatever playerCollisionEnabled says, and adds every online player
         * again after setupNoCollisionTeam has already added them.
         */
        private void resetTeam(CommandSender sender) {
            sender.sendMessage(ChatColor.YELLOW + "Resetting collision team...");

            // Remove the existing team
            removeNoCollisionTeam();

            // Create a new team
            setupNoCollisionTeam();

            // Add all players
            for (Player player : Bukkit.getOnlinePlayers()) {
                addPlayerToNoCollisionTeam(player);
            }

            sender.sendMessage(ChatColor.GREEN + "Collision team reset complete!");
        }

        /**
         * Lists every subcommand handled by the switch in onCommand.
         */
        private void showHelp(CommandSender sender) {
            sender.sendMessage(ChatColor.GREEN + "=== NoPlayerCollision Commands ===");
            sender.sendMessage(ChatColor.YELLOW + "/nocolli status " + ChatColor.WHITE + "- Show current settings");
            sender.sendMessage(ChatColor.YELLOW + "/nocolli player on|off " + ChatColor.WHITE + "- Toggle player collision prevention");
            sender.sendMessage(ChatColor.YELLOW + "/nocolli mob on|off " + ChatColor.WHITE + "- Toggle mob collision prevention");
            sender.sendMessage(ChatColor.YELLOW + "/nocolli distance <value> " + ChatColor.WHITE + "- Set collision detection distance");
            sender.sendMessage(ChatColor.YELLOW + "/nocolli strength <value> " + ChatColor.WHITE + "- Set push strength");
            sender.sendMessage(ChatColor.YELLOW + "/nocolli frequency <ticks> " + ChatColor.WHITE + "- Set check frequency");
            sender.sendMessage(ChatColor.YELLOW + "/nocolli reload " + ChatColor.WHITE + "- Reload configuration");
            sender.sendMessage(ChatColor.YELLOW + "/nocolli test " + ChatColor.WHITE + "- Test the plugin at your location");
            sender.sendMessage(ChatColor.YELLOW + "/nocolli debug " + ChatColor.WHITE + "- Show team debug info");
            sender.sendMessage(ChatColor.YELLOW + "/nocolli resetteam " + ChatColor.WHITE + "- Reset the collision team");
        }

        private void showStatus(CommandSender sender) {
            sender.sendMessage(ChatColor.GREEN + "=== NoPlayerCollision Status ===");
            sender.sendMessage(ChatColor.YELLOW + "Player Collision: " + (playerCollisionEnabled ? ChatColor.GREEN + "Disabled" : ChatColor.RED + "Enabled"));
            sender.sendMessage(ChatColor.YELLOW + "Mob Collision: " + (mobCollisionEnabled ? ChatColor.GREEN + "Disabled" : ChatColor.RED + "Enabled"));
            sender.sendMessage(ChatColor.YELLOW + "Collision Distance: " + ChatColor.WHITE + collisionDistance);
            sender.sendMessage(ChatColor.YELLOW + "Push Strength: " + ChatColor.WHITE + pushStrength);
            sender.sendMessage(ChatColor.YELLOW + "Check Frequency: " + ChatColor.WHITE + checkFrequency + " ticks");
            // A null team is reported as not active whatever playerCollisionEnabled holds.
            if (noCollisionTeam != null) {
                sender.sendMessage(ChatColor.YELLOW + "No Collision Team: " + ChatColor.GREEN + "Active");
                sender.sendMessage(ChatColor.YELLOW + "Players in team: " + ChatColor.WHITE + noCollisionTeam.getEntries().size());
            } else {
                sender.sendMessage(ChatColor.YELLOW + "No Collision Team: " + ChatColor.RED + "Not Active");
            }
        }

        /**
         * Choosing on rebuilds the team even when it is already active, because
         * setupNoCollisionTeam unregisters the old one; an invalid value returns before
         * saveConfig, so nothing is written.
         */
        private void togglePlayerCollision(CommandSender sender, String value) {
            if (value.equalsIgnoreCase("on")) {
                playerCollisionEnabled = true;
                setupNoCollisionTeam();
                for (Player player : Bukkit.getOnlinePlayers()) {
                    addPlayerToNoCollisionTeam(player);
                }
                sender.sendMessage(ChatColor.GREEN + "Player collision prevention enabled!");
            } else if (value.equalsIgnoreCase("off")) {
                playerCollisionEnabled = false;
                removeNoCollisionTeam();
                sender.sendMessage(ChatColor.YELLOW + "Player collision prevention disabled!");
            } else {
                sender.sendMessage(ChatColor.RED + "Invalid option. Use 'on' or 'off'");
                return;
            }
            saveConfig();
        }

        /**
         * Choosing on restarts the task, replacing one that is already running; only valid values
         * reach saveConfig.
         */
        private void toggleMobCollision(CommandSender sender, String value) {
            if (value.equalsIgnoreCase("on")) {
                mobCollisionEnabled = true;
                startMobCollisionPrevention();
                sender.sendMessage(ChatColor.GREEN + "Mob collision prevention enabled!");
            } else if (value.equalsIgnoreCase("off")) {
                mobCollisionEnabled = false;
                stopMobCollisionPrevention();
                sender.sendMessage(ChatColor.YELLOW + "Mob collision prevention disabled!");
            } else {
                sender.sendMessage(ChatColor.RED + "Invalid option. Use 'on' or 'off'");
                return;
            }
            saveConfig();
        }

        /**
         * Accepts values from 0.1 to 10.0 inclusive; the push task reads collisionDistance on
         * every run, and the restart below also resets the task's schedule.
         */
        private void setCollisionDistance(CommandSender sender, String value) {
            try {
                double distance = Double.parseDouble(value);
                if (distance < 0.1 || distance > 10.0) {
                    sender.sendMessage(ChatColor.RED + "Distance must be between 0.1 and 10.0");
                    return;
                }
                collisionDistance = distance;
                sender.sendMessage(ChatColor.GREEN + "Collision distance set to: " + collisionDistance);
                saveConfig();

                // Restart the task if running
                if (mobCollisionEnabled) {
                    startMobCollisionPrevention();
                }
            } catch (NumberFormatException e) {
                sender.sendMessage(ChatColor.RED + "Invalid number format: " + value);
            }
        }

        /**
         * Accepts values from 0.1 to 5.0 inclusive; no restart is needed, because the task reads
         * pushStrength on every run.
         */
        private void setPushStrength(CommandSender sender, String value) {
            try {
                double strength = Double.parseDouble(value);
                if (strength < 0.1 || strength > 5.0) {
                    sender.sendMessage(ChatColor.RED + "Strength must be between 0.1 and 5.0");
                    return;
                }
                pushStrength = strength;
                sender.sendMessage(ChatColor.GREEN + "Push strength set to: " + pushStrength);
                saveConfig();
            } catch (NumberFormatException e) {
                sender.sendMessage(ChatColor.RED + "Invalid number format: " + value);
            }
        }

        /**
         * The period is fixed when the task is scheduled, so a new value only takes effect through
         * the restart below; for example, 10 ticks means a check every half second at 20 ticks per
         * second.
         */
        private void setCheckFrequency(CommandSender sender, String value) {
            try {
                int frequency = Integer.parseInt(value);
                if (frequency < 1 || frequency > 100) {
                    sender.sendMessage(ChatColor.RED + "Frequency must be between 1 and 100 ticks");
                    return;
                }
                checkFrequency = frequency;
                sender.sendMessage(ChatColor.GREEN + "Check frequency set to: " + checkFrequency + " ticks");
                saveConfig();

                // Restart the task if running
                if (mobCollisionEnabled) {
                    startMobCollisionPrevention();
                }
            } catch (NumberFormatException e) {
                sender.sendMessage(ChatColor.RED + "Invalid number format: " + value);
            }
        }

        /**
         * Tears down the task and the team before loadConfig replaces the fields, then rebuilds
         * each part only if its reloaded flag is set, so the state never mixes old and new
         * settings.
         */
        private void reloadConfig(CommandSender sender) {
            // Stop existing task and remove team
            if (taskId != -1) {
                Bukkit.getScheduler().cancelTask(taskId);
                taskId = -1;
            }

            if (noCollisionTeam != null) {
                removeNoCollisionTeam();
            }

            // Reload config
            loadConfig();

            // Restart tasks and teams
            if (playerCollisionEnabled) {
                setupNoCollisionTeam();
                for (Player player : Bukkit.getOnlinePlayers()) {
                    addPlayerToNoCollisionTeam(player);
                }
            }

            if (mobCollisionEnabled) {
                startMobCollisionPrevention();
            }

            sender.sendMessage(ChatColor.GREEN + "Configuration reloaded!");
        }

        /**
         * Only players can run the test, because it needs the sender's location and nearby
         * entities.
         */
        private void testCollision(CommandSender sender) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(ChatColor.RED + "This command can only be used by players");
                return;
            }

            Player player = (Player) sender;
            player.sendMessage(ChatColor.GREEN + "Testing collision prevention...");

            // Test the collision prevention
            testCollisionPrevention(player);
        }
    }
}
