// Plain stand-in for the Tapjoy SDK type TJActionRequest, with no ad network behind it.
package com.tapjoy;

/** Passed along with placement requests; the caller reads nothing from it. */
public interface TJActionRequest {}
