/*
 * Empty base class extended by the API wrapper classes; it holds no state or behavior.
 */
package map.android.baidu.lutao.e.base;

public class BaseHandler {
}
