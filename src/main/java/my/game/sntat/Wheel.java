/*
 * Runs on its own thread: after startIn ms it steps currentIndex every frameDuration ms and
 * reports each new digit. stopWheel or an interrupt ends it.
 */
package my.game.sntat;

/**
 * A slot machine reel turning through the digits 0 to 9 until stopWheel.
 */
public class Wheel extends Thread {

    public interface WheelListener {
        void newImage(int img);
    }

    private static final int DIGITS = 10;

    private final WheelListener wheelListener;
    private final long frameDuration;
    private final long startIn;
    private final Object lock = new Object();
    private boolean isStarted = true;
    volatile int currentIndex;

    public Wheel(WheelListener wheelListener, long frameDuration, long startIn) {
        this.wheelListener = wheelListener;
        this.frameDuration = frameDuration;
        this.startIn = startIn;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(startIn);
            while (true) {
                Thread.sleep(frameDuration);
                int index;
                // Stopping and turning exclude each other, so currentIndex no longer moves once
                // stopWheel has returned.
                synchronized (lock) {
                    if (!isStarted) {
                        return;
                    }
                    // From 9 the next digit is (9 + 1) % 10 = 0; the first digit reported is 1,
                    // because currentIndex starts at 0.
                    index = (currentIndex + 1) % DIGITS;
                    currentIndex = index;
                }
                // Called on this thread and outside the lock, so a slow listener does not hold up
                // stopWheel; a step computed just before stopWheel can still be reported after it
                // returns.
                wheelListener.newImage(index);
            }
        } catch (InterruptedException ignored) {
        }
    }

    public void stopWheel() {
        synchronized (lock) {
            isStarted = false;
        }
    }
}
