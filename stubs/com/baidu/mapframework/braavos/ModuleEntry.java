/* Stand-in for the host maps app's web container plug-in entry: a named native module that pages may call. */
package com.baidu.mapframework.braavos;

public class ModuleEntry {
    public final String service;
    public final String pluginClass;

    public ModuleEntry(String service, String pluginClass) {
        this.service = service;
        this.pluginClass = pluginClass;
    }
}
