/* Stand-in for the host maps app's component token: the id the host gives a component when it registers it. */
package com.baidu.mapframework.component2.message.base;

public class ComToken {
    private final String comId;

    public ComToken(String comId) {
        this.comId = comId;
    }

    public String getComId() {
        return comId;
    }
}
