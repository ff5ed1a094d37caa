/*
 * Maps a filter name to a newly built GPUImage filter that the caller can render with.
 * CreateFilter checks the name against a fixed chain of string literals. For each name it either
 * returns a single filter or builds a GPUImageFilterGroup whose members are added in the order
 * they run. Most chains reuse the same private helpers: a curve filter given a path under curves/,
 * an optional saturation stage, and a weighted blend layer given a path under layers/. The class
 * has no fields, and every call creates new filter instances, so two results never share state.
 */
package jp.co.cyberagent.android.gpuimage.FilterFactory;

import android.content.Context;

import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageAmpCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterLiveSkinDetect;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterLiveSmooth;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterSmoothSpeedup;
import jp.co.cyberagent.android.gpuimage.GPUImageLayerDarkenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLayerLinearBurnFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLayerMultiplyFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOilPaintingFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter2;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilterPack;

public class FilterFactory {
	static public void Init() {
	}
	static public void Release() {
	}
	
	/**
	 * Compares strFilterName with each literal in turn using case-sensitive equals, so
	 * "oilpainting" does not match "OilPainting". The first matching branch builds and returns new
	 * objects. A null name throws NullPointerException at the first comparison. A name with no
	 * match falls through to return null, so callers must check the result before passing it on.
	 * oContext is passed only to the filters that take one; the plain, saturation and oil-painting
	 * filters are built without it.
	 */
	static public GPUImageFilter CreateFilter(Context oContext, String strFilterName) {
		// Returns a bare GPUImageFilter, the library's pass-through base filter, with no curve,
		// saturation or layer stage.
		if(strFilterName.equals("original")) {
			return new GPUImageFilter();
		}
		else if(strFilterName.equals("lomopath")) {
			// Two stages: first the curve from curves/lomo_path.dat, then a multiply layer from
			// layers/lomo_path at weight 1.0f. GPUImageFilterGroup applies its members in list
			// order, so swapping the two adds would apply the curve after the layer.
			GPUImageAmpCurveFilter ampCurveFilter = CreateAmpCurveFilter(oContext, "curves/lomo_path.dat");
			GPUImageLayerMultiplyFilter multiplyFilter = CreateLayerMultiplyFilter(oContext, "layers/lomo_path", 1.0f);
			List<GPUImageFilter> vFilterGroup = new LinkedList<GPUImageFilter>();
			vFilterGroup.add(ampCurveFilter);
			vFilterGroup.add(multiplyFilter);
			return new GPUImageFilterGroup(vFilterGroup); 
		}
		else if(strFilterName.equals("qiu_se")) {
			// Returns the curve filter itself, not a group, so the caller gets a
			// GPUImageAmpCurveFilter.
			return CreateAmpCurveFilter(oContext, "curves/qiu_se.dat");
		}
		else if(strFilterName.equals("hei_bai")) {
			// Three stages in this order: saturation set to 0.0f, the hei_bai curve, then the
			// hei_bai multiply layer at 1.0f. The saturation filter is built without a context
			// because its helper takes none.
			GPUImageSaturationFilter2 saturationFilter2 = CreateSaturationFilter2(0.0f);
			GPUImageAmpCurveFilter ampCurveFilter = CreateAmpCurveFilter(oContext, "curves/hei_bai.dat");
			GPUImageLayerMultiplyFilter multiplyFilter = CreateLayerMultiplyFilter(oContext, "layers/hei_bai", 1.0f);
			
			List<GPUImageFilter> vFilterGroup = new LinkedList<GPUImageFilter>();
			vFilterGroup.add(saturationFilter2);
			vFilterGroup.add(ampCurveFilter);
			vFilterGroup.add(multiplyFilter);
			return new GPUImageFilterGroup(vFilterGroup);
		}
		else if(strFilterName.equals("hui_yi")) {
			// Same three-stage shape as hei_bai. Only the saturation value (0.5f) and the curve
			// and layer paths differ.
			GPUImageSaturationFilter2 saturationFilter2 = CreateSaturationFilter2(0.5f);
			GPUImageAmpCurveFilter ampCurveFilter = CreateAmpCurveFilter(oContext, "curves/hui_yi.dat");
			GPUImageLayerMultiplyFilter multiplyFilter = CreateLayerMultiplyFilter(oContext, "layers/hui_yi", 1.0f);
			List<GPUImageFilter> vFilterGroup = new LinkedList<GPUImageFilter>();
			vFilterGroup.add(saturationFilter2);
			vFilterGroup.add(ampCurveFilter);
			vFilterGroup.add(multiplyFilter);
			return new GPUImageFilterGroup(vFilterGroup); 
		}
		else if(strFilterName.equals("fu_gu")) {
			// Uses the camera_fu_gu files. The layer path has no extension, while the curve path
			// ends in .dat, which is the pattern every branch follows.
			GPUImageAmpCurveFilter ampCurveFilter = CreateAmpCurveFilter(oContext, "curves/camera_fu_gu.dat");
			GPUImageLayerMultiplyFilter multiplyFilter = CreateLayerMultiplyFilter(oContext, "layers/camera_fu_gu", 1.0f);

			List<GPUImageFilter> vFilterGroup = new LinkedList<GPUImageFilter>();
			vFilterGroup.add(ampCurveFilter);
			vFilterGroup.add(multiplyFilter);
			return new GPUImageFilterGroup(vFilterGroup); 
		}
		else if(strFilterName.equals("liu_nian")) {
			// Saturation 0.65f, then the camera_liu_nian curve, then its multiply layer at full
			// weight.
			GPUImageSaturationFilter2 saturationFilter2 = CreateSaturationFilter2(0.65f);
			GPUImageAmpCurveFilter ampCurveFilter = CreateAmpCurveFilter(oContext, "curves/camera_liu_nian.dat");
			GPUImageLayerMultiplyFilter multiplyFilter = CreateLayerMultiplyFilter(oContext, "layers/camera_liu_nian", 1.0f);
			List<GPUImageFilter> vFilterGroup = new LinkedList<GPUImageFilter>();			
			vFilterGroup.add(saturationFilter2);
			vFilterGroup.add(ampCurveFilter);
			vFilterGroup.add(multiplyFilter);
			return new GPUImageFilterGroup(vFilterGroup); 
		}
		else if(strFilterName.equals("louguang2")) {
			GPUImageAmpCurveFilter ampCurveFilter = CreateAmpCurveFilter(oContext, "curves/louguang2.dat");
			// Uses a darken layer where most other two-stage chains use a multiply layer.
			GPUImageLayerDarkenFilter darkenFilter = CreateLayerDarkenFilter(oContext, "layers/louguang2", 1.0f);
			List<GPUImageFilter> vFilterGroup = new LinkedList<GPUImageFilter>();
			vFilterGroup.add(ampCurveFilter);
			vFilterGroup.add(darkenFilter);
			return new GPUImageFilterGroup(vFilterGroup); 
		}
		else if(strFilterName.equals("dianapath")) {
			// Curve plus multiply layer, built the same way as lomopath but from the diana_path
			// files.
			GPUImageAmpCurveFilter ampCurveFilter = CreateAmpCurveFilter(oContext, "curves/diana_path.dat");
			GPUImageLayerMultiplyFilter multiplyFilter = CreateLayerMultiplyFilter(oContext, "layers/diana_path", 1.0f);
			List<GPUImageFilter> vFilterGroup = new LinkedList<GPUImageFilter>();			
			vFilterGroup.add(ampCurveFilter);
			vFilterGroup.add(multiplyFilter);
			return new GPUImageFilterGroup(vFilterGroup); 
		}
		else if(strFilterName.equals("lakepath")) {
			// Same three-stage layout as hui_yi, including saturation 0.5f, but with the lake_path
			// files.
			GPUImageSaturationFilter2 saturationFilter2 = CreateSaturationFilter2(0.5f);
			GPUImageAmpCurveFilter ampCurveFilter = CreateAmpCurveFilter(oContext, "curves/lake_path.dat");
			GPUImageLayerMultiplyFilter multiplyFilter = CreateLayerMultiplyFilter(oContext, "layers/lake_path", 1.0f);
			List<GPUImageFilter> vFilterGroup = new LinkedList<GPUImageFilter>();			
			vFilterGroup.add(saturationFilter2);
			vFilterGroup.add(ampCurveFilter);
			vFilterGroup.add(multiplyFilter);
			return new GPUImageFilterGroup(vFilterGroup); 
		}
		else if(strFilterName.equals("gu_bao")) {
			// Five stages, the longest chain here: GPUImageSaturationFilter at 0.5f, the Castle
			// curve, a second GPUImageSaturationFilter at 0.75f, a multiply blend from
			// layers/Castle1, then an overlay blend from layers/Castle2, both at 1.0f. This branch
			// uses GPUImageSaturationFilter, which takes its value through the constructor, rather
			// than GPUImageSaturationFilter2.
			GPUImageSaturationFilter saturationFilter = CreateSaturationFilter(0.5f);
			GPUImageAmpCurveFilter ampCurveFilter = CreateAmpCurveFilter(oContext, "curves/Castle.dat");
			GPUImageSaturationFilter saturationFilter2 = CreateSaturationFilter(0.75f);
			GPUImageMultiplyBlendFilter multiplyBlendFilter = CreateMultiplyBlendFilter(oContext, "layers/Castle1", 1.0f);
			GPUImageOverlayBlendFilter overlayBlendFilter = CreateOverlayBlendFilter(oContext, "layers/Castle2", 1.0f);
			
			List<GPUImageFilter> vFilterGroup = new LinkedList<GPUImageFilter>();			
			vFilterGroup.add(saturationFilter);
			vFilterGroup.add(ampCurveFilter);
			vFilterGroup.add(saturationFilter2);
			vFilterGroup.add(multiplyBlendFilter);
			vFilterGroup.add(overlayBlendFilter);
			return new GPUImageFilterGroup(vFilterGroup); 
		}
		else if(strFilterName.equals("SmoothSpeedup")) {
			// This name and the next two return one self-contained filter built from the context,
			// with no curve or layer stages.
			return new GPUImageFilterSmoothSpeedup(oContext);
		}
		else if(strFilterName.equals("justsmooth")) {
			return new GPUImageFilterLiveSmooth(oContext);
		}
		else if(strFilterName.equals("skinbeeps_smooth")) {
			return new GPUImageFilterLiveSkinDetect(oContext);
		}
		else if(strFilterName.equals("clfugu_smooth")) {
			// The smoothing filter goes first, so the curve and the live_fugu multiply layer work
			// on its output. The group is built empty and filled with addFilter. This gives the
			// same ordering as the list-constructor style used above.
			GPUImageFilterLiveSmooth oScaleOpr = new GPUImageFilterLiveSmooth(oContext);
			GPUImageAmpCurveFilter ampCurveFilter = CreateAmpCurveFilter(oContext, "curves/live_fugu.dat");
			GPUImageLayerMultiplyFilter multiplyFilter = CreateLayerMultiplyFilter(oContext, "layers/live_fugu", 1.0f);
			GPUImageFilterGroup oOprCobine = new GPUImageFilterGroup();
			oOprCobine.addFilter(oScaleOpr);
			oOprCobine.addFilter(ampCurveFilter);
			oOprCobine.addFilter(multiplyFilter);
			return oOprCobine;
		}
		else if(strFilterName.equals("ctianmei_smooth")) {
			GPUImageFilterLiveSmooth oScaleOpr = new GPUImageFilterLiveSmooth(oContext);
			// Stage order is smoothing, saturation 0.8f, the camera_tianmei curve, then the
			// camera_tianmei multiply layer at weight 0.1f. The other multiply layers here use
			// 1.0f.
			GPUImageSaturationFilter2 saturationFilter2 = CreateSaturationFilter2(0.8f);
			GPUImageAmpCurveFilter ampCurveFilter = CreateAmpCurveFilter(oContext, "curves/camera_tianmei.dat");
			GPUImageLayerMultiplyFilter multiplyFilter = CreateLayerMultiplyFilter(oContext, "layers/camera_tianmei", 0.1f);			
			GPUImageFilterGroup oOprCobine = new GPUImageFilterGroup();
			oOprCobine.addFilter(oScaleOpr);
			oOprCobine.addFilter(saturationFilter2);
			oOprCobine.addFilter(ampCurveFilter);
			oOprCobine.addFilter(multiplyFilter);
			return oOprCobine;
		}
		else if(strFilterName.equals("clvivid_smooth")) {
			// 1.2f is the only saturation value above 1.0f in this factory. The chain has no layer
			// stage, only smoothing, saturation and the live_vivid curve.
			GPUImageFilterLiveSmooth oScaleOpr = new GPUImageFilterLiveSmooth(oContext);
			GPUImageSaturationFilter2 saturationFilter2 = CreateSaturationFilter2(1.2f);
			GPUImageAmpCurveFilter ampCurveFilter = CreateAmpCurveFilter(oContext, "curves/live_vivid.dat");
			GPUImageFilterGroup oOprCobine = new GPUImageFilterGroup();
			oOprCobine.addFilter(oScaleOpr);
			oOprCobine.addFilter(saturationFilter2);
			oOprCobine.addFilter(ampCurveFilter);
			return oOprCobine;
		}
		else if(strFilterName.equals("cllomo_smooth")) {
			// Four stages ending in a linear burn layer from layers/live_lomo at weight 0.4f,
			// after smoothing, saturation 0.9f and the live_lomo curve.
			GPUImageFilterLiveSmooth oScaleOpr = new GPUImageFilterLiveSmooth(oContext);
			GPUImageSaturationFilter2 saturationFilter2 = CreateSaturationFilter2(0.9f);
			GPUImageAmpCurveFilter ampCurveFilter = CreateAmpCurveFilter(oContext, "curves/live_lomo.dat");
			GPUImageLayerLinearBurnFilter linearBurnFilter = CreateLayerLinearBurnFilter(oContext, "layers/live_lomo", 0.4f);
			GPUImageFilterGroup oOprCobine = new GPUImageFilterGroup();
			oOprCobine.addFilter(oScaleOpr);
			oOprCobine.addFilter(saturationFilter2);
			oOprCobine.addFilter(ampCurveFilter);
			oOprCobine.addFilter(linearBurnFilter);
			return oOprCobine;
		}
		else if(strFilterName.equals("clrixi_smooth")) {
			// Identical in shape and saturation (0.8f) to clweimei_smooth below; only the curve
			// file differs (live_rixi vs live_weimei).
			GPUImageFilterLiveSmooth oScaleOpr = new GPUImageFilterLiveSmooth(oContext);
			GPUImageSaturationFilter2 saturationFilter2 = CreateSaturationFilter2(0.8f);
			GPUImageAmpCurveFilter ampCurveFilter = CreateAmpCurveFilter(oContext, "curves/live_rixi.dat");
			GPUImageFilterGroup oOprCobine = new GPUImageFilterGroup();
			oOprCobine.addFilter(oScaleOpr);
			oOprCobine.addFilter(saturationFilter2);
			oOprCobine.addFilter(ampCurveFilter);
			return oOprCobine;
		}
		else if(strFilterName.equals("clweimei_smooth")) {
			// Smoothing, saturation 0.8f and the live_weimei curve, with no layer stage.
			GPUImageFilterLiveSmooth oScaleOpr = new GPUImageFilterLiveSmooth(oContext);
			GPUImageSaturationFilter2 saturationFilter2 = CreateSaturationFilter2(0.8f);
			GPUImageAmpCurveFilter ampCurveFilter = CreateAmpCurveFilter(oContext, "curves/live_weimei.dat");
			GPUImageFilterGroup oOprCobine = new GPUImageFilterGroup();
			oOprCobine.addFilter(oScaleOpr);
			oOprCobine.addFilter(saturationFilter2);
			oOprCobine.addFilter(ampCurveFilter);
			return oOprCobine;
		}
		else if(strFilterName.equals("cmeibai_smooth")) {
			// Saturation 0.85f between the smoothing filter and the camera_meibai curve; no layer
			// stage.
			GPUImageFilterLiveSmooth oScaleOpr = new GPUImageFilterLiveSmooth(oContext);

			GPUImageSaturationFilter2 saturationFilter2 = CreateSaturationFilter2(0.85f);
			GPUImageAmpCurveFilter ampCurveFilter = CreateAmpCurveFilter(oContext, "curves/camera_meibai.dat");
			GPUImageFilterGroup oOprCobine = new GPUImageFilterGroup();
			oOprCobine.addFilter(oScaleOpr);
			oOprCobine.addFilter(saturationFilter2);
			oOprCobine.addFilter(ampCurveFilter);
			return oOprCobine;
		}
		else if(strFilterName.equals("cqingxin_smooth")) {
			// The shortest smoothed chain: smoothing followed only by the camera_qingxin curve.
			GPUImageFilterLiveSmooth oScaleOpr = new GPUImageFilterLiveSmooth(oContext);
			GPUImageAmpCurveFilter ampCurveFilter = CreateAmpCurveFilter(oContext, "curves/camera_qingxin.dat");
			GPUImageFilterGroup oOprCobine = new GPUImageFilterGroup();
			oOprCobine.addFilter(oScaleOpr);
			oOprCobine.addFilter(ampCurveFilter);
			return oOprCobine;
		}
		else if(strFilterName.equals("SmoothSpeedup")) {
			return new GPUImageFilterSmoothSpeedup(oContext);
		}
		else if(strFilterName.equals("clfugu_smooth_speedup")) {
			// Each *_smooth_speedup name builds the same chain as its *_smooth counterpart, with
			// GPUImageFilterSmoothSpeedup as the first stage instead of GPUImageFilterLiveSmooth.
			// Curve paths, layer paths, weights and saturation values match, so changing one
			// variant's parameters while keeping the families aligned means editing all three
			// branches: plain, smooth and speedup.
			GPUImageFilterSmoothSpeedup oScaleOpr = new GPUImageFilterSmoothSpeedup(oContext);
			GPUImageAmpCurveFilter ampCurveFilter = CreateAmpCurveFilter(oContext, "curves/live_fugu.dat");
			GPUImageLayerMultiplyFilter multiplyFilter = CreateLayerMultiplyFilter(oContext, "layers/live_fugu", 1.0f);
			GPUImageFilterGroup oOprCobine = new GPUImageFilterGroup();
			oOprCobine.addFilter(oScaleOpr);
			oOprCobine.addFilter(ampCurveFilter);
			oOprCobine.addFilter(multiplyFilter);
			return oOprCobine;
		}
		else if(strFilterName.equals("ctianmei_smooth_speedup")) {
			// Speedup counterpart of ctianmei_smooth, keeping the 0.1f layer weight.
			GPUImageFilterSmoothSpeedup oScaleOpr = new GPUImageFilterSmoothSpeedup(oContext);
			GPUImageSaturationFilter2 saturationFilter2 = CreateSaturationFilter2(0.8f);
			GPUImageAmpCurveFilter ampCurveFilter = CreateAmpCurveFilter(oContext, "curves/camera_tianmei.dat");
			GPUImageLayerMultiplyFilter multiplyFilter = CreateLayerMultiplyFilter(oContext, "layers/camera_tianmei", 0.1f);			
			GPUImageFilterGroup oOprCobine = new GPUImageFilterGroup();
			oOprCobine.addFilter(oScaleOpr);
			oOprCobine.addFilter(saturationFilter2);
			oOprCobine.addFilter(ampCurveFilter);
			oOprCobine.addFilter(multiplyFilter);
			return oOprCobine;
		}
		else if(strFilterName.equals("clvivid_smooth_speedup")) {
			// Speedup counterpart of clvivid_smooth with saturation 1.2f.
			GPUImageFilterSmoothSpeedup oScaleOpr = new GPUImageFilterSmoothSpeedup(oContext);
			GPUImageSaturationFilter2 saturationFilter2 = CreateSaturationFilter2(1.2f);
			GPUImageAmpCurveFilter ampCurveFilter = CreateAmpCurveFilter(oContext, "curves/live_vivid.dat");
			GPUImageFilterGroup oOprCobine = new GPUImageFilterGroup();
			oOprCobine.addFilter(oScaleOpr);
			oOprCobine.addFilter(saturationFilter2);
			oOprCobine.addFilter(ampCurveFilter);
			return oOprCobine;
		}
		else if(strFilterName.equals("cllomo_smooth_speedup")) {
			// Speedup counterpart of cllomo_smooth, ending in the 0.4f linear burn layer.
			GPUImageFilterSmoothSpeedup oScaleOpr = new GPUImageFilterSmoothSpeedup(oContext);
			GPUImageSaturationFilter2 saturationFilter2 = CreateSaturationFilter2(0.9f);
			GPUImageAmpCurveFilter ampCurveFilter = CreateAmpCurveFilter(oContext, "curves/live_lomo.dat");
			GPUImageLayerLinearBurnFilter linearBurnFilter = CreateLayerLinearBurnFilter(oContext, "layers/live_lomo", 0.4f);
			GPUImageFilterGroup oOprCobine = new GPUImageFilterGroup();
			oOprCobine.addFilter(oScaleOpr);
			oOprCobine.addFilter(saturationFilter2);
			oOprCobine.addFilter(ampCurveFilter);
			oOprCobine.addFilter(linearBurnFilter);
			return oOprCobine;
		}
		else if(strFilterName.equals("clrixi_smooth_speedup")) {
			// Speedup counterpart of clrixi_smooth.
			GPUImageFilterSmoothSpeedup oScaleOpr = new GPUImageFilterSmoothSpeedup(oContext);
			GPUImageSaturationFilter2 saturationFilter2 = CreateSaturationFilter2(0.8f);
			GPUImageAmpCurveFilter ampCurveFilter = CreateAmpCurveFilter(oContext, "curves/live_rixi.dat");
			GPUImageFilterGroup oOprCobine = new GPUImageFilterGroup();
			oOprCobine.addFilter(oScaleOpr);
			oOprCobine.addFilter(saturationFilter2);
			oOprCobine.addFilter(ampCurveFilter);
			return oOprCobine;
		}
		else if(strFilterName.equals("clweimei_smooth_speedup")) {
			// Speedup counterpart of clweimei_smooth.
			GPUImageFilterSmoothSpeedup oScaleOpr = new GPUImageFilterSmoothSpeedup(oContext);
			GPUImageSaturationFilter2 saturationFilter2 = CreateSaturationFilter2(0.8f);
			GPUImageAmpCurveFilter ampCurveFilter = CreateAmpCurveFilter(oContext, "curves/live_weimei.dat");
			GPUImageFilterGroup oOprCobine = new GPUImageFilterGroup();
			oOprCobine.addFilter(oScaleOpr);
			oOprCobine.addFilter(saturationFilter2);
			oOprCobine.addFilter(ampCurveFilter);
			return oOprCobine;
		}
		else if(strFilterName.equals("cmeibai_smooth_speedup")) {
			// Speedup counterpart of cmeibai_smooth with saturation 0.85f.
			GPUImageFilterSmoothSpeedup oScaleOpr = new GPUImageFilterSmoothSpeedup(oContext);

			GPUImageSaturationFilter2 saturationFilter2 = CreateSaturationFilter2(0.85f);
			GPUImageAmpCurveFilter ampCurveFilter = CreateAmpCurveFilter(oContext, "curves/camera_meibai.dat");
			GPUImageFilterGroup oOprCobine = new GPUImageFilterGroup();
			oOprCobine.addFilter(oScaleOpr);
			oOprCobine.addFilter(saturationFilter2);
			oOprCobine.addFilter(ampCurveFilter);
			return oOprCobine;
		}
		else if(strFilterName.equals("cqingxin_smooth_speedup")) {
			// Speedup counterpart of cqingxin_smooth: the speedup smoothing filter plus the
			// camera_qingxin curve.
			GPUImageFilterSmoothSpeedup oScaleOpr = new GPUImageFilterSmoothSpeedup(oContext);
			GPUImageAmpCurveFilter ampCurveFilter = CreateAmpCurveFilter(oContext, "curves/camera_qingxin.dat");
			GPUImageFilterGroup oOprCobine = new GPUImageFilterGroup();
			oOprCobine.addFilter(oScaleOpr);
			oOprCobine.addFilter(ampCurveFilter);
			return oOprCobine;
		}
		else if(strFilterName.equals("clfugu")) {
			// The unsuffixed names from here on build the same chains as their *_smooth forms
			// without any smoothing stage. For example, "clfugu" is the live_fugu curve followed
			// by the live_fugu multiply layer at 1.0f.
			GPUImageAmpCurveFilter ampCurveFilter = CreateAmpCurveFilter(oContext, "curves/live_fugu.dat");
			GPUImageLayerMultiplyFilter multiplyFilter = CreateLayerMultiplyFilter(oContext, "layers/live_fugu", 1.0f);
			GPUImageFilterGroup oOprCobine = new GPUImageFilterGroup();
			oOprCobine.addFilter(ampCurveFilter);
			oOprCobine.addFilter(multiplyFilter);
			return oOprCobine;
		}
		else if(strFilterName.equals("ctianmei")) {
			// Same as ctianmei_smooth minus smoothing: saturation 0.8f, curve, then the 0.1f
			// multiply layer.
			GPUImageSaturationFilter2 saturationFilter2 = CreateSaturationFilter2(0.8f);
			GPUImageAmpCurveFilter ampCurveFilter = CreateAmpCurveFilter(oContext, "curves/camera_tianmei.dat");
			GPUImageLayerMultiplyFilter multiplyFilter = CreateLayerMultiplyFilter(oContext, "layers/camera_tianmei", 0.1f);			
			GPUImageFilterGroup oOprCobine = new GPUImageFilterGroup();
			oOprCobine.addFilter(saturationFilter2);
			oOprCobine.addFilter(ampCurveFilter);
			oOprCobine.addFilter(multiplyFilter);
			return oOprCobine;
		}
		else if(strFilterName.equals("clvivid")) {
			// Saturation 1.2f followed by the live_vivid curve.
			GPUImageSaturationFilter2 saturationFilter2 = CreateSaturationFilter2(1.2f);
			GPUImageAmpCurveFilter ampCurveFilter = CreateAmpCurveFilter(oContext, "curves/live_vivid.dat");
			GPUImageFilterGroup oOprCobine = new GPUImageFilterGroup();
			oOprCobine.addFilter(saturationFilter2);
			oOprCobine.addFilter(ampCurveFilter);
			return oOprCobine;
		}
		else if(strFilterName.equals("cllomo")) {
			// Saturation 0.9f, the live_lomo curve, then linear burn at 0.4f.
			GPUImageSaturationFilter2 saturationFilter2 = CreateSaturationFilter2(0.9f);
			GPUImageAmpCurveFilter ampCurveFilter = CreateAmpCurveFilter(oContext, "curves/live_lomo.dat");
			GPUImageLayerLinearBurnFilter linearBurnFilter = CreateLayerLinearBurnFilter(oContext, "layers/live_lomo", 0.4f);
			GPUImageFilterGroup oOprCobine = new GPUImageFilterGroup();
			oOprCobine.addFilter(saturationFilter2);
			oOprCobine.addFilter(ampCurveFilter);
			oOprCobine.addFilter(linearBurnFilter);
			return oOprCobine;
		}
		else if(strFilterName.equals("clrixi")) {
			// Saturation 0.8f, then the live_rixi curve.
			GPUImageSaturationFilter2 saturationFilter2 = CreateSaturationFilter2(0.8f);
			GPUImageAmpCurveFilter ampCurveFilter = CreateAmpCurveFilter(oContext, "curves/live_rixi.dat");
			GPUImageFilterGroup oOprCobine = new GPUImageFilterGroup();
			oOprCobine.addFilter(saturationFilter2);
			oOprCobine.addFilter(ampCurveFilter);
			return oOprCobine;
		}
		else if(strFilterName.equals("clweimei")) {
			// Saturation 0.8f, then the live_weimei curve.
			GPUImageSaturationFilter2 saturationFilter2 = CreateSaturationFilter2(0.8f);
			GPUImageAmpCurveFilter ampCurveFilter = CreateAmpCurveFilter(oContext, "curves/live_weimei.dat");
			GPUImageFilterGroup oOprCobine = new GPUImageFilterGroup();
			oOprCobine.addFilter(saturationFilter2);
			oOprCobine.addFilter(ampCurveFilter);
			return oOprCobine;
		}
		else if(strFilterName.equals("cmeibai")) {
			// Saturation 0.85f, then the camera_meibai curve.
			GPUImageSaturationFilter2 saturationFilter2 = CreateSaturationFilter2(0.85f);
			GPUImageAmpCurveFilter ampCurveFilter = CreateAmpCurveFilter(oContext, "curves/camera_meibai.dat");
			GPUImageFilterGroup oOprCobine = new GPUImageFilterGroup();
			oOprCobine.addFilter(saturationFilter2);
			oOprCobine.addFilter(ampCurveFilter);
			return oOprCobine;
		}
		else if(strFilterName.equals("cqingxin")) {
			// Wraps the single curve filter in a group, so the caller gets a GPUImageFilterGroup
			// here even though qiu_se returns its lone curve filter unwrapped.
			GPUImageAmpCurveFilter ampCurveFilter = CreateAmpCurveFilter(oContext, "curves/camera_qingxin.dat");
			GPUImageFilterGroup oOprCobine = new GPUImageFilterGroup();
			oOprCobine.addFilter(ampCurveFilter);
			return oOprCobine;
		}
		else if(strFilterName.equals("OilPainting")) {
			// Built with no context and no file paths; it is the only non-pass-through result that
			// needs neither.
			return new GPUImageOilPaintingFilter();
		}
		
		// Reached for any name not matched above, including the empty string.
		return null;
	}
	
