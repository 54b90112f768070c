/*
 * Hands the activity's launch intent over for dynamic link handling.
 */
package com.obritra;

import android.content.Intent;

public interface FMFirebaseInterface {
	void doDynamicLinks(Intent activityIntent);
}
