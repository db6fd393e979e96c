/*
 * Order kinds, each tied to its integer code from OrderConstants (CABINET 0 through STEWARD 3) and
 * returned by value().
 */
package com.garronex.mall.data;

public enum OrderType implements OrderConstants {
    CABINET(CABINET_ORDER_TYPE),
    SHOP(SHOP_ORDER_TYPE),
    GROUP(GROUP_ORDER_TYPE),
    STEWARD(STEWARD_ORDER_TYPE);
    private int value;

    OrderType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
