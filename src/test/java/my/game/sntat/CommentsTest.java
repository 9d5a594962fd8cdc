/*
 * Robolectric tests of commenting on a feed post across every screen that shows comments: the full
 * list, the feed and video-player sheets, the edit screen, the who-reacted list and the screens
 * opened from notifications. setUp stores one post by Lina and signs in Samir as the viewer.
 * Helpers write comments and replies straight into the backend's comment state, then open a screen
 * or tap through popups and dialogs using Robolectric shadows. The screens post asynchronously, so
 * assertions poll with TestBackend.waitFor. They then read back the stored comment objects,
 * notification lists and request logs. Screens that reload after a successful post are checked
 * with assertReloaded.
 */
package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import androidx.recyclerview.widget.RecyclerView;


import my.game.sntat.server.Backend;
import my.game.sntat.server.CommentState;
import my.game.sntat.server.FeedState;
import my.game.sntat.server.State;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Comments on a post, replies, edit, delete, reactions, gifts, and the notified item. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    /**
     * A new backend per test, so comments, notifications and recorded requests start empty.
     */
    private Backend backend;
    private State.User me;
    private State.User author;
    /**
     * The post is kept as an object. Tests change its fields later, such as type, video and
     * commentCount, and read them back.
     */
    private FeedState.Post post;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // The author is created before the viewer signs in, so the signed-in user is Samir.
        author = FeedTest.user(backend, "Lina");
        me = TestBackend.signIn("Samir", "secret1");
        post = new FeedState.Post();
        post.authorId = author.id;
        post.text = "hello";
        backend.state().feed.add(post);
        // Granted up front, so the image buttons used by pickImage reach the chooser without
        // stopping on a permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    @Test
    public void commentsPageByCursorAndTakeTextAnImageOrBoth() throws Exception {
        // Twelve comments, which is two more than one page holds.
        for (int i = 1; i <= 12; i++) {
            comment(author, post.id, "c" + i);
        }
        AllCommentActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.ListComment);
        assertTrue(TestBackend.waitFor(() -> count(list) == 10, 10_000));
        // The first page is the ten newest comments, c3 to c12, in order, so position 0 shows c3.
        assertEquals("c3", text(list, 0));
        ViewGroup parent = (ViewGroup) list.getParent();
        // The show-more control has no id lookup here. It is taken as the view right after the
        // list in the same parent.
        View showMore = parent.getChildAt(parent.indexOfChild(list) + 1);
        assertEquals(View.VISIBLE, showMore.getVisibility());
        showMore.performClick();
        assertTrue(TestBackend.waitFor(() -> count(list) == 12, 10_000));
        // The cursor page adds c1 and c2 below the first ten, so c1 lands at position 10.
        assertEquals("c1", text(list, 10));
        // With no older comments left, the control is hidden but keeps its space.
        assertEquals(View.INVISIBLE, showMore.getVisibility());

        ((EditText) screen.findViewById(R.id.commenttext)).setText("  nice post ");
        screen.findViewById(R.id.addcomment).performClick();
        assertReloaded(screen);
        CommentState.Comment text = newest();
        // The leading and trailing spaces of "  nice post " are trimmed before sending.
        assertEquals("nice post", text.text);
        // The author's newest notification comes first in the list that before(…, 0) returns.
        assertEquals("commentPost", backend.state().notifications.before(author.codeparrainage, 0).get(0).getString("type"));
        assertEquals(me.codeparrainage, text.code);
        assertEquals("Samir", text.name);
        assertNull(text.picture);

        // A successful post finishes the screen, so a fresh one is opened for the next case.
        screen = open();
        pickImage(screen, R.id.addImage);
        screen.findViewById(R.id.addcomment).performClick();
        assertReloaded(screen);
        // An image-only comment is stored with a null text, not an empty one.
        assertNull(newest().text);
        assertNotNull(newest().picture);

        screen = open();
        pickImage(screen, R.id.addImage);
        ((EditText) screen.findViewById(R.id.commenttext)).setText("look");
        screen.findViewById(R.id.addcomment).performClick();
        assertReloaded(screen);
        assertEquals("look", newest().text);
        // An uploaded picture is stored as a URL under the backend's storage base.
        assertTrue(newest().picture.startsWith(backend.baseUrls().get("baseURLStorage")));
    }

    @Test
    public void comingBackToTheCommentsShowsTheFirstPageAgain() throws Exception {
        for (int i = 1; i <= 12; i++) {
            comment(author, post.id, "c" + i);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllCommentActivity.class)
                .putExtra("idPublication", post.id).putExtra("fromDetails", "fromDetails");
        ActivityController<AllCommentActivity> screen = Robolectric.buildActivity(AllCommentActivity.class, intent).setup();
        RecyclerView list = screen.get().findViewById(R.id.ListComment);
        assertTrue(TestBackend.waitFor(() -> count(list) == 10, 10_000));
        // The adapter instance before leaving. A different instance after returning shows the list
        // was rebuilt.
        RecyclerView.Adapter<?> before = list.getAdapter();
        // The user leaves the screen and comes back to it.
        screen.pause().stop().restart().resume().postResume();
        assertTrue(TestBackend.waitFor(() -> list.getAdapter() != before, 10_000));
        assertEquals(10, count(list));
        // After the return only the first page is shown again, ten comments starting at c3, and
        // not the twelve that were loaded.
        assertEquals("c3", text(list, 0));
    }

    @Test
    public void repliesGoToTheCommentOrToTheReplyChosen() throws Exception {
        CommentState.Comment first = comment(author, post.id, "first");
        AllCommentActivity screen = open();
        RecyclerCommentAdapter.ViewHolder row = row(screen);
        row.commentButton.performClick();
        // Tapping reply puts the comment's text into the reply banner.
        assertEquals("first", ((TextView) screen.findViewById(R.id.repondre)).getText().toString());
        ((EditText) screen.findViewById(R.id.commenttext)).setText("thanks");
        screen.findViewById(R.id.addcomment).performClick();
        assertReloaded(screen);
        CommentState.Comment reply = backend.state().comments.replies(first.id).get(0);
        assertEquals("thanks", reply.text);
        // A direct reply to a comment has an empty replyTo, not null.
        assertEquals("", reply.replyTo);
        JSONObject told = backend.state().notifications.before(author.codeparrainage, 0).get(0);
        assertEquals("replyComment", told.getString("type"));
        // The comment's author is told of the reply, with the comment's id attached.
        assertEquals(first.id, told.getString("comment_id"));

        screen = open();
        RepondeCommentAdapter.ViewHolder replyRow = replyRow(row(screen));
        replyRow.commentButton.performClick();
        // Replying to a reply shows the second-level reply banner.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.RepondeToReponde).getVisibility());
        pickImage(screen, R.id.addImage);
        screen.findViewById(R.id.addcomment).performClick();
        assertReloaded(screen);
        // Replies are read newest first, so index 0 is now the image answer and not the earlier
        // "thanks".
        CommentState.Comment answer = backend.state().comments.replies(first.id).get(0);
        assertNotNull(answer.picture);
        assertNull(answer.text);
        // An answer to a reply keeps the parent comment and records the answered reply's id in
        // replyTo.
        assertEquals(reply.id, answer.replyTo);
        // userReply holds the name of whoever wrote the answered reply, here the viewer.
        assertEquals("Samir", answer.userReply);
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        AllCommentActivity screen = open();
        ((EditText) screen.findViewById(R.id.commenttext)).setText("");
        screen.findViewById(R.id.addcomment).performClick();
        // A short wait lets any request the click might start be recorded before the checks.
        TestBackend.waitFor(() -> false, 300);
        assertEquals("يرجى كتابة تعليق", ShadowToast.getTextOfLatestToast());
        // The button stays enabled, so the user can correct the text and try again.
        assertTrue(screen.findViewById(R.id.addcomment).isEnabled());
        // No request was recorded under this key, so nothing was sent.
        assertTrue(backend.state().requests("BPIO021SZ5Z54G8Y7H002Q1W1").isEmpty());
    }

    @Test
    public void theAuthorEditsACommentsTextAndAReplysTextAndImage() throws Exception {
        CommentState.Comment mine = comment(me, post.id, "typo");
        AllCommentActivity screen = open();
        RecyclerCommentAdapter.ViewHolder row = row(screen);
        // layout1 in the row's settings menu opens the edit screen.
        UpdateCommentActivity update = menu(screen, row.settingPub, R.id.layout1, UpdateCommentActivity.class);
        EditText text = update.findViewById(R.id.comment);
        assertEquals("typo", text.getText().toString());
        text.setText("");
        // The save button is found by its visible text.
        View save = TestBackend.withText(update.getWindow().getDecorView(), "حفظ");
        TestBackend.tap(save);
        // Saving an empty text is refused with a toast, and the screen stays open.
        assertEquals(update.getString(R.string.plzAddText), ShadowToast.getTextOfLatestToast());
        text.setText("fixed");
        TestBackend.tap(save);
        assertTrue(TestBackend.waitFor(update::isFinishing, 10_000));
        // The stored comment object is updated in place, so the test reads the same instance it
        // created.
        assertEquals("fixed", mine.text);

        CommentState.Comment reply = reply(me, mine, "old");
        // The reply gets an existing picture directly, so the edit must replace it.
        reply.picture = "old.png";
        screen = open();
        RepondeCommentAdapter.ViewHolder replyRow = replyRow(row(screen));
        update = menu(screen, replyRow.settingPub, R.id.layout1, UpdateCommentActivity.class);
        ((EditText) update.findViewById(R.id.comment)).setText("new");
        pickImage(update, R.id.addimage);
        TestBackend.tap(TestBackend.withText(update.getWindow().getDecorView(), "حفظ"));
        assertTrue(TestBackend.waitFor(update::isFinishing, 10_000));
        assertEquals("new", reply.text);
        // The picked image replaces the old picture with a URL under storage.
        assertTrue(reply.picture.startsWith(backend.baseUrls().get("baseURLStorage")));
    }

    @Test
    public void theAuthorDeletesACommentOthersSeeNoMenu() throws Exception {
        comment(author, post.id, "theirs");
        CommentState.Comment mine = comment(me, post.id, "mine");
        AllCommentActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.ListComment);
        assertTrue(TestBackend.waitFor(() -> count(list) == 2, 10_000));
        RecyclerCommentAdapter.ViewHolder theirs = (RecyclerCommentAdapter.ViewHolder) holder(list, 0);
        // On someone else's comment the settings button is hidden and the gift button is shown.
        assertEquals(View.GONE, theirs.settingPub.getVisibility());
        assertEquals(View.VISIBLE, theirs.giftButton.getVisibility());

        RecyclerCommentAdapter.ViewHolder row = (RecyclerCommentAdapter.ViewHolder) holder(list, 1);
        row.settingPub.performClick();
        // layout2 in the settings menu asks to delete, and the alert dialog confirms it.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirmDelete).performClick();
        // The row leaves the list at once, before the backend removal that the next line waits
        // for.
        assertEquals(1, count(list));
        assertTrue(TestBackend.waitFor(() -> backend.state().comments.find(mine.id) == null, 10_000));
    }

    @Test
    public void reactionsOnACommentAndAReplyAreSetChangedAndRemoved() throws Exception {
        CommentState.Comment first = comment(author, post.id, "first");
        CommentState.Comment reply = reply(author, first, "reply");
        AllCommentActivity screen = open();
        RecyclerCommentAdapter.ViewHolder row = row(screen);
        react(row.likeButton, R.id.likeblue);
        // The first reaction raises the count from 0 to 1.
        assertEquals("1", row.nbrLike.getText().toString());
        assertTrue(TestBackend.waitFor(() -> reacted(first, "like"), 10_000));
        react(row.likeButton, R.id.heartsmile);
        assertTrue(TestBackend.waitFor(() -> reacted(first, "heart"), 10_000));
        // Switching the reaction replaces it, so the count stays at 1.
        assertEquals("1", row.nbrLike.getText().toString());
        react(row.likeButton, R.id.heartsmile);
        // Tapping the current reaction again removes it, and the count falls back to 0.
        assertEquals("0", row.nbrLike.getText().toString());
        assertTrue(TestBackend.waitFor(first.reactions::isEmpty, 10_000));

        RepondeCommentAdapter.ViewHolder replyRow = replyRow(row);
        react(replyRow.likeButton, R.id.eyecry);
        assertTrue(TestBackend.waitFor(() -> reacted(reply, "sad"), 10_000));
        react(replyRow.likeButton, R.id.andrysmile);
        assertTrue(TestBackend.waitFor(() -> reacted(reply, "angry"), 10_000));
        react(replyRow.likeButton, R.id.andrysmile);
        assertEquals("0", replyRow.nbrLike.getText().toString());
        assertTrue(TestBackend.waitFor(reply.reactions::isEmpty, 10_000));
        // Only a first reaction is told to the author, a reply's with the reply's id.
        List<JSONObject> told = backend.state().notifications.before(author.codeparrainage, 0);
        // Two notifications: the first reaction on the comment and the first on the reply. Changes
        // and removals add none.
        assertEquals(2, told.size());
        // The reply's notification is the newest, so it sits at index 0.
        assertEquals("reactReply", told.get(0).getString("type"));
        assertEquals(reply.id, told.get(0).getString("comment_id"));
    }

    @Test
    public void whoReactedToACommentOpensFromItsCountPagedPerReaction() throws Exception {
        CommentState.Comment first = comment(author, post.id, "first");
        fans(first);
        RecyclerCommentAdapter.ViewHolder row = row(open());
        // 21 likes plus the author's heart make 22.
        assertEquals("22", row.nbrLike.getText().toString());
        row.likeLayout.performClick();
        assertWhoReacted();
    }

    @Test
    public void whoReactedToAReplyOpensFromItsCountPagedPerReaction() throws Exception {
        CommentState.Comment first = comment(author, post.id, "first");
        fans(reply(author, first, "reply"));
        replyRow(row(open())).likeLayout.performClick();
        assertWhoReacted();
    }

    @Test
    public void aGiftOnACommentIsPaidFromThePointsAndShownAsAReply() throws Exception {
        CommentState.Comment first = comment(author, post.id, "first");
        // The backend balance and the app's own copy are both set to 500 points.
        me.pointAmount = 500;
        utilsFunction.updateUserPointAndDiamond("0", "500");
        AllCommentActivity screen = open();
        View popup = giftPopup(row(screen).giftButton, R.id.moyenGift, "2");
        // The total shown is 200 for 2 gifts of the moyenGift tier, so 100 points each.
        assertEquals("200", ((TextView) popup.findViewById(R.id.totalSoldToSend)).getText().toString());
        popup.findViewById(R.id.sendGiftToFriend).performClick();
        assertReloaded(screen);
        // 500 minus 200 leaves 300 on the backend.
        assertEquals(300, me.pointAmount);
        // The app's cached balance is updated to match.
        assertEquals("300", utils.getCurrentUser().getUserMontantPoint());
        CommentState.Comment gift = backend.state().comments.replies(first.id).get(0);
        assertEquals("تم إرسال هدية إلى Lina", gift.giftText);
        assertEquals("2", gift.giftCount);
        // The gift reply carries the picked gift's image, its count and a fixed text naming the
        // recipient.
        assertEquals("gift-cake.png", gift.giftImage);
        assertEquals("reactComment", backend.state().notifications.before(author.codeparrainage, 0).get(0).getString("type"));

        // The app's balance is behind the stand-in's: the stand-in refuses, and no gift is posted.
        utilsFunction.updateUserPointAndDiamond("0", "5000");
        screen = open();
        giftPopup(row(screen).giftButton, R.id.cherGift, "1").findViewById(R.id.sendGiftToFriend).performClick();
        // Two requests under this key: the first gift and this refused one.
        assertTrue(TestBackend.waitFor(() -> backend.state().requests("SXEDGJIJK24157L87OL545OO").size() == 2, 10_000));
        TestBackend.waitFor(() -> false, 500);
        // The refused gift leaves the balance and the reply list unchanged.
        assertEquals(300, me.pointAmount);
        assertEquals(1, backend.state().comments.replies(first.id).size());

        // A balance the app knows is short sends nothing.
        utilsFunction.updateUserPointAndDiamond("0", "300");
        giftPopup(row(screen).giftButton, R.id.cherGift, "1").findViewById(R.id.sendGiftToFriend).performClick();
        assertEquals("رصيدك غير كافي", ShadowToast.getTextOfLatestToast());
        TestBackend.waitFor(() -> false, 500);
        // Still two requests, so the short balance sent nothing.
        assertEquals(2, backend.state().requests("SXEDGJIJK24157L87OL545OO").size());
    }

    @Test
    public void aGiftOnAPostIsPaidFromThePointsAndShownAsAComment() throws Exception {
        me.pointAmount = 500;
        utilsFunction.updateUserPointAndDiamond("0", "500");
        ListActualityActivity feed = Robolectric.buildActivity(ListActualityActivity.class).setup().get();
        RecyclerView posts = feed.findViewById(R.id.ShowAllNews);
        // The feed loads through its own requests, so it gets a longer wait.
        assertTrue(TestBackend.waitFor(() -> count(posts) == 1, 20_000));
        View popup = giftPopup(holder(posts, 0).itemView.findViewById(R.id.giftButton), R.id.faibleGift, "3");
        // Three faibleGift gifts cost 15, so 5 points each; 500 minus 15 leaves 485.
        assertEquals("15", ((TextView) popup.findViewById(R.id.totalSoldToSend)).getText().toString());
        popup.findViewById(R.id.sendGiftToFriend).performClick();
        assertTrue(TestBackend.waitFor(() -> !backend.state().notifications.before(author.codeparrainage, 0).isEmpty(), 10_000));
        assertEquals("reactPost", backend.state().notifications.before(author.codeparrainage, 0).get(0).getString("type"));
        assertEquals(485, me.pointAmount);
        // The gift on a post is stored as a comment, which raises the post's comment count to 1.
        assertEquals(1, post.commentCount);
        RecyclerCommentAdapter.ViewHolder row = row(open());
        // In the comment list the gift row shows the gift view, the recipient text and the count.
        assertEquals(View.VISIBLE, row.giftComment.getVisibility());
        assertEquals("تم إرسال هدية إلى Lina", row.textComment.getText().toString());
        assertEquals("3", row.numberGiftComment.getText().toString());
    }

    @Test
    public void theFeedsCommentSheetTakesACommentThenAReply() throws Exception {
        ListActualityActivity feed = Robolectric.buildActivity(ListActualityActivity.class).setup().get();
        RecyclerView posts = feed.findViewById(R.id.ShowAllNews);
        assertTrue(TestBackend.waitFor(() -> count(posts) == 1, 20_000));
        Dialog sheet = sheet(posts);
        ((EditText) sheet.findViewById(R.id.commenttext)).setText("from the feed");
        sheet.findViewById(R.id.addcomment).performClick();
        // The sheet closes after a successful comment, rather than reloading a screen.
        assertTrue(TestBackend.waitFor(() -> !sheet.isShowing(), 10_000));
        assertEquals("from the feed", newest().text);

        // The sheet is reopened so its list loads the new comment to reply to.
        Dialog again = sheet(posts);
        RecyclerView list = again.findViewById(R.id.ListComment);
        assertTrue(TestBackend.waitFor(() -> count(list) == 1, 10_000));
        ((RecyclerCommentAdapter.ViewHolder) holder(list, 0)).commentButton.performClick();
        ((EditText) again.findViewById(R.id.commenttext)).setText("a reply");
        again.findViewById(R.id.addcomment).performClick();
        assertTrue(TestBackend.waitFor(() -> !again.isShowing(), 10_000));
        // newest() is the comment from the feed, and its first reply is the one just sent.
        assertEquals("a reply", backend.state().comments.replies(newest().id).get(0).text);
    }

    /** The video feed's post opened in the player (a double tap), with its page shown. */
    private RecyclerView playerPages() throws InterruptedException {
        // The video feed lists only posts whose type and video are set, which is why the tests set
        // them first.
        ListVideoActualityActivity videos = Robolectric.buildActivity(ListVideoActualityActivity.class).setup().get();
        RecyclerView list = videos.findViewById(R.id.showVideo);
        assertTrue(TestBackend.waitFor(() -> count(list) == 1, 20_000));
        View player = holder(list, 0).itemView.findViewById(R.id.video);
        player.performClick();
        // Two clicks in a row count as the double tap that opens the player.
        player.performClick();
        Intent[] opened = new Intent[1];
        // The assignment inside the lambda keeps the intent found on the poll that succeeds.
        assertTrue(TestBackend.waitFor(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 20_000));
        // The player is built from the intent the video feed started, so it shows the same post.
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, opened[0]).setup().get();
        RecyclerView pages = video.findViewById(R.id.ListVideo);
        assertTrue(TestBackend.waitFor(() -> count(pages) == 1, 20_000));
        return pages;
    }

    @Test
    public void thePlayersCommentSheetTakesACommentThenAReply() throws Exception {
        // Set before the video feed loads, so the post is listed there.
        post.type = "videoText";
        post.video = "http://127.0.0.1:1/clip.mp4";
        RecyclerView pages = playerPages();
        Dialog sheet = sheet(pages);
        ((EditText) sheet.findViewById(R.id.commenttext)).setText("from the player");
        sheet.findViewById(R.id.addcomment).performClick();
        // The sheet's close is not checked here; the test waits for the stored comment instead.
        assertTrue(TestBackend.waitFor(() -> !backend.state().comments.comments(post.id).isEmpty(), 10_000));
        assertEquals("from the player", newest().text);

        Dialog again = sheet(pages);
        RecyclerView comments = again.findViewById(R.id.ListComment);
        assertTrue(TestBackend.waitFor(() -> count(comments) == 1, 10_000));
        ((RecyclerCommentVideoAdapter.ViewHolder) holder(comments, 0)).commentButton.performClick();
        ((EditText) again.findViewById(R.id.commenttext)).setText("a reply");
        again.findViewById(R.id.addcomment).performClick();
        assertTrue(TestBackend.waitFor(() -> !backend.state().comments.replies(newest().id).isEmpty(), 10_000));
        assertEquals("a reply", backend.state().comments.replies(newest().id).get(0).text);
    }

    @Test
    public void aGiftOnAReplyInThePlayersSheetGoesUnderItsComment() throws Exception {
        CommentState.Comment first = comment(author, post.id, "first");
        CommentState.Comment answered = reply(author, first, "reply");
        post.type = "videoText";
        post.video = "http://127.0.0.1:1/clip.mp4";
        me.pointAmount = 500;
        utilsFunction.updateUserPointAndDiamond("0", "500");
        RecyclerView pages = playerPages();
        RecyclerView comments = sheet(pages).findViewById(R.id.ListComment);
        assertTrue(TestBackend.waitFor(() -> count(comments) == 1, 10_000));
        RecyclerCommentVideoAdapter.ViewHolder row = (RecyclerCommentVideoAdapter.ViewHolder) holder(comments, 0);
        // Tapping the reply count loads that comment's replies into its nested list.
        row.nbrComment.performClick();
        assertTrue(TestBackend.waitFor(() -> count(row.ListReponde) == 1, 10_000));
        RepCommentVdAdapter.ViewHolder replyRow = (RepCommentVdAdapter.ViewHolder) holder(row.ListReponde, 0);
        giftPopup(replyRow.giftButton, R.id.moyenGift, "2").findViewById(R.id.sendGiftToFriend).performClick();
        // The gift becomes a second reply under the same comment.
        assertTrue(TestBackend.waitFor(() -> backend.state().comments.replies(first.id).size() == 2, 10_000));
        // One of the replies points at the gifted reply through replyTo.
        assertTrue(backend.state().comments.replies(first.id).stream().anyMatch(gift -> answered.id.equals(gift.replyTo)));
        // Two moyenGift gifts at 100 each take 500 down to 300.
        assertEquals(300, me.pointAmount);
    }

    @Test
    public void aCommentNotificationOpensTheCommentWithItsReplies() throws Exception {
        CommentState.Comment mine = comment(me, post.id, "mine");
        reply(author, mine, "an answer");
        // The notification's comment_id points at the viewer's comment, and tapping it opens the
        // comment details.
        DetailsCommentActivity details = tapNotification("replyComment", mine.id, DetailsCommentActivity.class);
        TextView text = details.findViewById(R.id.comment);
        assertTrue(TestBackend.waitFor(() -> text.getText().toString().equals("mine"), 10_000));
        RecyclerView replies = details.findViewById(R.id.ListReponde);
        assertTrue(TestBackend.waitFor(() -> count(replies) == 1, 10_000));
        assertEquals("an answer", ((TextView) holder(replies, 0).itemView.findViewById(R.id.comment)).getText().toString());

        details.commentButton.performClick();
        ((EditText) details.findViewById(R.id.commenttext)).setText("thank you");
        details.findViewById(R.id.addcomment).performClick();
        // Replying from the details reloads the details screen itself.
        assertReloaded(details);
        assertEquals("thank you", backend.state().comments.replies(mine.id).get(0).text);

        // The comment is removed directly in the backend, so the next tap finds nothing.
        backend.state().comments.remove(mine);
        details = tapNotification("replyComment", mine.id, DetailsCommentActivity.class);
        View deleted = details.findViewById(R.id.comnentDeleted);
        // A comment that is gone shows the deleted view instead of failing to load.
        assertTrue(TestBackend.waitFor(deleted::isShown, 10_000));
    }

    @Test
    public void aLongPressOnTheNotifiedCommentAnswersIt() throws Exception {
        CommentState.Comment mine = comment(me, post.id, "mine");
        DetailsCommentActivity details = tapNotification("replyComment", mine.id, DetailsCommentActivity.class);
        TextView text = details.findViewById(R.id.comment);
        assertTrue(TestBackend.waitFor(() -> text.getText().toString().equals("mine"), 10_000));
        // A long press on the comment text starts a reply, the same as the reply button.
        text.performLongClick();
        ((EditText) details.findViewById(R.id.commenttext)).setText("thank you");
        details.findViewById(R.id.addcomment).performClick();
        assertReloaded(details);
        assertEquals("thank you", backend.state().comments.replies(mine.id).get(0).text);
    }

    @Test
    public void theNotifiedCommentEditedFromItsDetailsReturnsToThem() throws Exception {
        CommentState.Comment mine = comment(me, post.id, "typo");
        DetailsCommentActivity details = tapNotification("replyComment", mine.id, DetailsCommentActivity.class);
        TextView text = details.findViewById(R.id.comment);
        assertTrue(TestBackend.waitFor(() -> text.getText().toString().equals("typo"), 10_000));
        UpdateCommentActivity update = menu(details, details.settingPub, R.id.layout1, UpdateCommentActivity.class);
        ((EditText) update.findViewById(R.id.comment)).setText("fixed");
        TestBackend.tap(TestBackend.withText(update.getWindow().getDecorView(), "حفظ"));
        assertTrue(TestBackend.waitFor(update::isFinishing, 10_000));
        assertEquals("fixed", mine.text);
        // After saving, the edit screen starts the details screen again instead of the comment
        // list.
        assertEquals(DetailsCommentActivity.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPostNotificationOpensThePostsCommentsToAnswer() throws Exception {
        comment(author, post.id, "first");
        // A post notification has no comment, so its comment id is empty.
        DtailsPublicationFromNotifActivity screen = tapNotification("commentPost", "", DtailsPublicationFromNotifActivity.class);
        RecyclerCommentAdapter.ViewHolder row = row(screen);
        assertEquals("first", row.Comment.getText().toString());
        // A long press on a comment opens the reply banner on this screen.
        row.Comment.performLongClick();
        assertEquals(View.VISIBLE, screen.RepondeText.getVisibility());
        ((EditText) screen.findViewById(R.id.commenttext)).setText("yes");
        screen.findViewById(R.id.addcomment).performClick();
        assertReloaded(screen);
        // The reply lands under the newest comment, the one shown.
        assertEquals("yes", backend.state().comments.replies(newest().id).get(0).text);
    }

    /** The user taps the comment button of the feed's first post: the comment sheet. */
    private static Dialog sheet(RecyclerView posts) {
        // tap goes through TestBackend rather than performClick on the view.
        TestBackend.tap(holder(posts, 0).itemView.findViewById(R.id.commentButton));
        // The sheet is the latest dialog shown, because the tap opens it as a dialog.
        return ShadowDialog.getLatestDialog();
    }

    private AllCommentActivity open() {
        // Every open passes the post id and the same fromDetails extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllCommentActivity.class)
                .putExtra("idPublication", post.id).putExtra("fromDetails", "fromDetails");
        return Robolectric.buildActivity(AllCommentActivity.class, intent).setup().get();
    }

    private CommentState.Comment comment(State.User by, String postId, String text) {
        CommentState.Comment comment = new CommentState.Comment();
        comment.postId = postId;
        comment.code = by.codeparrainage;
        comment.name = by.nomprenom;
        comment.text = text;
        // The comment is written straight into state, with no request made. add's result is
        // returned, and later its id and fields are read and changed.
        return backend.state().comments.add(comment);
    }

    private CommentState.Comment reply(State.User by, CommentState.Comment under, String text) {
        CommentState.Comment reply = comment(by, under.postId, text);
        // commentId is set on the returned object after add, which makes it a reply as long as the
        // store holds this same instance.
        reply.commentId = under.id;
        return reply;
    }

    private boolean reacted(CommentState.Comment comment, String type) {
        // True only when the viewer's is the sole reaction and it has the given type.
        return comment.reactions.size() == 1 && type.equals(comment.reactions.get(me.codeparrainage));
    }

    /** 21 users like the comment or reply, its author loves it. */
    private void fans(CommentState.Comment reacted) {
        for (int i = 1; i <= 21; i++) {
            State.User fan = new State.User();
            fan.nomprenom = "fan " + i;
            // Each fan is a new stored user. Its assigned code keys the like.
            reacted.reactions.put(backend.state().addUser(fan).codeparrainage, "like");
        }
        reacted.reactions.put(author.codeparrainage, "heart");
    }

    /** The list of who reacted shows the first 20 likes, the 21st once scrolled down, and the heart on its tab. */
    private static void assertWhoReacted() throws InterruptedException {
        // The who-reacted screen is built from the intent the tapped count started.
        UsersLikeActivity screen = Robolectric.buildActivity(UsersLikeActivity.class, TestBackend.started(UsersLikeActivity.class)).setup().get();
        RecyclerView users = screen.findViewById(R.id.ListUser);
        assertTrue(TestBackend.waitFor(() -> count(users) == 20, 10_000));
        // A downward fling reaches the end of the list, which loads the next page.
        users.fling(0, 20000);
        assertTrue(TestBackend.waitFor(() -> count(users) == 21, 10_000));
        screen.findViewById(R.id.heartsmile).performClick();
        // The heart tab filters to the author's single heart.
        assertEquals(1, count(users));
    }

    /** The user opens the reaction bar of a row and taps one reaction. */
    static void react(View likeButton, int reaction) {
        likeButton.performClick();
        // The reaction is picked from the latest popup, the one the click opened.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(reaction).performClick();
    }

    /** The user taps a row's settings button and an entry of its menu, which opens a screen. */
    private static <T extends Activity> T menu(Activity screen, View settings, int entry, Class<T> opened) {
        settings.performClick();
        // The menu is the latest popup window. entry is the id of the row in it.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Fails unless the menu entry started the expected screen.
        assertEquals(opened.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(opened, next).setup().get();
    }

    /** The user taps a gift button, picks a price tier, a count and the tier's first gift. */
    private static View giftPopup(View giftButton, int tier, String count) throws InterruptedException {
        TestBackend.tap(giftButton);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView gifts = popup.findViewById(R.id.myGift);
        // The gift list loads asynchronously, so it must have rows before a tier is chosen.
        assertTrue(TestBackend.waitFor(() -> count(gifts) > 0, 10_000));
        // Picking a tier reloads the gift list, so the wait that follows is needed again.
        popup.findViewById(tier).performClick();
        ((EditText) popup.findViewById(R.id.giftNumber)).setText(count);
        assertTrue(TestBackend.waitFor(() -> count(gifts) > 0, 10_000));
        holder(gifts, 0).itemView.findViewById(R.id.giftLayout).performClick();
        // The popup is returned so the caller can read the total and press send.
        return popup;
    }

    /** The user is notified of something on the post (and comment) and taps it in the notification list. */
    private <T extends Activity> T tapNotification(String type, String commentId, Class<T> opened) throws InterruptedException {
        // The notification is added straight to the viewer's list, naming Lina as the one who
        // acted.
        backend.state().notifications.notify(me.codeparrainage, type, "Lina", commentId, post.id);
        notificationActivity list = Robolectric.buildActivity(notificationActivity.class).setup().get();
        // The wait needs the full count, not just one row, so that row 0 is the notification just
        // added, the newest.
        int held = backend.state().notifications.before(me.codeparrainage, 0).size();
        assertTrue(TestBackend.waitFor(() -> count(list.listNotification) == held, 10_000));
        holder(list.listNotification, 0).itemView.performClick();
        // The opened screen is built from the intent the tap started.
        return Robolectric.buildActivity(opened, TestBackend.started(opened)).setup().get();
    }

    /** The first comment row, once the list has come. */
    private static RecyclerCommentAdapter.ViewHolder row(Activity screen) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.ListComment);
        // Comments load asynchronously, so at least one row must exist first.
        assertTrue(TestBackend.waitFor(() -> count(list) > 0, 10_000));
        return (RecyclerCommentAdapter.ViewHolder) holder(list, 0);
    }

    /** The user taps a comment's reply count; its first reply row, once the replies have come. */
    private static RepondeCommentAdapter.ViewHolder replyRow(RecyclerCommentAdapter.ViewHolder row) throws InterruptedException {
        row.nbrComment.performClick();
        // Replies load separately after the tap, into the row's nested list.
        assertTrue(TestBackend.waitFor(() -> count(row.ListReponde) > 0, 10_000));
        return (RepondeCommentAdapter.ViewHolder) holder(row.ListReponde, 0);
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        View root = list.getRootView();
        // The root is measured 1000 px wide with no height limit, then laid out. This lays out and
        // binds rows below the visible area too, so their holders can be found.
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        root.layout(0, 0, 1000, root.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position);
    }

    private CommentState.Comment newest() {
        // Index 0 of the post's stored comments is the newest, or with one comment, the only one.
        return backend.state().comments.comments(post.id).get(0);
    }

    /** A successful post reloads the screen: it starts itself again and finishes. */
    private static void assertReloaded(Activity screen) throws InterruptedException {
        // The screen finishes on success, and its own class is the next one started.
        assertTrue(TestBackend.waitFor(screen::isFinishing, 10_000));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(screen.getClass().getName(), next.getComponent().getClassName());
    }

    /** The user taps the image button and picks a picture of the gallery in the chooser. */
    private static void pickImage(Activity screen, int button) {
        Uri picture = TestBackend.picture();
        screen.findViewById(button).performClick();
        // The click starts a chooser for a result. The shadow takes that request back so a result
        // can be sent to it.
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        // Sends the picked picture to the screen's result handler, as the gallery would.
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    private static int count(RecyclerView list) {
        // 0 before an adapter is set, so polls can call this right after a screen is built.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static String text(RecyclerView list, int position) {
        // Reads the comment text view of the row at the given position, laying the list out first
        // through holder.
        return ((TextView) holder(list, position).itemView.findViewById(R.id.comment)).getText().toString();
    }
}
