package my.game.sntat;

/**
 * A post opened from a notification ("type" reactPost or commentPost, "idPublication"): its
 * comments, read, answered and posted to as AllCommentActivity does. The comment and reply
 * adapters it hosts call back into it by its class name to open a reply bar or reload it.
 */
public class DtailsPublicationFromNotifActivity extends AllCommentActivity {
}
