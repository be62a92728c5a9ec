/*
 * Holds two values of the same type in public mutable fields.
 */
package com.mellevia.fashiongirl;

public final class Pair<T> {
   public T first;
   public T second;
   public final T getFirst() {
      return this.first;
   }

   public final T getSecond() {
      return this.second;
   }
}
