// Stand-in for the UMP library's FormError (Google's UMP library is not served here).
package com.google.android.ump;

/** An error from a consent request or form: a code and a message. */
public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
