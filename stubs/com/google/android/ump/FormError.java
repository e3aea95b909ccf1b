// Stand-in for the Google User Messaging Platform (not served here): a consent update or form error.
package com.google.android.ump;

public class FormError {

    static final int NO_FORM_AVAILABLE = 1;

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
