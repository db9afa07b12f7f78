package com.brasaren.androidonline;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Refilters the online players list after each edit of the search field.
 */
final class SearchTextWatcher implements TextWatcher {

   private OnlinePlayersPanel owner;

   SearchTextWatcher(OnlinePlayersPanel owner) {
      this.owner = owner;
   }

   /**
    * Only afterTextChanged acts; TextWatcher requires the other two callbacks, which stay empty.
    */
   public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

   }

   public final void onTextChanged(CharSequence s, int start, int before, int count) {

   }

   public final void afterTextChanged(Editable s) {
      owner.refreshList();
   }

}