	/**
	 * Creates a tone-curve pack and gives it the context and the curve path, using the same setter
	 * sequence as CreateAmpCurveFilter.
	 */
	private static GPUImageToneCurveFilterPack CreateToneCurveFilterPack(Context oContext, String strCurveFilterName) {
		GPUImageToneCurveFilterPack toneCurveFilterPack = new GPUImageToneCurveFilterPack();
		toneCurveFilterPack.SetContext(oContext);
		toneCurveFilterPack.SetCurveFilePath(strCurveFilterName);
		return toneCurveFilterPack;
	}
	
	/**
	 * Returns a new curve filter holding the context and the relative path as passed, for example
	 * "curves/qiu_se.dat". Nothing here checks that the path exists, so a misspelled name in
	 * CreateFilter is not caught at this point.
	 */
	private static GPUImageAmpCurveFilter CreateAmpCurveFilter(Context oContext, String strCurveFilterName) {
		GPUImageAmpCurveFilter AmpCurveFilter = new GPUImageAmpCurveFilter();
		AmpCurveFilter.SetContext(oContext);
		AmpCurveFilter.SetCurveFilePath(strCurveFilterName);
		return AmpCurveFilter;
	}
	
	/**
	 * Sets context, then weight, then layer path on a new multiply layer filter. The weight goes
	 * through unchanged with no clamping, so CreateFilter's 1.0f and 0.1f arrive as given.
	 */
	private static GPUImageLayerMultiplyFilter CreateLayerMultiplyFilter(Context oContext, String strLayerFilterName, float fWeight) {
		GPUImageLayerMultiplyFilter multiplyFilter = new GPUImageLayerMultiplyFilter();
		multiplyFilter.SetContext(oContext);
		multiplyFilter.SetLayerWeight(fWeight);
		multiplyFilter.SetLayerFilePath(strLayerFilterName);
		return multiplyFilter;
	}
	
