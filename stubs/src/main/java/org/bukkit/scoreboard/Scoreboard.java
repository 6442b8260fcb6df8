// Stand-in for the Bukkit API: a scoreboard's teams by name.
package org.bukkit.scoreboard;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
    final Map<String, Team> teams = new HashMap<>();

    /** Null when no team has this name. */
    public Team getTeam(String name) {
        return teams.get(name);
    }

    public Team registerNewTeam(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        }
        Team team = new Team(this, name);
        teams.put(name, team);
        return team;
    }
}
