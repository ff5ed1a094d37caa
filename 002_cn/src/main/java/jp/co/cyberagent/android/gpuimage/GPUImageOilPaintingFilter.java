/*
 * Oil painting: the library's Kuwahara filter (each pixel takes the mean of the calmest of the four
 * squares around it), at its own radius.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageOilPaintingFilter extends GPUImageKuwaharaFilter {
}
