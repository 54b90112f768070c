// Plain stand-in for the Tapjoy SDK enum TJStatus, with no ad network behind it.
package com.tapjoy;

public enum TJStatus {
    TRUE,
    FALSE
}
