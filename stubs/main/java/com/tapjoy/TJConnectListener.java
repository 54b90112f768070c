// Plain stand-in for the Tapjoy SDK interface TJConnectListener, with no ad network behind it.
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();
    void onConnectWarning(int code, String message);
    void onConnectFailure(int code, String message);
}
