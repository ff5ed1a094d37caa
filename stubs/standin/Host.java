/*
 * Part of the host stand-in: what the host maps app does when it starts. It keeps the application,
 * registers the three components with their ids, resets the host's state and starts the local stand-in
 * servers, and answers the QUERY targets of its own component (school_com: SchoolComQuery); localUrl
 * maps the host part of any URL the code names to those servers (the one setting).
 */
package standin;

import android.app.Application;

import com.baidu.mapframework.api2.ComAPIManager;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.tts.MapTTSPlayer;

import java.net.URI;

import standin.server.StandInServer;

public final class Host {
    /** Component id and entity class of each component the host loads. */
    public static final String[][] COMPONENTS = {
            {"map.android.baidu.school", "map.android.baidu.school.SchoolEntity"},
            {"com.baidu.components.picture", "com.baidu.components.picture.PictureEntity"},
            {"map.android.baidu.lutao", "map.android.baidu.lutao.LuTaoEntity"},
    };

    private static Application application;

    private Host() {
    }

    public static Application getApplication() {
        if (application == null) {
            throw new IllegalStateException("the host has not started");
        }
        return application;
    }

    /** Starts the host in app: fresh host state, the servers up, the components registered. */
    public static void start(Application app) {
        application = app;
        ComAPIManager.reset();
        ControlLogStatistics.getInstance().clear();
        MapTTSPlayer.getInstance().clear();
        StandInServer.start();
        ComponentManager manager = ComponentManager.getComponentManager();
        manager.reset();
        manager.registerQueryHandler("school_com", new SchoolComQuery());
        for (String[] component : COMPONENTS) {
            try {
                manager.register(component[0], Class.forName(component[1]).getDeclaredConstructor().newInstance());
            } catch (ClassNotFoundException notBuilt) {
                System.err.println("host: component " + component[0] + " is not in this build");
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot load " + component[1], e);
            }
        }
    }

    /** The local stand-in server, e.g. http://127.0.0.1:40123 (setting host.server, set when it starts). */
    public static String serverUrl() {
        return System.getProperty("host.server");
    }

    /** url with its scheme, host and port replaced by the local server's; anything but http(s) stays. */
    public static String localUrl(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        URI uri = URI.create(url.replace(" ", "%20"));
        String rest = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        if (uri.getRawQuery() != null) {
            rest += "?" + uri.getRawQuery();
        }
        return serverUrl() + rest;
    }
}
