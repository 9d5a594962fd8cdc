// Part of the backend stand-in (see Backend): the market's carts and what waits for an operator once
// paid: orders, phone recharges, delegation requests (a delegation shows in the directory once the
// operator approves it).
package my.game.sntat.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class MarketState {

    /** A line of a user's cart. */
    public static final class CartLine {
        public final int id;
        public final int userId;
        public final JSONObject product;
        public int quantity = 1;

        CartLine(int id, int userId, JSONObject product) {
            this.id = id;
            this.userId = userId;
            this.product = product;
        }
    }

    /** A delegation request, with the fields the app sends and shows. */
    public static final class Delegation {
        public final int userId;
        public final JSONObject fields;
        /** Set by the operator: the user is a delegate. */
        public boolean approved;

        public Delegation(int userId, JSONObject fields) {
            this.userId = userId;
            this.fields = fields;
        }
    }

    public final List<CartLine> cart = new ArrayList<>();
    private int lastLine;
    /** The orders, as sent, with the user id under "userId" and the total paid under "total". */
    public final List<JSONObject> orders = new ArrayList<>();
    /** The paid recharges: the number, the card or product, its price and the user id. */
    public final List<JSONObject> recharges = new ArrayList<>();
    public final List<Delegation> delegations = new ArrayList<>();

    synchronized List<CartLine> cartOf(State.User user) {
        List<CartLine> lines = new ArrayList<>();
        for (CartLine line : cart) {
            if (line.userId == user.id) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** The product goes in the user's cart, once more if it is there already. */
    synchronized void add(State.User user, JSONObject product) {
        for (CartLine line : cartOf(user)) {
            if (line.product == product) {
                line.quantity++;
                return;
            }
        }
        cart.add(new CartLine(++lastLine, user.id, product));
    }

    public synchronized Delegation delegationOf(State.User user) {
        for (Delegation delegation : delegations) {
            if (delegation.userId == user.id) {
                return delegation;
            }
        }
        return null;
    }
}
