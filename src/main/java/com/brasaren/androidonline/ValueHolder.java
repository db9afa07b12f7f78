package com.brasaren.androidonline;

public final class ValueHolder {

   public final Object value;

   /**
    * Only the value is stored; the status code is not kept.
    */
   public ValueHolder(Object value, Object statusCode) {
      this.value = value;
   }

}
