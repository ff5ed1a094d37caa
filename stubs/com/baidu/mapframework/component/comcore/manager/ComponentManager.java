/*
 * Stand-in for the host maps app's component manager. It keeps the registered components by id and
 * routes DISPATCH to handleDispatch and QUERY to handleRequest, for both component generations. Requests
 * to the host's own component ("mainmap" and "map.android.baidu.mainmap") are recorded, since there is no
 * browser or main map here; their QUERY targets are answered by handlers that the host stand-in registers.
 */
package com.baidu.mapframework.component.comcore.manager;

import android.os.Bundle;
import android.os.Parcelable;

import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.component2.message.base.ComParams;
import com.baidu.mapframework.component2.message.base.ComToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.Background;

public class ComponentManager {
    public static final String MAIN_MAP = "map.android.baidu.mainmap";

    /** Answers a QUERY to the host's own component; runs off the main thread. */
    public interface QueryHandler {
        ComResponse answer(ComRequest request) throws Exception;
    }

    private static final ComponentManager INSTANCE = new ComponentManager();

    private final Map<String, Object> components = new HashMap<>();
    private final Map<String, QueryHandler> queryHandlers = new HashMap<>();
    private final List<ComRequest> hostRequests = new ArrayList<>();

    public static ComponentManager getComponentManager() {
        return INSTANCE;
    }

    /** The host registers a component and hands it its token (or id). */
    public void register(String comId, Object entity) {
        if (entity instanceof com.baidu.mapframework.component2.message.base.ComEntity) {
            ((com.baidu.mapframework.component2.message.base.ComEntity) entity).setComToken(new ComToken(comId));
        } else {
            ((ComEntity) entity).setComId(comId);
        }
        components.put(comId, entity);
    }

    public Object getComponent(String comId) {
        return components.get(comId);
    }

    /** The host's answer to QUERY requests with this target. */
    public void registerQueryHandler(String target, QueryHandler handler) {
        queryHandlers.put(target, handler);
    }

    /** What was sent to the host's own component, oldest first. */
    public List<ComRequest> getHostRequests() {
        return hostRequests;
    }

    public void reset() {
        components.clear();
        queryHandlers.clear();
        hostRequests.clear();
    }

    public boolean dispatch(ComRequest request) throws ComException {
        if (isHost(request.getComponentId())) {
            hostRequests.add(request);
            return true;
        }
        Object entity = find(request);
        if (entity instanceof ComEntity) {
            return ((ComEntity) entity).handleDispatch(request);
        }
        ((com.baidu.mapframework.component2.message.base.ComEntity) entity).handleDispatch(toParams(request));
        return true;
    }

    public <T> void request(final ComRequest request, final ComResponseHandler<T> handler) throws ComException {
        if (isHost(request.getComponentId())) {
            hostRequests.add(request);
            final QueryHandler queryHandler = queryHandlers.get(request.getParams().getTargetParameter());
            Background.execute(() -> {
                ComResponse response;
                try {
                    response = queryHandler == null ? new ComResponse(ComResponse.FAIL, null) : queryHandler.answer(request);
                } catch (Exception e) {
                    response = new ComResponse(ComResponse.FAIL, e.toString());
                }
                final ComResponse answer = response;
                Background.post(() -> handler.handleResponse(answer));
            });
            return;
        }
        Object entity = find(request);
        if (entity instanceof ComEntity) {
            ((ComEntity) entity).handleRequest(request, handler, new Session());
            return;
        }
        ((com.baidu.mapframework.component2.message.base.ComEntity) entity).handleRequest(toParams(request),
                response -> Background.post(() -> handler.handleResponse(new ComResponse(ComResponse.OK, response))));
    }

    private static boolean isHost(String comId) {
        return "mainmap".equals(comId) || MAIN_MAP.equals(comId);
    }

    private Object find(ComRequest request) throws ComException {
        Object entity = components.get(request.getComponentId());
        if (entity == null) {
            throw new ComException("no component " + request.getComponentId());
        }
        return entity;
    }

    private static ComParams toParams(ComRequest request) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> e : request.getParams().getBaseParameters().entrySet()) {
            Object v = e.getValue();
            if (v instanceof Boolean) {
                bundle.putBoolean(e.getKey(), (Boolean) v);
            } else if (v instanceof Integer) {
                bundle.putInt(e.getKey(), (Integer) v);
            } else if (v instanceof Parcelable) {
                bundle.putParcelable(e.getKey(), (Parcelable) v);
            } else if (v instanceof Serializable && !(v instanceof String)) {
                bundle.putSerializable(e.getKey(), (Serializable) v);
            } else {
                bundle.putString(e.getKey(), v == null ? null : v.toString());
            }
        }
        return new ComParams(request.getParams().getTargetParameter(), bundle);
    }
}
