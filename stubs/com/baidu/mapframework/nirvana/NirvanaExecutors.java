/* Stand-in for the host maps app's named thread pools. */
package com.baidu.mapframework.nirvana;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NirvanaExecutors {
    public static ExecutorService newCachedThreadPool(String name) {
        return Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        });
    }
}
