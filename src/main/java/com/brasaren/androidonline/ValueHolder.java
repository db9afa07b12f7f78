package com.brasaren.androidonline;

public final class ValueHolder {

   public final Object value;

   /**
    * Only the value is stored; the label argument is not kept.
    */
   public ValueHolder(Object value, Object statusCode) {
      this.value = value;
   }

}
