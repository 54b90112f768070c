// Plain stand-in for the ironSource SDK class AdInfo, with no ad network behind it.
package com.ironsource.mediationsdk.adunit.adapter.utility;

/** Passed along with ad events; the caller reads nothing from it. */
public class AdInfo {}
