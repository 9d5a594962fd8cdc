/*
 * Room DAO for viewed stories, keyed by id. add fails on an id that is already stored, and
 * loadStoryById emits a list of zero or one row. In updateReact the new react text comes first and
 * the id second; the only column it changes is react.
 */
package my.game.sntat.DAO;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import io.reactivex.rxjava3.core.Completable;

import java.util.List;

import my.game.sntat.Entity.StorySeen;

@Dao
public interface StorySeenDao {

    @Insert
    Completable add(StorySeen storySeen);

    @Query("UPDATE storyseen SET react = :react WHERE id = :id")
    Completable updateReact(String react, String id);

    @Query("DELETE FROM storyseen WHERE id = :id")
    Completable deleteByStoryId(String id);

    @Query("DELETE FROM storyseen")
    Completable deleteAll();

    @Query("SELECT * FROM storyseen")
    LiveData<List<StorySeen>> getAll();

    @Query("SELECT * FROM storyseen WHERE id = :id")
    LiveData<List<StorySeen>> loadStoryById(String id);
}
