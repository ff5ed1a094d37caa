/* Stand-in for the host maps app's map API of a component (the APIProxy generation); its callers use none of it. */
package com.baidu.components.api.tools.map;

public class ComMapExtraApi {
}
