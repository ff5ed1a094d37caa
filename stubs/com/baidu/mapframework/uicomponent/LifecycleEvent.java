/* Stand-in for the host maps app's page lifecycle events. */
package com.baidu.mapframework.uicomponent;

public enum LifecycleEvent {
    ON_CREATE,
    ON_CREATE_VIEW,
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY_VIEW,
    ON_DESTROY
}
