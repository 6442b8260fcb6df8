/*
 * Each test builds a new server in a temporary folder and joins Alice at (0, 64, 0) and Bob one
 * block east. It then loads the plug-in through the test class loader, so onEnable finds both
 * players online. Tests drive the server with console lines such as 'tick N' and 'nocolli …'. They
 * check what a receiver was sent, the saved config.yml and the main scoreboard's noCollision team.
 * Pushes are checked as velocities, since entities here never move; tests reset a velocity to zero
 * to see whether a later tick pushes again.
 */
package org.pribenix.untitled1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Team;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads the plug-in from plugin.yml into the stand-in server, as from a jar, with Alice and Bob
 * online one block apart, and drives it with console lines.
 */
class NoPlayerCollisionTest {
    /**
     * A fresh empty folder per test, so no config.yml is left over and the plug-in writes its own
     * on load.
     */
    @TempDir
    File folder;
    Server server;
    Player alice;
    Player bob;
    File configFile;

    @BeforeEach
    void start() throws Exception {
        server = new Server(folder, new PrintStream(OutputStream.nullOutputStream()));
        alice = server.join("Alice", new Location(0, 64, 0));
        bob = server.join("Bob", new Location(1, 64, 0));
        // Must follow the joins: the enable test expects both players already on the team, which
        // holds only if they are online when onEnable runs.
        server.load(getClass().getClassLoader());
        configFile = new File(folder, "plugins/NoPlayerCollision/config.yml");
    }

    /** What the receiver is told while the line runs. */
    private String run(String receiver, String line) {
        // Clearing first leaves only the lines sent while this one line runs; the server has
        // already stripped colour codes, so plain text compares.
        server.messages(receiver).clear();
        server.execute(line);
        return String.join("\n", server.messages(receiver));
    }

    private String console(String line) {
        return run("CONSOLE", line);
    }

    private Team team() {
        // Gives null once the plug-in has unregistered the team, as the player-off and reload
        // tests expect.
        return Bukkit.getScoreboardManager().getMainScoreboard().getTeam("noCollision");
    }

    private String config() throws Exception {
        return Files.readString(configFile.toPath());
    }

    private static void assertVelocity(Vector expected, Entity entity) {
        // Compares the length of the difference with zero at a tolerance of 1e-9, so rounding in
        // normalised vectors still passes; the entity's text names it when a check fails.
        assertEquals(0, expected.subtract(entity.getVelocity()).length(), 1e-9, entity.toString());
    }

    @Test
    void enableWritesConfigAndPutsOnlinePlayersOnTeam() throws Exception {
        assertEquals("playerCollision: true\nmobCollision: false\ncollisionDistance: 2.0\n"
                + "pushStrength: 0.5\ncheckFrequency: 5\n", config());
        assertEquals(Set.of("Alice", "Bob"), team().getEntries());
        assertEquals(Team.OptionStatus.NEVER, team().getOption(Team.Option.COLLISION_RULE));
    }

    @Test
    void joiningPlayerIsAddedAfterTwentyTicks() {
        server.execute("join Carol 9 64 9");
        // Nineteen ticks after the join Carol is still off the team; the twentieth adds her and
        // sends the message.
        server.execute("tick 19");
        assertFalse(team().hasEntry("Carol"));
        assertEquals("You've been added to the no-collision team!", run("Carol", "tick 1"));
        assertTrue(team().hasEntry("Carol"));
    }

    @Test
    void helpListsCommands() {
        String help = console("nocolli");
        assertTrue(help.contains("/nocolli status - Show current settings"), help);
        assertTrue(help.contains("/nocolli resetteam - Reset the collision team"), help);
    }

    @Test
    void statusShowsSettingsAndTeam() {
        // The default config has playerCollision true and mobCollision false, yet status reads
        // Disabled and Enabled: it shows the opposite of each saved flag.
        assertEquals("=== NoPlayerCollision Status ===\nPlayer Collision: Disabled\nMob Collision: Enabled\n"
                + "Collision Distance: 2.0\nPush Strength: 0.5\nCheck Frequency: 5 ticks\n"
                + "No Collision Team: Active\nPlayers in team: 2", console("nocolli status"));
    }

    @Test
    void playerOffRemovesTeamAndOnRebuildsIt() throws Exception {
        Team old = team();
        // The old team object is checked separately because the lookup alone gives null once the
        // team is unregistered, which says nothing about whether its entries were cleared.
        console("nocolli player off");
        assertNull(team());
        assertTrue(old.getEntries().isEmpty());
        assertTrue(config().contains("playerCollision: false"));
        console("nocolli player on");
        assertEquals(Set.of("Alice", "Bob"), team().getEntries());
        assertTrue(config().contains("playerCollision: true"));
    }

