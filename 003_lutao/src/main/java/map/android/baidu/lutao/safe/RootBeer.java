/*
 * The device's root check, handed on to the rootbeer library.
 */
package map.android.baidu.lutao.safe;

import android.content.Context;

public class RootBeer {
    private final com.scottyab.rootbeer.RootBeer rootBeer;

    public RootBeer(Context context) {
        rootBeer = new com.scottyab.rootbeer.RootBeer(context);
    }

    /**
     * True on a rooted device.
     */
    public boolean o() {
        return rootBeer.isRooted();
    }
}
