package com.valtaza.store.api.bean;

/**
 * An entry of the cash coupon filter list: icon, title and an optional type.
 */
public interface ABaseMyCashCoupon {
    int getIconResource();

    String getTitle();

    Integer getType();
}
