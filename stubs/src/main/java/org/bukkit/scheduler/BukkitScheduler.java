// Stand-in for the Bukkit API: runs plug-in tasks on the stand-in server's ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    /** A period of 0 runs the task once. */
    private static final class Task {
        final Runnable body;
        final long period;
        long nextTick;

        Task(Runnable body, long nextTick, long period) {
            this.body = body;
            this.nextTick = nextTick;
            this.period = period;
        }
    }

    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private int lastId;
    private long currentTick;

    /** A delay below 1 runs the task on the next tick. */
    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.put(++lastId, new Task(task, currentTick + Math.max(1, delay), Math.max(1, period)));
        return lastId;
    }

    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        tasks.put(++lastId, new Task(task, currentTick + Math.max(1, delay), 0));
    }

    public void cancelTask(int id) {
        tasks.remove(id);
    }

    /** One server tick: every task due now runs, in the order it was scheduled. */
    public void tick() {
        currentTick++;
        for (Map.Entry<Integer, Task> entry : new ArrayList<>(tasks.entrySet())) {
            Task task = entry.getValue();
            if (task.nextTick <= currentTick && tasks.get(entry.getKey()) == task) {
                if (task.period == 0) {
                    tasks.remove(entry.getKey());
                } else {
                    task.nextTick += task.period;
                }
                task.body.run();
            }
        }
    }
}
