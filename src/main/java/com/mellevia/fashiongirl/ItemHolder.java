/*
 * Mutable box around one ItemData that can start empty (null) and be filled in later through
 * setItem.
 */
package com.mellevia.fashiongirl;

public final class ItemHolder {


    public ItemData item;


    public final void setItem(ItemData item) {
        this.item = item;
    }

    public ItemHolder(ItemData item) {
        this.item = item;
    }

    public ItemHolder() {
        this(null);
    }
}
