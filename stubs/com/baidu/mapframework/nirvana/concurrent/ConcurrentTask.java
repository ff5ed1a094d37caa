/* Stand-in for the host maps app's background task. */
package com.baidu.mapframework.nirvana.concurrent;

public abstract class ConcurrentTask implements Runnable {
}
