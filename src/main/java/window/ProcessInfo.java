package window;

/**
 * One package running in a process, as the CPU cooler and phone boost list it.
 */
public class ProcessInfo {

    private final String packageName;
    private final String processName;
    private final int pid;
    private final long memory;

    /**
     * @param memory the process's memory use in KB
     */
    public ProcessInfo(String packageName, String processName, int pid, long memory) {
        this.packageName = packageName;
        this.processName = processName;
        this.pid = pid;
        this.memory = memory;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getProcessName() {
        return processName;
    }

    public int getPid() {
        return pid;
    }

    /**
     * The memory (total PSS) of the process in KB.
     */
    public long getMemory() {
        return memory;
    }
}
