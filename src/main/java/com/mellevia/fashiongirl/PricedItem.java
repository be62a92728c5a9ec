/*
 * Holds an item's name, price and unlocked flag. @Keep stops code shrinking from removing or
 * renaming it.
 */
package com.mellevia.fashiongirl;

import androidx.annotation.Keep;

@Keep
public class PricedItem {

    String name;
    int price;
    Boolean unlocked;

    public PricedItem(String name, int price, Boolean unlocked) {
        this.name = name;
        this.price = price;
        this.unlocked = unlocked;

    }

}
