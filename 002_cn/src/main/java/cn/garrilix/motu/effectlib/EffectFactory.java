/*
 * Creates effects by reflection from a simple class name and wraps a OneKeyFilter in a
 * OneKeyEffectImpl so it can act as an Effect. The result of each creation is kept in the static
 * mCurrentEffect. performEffect runs an effect and switches the screen into effect mode,
 * restarting after saving the ground image on OutOfMemoryError. getIconEffectBitmap applies a
 * filter or one-key effect to a small bitmap for previews.
 */
package cn.garrilix.motu.effectlib;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.OneKeyFilter;
import cn.garrilix.motu.layout.LayoutController;
import cn.garrilix.motu.photowonder.CrashRestart;
import cn.garrilix.motu.photowonder.ScreenControl;

import java.lang.reflect.Constructor;

public class EffectFactory {
	/**
	 * A listener interface to obtain a bitmap with effect in real time
	 */
	public static interface OnEffectRealTimeDisplayListener {
		/**
		 * Return a bitmap with the picked filter effect applied
		 * @param originIcon The original Bitmap
		 * @return A Bitmap with the picked effect applied
		 */
		Bitmap getRealTimeEffectIcon(Bitmap originIcon);
	}
	public static Effect mCurrentEffect = null;

    private static EffectFactory sInstance = null;

    private EffectFactory(Context ctx) {
    }

    /**
     * Lazily created singleton, guarded by synchronized. The constructor does not keep the
     * context.
     */
    public synchronized static EffectFactory getInstance(Context ctx) {
        if (null == sInstance)
            sInstance = new EffectFactory(ctx);

        return sInstance;
    }

    /**
     * Returns null when lookup or construction fails, or when the object is not an Effect, since
     * the cast error is caught. mCurrentEffect is overwritten even then.
     */
    public Effect createEffect(String className, String effectName, LayoutController layoutController) {
        Effect effect = null;
        
        try{
        Object effectObj = getEffectFromClassName(className, layoutController);
        
		if (effectObj instanceof OneKeyFilter) {
			effect = new OneKeyEffectImpl(layoutController, (OneKeyFilter) effectObj);
		} else {
			effect = (Effect) effectObj;
		}
        }catch (Exception e) {
        	e.printStackTrace();
        }
        
        mCurrentEffect = effect;
        return effect;
    }

	public void performEffect(Effect effect, ScreenControl screenControl) {
		try {
			if(effect != null) {
				effect.perform();
			}
			// Effect mode is switched on even when the effect is null.
			screenControl.setIsInEffectMode(true);
		} catch (OutOfMemoryError er) {
			CrashRestart.restartAfterSaveGroundImage(screenControl);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void performEffect(Effect effect, ScreenControl screenControl, String materialType, int productId) {
		try {
			if(effect != null) {
				effect.perform(materialType, productId);
			}
			screenControl.setIsInEffectMode(true);
		} catch (OutOfMemoryError er) {
			CrashRestart.restartAfterSaveGroundImage(screenControl);
		} catch (Exception ex) {
			 ex.printStackTrace();
		}
	}
	
	/**
	 * A OneKeyFilter returns its apply() result. Any other object is cast to OneKeyEffect and the
	 * same originIcon object is returned after foregroundPerform. Failures give null.
	 */
	public Bitmap getIconEffectBitmap(Context cx, Object effectObj, Bitmap originIcon, ScreenControl screenControl) {
		try {
			if (effectObj instanceof OneKeyFilter) {
				final OneKeyFilter filter = (OneKeyFilter) effectObj;
				return filter.apply(cx, originIcon);
			} else {
				final OneKeyEffect effect = (OneKeyEffect) effectObj;
		        effect.foregroundPerform(cx, originIcon);
		        return originIcon;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
            e.printStackTrace();
            if(screenControl != null)
                CrashRestart.restartAfterSaveGroundImage(screenControl);
        }
		
		return null;
	}

	/**
	 * Looks in the effectlib package first and then in the one-key filters package, returning null
	 * if neither has the class. A constructor taking LayoutController is tried first, then a
	 * no-argument one.
	 */
	public static Object getEffectFromClassName(String className, LayoutController layoutController) {
		Class<?> effectClass = null;
		try {
			effectClass = Class.forName("cn.garrilix.motu.effectlib." + className);
		} catch (ClassNotFoundException e) {
			try {
				effectClass = Class.forName("cn.garrilix.lib.filters.onekey." + className);
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
				return null;
			}
		}

		Object effectObj = null;
		if (layoutController != null)
			effectObj = EffectFactory.getEffectObject(effectClass, layoutController);
		if (effectObj == null)
			effectObj = EffectFactory.getEffectObject(effectClass);
		return effectObj;
	}
	
	private static Object getEffectObject(final Class<?> effectClass, LayoutController layoutController) {
		Object effectObj = null;
		try {
			Constructor<?> constructor = effectClass.getConstructor(LayoutController.class);
			effectObj = constructor.newInstance(layoutController);
		} catch (NoSuchMethodException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
		return effectObj;
	}

	private static Object getEffectObject(final Class<?> effectClass) {
		Object effectObj = null;
		try {
			Constructor<?> constructor = effectClass.getConstructor();
			effectObj = constructor.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return effectObj;
	}
}
