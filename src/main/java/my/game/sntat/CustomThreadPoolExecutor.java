/*
 * A ThreadPoolExecutor whose threads come from a NamedThreadFactory for the given group. Its three
 * constructors fill any sizes the caller leaves out from the class constants.
 */
package my.game.sntat;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CustomThreadPoolExecutor extends ThreadPoolExecutor {

    public static final int corePoolSize = 5;
    public static final int maximumPoolSize = 75;
    /**
     * This is stored in milliseconds (60000) to match the TimeUnit.MILLISECONDS handed to the
     * superclass. Idle threads above the core count end after this time.
     */
    public static final long keepAliveTime = TimeUnit.SECONDS.toMillis(60);
    /**
     * With a queue this large, ThreadPoolExecutor only adds threads beyond the core count when the
     * queue refuses a task, so in practice the pool stays at its core size.
     */
    public static final int maxQueueSize = Integer.MAX_VALUE;

    public CustomThreadPoolExecutor(String group) {
        super(
                corePoolSize,
                maximumPoolSize,
                keepAliveTime,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(maxQueueSize),
                new NamedThreadFactory(group)
        );
    }

    public CustomThreadPoolExecutor(int maximumPoolSize, String group) {
        super(
                corePoolSize,
                maximumPoolSize,
                keepAliveTime,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(maxQueueSize),
                new NamedThreadFactory(group)
        );
    }

    /**
     * The caller's keepAliveTime is read as milliseconds.
     */
    public CustomThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, String group) {
        super(
                corePoolSize,
                maximumPoolSize,
                keepAliveTime,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(maxQueueSize),
                new NamedThreadFactory(group)
        );
    }

}
