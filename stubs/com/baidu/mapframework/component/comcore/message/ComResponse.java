/* Stand-in for the host maps app's answer to a QUERY request: a status code (1 is ok) and the entity. */
package com.baidu.mapframework.component.comcore.message;

public class ComResponse {
    public static final int OK = 1;
    public static final int FAIL = 0;

    private final Status status;
    private final Entity entity;

    public ComResponse(int statusCode, Object content) {
        this.status = new Status(statusCode);
        this.entity = new Entity(content);
    }

    public Status getResponseStatus() {
        return status;
    }

    public Entity getResponseEntity() {
        return entity;
    }

    public static class Status {
        private final int statusCode;

        Status(int statusCode) {
            this.statusCode = statusCode;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }

    public static class Entity {
        private final Object content;

        Entity(Object content) {
            this.content = content;
        }

        public Object getEntityContentObject() {
            return content;
        }
    }
}
