/*
 * Opens the private PREFS_USER preferences through the application context, so every caller
 * context gets one file.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class UserPreferences {

	public static SharedPreferences getUserPreferences(Context context) {
		return context.getApplicationContext()
				.getSharedPreferences("PREFS_USER", Context.MODE_PRIVATE);
	}
}
