/*
 * Stand-in for the host maps app's HTTP proxy: create(SomeRequest.class) gives the request
 * interface's implementation, which the component ships beside it as generate.SomeRequestImpl
 * (with a static getInstance()), as the host's generated code does.
 */
package com.baidu.mapframework.nirvana.runtime.http;

public class HttpProxy {
    private static final HttpProxy DEFAULT = new HttpProxy();

    public static HttpProxy getDefault() {
        return DEFAULT;
    }

    public <T> T create(Class<T> service) {
        String impl = service.getPackage().getName() + ".generate." + service.getSimpleName() + "Impl";
        try {
            return service.cast(Class.forName(impl).getMethod("getInstance").invoke(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no implementation " + impl + " of " + service.getName(), e);
        }
    }
}
