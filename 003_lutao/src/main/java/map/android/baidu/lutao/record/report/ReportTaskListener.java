/*
 * What report mode tells the collection page: the link picked under the map pointer (null when
 * none is picked), the link let go when report mode ends, and that nothing can be reported here.
 */
package map.android.baidu.lutao.record.report;

import map.android.baidu.lutao.bean.link.Link;

public interface ReportTaskListener {
    void pickRoad(Link link);

    void stopPickRoad(Link link);

    void searchError();
}
