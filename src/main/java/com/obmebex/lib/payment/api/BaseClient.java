/*
 * Lets each payment API client check network connectivity through RmadContext before it sends a
 * request.
 */
package com.obmebex.lib.payment.api;

import lib.rmad.app.RmadContext;

public class BaseClient {
    public boolean isConnected() {
        return RmadContext.isConnected();
    }
}
