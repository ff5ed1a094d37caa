/* Stand-in for the host maps app's module tags, which name the part of the app a task belongs to. */
package com.baidu.mapframework.nirvana.module;

public enum Module {
    AIME_MODULE,
    GLIDE_MODULE,
    POI_DETAIL_MODULE,
    POI_SEARCH_MODULE,
    TRACK_MODULE,
    UNDEFINED_MODULE,
    UNFINISHED_MODULE,
    UPLOAD_PIC_MODULE,
    USER_CENTER_MODULE
}
