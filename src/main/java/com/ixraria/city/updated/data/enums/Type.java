/*
 * Document kinds the app handles, plus an UNDEFINED fallback.
 */
package com.ixraria.city.updated.data.enums;

public enum Type {
    PURCHASE_ORDER,
    INVOICE,
    PAYMENT_INSTRUCTIONS,
    FINANCING_REQUEST,
    UNDEFINED

}
