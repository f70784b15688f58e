/*
 * Receiver for InfraMessageBridge: a string with an int, and string pairs.
 */
package com.facebook.react.infra;

public interface InfraMessageCallback {

    public void onMessage(String session, int typeMessage);

    public void onModuleInfo(String moduleInfo, String context);
}