    @Test
    void mobOnPushesNearMobsAwayFromPlayersUntilOff() throws Exception {
        // Near is about 1.41 from Alice and about 2.24 from Bob, so only Alice is within the
        // default distance 2.0; far is 3 from Alice and 4 from Bob.
        Mob near = server.spawn(new Location(-1, 64, 1));
        Mob far = server.spawn(new Location(-3, 64, 0));
        console("nocolli mob on");
        assertTrue(config().contains("mobCollision: true"));
        server.execute("tick 1");
        // Pushed away from Alice: the offset (-1, 0, 1) normalised and scaled by the default
        // strength 0.5, about (-0.354, 0, 0.354).
        assertVelocity(new Vector(-1, 0, 1).normalize().multiply(0.5), near);
        assertVelocity(new Vector(0, 0, 0), far);
        assertVelocity(new Vector(0, 0, 0), alice);
        assertVelocity(new Vector(0, 0, 0), bob);

        console("nocolli mob off");
        // Cleared so the ten ticks below would show any push made after 'mob off'.
        near.setVelocity(new Vector(0, 0, 0));
        server.execute("tick 10");
        assertVelocity(new Vector(0, 0, 0), near);

        // The mount Alice rides, out of Bob's reach, is not pushed.
        Mob mount = server.spawn(new Location(0, 63.2, 0));
        mount.addPassenger(alice);
        // Bob is about 1.28 from the mount, over the new distance of 1, while Alice, its rider, is
        // 0.8 from it.
        console("nocolli distance 1");
        console("nocolli mob on");
        server.execute("tick 1");
        assertVelocity(new Vector(0, 0, 0), mount);
    }

    @Test
    void distanceIsSavedAndUsed() throws Exception {
        Mob mob = server.spawn(new Location(-3, 64, 0));
        assertEquals("Collision distance set to: 3.5", console("nocolli distance 3.5"));
        assertTrue(config().contains("collisionDistance: 3.5"));
        console("nocolli mob on");
        server.execute("tick 1");
        // Alice is 3 away, within 3.5, and Bob is 4 away, outside; the push away from Alice is
        // (-1, 0, 0) times the default strength 0.5.
        assertVelocity(new Vector(-0.5, 0, 0), mob);
    }

    @Test
    void strengthIsSavedAndUsed() throws Exception {
        Mob mob = server.spawn(new Location(-1, 64, 0));
        assertEquals("Push strength set to: 1.5", console("nocolli strength 1.5"));
        assertTrue(config().contains("pushStrength: 1.5"));
        console("nocolli mob on");
        server.execute("tick 1");
        // Alice is 1 away, so the push is (-1, 0, 0) times 1.5.
        assertVelocity(new Vector(-1.5, 0, 0), mob);
    }

    @Test
    void frequencyIsSavedAndReschedulesTheTask() throws Exception {
        Mob mob = server.spawn(new Location(-1, 64, 0));
        console("nocolli mob on");
        assertEquals("Check frequency set to: 10 ticks", console("nocolli frequency 10"));
        assertTrue(config().contains("checkFrequency: 10"));
        server.execute("tick 1");
        mob.setVelocity(new Vector(0, 0, 0));
        // Velocity was cleared after the first tick, so no push in ticks 2 to 10 and one on tick
        // 11 show runs ten ticks apart after rescheduling.
        server.execute("tick 9");
        assertVelocity(new Vector(0, 0, 0), mob);
        server.execute("tick 1");
        assertVelocity(new Vector(-0.5, 0, 0), mob);
    }

    @Test
    void reloadAppliesEditedConfig() throws Exception {
        Mob mob = server.spawn(new Location(-1, 64, 0));
        // The file leaves out collisionDistance and checkFrequency, so reload has to fill them
        // from defaults, as the last assertion shows.
        Files.writeString(configFile.toPath(), "playerCollision: false\nmobCollision: true\npushStrength: 2\n");
        assertEquals("Configuration reloaded!", console("nocolli reload"));
        assertNull(team());
        server.execute("tick 1");
        assertVelocity(new Vector(-2, 0, 0), mob);
        assertTrue(config().contains("collisionDistance: 2.0"));
    }

    @Test
    void testPushesEveryLivingEntityInDoubleRangeAtDoubleStrength() {
        // With strength 0.75 the test command pushes at 1.5 within 4 blocks of the sender: this
        // mob is 3.9 from Alice and the far one 4.1; Bob, 1 away, is the other of the 2 entities.
        Mob mob = server.spawn(new Location(0, 64, -3.9));
        Mob far = server.spawn(new Location(0, 64, 4.1));
        console("nocolli strength 0.75");
        assertEquals("Testing collision prevention...\nTest applied to 2 entities!",
                run("Alice", "as Alice nocolli test"));
        assertVelocity(new Vector(1.5, 0, 0), bob);
        assertVelocity(new Vector(0, 0, -1.5), mob);
        assertVelocity(new Vector(0, 0, 0), far);
        assertEquals("This command can only be used by players", console("nocolli test"));
    }

