package my.game.sntat.DAO;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import io.reactivex.rxjava3.core.Completable;

import java.util.List;

import my.game.sntat.Entity.Compteur;

@Dao
public interface CompteurDao {

    @Insert
    Completable insert(Compteur compteur);

    @Query("DELETE FROM compteur")
    Completable deleteAll();

    @Query("SELECT * FROM compteur")
    LiveData<List<Compteur>> getAll();
}
