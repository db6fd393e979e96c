/*
 * Integer codes 0 to 3 that identify the four order kinds.
 */
package com.garronex.mall.data;

public interface OrderConstants {
    int CABINET_ORDER_TYPE = 0;
    int SHOP_ORDER_TYPE = 1;
    int GROUP_ORDER_TYPE = 2;
    int STEWARD_ORDER_TYPE = 3;
}
