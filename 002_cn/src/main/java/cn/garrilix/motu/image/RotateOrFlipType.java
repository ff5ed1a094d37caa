/*
 * The four turns of the rotate tool: a quarter turn either way, or a mirror.
 */
package cn.garrilix.motu.image;

public enum RotateOrFlipType {
    ANTICLOCKWISE, CLOCKWISE, LEFT_RIGHT, UP_DOWN
}
