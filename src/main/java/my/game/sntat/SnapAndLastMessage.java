package my.game.sntat;

/**
 * Only named as a list's element type in RecycleImageSelectedAdapter.
 */
public class SnapAndLastMessage {
}
