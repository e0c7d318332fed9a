// Stand-in for SnappyDB's SnappydbException (com.snappydb): the error of a database operation, such
// as reading a key that is not stored. (The served SnappyDB holds only Android native libraries.)
package com.snappydb;

public class SnappydbException extends Exception {

    public SnappydbException(String message) {
        super(message);
    }

    public SnappydbException(String message, Throwable cause) {
        super(message, cause);
    }
}
