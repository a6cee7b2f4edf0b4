// Stand-in for the embedded browser's load handler: its error codes.
package org.cef.handler;

public interface CefLoadHandler {
  enum ErrorCode {
    ERR_NONE(0),
    ERR_FAILED(-2),
    ERR_ABORTED(-3),
    ERR_INVALID_ARGUMENT(-4),
    ERR_FILE_NOT_FOUND(-6),
    ERR_TIMED_OUT(-7),
    ERR_ACCESS_DENIED(-10),
    ERR_CONNECTION_REFUSED(-102),
    ERR_INVALID_URL(-300);

    private final int code;

    ErrorCode(int code) {
      this.code = code;
    }

    public int getCode() {
      return code;
    }

    /** The error of [code], or null when there is none of that code. */
    public static ErrorCode findByCode(int code) {
      for (ErrorCode e : values()) {
        if (e.code == code) return e;
      }
      return null;
    }
  }
}
