/*
 * Base for map-framework pages that inflate their own layout into a shared container and get a
 * handler model of type M built by reflection from the subclass's generic argument.
 * onCreatePageContent builds the model and view tree, then subclasses fill it through
 * getPageLayoutId and initView, and initData runs on each start. Every lifecycle callback is
 * forwarded to a UIComponentManager created in onCreate, so onCreate must run before the others.
 * Overridable flags pick bar visibility and status-bar font for ImmersionBar, and the activity
 * held between onAttach and onDetach backs the loading dialog.
 */
package map.android.baidu.lutao.page.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.baidu.mapframework.app.fpstack.ComBasePage;
import com.baidu.mapframework.common.util.ScreenUtils;
import com.baidu.mapframework.uicomponent.LifecycleEvent;
import com.baidu.mapframework.uicomponent.manage.UIComponentManager;
import com.baidu.mapframework.widget.MProgressDialog;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

import map.android.baidu.lutao.api.ApiHelper;
import map.android.baidu.lutao.e.base.BaseHandler;

public abstract class BasePage<M extends BaseHandler> extends ComBasePage {

	protected M model;
	protected ViewGroup rootView;
	protected boolean mIsDestroy;

	private UIComponentManager uiComponentManager;
	protected androidx.fragment.app.FragmentActivity mActivity;

	/**
	 * Maps the two hide flags to one of four modes: both true hides all bars, both false shows
	 * all, otherwise only the flagged bar is hidden.
	 */
	private BarHide getBarState() {
		if (hideStatusBar() && hideNavBar()) {
			return BarHide.FLAG_HIDE_BAR;
		} else if (!hideStatusBar() && !hideNavBar()) {
			return BarHide.FLAG_SHOW_BAR;
		} else if (hideStatusBar()) {
			return BarHide.FLAG_HIDE_STATUS_BAR;
		} else {
			return BarHide.FLAG_HIDE_NAVIGATION_BAR;
		}
	}

	/**
	 * Reads M from the direct superclass declaration, e.g. a page declared as extending
	 * BasePage<X> gets a new X from its no-argument constructor. Any failure, such as a superclass
	 * without type arguments or a class that cannot be instantiated, is printed and yields null,
	 * so model may be null.
	 */
	@SuppressWarnings("unchecked")
	private M createModel() {
		try {
			ParameterizedType pt = (ParameterizedType) getClass().getGenericSuperclass();
			return (M) getRawType(pt.getActualTypeArguments()[0]).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A parameterized type gives its raw class, a generic array gives the class of an empty array
	 * of its component, a type variable gives Object and a wildcard uses its first upper bound;
	 * anything else, including null, throws IllegalArgumentException, which createModel catches.
	 */
	private Class<?> getRawType(Type type) {
		if (type instanceof Class) {
			return (Class) type;
		} else if (type instanceof ParameterizedType) {
			ParameterizedType parameterizedType = (ParameterizedType) type;
			return (Class) parameterizedType.getRawType();
		} else if (type instanceof GenericArrayType) {
			GenericArrayType genericArrayType = (GenericArrayType) type;
			return Array.newInstance(getRawType(genericArrayType.getGenericComponentType()), 0).getClass();
		} else if (type instanceof TypeVariable) {
			return Object.class;
		} else if (type instanceof WildcardType) {
			return getRawType(((WildcardType) type).getUpperBounds()[0]);
		} else {
			String className = type == null ? "null" : type.getClass().getName();
			throw new IllegalArgumentException("Expected a Class, ParameterizedType, or "
					+ "GenericArrayType, but <" + type + "> is of type " + className);
		}
	}

	protected abstract int getPageLayoutId();

	protected abstract void initView(ViewGroup view);

	protected abstract void initData();

	/**
	 * With attachToRoot true, inflate returns the container itself rather than the page layout's
	 * root, so initView receives the container.
	 */
	private void onCreateContentView(LayoutInflater inflater, ViewGroup container,
									   Bundle savedInstanceState) {
		View pageLayout = inflater.inflate(getPageLayoutId(), container, true);
		ViewGroup pageView = (ViewGroup) pageLayout;
		initView(pageView);
	}

	public boolean supportFullScreen() {
		return true;
	}

	@Override
	public void onAttach(Activity activity) {
		mActivity = getActivity();
		super.onAttach(activity);
	}

	public boolean onBackPressed() {
		goBack();
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the window from resizing or panning when the soft keyboard opens.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		if (uiComponentManager == null) {
			uiComponentManager = new UIComponentManager(getContext());
		}
		uiComponentManager.onLifecycleEvent(LifecycleEvent.ON_CREATE);
		mIsDestroy = false;
		ScreenUtils.setLandscape(getDefaultRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	/**
	 * The model is created before inflation so initView and initData can use it; the page layout
	 * goes into rl_container of the shared layout.
	 */
	protected View onCreatePageContent(LayoutInflater inflater, ViewGroup container,
									   Bundle savedInstanceState) {
		model = createModel();
		rootView = (ViewGroup) ApiHelper.getResApi().getInflater().inflate(map.android.baidu.lutao.R.layout
				.page_container_layout, null, false);
		ViewGroup mContainer = rootView.findViewById(map.android.baidu.lutao.R.id.rl_container);
		onCreateContentView(ApiHelper.getResApi().getInflater(), mContainer, savedInstanceState);
		rootView.setKeepScreenOn(true);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiComponentManager.onLifecycleEvent(LifecycleEvent.ON_DESTROY);
		mIsDestroy = true;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		uiComponentManager.onLifecycleEvent(LifecycleEvent.ON_DESTROY_VIEW);
		// Dismisses any loading dialog still showing so it does not outlive the view.
		MProgressDialog.dismiss();
	}

	@Override
	public void onDetach() {
		mActivity = null;
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
		uiComponentManager.onLifecycleEvent(LifecycleEvent.ON_PAUSE);
	}

	@Override
	public void onResume() {
		super.onResume();
		uiComponentManager.onLifecycleEvent(LifecycleEvent.ON_RESUME);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, not once, so initData must tolerate repeated calls after the page
		// returns from the background.
		initData();
		uiComponentManager.onLifecycleEvent(LifecycleEvent.ON_START);
	}

	@Override
	public void onStop() {
		super.onStop();
		uiComponentManager.onLifecycleEvent(LifecycleEvent.ON_STOP);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The hook methods are read only here, so overriding them takes effect when the view is
		// created.
		ImmersionBar.with(this)
				.fullScreen(fullScreen())
				.keyboardEnable(false)
				.navigationBarColor(map.android.baidu.lutao.R.color.transparent)
				.transparentStatusBar()
				.statusBarDarkFont(isStatusBarDarkFont())
				.hideBar(getBarState())
				.init();
		uiComponentManager.onLifecycleEvent(LifecycleEvent.ON_CREATE_VIEW);
	}

	public void showLoadingDialog(boolean show) {
		showLoadingDialog(show, "");
	}

	/**
	 * Does nothing while no activity is attached.
	 */
	public void showLoadingDialog(boolean show, String tips) {
		FragmentActivity activity = mActivity;
		if (null != activity) {
			if (show) {
				MProgressDialog.show(activity, null, tips, null);
			} else {
				MProgressDialog.dismiss();
			}
		}
	}

	protected boolean hideNavBar() {
		return false;
	}

	protected boolean hideStatusBar() {
		return false;
	}

	protected boolean isStatusBarDarkFont() {
		return false;
	}

	protected boolean fullScreen() {
		return true;
	}
}
