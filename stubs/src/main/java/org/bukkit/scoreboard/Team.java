// Stand-in for the Bukkit API: a scoreboard team, its entries and its options.
package org.bukkit.scoreboard;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Team {
    public enum Option {
        COLLISION_RULE
    }

    public enum OptionStatus {
        ALWAYS, NEVER
    }

    private final Scoreboard scoreboard;
    private final String name;
    private final Set<String> entries = new LinkedHashSet<>();
    private final Map<Option, OptionStatus> options = new EnumMap<>(Option.class);

    Team(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** A copy, so entries can be removed while looping over it. */
    public Set<String> getEntries() {
        return new LinkedHashSet<>(entries);
    }

    public void addEntry(String entry) {
        entries.add(entry);
    }

    public boolean removeEntry(String entry) {
        return entries.remove(entry);
    }

    public boolean hasEntry(String entry) {
        return entries.contains(entry);
    }

    public void setOption(Option option, OptionStatus status) {
        options.put(option, status);
    }

    public OptionStatus getOption(Option option) {
        return options.getOrDefault(option, OptionStatus.ALWAYS);
    }

    /** Takes the team off its scoreboard; a team already unregistered throws. */
    public void unregister() {
        if (scoreboard.teams.get(name) != this) {
            throw new IllegalStateException("Team '" + name + "' is unregistered");
        }
        scoreboard.teams.remove(name);
    }
}
