/*
 * Activity opened by notification taps; it stores itself as OriginNativeActivity.nativeActivity
 * before the base onCreate runs.
 */
package com.obritra;

import android.os.Bundle;

public class OriginNativeActivityHandheld extends OriginNativeActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		nativeActivity = this;		
		super.onCreate(savedInstanceState);		
	}
}
