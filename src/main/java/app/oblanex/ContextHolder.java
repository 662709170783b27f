/*
 * Holds the Context given at construction, which ContextProvider reads on each get().
 */
package app.oblanex;

import android.content.Context;

public final class ContextHolder {
	
	public ContextHolder(Context context) {
      this.context = context;
   }

   public final Context context;
}
