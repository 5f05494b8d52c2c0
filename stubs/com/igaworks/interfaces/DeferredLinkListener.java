// Stand-in for the IGAWorks AdBrix SDK, which is not served by any package registry: only what the project calls.
package com.igaworks.interfaces;

public interface DeferredLinkListener {
    void onReceiveDeeplink(String deepLink);
}
