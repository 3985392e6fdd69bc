// Stands in for the beacon vendor SDK's class EstimoteServerException (written from CloudSyncEngine's calls).
package com.estimote.sdk.exception;

public class EstimoteServerException extends Exception {

    /** The HTTP status, or -1 when no server answered. */
    public final int errorCode;
    /** The answer's body; null when no server answered. */
    public final String body;

    public EstimoteServerException(String message, int errorCode, String body) {
        super(message);
        this.errorCode = errorCode;
        this.body = body;
    }
}
