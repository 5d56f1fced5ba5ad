// Stand-in for CraftBukkit's scheduler: delayed and repeating tasks run on the server's ticks.
package org.bukkit.craftbukkit.v1_5_R3;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;

public class CraftScheduler implements BukkitScheduler {
    private final Map<Integer, Task> tasks = new TreeMap<Integer, Task>();
    private int nextId = 1;
    private long currentTick;

    private static class Task {
        final Runnable runnable;
        final long period;
        long nextRun;

        Task(Runnable runnable, long nextRun, long period) {
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
        }
    }

    /**
     * The plugin argument is ignored, so disabled plugins can schedule tasks, which Bukkit
     * refuses.
     */
    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return add(task, delay, -1);
    }

    @Override
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        // A negative period repeats every tick here, where Bukkit runs such a task once.
        return add(task, delay, Math.max(1, period));
    }

    private int add(Runnable runnable, long delay, long period) {
        tasks.put(nextId, new Task(runnable, currentTick + Math.max(0, delay), period));
        return nextId++;
    }

    @Override
    public void cancelTask(int taskId) {
        tasks.remove(taskId);
    }

    /** One tick passes: every task that is due runs, in the order it was scheduled. */
    public void tick() {
        currentTick++;
        for (Map.Entry<Integer, Task> entry : new ArrayList<Map.Entry<Integer, Task>>(tasks.entrySet())) {
            Task task = entry.getValue();
            if (tasks.get(entry.getKey()) != task || task.nextRun > currentTick) {
                continue;
            }
            if (task.period < 0) {
                tasks.remove(entry.getKey());
            } else {
                task.nextRun = currentTick + task.period;
            }
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                System.out.println("[WARNING] Task #" + entry.getKey() + " threw " + e);
            }
        }
    }
}
