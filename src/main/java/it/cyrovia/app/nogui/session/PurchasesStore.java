/*
 * Keeps the loaded purchases response and a single purchase in static fields shared app-wide;
 * setPurchases and clear change only the list.
 */
package it.cyrovia.app.nogui.session;

import it.cyrovia.app.nogui.API.PurchasesResponse;

public class PurchasesStore {

    public static PurchasesResponse purchases;
    public static PurchasesResponse.Purchase purchase;

    public static void setPurchases(PurchasesResponse purchases) {
        PurchasesStore.purchases = purchases;
    }

    public static void clear(){
        purchases = null;
    }

}
