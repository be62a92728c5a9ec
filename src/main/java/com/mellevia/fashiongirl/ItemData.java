/*
 * Plain mutable record for one catalog item; other classes read and write its public fields
 * directly as well as through the accessors.
 */
package com.mellevia.fashiongirl;

public final class ItemData {

   public String key;
   /**
    * Resolved as a drawable resource name with getIdentifier when the item is drawn.
    */
   public String drawableName;

   public boolean hidden;
   /**
    * Sort key for restaurant layers; lower values are drawn first, so they sit beneath higher
    * ones.
    */
   public int layer;

   public boolean companion;
   public String category;
   public String slot;

   public final void setDressupCategory() {
      this.category = "dressup";
   }

    public final String getSlot() { return this.slot; }

    public final String getKey() { return this.key; }

    public final String getDrawableName() { return this.drawableName; }

    public final String getCategory() { return this.category; }

    public final boolean isCompanion() { return this.companion; }

    public final boolean isHidden() { return this.hidden; }

    public final void setSlot(String slot) { this.slot = slot; }

    public final void setLayer(int layer) { this.layer = layer; }

    public final void setKey(String key) { this.key = key; }

    public final void setDrawableName(String drawableName) { this.drawableName = drawableName; }
}