	/**
	 * Same setter sequence as CreateLayerMultiplyFilter, for the linear burn layer. The lomo
	 * chains call it with weight 0.4f.
	 */
	private static GPUImageLayerLinearBurnFilter CreateLayerLinearBurnFilter(Context oContext, String strLayerFilterName, float fWeight) {
		GPUImageLayerLinearBurnFilter linearburnFilter = new GPUImageLayerLinearBurnFilter();
		linearburnFilter.SetContext(oContext);
		linearburnFilter.SetLayerWeight(fWeight);
		linearburnFilter.SetLayerFilePath(strLayerFilterName);
		return linearburnFilter;
	}
	
	/**
	 * Overlay blend configured like the layer helpers. Being private, its only caller is the
	 * gu_bao branch, which passes layers/Castle2 at 1.0f.
	 */
	private static GPUImageOverlayBlendFilter CreateOverlayBlendFilter(Context oContext, String strLayerFilterName, float fWeight) {
		GPUImageOverlayBlendFilter gpuImageOverlayBlendFilter = new GPUImageOverlayBlendFilter();
		gpuImageOverlayBlendFilter.SetContext(oContext);
		gpuImageOverlayBlendFilter.SetLayerWeight(fWeight);
		gpuImageOverlayBlendFilter.SetLayerFilePath(strLayerFilterName);
		return gpuImageOverlayBlendFilter;
	}
	
