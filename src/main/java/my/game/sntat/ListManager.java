/*
 * Pairs a list with an id and an in-use count. Ids come from a static counter incremented under
 * the class lock, so concurrent constructions get distinct ids, while inUse is read and written
 * under a per-instance lock.
 */
package my.game.sntat;

import java.util.List;

public class ListManager {
    static Integer counter = 0;
    int id;
    List<?> list;
    int inUse;
    Object lockList;

    public ListManager(List<?> list){
        synchronized (ListManager.class){
            id = counter;
            counter++;
        }
        this.list = list;
        inUse = 0;
        lockList = new Object();
    }

    public int getId(){
        return id;
    }

    public List<?> getList(){
        return list;
    }

    public void setList(List<?> list){
        this.list = list;
    }

    public int getInUse(){
        synchronized (lockList){
            return inUse;
        }
    }

    public void setInUse(int inUse){
        synchronized (lockList){
            this.inUse = inUse;
        }
    }
}
