package androidx.room.rxjava3;

/**
 * Stand-in for room-rxjava3's RxRoom (the artifact is not served). room-compiler only checks that
 * this class is present before it accepts DAO methods returning RxJava 3 types; the code it
 * generates for the app's Completable methods calls nothing here.
 */
public class RxRoom {
}
