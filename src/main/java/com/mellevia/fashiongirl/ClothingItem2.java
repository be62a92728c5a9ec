/*
 * Plain data holder for one clothing item: its category, key, price, image name, favorite and
 * unlocked flags, and a tag string, each with a getter and a setter.
 */
package com.mellevia.fashiongirl;

public class ClothingItem2 extends io.realm.q_2 {
    public String category;
    public String key;
    public int price;
    public String imageName;
    public boolean favorite;
    /**
     * This is false until it is set, because a boolean field starts as false.
     */
    public boolean unlocked;

    /**
     * The tag here is a String, unlike the object tags used on views.
     */
    public String tag;

    public ClothingItem2() {
        // b() is called only when this object is also an io.realm.internal.m_2; a plain instance
        // skips it.
        if (this instanceof io.realm.internal.m_2) {
            ((io.realm.internal.m_2) this).b();
        }
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }


    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
