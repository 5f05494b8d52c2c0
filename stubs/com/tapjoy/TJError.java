// Stand-in for the Tapjoy SDK, which is not served by any package registry: only what the project calls.
package com.tapjoy;

public class TJError {
    public final int code;
    public final String message;

    public TJError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
