/*
 * Rebuilds the text an edit would produce and accepts it only if it parses as an int from min to
 * max; an empty field is let through so the user can clear it.
 */
package my.game.sntat;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets a field hold only a whole number from min to max.
 */
public class InputFilterText implements InputFilter {
    private final int min;
    private final int max;

    public InputFilterText(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Example with min 1 and max 100: typing "0" after "5" gives "50", which is kept; another
        // "0" gives "500", and returning "" rejects it.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        try {
            int value = Integer.parseInt(result);
            if (value >= min && value <= max) {
                return null;
            }
        } catch (NumberFormatException ignored) {
        }
        return "";
    }
}
