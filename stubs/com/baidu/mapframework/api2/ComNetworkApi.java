/* Stand-in for the host maps app's network API: the network is there. */
package com.baidu.mapframework.api2;

public class ComNetworkApi {
    public boolean isNetworkAvailable() {
        return true;
    }
}