    @Test
    void debugListsTeamAndAddsMissingPlayers() {
        // Bob is taken off the team first, so debug has someone to list as missing and to add
        // back.
        team().removeEntry("Bob");
        assertEquals("===== Team Debug Info =====\nTeam Name: noCollision\nCollision Rule: NEVER\n"
                + "Player Count: 1\nPlayers in team:\n- Alice\nPlayers NOT in team:\n- Bob",
                console("nocolli debug"));
        assertTrue(team().hasEntry("Bob"));
    }

    @Test
    void resetTeamRebuildsTeamWithOnlinePlayers() {
        Team old = team();
        old.removeEntry("Bob");
        console("nocolli resetteam");
        // A different object shows the team was unregistered and registered anew, not just
        // refilled.
        assertNotSame(old, team());
        assertEquals(Set.of("Alice", "Bob"), team().getEntries());
        assertEquals(Team.OptionStatus.NEVER, team().getOption(Team.Option.COLLISION_RULE));
    }

    @Test
    void stopCancelsTaskEmptiesTeamAndSavesConfig() throws Exception {
        Mob mob = server.spawn(new Location(-1, 64, 0));
        console("nocolli mob on");
        Team team = team();
        // The file is overwritten before stopping, so the exact contents below prove onDisable
        // saves its own settings, mobCollision now true, over what the file held.
        Files.writeString(configFile.toPath(), "collisionDistance: 9.0\n");
        server.stop();
        // Five ticks cover one full period of the default frequency 5, so the still mob shows the
        // task was cancelled.
        server.execute("tick 5");
        assertVelocity(new Vector(0, 0, 0), mob);
        assertTrue(team.getEntries().isEmpty());
        assertEquals("playerCollision: true\nmobCollision: true\ncollisionDistance: 2.0\n"
                + "pushStrength: 0.5\ncheckFrequency: 5\n", config());
    }

    @Test
    void valuesAreAcceptedOnlyWithinTheirRanges() {
        // Both ends of each range are inclusive; 0.09 and 10.01 show how close to the edges
        // refusal starts.
        assertEquals("Collision distance set to: 0.1", console("nocolli distance 0.1"));
        assertEquals("Collision distance set to: 10.0", console("nocolli distance 10"));
        assertEquals("Distance must be between 0.1 and 10.0", console("nocolli distance 0.09"));
        assertEquals("Distance must be between 0.1 and 10.0", console("nocolli distance 10.01"));
        assertEquals("Push strength set to: 0.1", console("nocolli strength 0.1"));
        assertEquals("Push strength set to: 5.0", console("nocolli strength 5"));
        assertEquals("Strength must be between 0.1 and 5.0", console("nocolli strength 0.09"));
        assertEquals("Strength must be between 0.1 and 5.0", console("nocolli strength 5.01"));
        assertEquals("Check frequency set to: 1 ticks", console("nocolli frequency 1"));
        assertEquals("Check frequency set to: 100 ticks", console("nocolli frequency 100"));
        assertEquals("Frequency must be between 1 and 100 ticks", console("nocolli frequency 0"));
        assertEquals("Frequency must be between 1 and 100 ticks", console("nocolli frequency 101"));
    }

    @Test
    void mistakesAreRefusedAndChangeNothing() throws Exception {
        String config = config();
        String status = console("nocolli status");
        assertEquals("Invalid number format: far", console("nocolli distance far"));
        assertEquals("Invalid number format: hard", console("nocolli strength hard"));
        // Frequency must be a whole number, so 2.5 is refused as a format error rather than
        // rounded.
        assertEquals("Invalid number format: 2.5", console("nocolli frequency 2.5"));
        assertEquals("Distance must be between 0.1 and 10.0", console("nocolli distance 50"));
        assertEquals("Usage: /nocolli player on|off", console("nocolli player"));
        assertEquals("Usage: /nocolli mob on|off", console("nocolli mob"));
        assertEquals("Usage: /nocolli distance <value>", console("nocolli distance"));
        assertEquals("Usage: /nocolli strength <value>", console("nocolli strength"));
        assertEquals("Usage: /nocolli frequency <ticks>", console("nocolli frequency"));
        assertEquals("Invalid option. Use 'on' or 'off'", console("nocolli player maybe"));
        assertEquals("Invalid option. Use 'on' or 'off'", console("nocolli mob maybe"));
        // Only the start is compared, since an unknown subcommand is followed by the full help
        // text.
        assertTrue(console("nocolli fly").startsWith("Unknown subcommand: fly\n=== NoPlayerCollision Commands ==="));
        assertEquals(config, config());
        assertEquals(status, console("nocolli status"));
        assertEquals(Set.of("Alice", "Bob"), team().getEntries());
    }
}
