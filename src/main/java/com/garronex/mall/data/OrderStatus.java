/*
 * Order lifecycle states, plus a list of the ordinals of the states that count as paid.
 */
package com.garronex.mall.data;

import java.util.Arrays;
import java.util.List;

public enum OrderStatus {
    UNPAY, DELIVERING, DELIVERED, UN_COMMENTED, INVALID, REFUNDED, CLOSED, REFUNDING, TIMEOUT;
    /**
     * Holds ordinals 1, 2, 3 and 6; reordering the constants would silently shift them.
     */
    public static final List<Integer> PAYED_STATUS = Arrays.asList(
            OrderStatus.DELIVERING.ordinal(),
            OrderStatus.DELIVERED.ordinal(),
            OrderStatus.UN_COMMENTED.ordinal(),
            OrderStatus.CLOSED.ordinal());
}
