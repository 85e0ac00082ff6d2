// Stand-in for TalkingData's Order: an order with its items, reported on placing and paying.
package com.tendcloud.tenddata;

import java.util.ArrayList;
import java.util.List;

/**
 * The order fields and its item rows are only stored; nothing here reads them back.
 */
public class Order {
    private final String orderId;
    private final int total;
    private final String currencyType;
    private final List<Object[]> items = new ArrayList<>();

    private Order(String orderId, int total, String currencyType) {
        this.orderId = orderId;
        this.total = total;
        this.currencyType = currencyType;
    }

    public static Order createOrder(String orderId, int total, String currencyType) {
        return new Order(orderId, total, currencyType);
    }

    public Order addItem(String itemId, String category, String name, int unitPrice, int amount) {
        items.add(new Object[]{itemId, category, name, unitPrice, amount});
        return this;
    }
}
