/* Stand-in for the host maps app's new search API of a component; its callers use none of it. */
package com.baidu.mapframework.api;

public class ComNewSearchApi {
}
