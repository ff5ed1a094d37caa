/*
 * Stand-in for the host map engine's BmOnClickListener: told which draw item of a BmLayer was
 * tapped, with or without the UI element inside it.
 */
package com.baidu.platform.comapi.bmsdk;

import com.baidu.platform.comapi.bmsdk.ui.BmBaseUI;

public interface BmOnClickListener {
    void onClick(BmDrawItem item, BmBaseUI ui);

    void onClick(BmDrawItem item);
}
