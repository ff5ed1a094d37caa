/* Stand-in for the host maps app's search API of a component; its callers use none of it. */
package com.baidu.mapframework.api;

public class ComSearchApi {
}
