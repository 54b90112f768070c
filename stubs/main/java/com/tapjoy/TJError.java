// Plain stand-in for the Tapjoy SDK class TJError, with no ad network behind it.
package com.tapjoy;

public class TJError {
    public final int code;
    public final String message;

    public TJError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
