/*
 * Mutable holder for a single amount, which starts at zero.
 */
package map.android.baidu.lutao.bean;

public class AmountBean {
    public double amount = 0;
}
