/*
 * Small static numeric helpers: three-way minimum and maximum, power-of-two rounding, readable
 * file sizes, unsigned bytes and a sign test with a tolerance band.
 */
package cn.garrilix.motu.utils;

public class MathUtil {
    public static int findMax(int number1, int number2, int number3){
        int maxNumber;
        maxNumber = number1;
        if(number2 > maxNumber)
            maxNumber = number2;
        if(number3 > maxNumber)
            maxNumber = number3;
        return maxNumber;
    }

    public static int findMin(int number1, int number2, int number3){
        int minNumber;
        minNumber = number1;
        if(number2 < minNumber)
            minNumber = number2;
        if(number3 < minNumber)
            minNumber = number3;
        return minNumber;
    }

    /**
     * Smallest power of two not below x, found by doubling from 1: 5 gives 8, 8 gives 8, any x of
     * 1 or less gives 1.
     */
    public static int nextPowerOfTwo(int x){
        int r = 1;
        while (r < x){
            r = r * 2;
        }
        return r;
    }

	public static String getFileSize(double fSize) {
		final String[] UNIT_SUBFIX = { "B", "KB", "MB", "GB", "TB" };
		int pos = 0;
		// Divides by 1024 until under 1024 or at TB, so 1536 becomes "1.50KB"; larger sizes stay
		// in TB.
		while (fSize >= 1024f && pos < (UNIT_SUBFIX.length - 1)) {
			fSize = fSize / 1024f;
			pos++;
		}
		return String.format("%.2f%s", fSize, UNIT_SUBFIX[pos]);
	}

	public static int toInt(Byte b) {
		// Reads the byte as unsigned: -1 becomes 255, 127 stays 127.
		return b >= 0 ? b : 256 + b;
	}

	public static int getSignPlusOrMinus(double a){
		// Values from -1e-12 to 1e-13 count as 0, so 5e-13 gives 1 while -5e-13 gives 0.
		if(a > 1e-13){
			return 1;
		}
		else if(a < -1e-12){
			return -1;
		}
		else{
			return 0;
		}
	}
}
