package my.game.sntat;

/**
 * State of a voice seat in a room.
 */
public enum MicroStats {
    /**
     * Only USED_MEMBER has a user on the seat.
     */
    CLOSED, OPEN, USED_MEMBER
}
