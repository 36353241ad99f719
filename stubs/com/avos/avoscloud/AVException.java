// Local stand-in for the LeanCloud SDK (not the real SDK): a failure of the local object store.
package com.avos.avoscloud;

public class AVException extends Exception {
    /** The store could not be read or written. */
    public static final int CONNECTION_FAILED = 100;
    /** save() of an object whose objectId is not in its class. */
    public static final int OBJECT_NOT_FOUND = 101;
    /** A class file that is not a JSON array of objects. */
    public static final int INVALID_JSON = 107;

    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
