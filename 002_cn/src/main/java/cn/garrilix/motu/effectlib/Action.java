/*
 * Base of the effect actions that drive a control bar (SeekBarAction, SubAction).
 */
package cn.garrilix.motu.effectlib;

public class Action {
}
