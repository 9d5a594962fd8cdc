/*
 * Pairs an RxJava Disposable with a numeric id and an ended flag; ending the task disposes it. Ids
 * come from a shared static counter that, on first use, starts past the largest key already in
 * LiveVar.disposableTaskInfoList.
 */
package my.game.sntat;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;

public class DisposableTaskInfo {
    private long id;
    private Disposable disposable;
    private Boolean taskEnded;
    private static long seq = 0;

    public static long getSeq() {
        return seq;
    }

    public static synchronized long getNewId() {
        // Seeding only happens while seq is still 0. For example, keys {3, 7} set seq to 8, so the
        // call returns 8 and leaves seq at 9.
        if (seq == 0 && LiveVar.disposableTaskInfoList != null && !LiveVar.disposableTaskInfoList.isEmpty()) {
            seq = Collections.max(new ArrayList<>(LiveVar.disposableTaskInfoList.keySet())) + 1;
        }

        return ++seq - 1;
    }

    @Override
    public String toString() {
        return "DisposableTaskInfo{" +
                "id=" + id +
                ", disposable=" + disposable +
                ", taskEnded=" + taskEnded +
                '}';
    }

    public DisposableTaskInfo(Disposable disposable, long id) {
        this.id = id;
        this.disposable = disposable;
        this.taskEnded = false;
    }

    public void taskEnded() {
        this.taskEnded = true;
        // Checking isDisposed lets taskEnded run more than once without disposing twice; a null
        // disposable just marks the task ended.
        if (this.disposable != null && !this.disposable.isDisposed()) {
            this.disposable.dispose();
        }
    }

    public Boolean getTaskEnded() {
        return taskEnded;
    }

    public long getId() {
        return id;
    }

    public Disposable getDisposable() {
        return disposable;
    }

    public void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

}
