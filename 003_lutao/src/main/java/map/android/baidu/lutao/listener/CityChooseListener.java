/*
 * Single-method callback that receives the CityBean chosen by a city selector.
 */
package map.android.baidu.lutao.listener;

import map.android.baidu.lutao.bean.CityBean;

public interface CityChooseListener {
    void chooseCity(CityBean switchMapItem);
}
