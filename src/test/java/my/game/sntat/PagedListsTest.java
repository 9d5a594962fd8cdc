/*
 * Checks that the transaction history and the referral children screens show records from the test
 * backend ten rows at a time, and that their page buttons follow. Each test seeds eleven records
 * through backend.state() before building the activity. It then polls until the adapter holds ten
 * items and lays out the RecyclerView so the first rows can be read. Finally it clicks next and
 * polls until the one remaining record is the only row.
 */
package my.game.sntat;

import static my.game.sntat.ProfilActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;

import my.game.sntat.server.Backend;
import my.game.sntat.server.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The transaction history and the referral children, a page at a time. */
@RunWith(RobolectricTestRunner.class)
public class PagedListsTest {

    private Backend backend;
    private State.User me;

    @Before
    public void setUp() throws Exception {
        // Started before signIn, whose returned user is the owner of every record seeded below.
        backend = TestBackend.start();
        me = TestBackend.signIn("Amina", "secret1");
    }

    /**
     * Counts the adapter's items, which is the page size loaded and does not depend on layout; the
     * rows checked below also need a layout pass.
     */
    private static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    @Test
    public void historyShowsMyTransactionsTenAPage() throws Exception {
        // Eleven records, one more than a page, so the second page holds exactly one; only the
        // last is a debit.
        for (int i = 1; i <= 11; i++) {
            backend.state().wallet.record(me, i, "point", i == 11 ? "debit" : "credit", "transaction " + i, "badge");
        }
        ListHistoriqueActivity screen = Robolectric.buildActivity(ListHistoriqueActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.historiqueListRecycle);
        // The list fills asynchronously, so the test polls for up to 20 000 ms instead of
        // asserting at once.
        assertTrue(TestBackend.waitFor(() -> rows(list) == 10, 20_000));
        assertEquals("2", text(screen, R.id.numberCurrentPageTV));
        assertFalse(screen.findViewById(R.id.prevPage).isEnabled());
        // Children exist only after a measure and layout pass; without it getChildAt(0) returns
        // null. A 2000 px height leaves room for more than one row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // The last record, transaction 11, is the first row shown, with its amount rendered as
        // "11+".
        assertEquals("transaction 11", ((TextView) list.getChildAt(0).findViewById(R.id.transactionText)).getText().toString());
        assertEquals("11+", ((TextView) list.getChildAt(0).findViewById(R.id.myNumber)).getText().toString());

        // On the last page previous becomes enabled and next is disabled.
        screen.findViewById(R.id.nextPage).performClick();
        assertTrue(TestBackend.waitFor(() -> rows(list) == 1, 20_000));
        assertTrue(screen.findViewById(R.id.prevPage).isEnabled());
        assertFalse(screen.findViewById(R.id.nextPage).isEnabled());
    }

    @Test
    public void childrenShowTheirCountAndWhetherTheyAreActive() throws Exception {
        // Each child is linked to me by copying my codeparrainage into its codePere.
        for (int i = 1; i <= 11; i++) {
            State.User child = new State.User();
            child.nomprenom = "Fils " + i;
            child.codePere = me.codeparrainage;
            backend.state().addUser(child);
            // Only the eleventh child logs in, which is what marks it active in the list.
            if (i == 11) {
                backend.state().login(child);
            }
        }
        // A user with no codePere must not be counted among my children.
        backend.state().addUser(new State.User());
        listFilsActivity screen = Robolectric.buildActivity(listFilsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.listFilsRV);
        assertTrue(TestBackend.waitFor(() -> rows(list) == 10, 20_000));
        // The total counts all eleven children, not just the ten on this page.
        assertEquals("11", text(screen, R.id.childTotalCount));
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertEquals("Fils 11", ((TextView) list.getChildAt(0).findViewById(R.id.nameFils)).getText().toString());
        // The active child's picture has a green stroke, while the second row's inactive child has
        // a different stroke colour.
        int green = screen.getColor(R.color.green);
        assertEquals(green, ((ShapeableImageView) list.getChildAt(0).findViewById(R.id.imageFils)).getStrokeColor().getDefaultColor());
        assertTrue(green != ((ShapeableImageView) list.getChildAt(1).findViewById(R.id.imageFils)).getStrokeColor().getDefaultColor());

        screen.findViewById(R.id.nextPage).performClick();
        assertTrue(TestBackend.waitFor(() -> rows(list) == 1, 20_000));
        assertFalse(screen.findViewById(R.id.nextPage).isEnabled());
    }
}
