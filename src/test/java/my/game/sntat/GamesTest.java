/*
 * Robolectric tests of the games hub, the question game, the roulette and the slot machine against
 * the test backend. setUp signs in with 300 diamonds, set both on the backend's user and in the
 * app's local balance, so the two agree; a round and a spin each cost 100. Tests steer outcomes
 * through the backend's state. Its data object holds the daily round limit and each roulette
 * segment's chance, and its games state keeps open rounds and drawn spins. Screens that a tap
 * starts are checked or built with TestBackend.started and ChatRoomsTest.next.
 */
package my.game.sntat;

import static my.game.sntat.ProfilActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import my.game.sntat.server.Backend;
import my.game.sntat.server.GameState;
import my.game.sntat.server.State;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The games hub, the question game, the roulette and the slot machine. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    private Backend backend;
    private State.User me;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        me = TestBackend.signIn("Amina", "secret1");
        me.diamondAmount = 300;
        utilsFunction.updateUserPointAndDiamond("300", "0");
        // The hub is opened from the home screen, whose class loads the native library that the
        // hub's package check calls.
        Class.forName(AcceuilActivity.class.getName());
    }

    private ChoixChatGame hub() throws InterruptedException {
        ChoixChatGame hub = Robolectric.buildActivity(ChoixChatGame.class).setup().get();
        // Tests act on the hub only after utils.principalCode holds that text, which the hub fills
        // asynchronously.
        assertTrue(TestBackend.waitFor(() -> utils.principalCode.contains("SNTATADMIN"), 20_000));
        return hub;
    }

    @Test
    public void theHubLeadsToTheGamesAndToTheRooms() throws Exception {
        ChoixChatGame hub = hub();
        hub.findViewById(R.id.goToGame).performClick();
        TestBackend.started(ConditionTwoActivity.class);
        hub.findViewById(R.id.goToRoulette).performClick();
        TestBackend.started(RouletteAcceuilActivity.class);
        hub.findViewById(R.id.goToChatRoomLL).performClick();
        assertEquals(View.VISIBLE, hub.findViewById(R.id.pBar).getVisibility());
        TestBackend.started(AcceuilChatRoomActivity.class);
        // No package from the operators' list is installed, so no report is recorded under that
        // key.
        assertEquals(0, backend.state().requests("NHJIUYTRXS2DX6E54F2WQASE").size());
    }

    @Test
    public void anInstalledPackageOfTheOperatorsListIsReported() throws Exception {
        // Installs a listed package in the shadow package manager; the hub's check must then send
        // exactly one report naming it in the array under that key, with the flag field "true".
        PackageInfo dual = new PackageInfo();
        dual.packageName = "com.ludashi.dualspace";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(dual);
        hub();
        assertTrue(TestBackend.waitFor(() -> backend.state().requests("NHJIUYTRXS2DX6E54F2WQASE").size() == 1, 20_000));
        JSONObject report = backend.state().requests("NHJIUYTRXS2DX6E54F2WQASE").get(0).json();
        assertEquals("com.ludashi.dualspace", report.getJSONArray("HY102Q4CFRF").getString(0));
        assertEquals("true", report.getString("DF5VG4TY58F0"));
    }

    @Test
    public void theRulesAreAcceptedOnceOnTheServer() throws Exception {
        hub().findViewById(R.id.goToGame).performClick();
        // Each rules screen is passed by tapping the button with that text; the agreement on the
        // last one leads to the lobby.
        TestBackend.withText(ChatRoomsTest.next(ConditionTwoActivity.class).getWindow().getDecorView(), "التالي").performClick();
        TestBackend.withText(ChatRoomsTest.next(ConditionTwoTwo.class).getWindow().getDecorView(), "التالي").performClick();
        TestBackend.withText(ChatRoomsTest.next(ConditionFourActivity.class).getWindow().getDecorView(), "موافق").performClick();
        TestBackend.started(ConditionFiveActivity.class);
        // Acceptance is stored both in preferences and on the backend's user, so a second visit to
        // the game goes straight to the lobby.
        assertTrue(TestBackend.waitFor(() -> "true".equals(TestBackend.prefs().getString("userConfirmCondition", null)), 20_000));
        assertEquals("true", me.confirmCondition);

        hub().findViewById(R.id.goToGame).performClick();
        TestBackend.started(ConditionFiveActivity.class);
    }

    /** Pays for a round on the game's lobby and opens its questions. */
    private questionGameActivity startRound() throws InterruptedException {
        ConditionFiveActivity lobby = Robolectric.buildActivity(ConditionFiveActivity.class).setup().get();
        assertTrue(TestBackend.waitFor(() -> text(lobby, R.id.soldJeuxTV).equals("300"), 20_000));
        lobby.findViewById(R.id.goToQuestionTV).performClick();
        return ChatRoomsTest.next(questionGameActivity.class);
    }

    private static String shown(questionGameActivity game) {
        // Multiple-choice questions show their text in the choice layout and true/false ones in
        // the other, so the visible layout decides which view to read.
        int layout = game.findViewById(R.id.layoutChoix).getVisibility() == View.VISIBLE ? R.id.questionChoix : R.id.questionVF;
        return text(game, layout);
    }

    /** Taps the answer the question expects, or another one. */
    private static void answer(questionGameActivity game, JSONObject question, boolean right) throws Exception {
        String reponse = question.getString("reponse");
        // Any type but "Choix" is true/false: true is tapped when the answer is "Vrai" and right
        // is true, or when it isn't "Vrai" and right is false; e.g. "Faux" with right false taps
        // true.
        if (!question.getString("type").equals("Choix")) {
            game.findViewById(reponse.equals("Vrai") == right ? R.id.trueTV : R.id.falseTV).performClick();
            return;
        }
        // The first choice whose match with the expected answer equals right is tapped: the
        // correct one when right is true, the first wrong one otherwise; if none qualifies,
        // nothing is tapped.
        for (int id : new int[] {R.id.choix1TV, R.id.choix2TV, R.id.choix3TV, R.id.choix4TV}) {
            if (text(game, id).equals(reponse) == right) {
                game.findViewById(id).performClick();
                return;
            }
        }
    }

    @Test
    public void winsARoundWithTheRightAnswersAndOneHelp() throws Exception {
        questionGameActivity game = startRound();
        assertEquals(200, me.diamondAmount);
        GameState.Round round = backend.state().games.rounds.get(me.id);
        String first = round.questions.get(0).getString("text");
        assertEquals(first, shown(game));
        // The help swaps the first question; the loop below expects the round's first entry on the
        // backend to be the replacement, so the help must replace it there too.
        game.findViewById(R.id.changeQstIV).performClick();
        assertTrue(TestBackend.waitFor(() -> !shown(game).equals(first), 20_000));

        for (int i = 0; i < 10; i++) {
            JSONObject question = round.questions.get(i);
            assertEquals(question.getString("text"), shown(game));
            answer(game, question, true);
            // answered is an effectively final copy for the lambda; after the tenth answer there
            // is no next question, and the first condition keeps get(10) from running.
            int answered = i + 1;
            assertTrue(TestBackend.waitFor(() -> answered == 10 || shown(game).equals(round.questions.get(answered).optString("text")), 20_000));
        }
        WinnerActivity winner = ChatRoomsTest.next(WinnerActivity.class);
        // Ten right answers credit 500 points, and userMontant stays at the 200 diamonds left
        // after the charge.
        assertEquals(500, me.pointAmount);
        assertTrue(TestBackend.waitFor(() -> text(winner, R.id.soldUserJeuxTV).equals("500"), 20_000));
        assertEquals("200", TestBackend.prefs().getString("userMontant", null));
    }

    @Test
    public void aWrongAnswerLosesTheRound() throws Exception {
        questionGameActivity game = startRound();
        // A wrong first answer leads to the loss screen and then back to the lobby, with the round
        // removed and no points credited.
        answer(game, backend.state().games.rounds.get(me.id).questions.get(0), false);
        ChatRoomsTest.next(FalseResponseActivity.class);
        TestBackend.started(ConditionFiveActivity.class);
        assertTrue(backend.state().games.rounds.isEmpty());
        assertEquals(0, me.pointAmount);
    }

    @Test
    public void aRoundWhoseQuestionsFailToComeCanBeStartedAgain() throws Exception {
        ConditionFiveActivity lobby = Robolectric.buildActivity(ConditionFiveActivity.class).setup().get();
        assertTrue(TestBackend.waitFor(() -> text(lobby, R.id.soldJeuxTV).equals("300"), 20_000));
        lobby.findViewById(R.id.goToQuestionTV).performClick();
        // The charge is served; before its answer is handled, the questions' path stops being served.
        while (backend.state().requests("HYFR5421QD54Z545ZSDXEDEED").isEmpty()) {
            Thread.sleep(10);
        }
        String base = utils.baseURLGame;
        // The game base now points at a path the server doesn't serve, so the questions request
        // fails and the lobby must show its retry toast; finally restores the base.
        utils.baseURLGame = base + "gone/";
        try {
            assertTrue(TestBackend.waitFor(() -> lobby.getString(R.string.pleaseRepeat).equals(ShadowToast.getTextOfLatestToast()), 20_000));
        } finally {
            utils.baseURLGame = base;
        }
        // After the failure the lobby's start button must be enabled again, and a second tap opens
        // the questions.
        assertTrue(lobby.findViewById(R.id.goToQuestionTV).isEnabled());
        lobby.findViewById(R.id.goToQuestionTV).performClick();
        ChatRoomsTest.next(questionGameActivity.class);
    }

    @Test
    public void aRoundNeedsAHundredDiamondsAndAPlayLeftToday() throws Exception {
        // With a daily limit of zero, the lobby toasts its limit message and takes no diamonds.
        backend.state().data.getJSONObject("questions").put("parJour", 0);
        ConditionFiveActivity lobby = Robolectric.buildActivity(ConditionFiveActivity.class).setup().get();
        lobby.findViewById(R.id.goToQuestionTV).performClick();
        assertTrue(TestBackend.waitFor(() -> lobby.getString(R.string.limitOfTheDay).equals(ShadowToast.getTextOfLatestToast()), 20_000));
        assertEquals(300, me.diamondAmount);

        // A local balance of 99, below a round's 100, is refused at once without waiting; only one
        // charge request is recorded across both taps.
        utilsFunction.updateUserPointAndDiamond("99", "0");
        ConditionFiveActivity again = Robolectric.buildActivity(ConditionFiveActivity.class).setup().get();
        again.findViewById(R.id.goToQuestionTV).performClick();
        assertEquals(lobby.getString(R.string.soldInsufissant), ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.state().requests("HYFR5421QD54Z545ZSDXEDEED").size());
    }

    /** Only the segment at that place can be drawn. */
    private void onlySegment(int place) throws Exception {
        // Gives chance 1 to the segment at place and 0 to every other, so the draw always lands
        // there; e.g. place 5 leaves only segment 5 drawable.
        JSONArray segments = backend.state().data.getJSONObject("roulette").getJSONArray("segments");
        for (int i = 0; i < segments.length(); i++) {
            segments.getJSONObject(i).put("chance", i == place ? 1 : 0);
        }
    }

    private RouletteActivity wheel() throws InterruptedException {
        RouletteAcceuilActivity entry = Robolectric.buildActivity(RouletteAcceuilActivity.class).setup().get();
        // The entry screen shows the 100-diamond price before the first accept; that tap reveals
        // the second step, whose accept opens the wheel.
        assertTrue(TestBackend.waitFor(() -> text(entry, R.id.tvRoulette1).contains(" 100 "), 20_000));
        entry.findViewById(R.id.btnAccept1).performClick();
        assertEquals(View.VISIBLE, entry.findViewById(R.id.interface2).getVisibility());
        entry.findViewById(R.id.btnAccept2).performClick();
        return ChatRoomsTest.next(RouletteActivity.class);
    }

    @Test
    public void theWheelStopsOnTheDrawnSegmentAndItsPrizeIsCredited() throws Exception {
        onlySegment(5);
        RouletteActivity wheel = wheel();
        wheel.findViewById(R.id.start).performClick();

        // Segment 5 pays 100 points; the 100-diamond spin leaves 200 of the 300 diamonds, and the
        // backend records the drawn segment's index.
        assertTrue(TestBackend.waitFor(() -> text(wheel, R.id.priceWin).equals("100"), 10_000));
        assertEquals("100", text(wheel, R.id.montantPoint));
        assertEquals("200", text(wheel, R.id.montantDiamon));
        assertEquals(5, (int) backend.state().games.spins.get(0));
        assertEquals(100, me.pointAmount);
        assertEquals(200, me.diamondAmount);
    }

    @Test
    public void aSpinNeedsAHundredDiamondsAndTheEmptySegmentWinsNothing() throws Exception {
        // Segment 0 pays nothing: the prize reads 0, and the start button is enabled again once
        // the wheel stops.
        onlySegment(0);
        RouletteActivity wheel = wheel();
        wheel.findViewById(R.id.start).performClick();
        assertTrue(TestBackend.waitFor(() -> text(wheel, R.id.priceWin).equals("0") && wheel.findViewById(R.id.start).isEnabled(), 10_000));
        assertEquals(0, me.pointAmount);
        assertTrue(TestBackend.waitFor(() -> text(wheel, R.id.montantDiamon).equals("200"), 10_000));

        // With 50 diamonds, below a spin's 100, the tap toasts at once and no further spin request
        // is recorded, leaving one in all.
        me.diamondAmount = 50;
        utilsFunction.updateUserPointAndDiamond("50", "0");
        wheel.findViewById(R.id.start).performClick();
        assertEquals(wheel.getString(R.string.soldDiamondInsufissant), ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.state().requests("AKIHGF01WC4G57R7GZ2FE47J").size());
    }

    @Test
    public void theSlotMachineTurnsItsSevenWheelsAndStopsThem() throws Exception {
        SlotMachineActivity slots = Robolectric.buildActivity(SlotMachineActivity.class).setup().get();
        // The seven wheels are text views; each starting text is saved so the test can see it
        // change after btn is tapped.
        int[] wheels = {R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6, R.id.img7};
        String[] before = new String[7];
        for (int i = 0; i < 7; i++) {
            before[i] = text(slots, wheels[i]);
        }
        slots.findViewById(R.id.btn).performClick();
        for (int i = 0; i < 7; i++) {
            TextView wheel = slots.findViewById(wheels[i]);
            String start = before[i];
            assertTrue(TestBackend.waitFor(() -> !wheel.getText().toString().equals(start), 3_000));
        }
        // five seconds after the start every wheel stands still
        TestBackend.waitFor(() -> false, 5_200);
        // Only the first and last wheels are sampled, and their texts must be unchanged half a
        // second later.
        String stopped = text(slots, R.id.img1) + text(slots, R.id.img7);
        TestBackend.waitFor(() -> false, 500);
        assertEquals(stopped, text(slots, R.id.img1) + text(slots, R.id.img7));
    }
}
