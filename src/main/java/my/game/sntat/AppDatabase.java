/*
 * Declares the app's Room database over thirteen entity tables with thirteen DAO accessors, and
 * hands out one shared instance. getInstance builds it lazily under the class lock, so every
 * caller after the first gets the same object.
 */
package my.game.sntat;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.util.concurrent.Executors;

import my.game.sntat.DAO.AdminRoomDao;
import my.game.sntat.DAO.AllRoomsDao;
import my.game.sntat.DAO.CompteurDao;
import my.game.sntat.DAO.ConversationPrivateDao;
import my.game.sntat.DAO.CurrencyDao;
import my.game.sntat.DAO.DateConditionDao;
import my.game.sntat.DAO.FavorieDao;
import my.game.sntat.DAO.MessagePrivateDao;
import my.game.sntat.DAO.MessageRoomDao;
import my.game.sntat.DAO.OtherusersDao;
import my.game.sntat.DAO.PersistantVarDao;
import my.game.sntat.DAO.StorySeenDao;
import my.game.sntat.DAO.UserDao;
import my.game.sntat.Entity.AdminRoom;
import my.game.sntat.Entity.AllRooms;
import my.game.sntat.Entity.Compteur;
import my.game.sntat.Entity.ConversationPrivate;
import my.game.sntat.Entity.Currency;
import my.game.sntat.Entity.DateCondition;
import my.game.sntat.Entity.Favorie;
import my.game.sntat.Entity.MessagePv;
import my.game.sntat.Entity.MessageRm;
import my.game.sntat.Entity.OtherUsers;
import my.game.sntat.Entity.PersistantVar;
import my.game.sntat.Entity.StorySeen;
import my.game.sntat.Entity.User;

/**
 * Version 12 is the schema version. With no migrations added and destructive fallback enabled,
 * raising it without a migration drops every table and its rows on the next open; exportSchema
 * false means no schema file is written.
 */
@Database(entities = {
        User.class,
        AllRooms.class,
        Currency.class,
        MessageRm.class,
        OtherUsers.class,
        AdminRoom.class,
        Compteur.class,
        StorySeen.class,
        Favorie.class,
        ConversationPrivate.class,
        MessagePv.class,
        PersistantVar.class,
        DateCondition.class
}, version = 12, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    // Set once by getInstance and read only there, under its lock.
    private static AppDatabase INSTANCE;

    public abstract UserDao userDao();

    /**
     * All rooms
     * */
    public abstract AllRoomsDao allRoomsDao();

    /**
     * Currency
     * */
    public abstract CurrencyDao currencyDao();

    /**
     * Message room
     * */
    public abstract MessageRoomDao messageRoomDao();

    /**
     * Other users
     * */
    public abstract OtherusersDao otherusersDao();

    /**
     * admin room
     * */
    public abstract AdminRoomDao adminRoomDao();

    /**
     * Compteur
     * */
    public abstract CompteurDao compteurDao();

    /**
     * Story seen
     * */
    public abstract StorySeenDao storySeenDao();

    /**
     * favorie
     * */
    public abstract FavorieDao favorieDao();

    /**
     * conversation private
     * */
    public abstract ConversationPrivateDao conversationPrivateDao();

    /**
     * message private
     * */
    public abstract MessagePrivateDao messagePrivateDao();

    /**
     * Persistent variable
     * */
    public abstract PersistantVarDao persistantVarDao();

    /**
     * Date of condition
     * */
    public abstract DateConditionDao dateConditionDao();

    // synchronized makes the null check and the build one step, so two threads calling together
    // cannot create two databases; later calls ignore the context they pass.
    public static synchronized AppDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            // Asynchronous queries that Room dispatches itself run on a single-thread executor,
            // one at a time in submission order.
            INSTANCE = Room.databaseBuilder(context, AppDatabase.class, "databaseSntat")
                    .setQueryExecutor(Executors.newSingleThreadExecutor())
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return INSTANCE;
    }

}
