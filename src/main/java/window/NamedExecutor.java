package window;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A single background thread per name, so the work of one page runs in order and off the main
 * thread.
 */
public class NamedExecutor {

    private static final Map<String, NamedExecutor> executors = new HashMap<>();

    private final String name;
    private final ExecutorService service;

    private NamedExecutor(final String name) {
        this.name = name;
        service = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name);
                // An idle executor must not keep the process alive on its own.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * The executor of that name, made anew after a cancel.
     */
    public static synchronized NamedExecutor get(String name) {
        NamedExecutor executor = executors.get(name);
        if (executor == null) {
            executor = new NamedExecutor(name);
            executors.put(name, executor);
        }
        return executor;
    }

    public void execute(Runnable task) {
        service.execute(task);
    }

    /**
     * Drops the tasks that have not started and interrupts the running one; the name gets a
     * fresh executor on the next get.
     */
    public void cancel() {
        service.shutdownNow();
        synchronized (NamedExecutor.class) {
            if (executors.get(name) == this) {
                executors.remove(name);
            }
        }
    }
}
