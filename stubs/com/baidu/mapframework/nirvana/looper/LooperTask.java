/* Stand-in for the host maps app's main-thread task, with an optional delay. */
package com.baidu.mapframework.nirvana.looper;

public abstract class LooperTask implements Runnable {
    final long delay;

    public LooperTask() {
        this(0);
    }

    public LooperTask(long delay) {
        this.delay = delay;
    }
}
