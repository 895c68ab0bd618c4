/**
 * <p>FdlibmMath implements pure-Java versions of <code>e<sup>x</sup></code>,
 * <code>log(x)</code> and <code>x<sup>y</sup></code>.
 * The <code>CLDC</code> does not have an implementation of these
 * functions.
 * <p>
 * This code is based on FdLibm.
 */

public final class FdlibmMath
{
  
/**
 * Constants that are sign dependent (sign).
 */
private static final double HALF_BY_SIGN[] = { 0.5, -0.5 };

/**
 * The high part of ln 2, by sign.
 */
private static final double LN2_HI_BY_SIGN[] = {
0.6931471803691238,
-0.6931471803691238};

/**
 * The low part of ln 2, by sign.
 */
private static final double LN2_LO_BY_SIGN[] =
{ 
  1.9082149292705877e-10, 
 -1.9082149292705877e-10 
 };

/**
 * log2(1.5), high part.
 */
private static double LOG2_1P5_HI[];

/**
 * log2(1.5), low part.
 */
private static double LOG2_1P5_LO[];

/**
 * The bases that the mantissa of |x| is compared with in pow (bp).
 */
private static double BASES[];

/**
 * Index 0 stands for base 1.0, whose log2 is zero; index 1 stands for base 1.5.
 */
static
{
BASES = new double[] { 1.0, 1.5 };
LOG2_1P5_HI = new double[] { 0.0, 0.5849624872207642 };
LOG2_1P5_LO = new double[] { 0.0, 1.350039202129749e-08 };
}

/**
* Exponential.  Returns the exponential of x.
* 
* <p>
*
* Method:
*
* <ol>
* <li>
*   Argument reduction: <br>
*
*   Reduce x to an r so that |r| &lt;= 0.5*ln2 ~ 0.34658.
*   Given x, find r and integer k such that <br><br>
* 
*                   x = k*ln2 + r,  |r| &lt;= 0.5*ln2. <br>
*
*   Here r will be represented as <br>
*                   r = hi - lo <br> for better accuracy.
*
* <li>
*   Approximation of exp(r) by a polynomial of degree 5 in r*r.
*
* <li>
*   Scaling back to obtain exp(x):<br>
*
*   From step 1, we have exp(x) = 2^k * exp(r)
*
* </ol>
* 
* Special cases:
* 
*   exp(INF) ~ INF, exp(-INF) ~ 0, and exp(NaN) ~ NaN;
*
*/

public static final double exp(double x)
{
double hi = 0, lo = 0;
int k = 0;

    /* Filter out non-finite arguments */

    long bits = Double.doubleToLongBits(x);
    // xsb is 0 for positive x and 1 for negative x. It indexes the by-sign tables.
    int xsb = ((int) (bits >> 32)) >> 31 & 1;        // sign bit of x

    int hx = (int) (bits >> 32) & 0x7fffffff;      // absolute hi(x)

    if (hx >= 0x40862E42) {               // if  |x| >= ~709.78
        if (hx >= 0x7ff00000) {

            int lx = (int) bits;

            // Exponent all ones with a nonzero mantissa is NaN, and x + x returns it.
            if (((hx & 0xfffff) | lx) != 0) 
                {
                return x + x;                 // NaN
                }
            else
                {
                return (xsb == 0) ? x : 0.0;      // exp(+-inf)={inf,0}
                } 
        }

        // Above ln(Double.MAX_VALUE) the result cannot be represented.
        if (x > 709.782712893384) {     // overflow if x!=inf
        return Double.POSITIVE_INFINITY;
        }

        // Below this, even the smallest subnormal cannot hold the result.
        if (x < -745.1332191019411) {   // underflow if x!=-inf
                return 0;
        }
    }

    /* Argument reduction */

    if (hx > 0x3fd62e42) {                        // if  |x| > 0.5 ln2
        if (hx < 0x3FF0A2B2) {                // and |x| < 1.5 ln2
                // Near +-ln2, k is 1 or -1 directly: 1 - 2 * xsb.
                hi = x - LN2_HI_BY_SIGN[xsb];
                lo =  LN2_LO_BY_SIGN[xsb];
                k = 1 - xsb - xsb;
        }
        else {
            // Adding +-0.5 before truncation toward zero rounds to the nearest integer. For x =
            // 3.0: 3 * 1.4427 + 0.5 = 4.83, so k = 4, and r = 3 - 4 * ln2 = 0.2274, within 0.5 *
            // ln2 = 0.3466.
            k  = (int) (x * 1.4426950408889634 + HALF_BY_SIGN[xsb]);   // x / ln2, rounded
            double t  = k;
            // ln2 is split into high and low parts so that k times the high part loses no bits;
            // the low part is carried separately in lo.
            hi = x - t * LN2_HI_BY_SIGN[0];
            lo = t * LN2_LO_BY_SIGN[0];
        }
            x = hi - lo;
    }
    else if (hx < 0x3e300000) {                   // when |x|<2**-28
        if (1e300 + x > 1.0) return 1.0 + x;      // trigger inexact
    }

    /* x is now in primary range */

    double xx = x * x;

    // c is x minus x^2 times a polynomial in x^2, so that exp(r) = 1 + r + r * c / (2 - c).
    double c  = x - xx * (0.16666666666666602 + xx * (-0.0027777777777015593 + xx * (6.613756321437934e-05 + xx * (-1.6533902205465252e-06 + xx * 4.1381367970572385e-08))));

    if (k == 0) return 1.0 - ((x * c) / (c - 2.0) - x); 

    double y = 1.0 - ((lo - (x * c) / (2.0 - c) ) - hi);

        long ybits = Double.doubleToLongBits(y);
        
        // Adding k to the exponent field keeps the result normal only for k >= -1021. Below that,
        // k + 1000 is added and the result is multiplied by 2^-1000, so a subnormal result is
        // rounded once.
        if (k >= -1021)
                {
                ybits += ((long) k << 52);  // add k to y's exponent
                return Double.longBitsToDouble(ybits);
                }
        else
                {
                ybits += ((long) (k + 1000) << 52); 
                return Double.longBitsToDouble(ybits) * 9.332636185032189e-302;
                }
}

/**
 * Returns the natural logarithm of double value x.
 *
 * <p>
 * Method: find k and f such that x = 2^k * (1+f), where
 * sqrt(2)/2 &lt; 1+f &lt; sqrt(2), then compute
 * k*ln2 + log(1+f).
 *
 * <p>
 * Special cases:
 * <ul>
 * <li> log(+-0) is Double.NEGATIVE_INFINITY.
 * <li> log of a negative number or NaN is NaN.
 * <li> log(Double.POSITIVE_INFINITY) is Double.POSITIVE_INFINITY.
 * </ul>
 */

public final static double log(double x)
{
    long bits = Double.doubleToLongBits(x);
    int hx = (int) (bits >> 32);
    int lx = (int) bits;

    int k = 0;

    // This test also catches every negative x, because the sign bit makes the high word negative.
    if (hx < 0x00100000) {                 // x < 2**-1022
        if (((hx & 0x7fffffff) | lx) == 0) {
            return Double.NEGATIVE_INFINITY; // log(+-0) = -inf
        }

        if (hx < 0) {
            // For finite x, (x - x) / 0.0 is 0 / 0, which is NaN.
            return (x - x) / 0.0;            // log(-#) = NaN
        }

        /* subnormal number, scale up x by 2**54 */

        k -= 54;

        // Multiplying by 2^54 makes a subnormal normal; the k -= 54 above compensates.
        x *= 1.8014398509481984E16;

        hx = (int) (Double.doubleToLongBits(x) >> 32);
    }

    // Infinity or NaN; x + x returns it unchanged.
    if (hx >= 0x7ff00000) {
        return x + x;
    }

    k += (hx >> 20) - 0x3ff;
    hx &= 0x000fffff;
    // index is 0x100000 when the mantissa is at least 0x6a09c, the mantissa of sqrt(2). The
    // exponent is then set one lower and k one higher, so 1 + f stays between sqrt(2)/2 and
    // sqrt(2).
    int index = (hx + 0x95f64) & 0x100000;

    // normalize x or x/2 
    double f = Double.longBitsToDouble(
                    ((long) (hx | (index ^ 0x3ff00000))) << 32
                    | Double.doubleToLongBits(x) & 0x00000000ffffffffL) - 1.0;

    k += index >> 20;

    // When f is within 2^-20 of zero, the short series f - f^2/2 + f^3/3 is accurate enough.
    if ((0x000fffff & (hx + 2)) < 3) {     // -2**-20 <= f < 2**-20
        if (f == 0.0) {
            if (k == 0) {
                return 0.0;
            }
            double dk = k;
            return dk * 0.6931471803691238 + dk * 1.9082149292705877e-10;
        }
        double R = f * f * (0.5 - f * 0.3333333333333333);
        if (k == 0) {
            return f - R;
        }
        double dk = k;
        return dk * 0.6931471803691238 - ((R - dk * 1.9082149292705877e-10) - f);
    }

    // s = f / (2 + f) gives log(1 + f) = 2s + 2s^3/3 + ..., whose terms t1 and t2 hold the tail.
    double s = f / (f + 2.0);
    double dk = k;
    double z = s * s;
    int i = hx - 0x6147a;
    double w = z * z;
    int j = 0x6b851 - hx;
    double t1 = w * (0.3999999999940942 + w * (0.22222198432149784 + w * 0.15313837699209373));
    double t2 = z * (0.6666666666666735 + w * (0.2857142874366239 + w * (0.1818357216161805 + w * 0.14798198605116586)));
    i |= j;
    double R = t2 + t1;

    // i is positive only when the mantissa lies strictly between 0x6147a and 0x6b851. There the
    // half-square form keeps more precision.
    if (i > 0) {
        double hfsq = f * 0.5 * f;
        if (k == 0) {
            return f - (hfsq - s * (hfsq + R));
        }
        return dk * 0.6931471803691238 - ((hfsq - (s * (hfsq + R) + dk * 1.9082149292705877e-10)) - f);
    }

    if (k == 0) {
        return f - s * (f - R);
    }
    return dk * 0.6931471803691238 - ((s * (f - R) - dk * 1.9082149292705877e-10) - f);
}

/**
 * Returns the value of x^y.
 *
 * <p>
 * Special cases:
 * <ul>
 * <li> if y is +-0, the result is 1.
 * <li> if x or y is NaN, the result is NaN.
 * <li> if x &lt; 0 and y is not an integer, the result is NaN.
 * </ul>
 *
 * @param x the base.
 * @param y the exponent.
 * @return <code>double</code> value representing x^y.
 */

public static final double pow(double x, double y)
{
    int k = 0;

    /* Extract the high and low words of x and y */

    int hx = (int) (Double.doubleToLongBits(x) >> 32);
    int lx = (int) Double.doubleToLongBits(x);

    int hy = (int) (Double.doubleToLongBits(y) >> 32);
    int ly = (int) Double.doubleToLongBits(y);

    int ix = hx & 0x7fffffff;
    int iy = hy & 0x7fffffff;

    /* y is +-0 */

    if ((iy | ly) == 0) return 1.0;

    /* x or y is NaN */

    if (ix > 0x7ff00000 || (ix == 0x7ff00000 && lx != 0)
            || iy > 0x7ff00000 || (iy == 0x7ff00000 && ly != 0)) {
        return x + y;
    }

    /* determine if y is an odd int when x < 0
     *   yisint = 0 ... y is not an integer
     *   yisint = 1 ... y is an odd int
     *   yisint = 2 ... y is an even int
     */

    int yisint = 0;
    if (hx < 0) {
        // Every double with magnitude at least 2^53 is an even integer.
        if (iy >= 0x43400000) yisint = 2;       // even integer y 
        else if (iy >= 0x3ff00000) {
            // k is the unbiased exponent of y. y is an integer when no bits are set below the
            // binary point, and the last integer bit gives its parity. For y = 3: k = 1, j = iy >>
            // 19 = 0x801, which shifts back exactly and is odd, so yisint = 1.
            k = (iy >> 20) - 0x3ff;            // exponent 
            if (k > 20) {
                int j = ly >> (52 - k);
                if ((j << (52 - k)) == ly) yisint = 2 - (j & 1);
            } else if (ly == 0) {
                int j = iy >> (20 - k);
                if ((j << (20 - k)) == iy) yisint = 2 - (j & 1);
            }
        }
    }

    /* special value of y */

    if (ly == 0) {
        if (iy == 0x7ff00000) {   // y is +-inf 
            if (((ix - 0x3ff00000) | lx) == 0)
                return y - y;                      // (+-1)**+-inf is NaN
            else if (ix >= 0x3ff00000)             // (|x|>1)**+-inf = inf,0
                return (hy >= 0) ? y : 0.0;
            else                                   // (|x|<1)**-,+inf = inf,0
                return (hy < 0) ? -y : 0.0;
        }
        if (iy == 0x3ff00000) {   // y is +-1
            return (hy < 0) ? 1.0 / x : x;
        }
        if (hy == 0x40000000) return x * x;                   // y is 2
        // Only for x >= +0, because a negative x with y = 0.5 must give NaN.
        if (hy == 0x3fe00000 && hx >= 0) return Math.sqrt(x); // y is 0.5, x >= +0
    }

    double x_abs = Math.abs(x);

    /* special value of x */

    if (lx == 0 && (ix == 0x7ff00000 || ix == 0 || ix == 0x3ff00000)) {
        double z = x_abs;             // x is +-0,+-inf,+-1
        if (hy < 0) z = 1.0 / z;      // z = (1/|x|)
        if (hx < 0) {
            // -1 to a non-integer power is NaN; a negative base to an odd power keeps its sign.
            if (((ix - 0x3ff00000) | yisint) == 0) {
                z = (z - z) / (z - z);  // (-1)**non-int is NaN
            } else if (yisint == 1) {
                z = -z;                 // (x<0)**odd = -(|x|**odd)
            }
        }
        return z;
    }

    // n is 0 for negative x, 1 otherwise.
    int n = (hx >> 31) + 1;

    /* (x<0)**(non-int) is NaN */

    if ((n | yisint) == 0) return (x - x) / (x - x);

    double s = 1.0;  // sign of the result
    if ((n | (yisint - 1)) == 0) s = -1.0;

    /* t1 + t2 = log2(|x|) */

    double t1, t2;
    if (iy > 0x41e00000) {   // |y| > 2**31
        if (iy > 0x43f00000) {   // |y| > 2**64
            if (ix <= 0x3fefffff) return (hy < 0) ? Double.POSITIVE_INFINITY : 0.0;
            if (ix >= 0x3ff00000) return (hy > 0) ? Double.POSITIVE_INFINITY : 0.0;
        }

        /* over/underflow if x is not close to one */

        if (ix < 0x3fefffff) return (hy < 0) ? s * 1e300 * 1e300 : s * 1e-300 * 1e-300;
        if (ix > 0x3ff00000) return (hy > 0) ? s * 1e300 * 1e300 : s * 1e-300 * 1e-300;

        /* |1-x| is tiny: log(x) by x-x^2/2+x^3/3-x^4/4 */

        double t = x_abs - 1.0;
        double w = t * t * (0.5 - t * (0.3333333333333333 - t * 0.25));
        double u = t * 1.4426950216293335;
        double v = t * 1.9259629911266175e-08 - w * 1.4426950408889634;
        // Clearing the low 32 bits leaves a short t1, so its product with the short y1 below is
        // exact; t2 keeps the rest.
        t1 = Double.longBitsToDouble(Double.doubleToLongBits(u + v) & ~0xffffffffL);
        t2 = v - (t1 - u);
    }
    else {
        int exponent = 0;

        /* subnormal x */

        if (ix < 0x00100000) {
            double scaled = x_abs * 9.007199254740992E15;   // 2**53
            exponent -= 53;
            ix = (int) (Double.doubleToLongBits(scaled) >> 32);
            x_abs = scaled;
        }
        exponent += (ix >> 20) - 0x3ff;
        int j = ix & 0x000fffff;
        ix = j | 0x3ff00000;                      // normalize ix
        if (j <= 0x3988E) k = 0;                  // |x| < sqrt(3/2)
        else if (j < 0xBB67A) k = 1;              // |x| < sqrt(3)
        else {
            k = 0;
            exponent += 1;
            ix -= 0x00100000;
        }
        double ax = Double.longBitsToDouble((long) ix << 32 | Double.doubleToLongBits(x_abs) & 0xffffffffL);

        /* ss = sHigh + sLow = (ax - bp[k]) / (ax + bp[k]) */

        double diff = ax - BASES[k];
        double inverse = 1.0 / (ax + BASES[k]);
        double ss = diff * inverse;
        double sHigh = Double.longBitsToDouble(Double.doubleToLongBits(ss) & ~0xffffffffL);
        // tHigh is ax + bp[k] with its low word cleared; tLow is the rest.
        double tHigh = Double.longBitsToDouble((long) (((ix >> 1) | 0x20000000) + 0x00080000 + (k << 18)) << 32);
        double tLow = ax - (tHigh - BASES[k]);
        double sLow = inverse * ((diff - sHigh * tHigh) - sHigh * tLow);

        /* ss * (3 + ss^2 + r) is 3/2 of log(ax / bp[k]); times 2/(3 log 2) below, it is log2 */

        double s2 = ss * ss;
        double r = s2 * s2 * (0.5999999999999946 + s2 * (0.4285714285785502 + s2 * (0.33333332981837743
                + s2 * (0.272728123808534 + s2 * (0.23066074577556175 + s2 * 0.20697501780033842)))));
        r += sLow * (sHigh + ss);
        s2 = sHigh * sHigh;
        double threeHigh = Double.longBitsToDouble(Double.doubleToLongBits(3.0 + s2 + r) & ~0xffffffffL);
        double threeLow = r - ((threeHigh - 3.0) - s2);
        double partHigh = sHigh * threeHigh;
        double partLow = sLow * threeHigh + threeLow * ss;
        double mantHigh = Double.longBitsToDouble(Double.doubleToLongBits(partHigh + partLow) & ~0xffffffffL);
        double mantLow = partLow - (mantHigh - partHigh);
        double u = mantHigh * 0.9617967009544373;
        double v = mantHigh * -7.028461650952758e-09 + mantLow * 0.9617966939259756 + LOG2_1P5_LO[k];
        double t = exponent;
        t1 = Double.longBitsToDouble(Double.doubleToLongBits(u + v + LOG2_1P5_HI[k] + t) & ~0xffffffffL);
        t2 = v - (t1 - t - LOG2_1P5_HI[k] - u);
    }

    /* split y into y1+y2 and compute (y1+y2)*(t1+t2) */

    double y1 = Double.longBitsToDouble(Double.doubleToLongBits(y) & ~0xffffffffL);
    double p_l = (y - y1) * t1 + y * t2;
    double p_h = y1 * t1;
    double z = p_l + p_h;
    int j = (int) (Double.doubleToLongBits(z) >> 32);
    int i = (int) Double.doubleToLongBits(z);

    if (j >= 0x40900000) {                            // z >= 1024
        if (((j - 0x40900000) | i) != 0)              // z > 1024
            return s * 1e300 * 1e300;                 // overflow
        // z rounded to exactly 1024, but the part lost in rounding still pushes the true value
        // past it.
        if (p_l + 8.008566259537294e-17 > z - p_h)
            return s * 1e300 * 1e300;                 // overflow
    }
    else if ((j & 0x7fffffff) >= 0x4090cc00) {       // z <= -1075
        if (((j - 0xc090cc00) | i) != 0)              // z < -1075
            return s * 1e-300 * 1e-300;               // underflow
        if (p_l <= z - p_h)
            return s * 1e-300 * 1e-300;               // underflow
    }

    /* compute 2**(p_h+p_l) */

    int absHi = j & 0x7fffffff;
    int e = (absHi >> 20) - 0x3ff;
    int m = 0;
    // m is the nearest integer to z. Taking it out of p_h leaves |p_h + p_l| <= 0.5 for the
    // polynomial below.
    if (absHi > 0x3fe00000) {                         // |z| > 0.5: m = [z+0.5]
        int rounded = j + (0x00100000 >> (e + 1));
        int e2 = ((rounded & 0x7fffffff) >> 20) - 0x3ff;
        double t = Double.longBitsToDouble((long) (rounded & ~(0x000fffff >> e2)) << 32);
        m = ((rounded & 0x000fffff) | 0x00100000) >> (20 - e2);
        if (j < 0) m = -m;
        p_h -= t;
    }

    double t = Double.longBitsToDouble(Double.doubleToLongBits(p_l + p_h) & ~0xffffffffL);
    double u = t * 0.6931471824645996;
    double v = (p_l - (t - p_h)) * 0.6931471805599453 + t * -1.904654299957768e-09;
    z = u + v;
    double w = v - (z - u);
    double zz = z * z;
    double c = z - zz * (0.16666666666666602 + zz * (-0.0027777777777015593
            + zz * (6.613756321437934e-05 + zz * (-1.6533902205465252e-06 + zz * 4.1381367970572385e-08))));
    // This is the same rational form as in exp(); w corrects for the rounding of z.
    double r = 1.0 - ((z * c) / (c - 2.0) - (w + z * w) - z);

    int rHi = (int) (Double.doubleToLongBits(r) >> 32);
    double result;
    // When adding m would leave the exponent zero or negative, the result is subnormal and is
    // rebuilt step by step; otherwise m goes straight into the exponent bits.
    if ((rHi + (m << 20)) >> 20 <= 0) {
        /* subnormal output: scale r by 2**m */

        double rr = r;
        int hi = rHi;
        int lo = (int) Double.doubleToLongBits(rr);
        scale:
        {
            int ex = (hi & 0x7ff00000) >> 20;
            if (ex == 0) {                            // 0 or subnormal r
                if ((lo | (hi & 0x7fffffff)) == 0) {
                    result = rr;                      // +-0
                    break scale;
                }
                rr *= 1.8014398509481984E16;          // 2**54
                hi = (int) (Double.doubleToLongBits(rr) >> 32);
                ex = ((hi & 0x7ff00000) >> 20) - 54;
                if (m < -50000) {
                    result = rr * 1e-300;             // underflow
                    break scale;
                }
            }
            if (ex == 0x7ff) {
                result = rr + rr;                     // NaN or Inf
            } else {
                ex += m;
                if (ex > 0x7fe) {
                    result = 1e300 * copySign(1e300, rr);      // overflow
                } else if (ex > 0) {
                    result = Double.longBitsToDouble((long) ((hi & 0x800fffff) | (ex << 20)) << 32
                            | Double.doubleToLongBits(rr) & 0xffffffffL);
                } else if (ex <= -54) {
                    result = (m > 50000) ? 1e300 * copySign(1e300, rr) : 1e-300 * copySign(1e-300, rr);
                } else {
                    // The exponent is raised by 54 and the value multiplied by 2^-54, so the
                    // subnormal is rounded once.
                    ex += 54;                                  // subnormal result
                    result = Double.longBitsToDouble((long) ((hi & 0x800fffff) | (ex << 20)) << 32
                            | Double.doubleToLongBits(rr) & 0xffffffffL) * 5.551115123125783e-17;
                }
            }
        }
    } else {
        result = Double.longBitsToDouble(Double.doubleToLongBits(r) + ((long) m << 52));
    }
    return s * result;
}

/**
 * Returns x with its sign flipped when x and y have opposite signs;
 * x is returned unchanged when either is zero or NaN.
 */
private static double copySign(double x, double y)
{
    if (y < 0.0 && x > 0.0) {
        return -x;
    }
    if (y > 0.0 && x < 0.0) {
        return -x;
    }
    return x;
}
}
