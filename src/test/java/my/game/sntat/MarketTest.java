/*
 * Drives the market screens under Robolectric against a TestBackend that is started fresh before
 * each test, with a signed-in user holding 20000 points. Each test opens ProductActivity directly
 * and waits on its RecyclerView until the expected row count arrives. It then clicks rows, tabs
 * and dialogs and checks both the screen and what the backend state recorded: cart lines, orders,
 * recharges, request logs and the user's points. The helpers chain: market() feeds details(),
 * details() feeds cart(), and deliveryForm() fills and sends the form on that cart. Answers arrive
 * asynchronously, so checks on backend state and toasts go through TestBackend.waitFor with a
 * timeout.
 */
package my.game.sntat;

import static my.game.sntat.ProfilActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import my.game.sntat.server.Backend;
import my.game.sntat.server.State;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The market. Nothing in the app leads to ProductActivity (its only starter, the cart, is
 * reached from product rows that no reachable screen lists), so these start on it.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {

    private Backend backend;
    /**
     * The backend's own record of the signed-in user: tests write pointAmount on it to set a
     * balance and read it back to check what an action deducted.
     */
    private State.User me;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        me = TestBackend.signIn("Amina", "secret1");
        // Every deduction checked below starts from this balance, and market() waits for this same
        // value to reach the prefs.
        me.pointAmount = 20000;
    }

    /**
     * Blocks until the adapter reports exactly rows items, failing after 20 s. It then measures
     * and lays out the list 4000 pixels tall so that all expected rows become child views that
     * getChildAt and cell can reach.
     */
    private static RecyclerView list(Activity screen, int id, int rows) throws InterruptedException {
        RecyclerView list = screen.findViewById(id);
        assertTrue(TestBackend.waitFor(() -> list.getAdapter().getItemCount() == rows, 20_000));
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** The market on its first tab, which shows a page of the operator's products. */
    private ProductActivity market() throws InterruptedException {
        ProductActivity market = Robolectric.buildActivity(ProductActivity.class).setup().get();
        list(market, R.id.recyclerView, 3);
        // the balances come with the cart's count
        assertTrue(TestBackend.waitFor(() -> "20000".equals(TestBackend.prefs().getString("userMontantPoint", null)), 20_000));
        return market;
    }

    /**
     * Reads the content description of the second child beside the cart icon; a null description
     * counts as "", meaning no count is shown.
     */
    private static String cartBadge(Activity screen) {
        CharSequence count = ((ViewGroup) screen.findViewById(R.id.showMyCart).getParent()).getChildAt(1).getContentDescription();
        return count == null ? "" : count.toString();
    }

    @Test
    public void browsesTheTabsPageByPage() throws Exception {
        ProductActivity market = market();
        RecyclerView products = market.findViewById(R.id.recyclerView);
        // The row shows a shorter text than the full name the details screen shows for the same
        // product in showsAProductsDetailsAndAddsItToTheCart.
        assertEquals("سماعات لاس", cell(products, 1, R.id.productName));
        // Only the first row, the recharge, shows the showProduct button.
        assertEquals(View.VISIBLE, products.getChildAt(0).findViewById(R.id.showProduct).getVisibility());
        assertEquals(View.GONE, products.getChildAt(1).findViewById(R.id.showProduct).getVisibility());
        // the first row, a recharge, offers no cart
        assertFalse(TestBackend.withText(products.getChildAt(0), "أضف للسلة").isShown());
        // scrolled to the end, the next page comes after the first
        products.fling(0, 5000);
        // Four rows means a one-row second page was appended to the first three.
        list(market, R.id.recyclerView, 4);
        // The log for that request code holds two entries: the first page and the one the fling
        // loaded.
        assertEquals(2, backend.state().requests("GRTGR545T5HYHQSW0AQ4ZS4E").size());

        market.findViewById(R.id.mobileProduct).performClick();
        list(market, R.id.recyclerView, 2);
        assertEquals("1500", cell(market.findViewById(R.id.recyclerView), 1, R.id.productInPoint));
        market.findViewById(R.id.specificProduct).performClick();
        list(market, R.id.recyclerView, 2);
        assertEquals("5000", cell(market.findViewById(R.id.recyclerView), 1, R.id.productInPoint));
        market.findViewById(R.id.codeParrainageproduct).performClick();
        list(market, R.id.recyclerView, 2);
        assertEquals("777777", cell(market.findViewById(R.id.recyclerView), 0, R.id.codeParrainageTV));
        // Nothing was added to the cart, so the badge is empty.
        assertEquals("", cartBadge(market));
    }

    /**
     * row is an index among the laid-out child views, so it matches the adapter position only
     * while the list is laid out from the top, as list() does.
     */
    static String cell(RecyclerView list, int row, int id) {
        return ((android.widget.TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void aReferralCodeBoughtInTheMarketLeavesItsTab() throws Exception {
        ProductActivity market = market();
        market.findViewById(R.id.codeParrainageproduct).performClick();
        RecyclerView codes = list(market, R.id.recyclerView, 2);
        codes.getChildAt(0).findViewById(R.id.layoutCodeParrainage).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirmCodeBuy).performClick();

        // After the purchase the codes tab reloads with one row fewer: the bought code leaves the
        // tab and goes to the user.
        list(market, R.id.recyclerView, 1);
        assertEquals("123456", cell(codes, 0, R.id.codeParrainageTV));
        assertEquals("777777", me.codeparrainageSpecial);
        // 20000 - 18000 = 2000 points were taken for the code.
        assertEquals(18000, me.pointAmount);
    }

    /** Opens the details of the product in that row of the market's first tab. */
    private ShowProductDetailsActivity details(ProductActivity market, int row) throws Exception {
        // Robolectric records an Intent for a started activity but does not launch it, so the
        // details screen is built from the recorded Intent.
        TestBackend.tap(((RecyclerView) market.findViewById(R.id.recyclerView)).getChildAt(row).findViewById(R.id.cartNameLayout));
        Intent next = TestBackend.started(ShowProductDetailsActivity.class);
        return Robolectric.buildActivity(ShowProductDetailsActivity.class, next).setup().get();
    }

    @Test
    public void showsAProductsDetailsAndAddsItToTheCart() throws Exception {
        ProductActivity market = market();
        ShowProductDetailsActivity details = details(market, 1);
        assertEquals("سماعات لاسلكية", text(details, R.id.productName));
        assertEquals("سماعات بلوتوث مع علبة شحن", text(details, R.id.productDescription));
        assertEquals("3000", text(details, R.id.prixUnique));
        details.findViewById(R.id.saveProductToCart).performClick();
        assertTrue(AccountSettingsTest.toasted("تم إضافة المنتوج"));
        // and once more from the market's row
        TestBackend.tap(((RecyclerView) market.findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.addToCart));
        // Two adds of the same product merge into one cart line of quantity 2 rather than two
        // lines.
        assertTrue(TestBackend.waitFor(() -> backend.state().market.cart.size() == 1 && backend.state().market.cart.get(0).quantity == 2, 20_000));

        // A new market screen loads the cart count, which is 1 here: the number of lines, not the
        // quantity 2.
        ProductActivity again = Robolectric.buildActivity(ProductActivity.class).setup().get();
        assertTrue(TestBackend.waitFor(() -> cartBadge(again).equals("1"), 20_000));
    }

    /** The cart, reached from a product's details as the app joins them, with that product in it. */
    private ActivityController<ShowCartActivity> cart(int quantity) throws Exception {
        // Adds row 1's product, priced 3000, quantity times from its details screen.
        ShowProductDetailsActivity details = details(market(), 1);
        for (int i = 0; i < quantity; i++) {
            // Clearing earlier toasts ensures the toasted check below sees this round's toast.
            ShadowToast.reset();
            details.findViewById(R.id.saveProductToCart).performClick();
            // A final copy of i + 1 for the lambda, which cannot capture the changing loop
            // variable.
            int lines = i + 1;
            assertTrue(TestBackend.waitFor(() -> !backend.state().market.cart.isEmpty() && backend.state().market.cart.get(0).quantity == lines, 20_000));
            // the answer has reached the screen too, so its toast comes before the cart's
            assertTrue(AccountSettingsTest.toasted("تم إضافة المنتوج"));
        }
        details.findViewById(R.id.showMyCart).performClick();
        Intent next = TestBackend.started(ShowCartActivity.class);
        ActivityController<ShowCartActivity> cart = Robolectric.buildActivity(ShowCartActivity.class, next).setup();
        // One line whatever the quantity, since repeated adds merge.
        list(cart.get(), R.id.listProductRV, 1);
        return cart;
    }

    /**
     * The cart screen reuses the id saveProductToCart for its order button. Passing "" as name
     * leaves one required field empty. The dialog is returned so callers can check whether it
     * stayed open.
     */
    private static AlertDialog deliveryForm(ShowCartActivity cart, String name) {
        cart.findViewById(R.id.saveProductToCart).performClick();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) form.findViewById(R.id.userName)).setText(name);
        ((EditText) form.findViewById(R.id.numberPhone)).setText("0612345678");
        ((EditText) form.findViewById(R.id.userAdresse)).setText("12 شارع الحرية");
        ((EditText) form.findViewById(R.id.userAdresse1)).setText("الرباط");
        form.findViewById(R.id.sendButton).performClick();
        return form;
    }

    @Test
    public void ordersTheCartWithItsEditedQuantitiesPaidInPoints() throws Exception {
        ShowCartActivity cart = cart(2).get();
        RecyclerView lines = cart.findViewById(R.id.listProductRV);
        assertEquals("2", cell(lines, 0, R.id.currentQuantity));
        // 2 × 3000 = 6000.
        assertEquals("6000", text(cart, R.id.prixTotal));
        lines.getChildAt(0).findViewById(R.id.addQuantity).performClick();
        lines.getChildAt(0).findViewById(R.id.addQuantity).performClick();
        lines.getChildAt(0).findViewById(R.id.deleteQuantity).performClick();
        // The edits are +1, +1, -1, so 2 becomes 3 and the total becomes 3 × 3000 = 9000.
        assertEquals("9000", text(cart, R.id.prixTotal));

        deliveryForm(cart, "أمينة");
        // A sent order leads back to the market screen.
        assertEquals(ProductActivity.class.getName(), ProfilActivityTest.next());
        assertTrue(AccountSettingsTest.toasted("تم إرسال الطلب"));
        JSONObject order = backend.state().market.orders.get(0);
        assertEquals(9000, order.getLong("total"));
        // The order carries the edited quantity 3, as a string, not the cart's 2.
        assertEquals("3", order.getJSONArray("nqabszhsded").getJSONObject(0).getString("quantity"));
        assertEquals("الرباط", order.getString("sgtrjkydxeed"));
        // 20000 - 9000 = 11000, and the server cart is emptied once the order is placed.
        assertEquals(11000, me.pointAmount);
        assertTrue(backend.state().market.cart.isEmpty());
    }

    @Test
    public void leavingTheCartKeepsItsQuantitiesAndDeletedLines() throws Exception {
        ActivityController<ShowCartActivity> screen = cart(1);
        RecyclerView lines = screen.get().findViewById(R.id.listProductRV);
        lines.getChildAt(0).findViewById(R.id.addQuantity).performClick();
        screen.pause();
        // The server is checked for the edited quantity only after the screen is paused.
        assertTrue(TestBackend.waitFor(() -> backend.state().market.cart.get(0).quantity == 2, 20_000));

        screen.resume();
        lines.getChildAt(0).findViewById(R.id.deleteProduct).performClick();
        // Deleting the only line drops the total to "0" on the screen right away, while the server
        // cart empties asynchronously.
        assertEquals("0", text(screen.get(), R.id.prixTotal));
        assertTrue(TestBackend.waitFor(() -> backend.state().market.cart.isEmpty(), 20_000));
    }

    @Test
    public void theDeliveryFormClosedByItsIconLeavesTheOrderButtonWorking() throws Exception {
        ShowCartActivity cart = cart(1).get();
        TestBackend.tap(cart.findViewById(R.id.saveProductToCart));
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        form.findViewById(R.id.closePopup).performClick();
        assertFalse(form.isShowing());

        TestBackend.tap(cart.findViewById(R.id.saveProductToCart));
        // A new dialog opens and shows, so closing the first one by its icon left the button
        // working.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != form && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void anOrderNeedsEveryDeliveryFieldAndMorePointsThanItsTotal() throws Exception {
        ShowCartActivity cart = cart(1).get();
        AlertDialog form = deliveryForm(cart, "");
        assertTrue(AccountSettingsTest.toasted(cart.getString(R.string.plzAllData)));
        // A missing field refuses the order but keeps the form open with its entries.
        assertTrue(form.isShowing());
        form.dismiss();

        // The server record and the local balance are both set to 3000, equal to the 3000 total.
        // The refusal shows that the balance must exceed the total, not merely equal it.
        me.pointAmount = 3000;
        utilsFunction.updateUserPointAndDiamond("0", "3000");
        cart.findViewById(R.id.saveProductToCart).performClick();
        assertTrue(AccountSettingsTest.toasted(cart.getString(R.string.soldInsufissant)));
        // No order request was sent and the cart line is still there.
        assertEquals(0, backend.state().requests("KJNDKJENDKJQZBFJERGFTRNG").size());
        assertEquals(1, backend.state().market.cart.size());
    }

    @Test
    public void anOrderTheServerFailsAsksToTryAgain() throws Exception {
        ShowCartActivity cart = cart(1).get();
        // baseURLMarket is a static field shared by every test, so the finally block restores it
        // even if the wait fails.
        String base = utils.baseURLMarket;
        // A path the server doesn't serve: it answers 404.
        utils.baseURLMarket = base + "gone/";
        try {
            deliveryForm(cart, "أمينة");
            assertTrue(TestBackend.waitFor(() -> cart.getString(R.string.pleaseRepeat).equals(ShadowToast.getTextOfLatestToast()), 10_000));
        } finally {
            utils.baseURLMarket = base;
        }
        // A failed order leaves the balance untouched.
        assertEquals(20000, me.pointAmount);
    }

    @Test
    public void buysAMobileRechargeForANumber() throws Exception {
        ProductActivity market = market();
        market.findViewById(R.id.mobileProduct).performClick();
        RecyclerView products = list(market, R.id.recyclerView, 2);
        // Row 1 of the recharge tab is priced 1500, as browsesTheTabsPageByPage shows.
        products.getChildAt(1).findViewById(R.id.showProduct).performClick();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) popup.findViewById(R.id.phoneUser)).setText("612345678");
        popup.findViewById(R.id.sendButton).performClick();

        assertTrue(AccountSettingsTest.toasted("تم إرسال طلب الشحن"));
        JSONObject recharge = backend.state().market.recharges.get(0);
        // Only the end is checked, so any prefix in front of the typed digits is allowed.
        assertTrue(recharge.getString("number").endsWith("612345678"));
        assertEquals("3", recharge.getString("id"));
        // 20000 - 1500 = 18500, both on the server and in the stored local balance.
        assertEquals(18500, me.pointAmount);
        assertEquals("18500", TestBackend.prefs().getString("userMontantPoint", null));
    }

    @Test
    public void aMobileRechargeNeedsANumber() throws Exception {
        ProductActivity market = market();
        market.findViewById(R.id.mobileProduct).performClick();
        RecyclerView products = list(market, R.id.recyclerView, 2);
        products.getChildAt(1).findViewById(R.id.showProduct).performClick();
        // Sending with the number field left empty.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sendButton).performClick();

        assertTrue(AccountSettingsTest.toasted(market.getString(R.string.plzAllData)));
        assertTrue(backend.state().market.recharges.isEmpty());
        // Nothing was recorded and no points were taken.
        assertEquals(20000, me.pointAmount);
    }
}
