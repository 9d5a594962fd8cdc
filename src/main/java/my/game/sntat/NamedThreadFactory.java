package my.game.sntat;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names each thread after its group and a running number, e.g. "SntatLiveVarThreadPool-3".
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String group;
    /**
     * Atomic, so threads created from several threads at once still get distinct numbers, starting
     * at 1.
     */
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String group) {
        this.group = group;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, group + "-" + count.incrementAndGet());
    }
}
