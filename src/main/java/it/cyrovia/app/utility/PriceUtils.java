package it.cyrovia.app.utility;

import it.cyrovia.app.R;

/**
 * Ticket types: 0 free, 1 and 3 paid, 2 on invitation; any other type counts as free. A private
 * event is on invitation whatever its ticket.
 */
public class PriceUtils {

    public static int getPriceType(String type, boolean isPrivate) {
        if (isPrivate) return 2;
        try {
            return Integer.parseInt(type);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static int getPriceLabel(String type, boolean isPrivate) {
        switch (getPriceType(type, isPrivate)) {
            case 1:
            case 3:
                return R.string.price_paid;
            case 2:
                return R.string.price_on_invitation;
            default:
                return R.string.price_free;
        }
    }

    /** The purchase button's label. */
    public static int getActionLabel(String type) {
        switch (getPriceType(type, false)) {
            case 1:
            case 3:
                return R.string.action_buy;
            case 2:
                return R.string.action_request;
            default:
                return R.string.action_join;
        }
    }

    /** Whether the ticket is taken in the app, free or paid, rather than by invitation. */
    public static boolean isFreeOrPayable(String type) {
        int priceType = getPriceType(type, false);
        return priceType == 0 || priceType == 1;
    }
}