	/**
	 * Multiply blend configured like the layer helpers. Its only caller is gu_bao, which passes
	 * layers/Castle1 at 1.0f.
	 */
	private static GPUImageMultiplyBlendFilter CreateMultiplyBlendFilter(Context oContext, String strLayerFilterName, float fWeight) {
		GPUImageMultiplyBlendFilter gpuImageMultiplyBlendFilter = new GPUImageMultiplyBlendFilter();
		gpuImageMultiplyBlendFilter.SetContext(oContext);
		gpuImageMultiplyBlendFilter.SetLayerWeight(fWeight);
		gpuImageMultiplyBlendFilter.SetLayerFilePath(strLayerFilterName);
		return gpuImageMultiplyBlendFilter;
	}
	
	/**
	 * Darken layer configured like the other layer helpers. Its only caller is the louguang2
	 * branch.
	 */
	private static GPUImageLayerDarkenFilter CreateLayerDarkenFilter(Context oContext, String strLayerFilterName, float fWeight) {
		GPUImageLayerDarkenFilter layerDarkenFilter = new GPUImageLayerDarkenFilter();
		layerDarkenFilter.SetContext(oContext);
		layerDarkenFilter.SetLayerWeight(fWeight);
		layerDarkenFilter.SetLayerFilePath(strLayerFilterName);
		return layerDarkenFilter;
	}
	
	/**
	 * Passes the value straight to the GPUImageSaturationFilter constructor. Only gu_bao uses this
	 * type, calling it twice with 0.5f and 0.75f.
	 */
	private static GPUImageSaturationFilter CreateSaturationFilter(float fSaturation) {
		GPUImageSaturationFilter saturationFilter = new GPUImageSaturationFilter(fSaturation);
		return saturationFilter;
	}
	
	/**
	 * Builds GPUImageSaturationFilter2 with its no-argument constructor and then applies the value
	 * through setSaturation. This is the saturation stage used by every chain except gu_bao.
	 */
	private static GPUImageSaturationFilter2 CreateSaturationFilter2(float fSaturation) {
		GPUImageSaturationFilter2 saturationFilter = new GPUImageSaturationFilter2();
		saturationFilter.setSaturation(fSaturation);
		return saturationFilter;
	}
}
