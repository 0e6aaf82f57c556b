/*
 * Reports billing readiness after product details load, or a disconnection.
 */
package com.pellevex.casemaster.billing;

public interface GooglePlayConnectionListener {

    void onSuccess();

    void onServiceDisconnected();

}
