/*
 * Single-method callback that receives the ReportItem picked as the report type.
 */
package map.android.baidu.lutao.listener;

import map.android.baidu.lutao.bean.ReportItem;

/**
 * 上报类型选择
 */

public interface ReportTypeListener {
    void chooseReportType(ReportItem reportItem);
}
