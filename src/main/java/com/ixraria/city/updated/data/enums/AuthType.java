/*
 * Account roles a user can sign in as, plus UNDEFINED.
 */
package com.ixraria.city.updated.data.enums;

public enum AuthType {
    BUYER,
    SELLER,
    DISTRIBUTOR,
    UNDEFINED
}
