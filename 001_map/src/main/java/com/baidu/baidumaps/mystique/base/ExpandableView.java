/*
 * Lets a view report its own expand state apart from its children's.
 */
package com.baidu.baidumaps.mystique.base;

/**
 * 需要区分自己和children的展开和收起
 */
public interface ExpandableView {
    boolean getExpandState();
}
