/*
 * Checks FdlibmMath's exp, log and pow against StrictMath for bit-identical results, over ordinary
 * arguments and a shared SPECIAL list of edge values. Each test gives both functions the same
 * argument and passes both results to assertBits, whose message names the failing call.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Compares FdlibmMath with StrictMath, which is FdLibm, bit for bit.
 */
public class FdlibmMathTest
{
/**
 * NaN, both infinities, both zeros, subnormals, the smallest normal, the largest finite values and
 * plus and minus one; every test runs all of them.
 */
private static final double[] SPECIAL = {
  Double.NaN, Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY, 0.0, -0.0,
  Double.MIN_VALUE, -Double.MIN_VALUE, 1e-310, Double.MIN_NORMAL,
  Double.MAX_VALUE, -Double.MAX_VALUE, 1.0, -1.0 };

private static void assertBits(final String call, final double expected,
                               final double actual)
{
// doubleToLongBits keeps 0.0 and -0.0 apart but turns every NaN into one pattern, so any NaN
// result matches any other.
assertEquals(call, Double.doubleToLongBits(expected),
             Double.doubleToLongBits(actual));
}

@Test
public void expEqualsStrictMath()
{
double[] ordinary = { 0.1, -0.3, 0.5, 1.0, 3.0, -7.25, 1e-9, 42.0, 700.0,
                      709.78, 709.8, -708.5, -740.0, -745.2, -1000.0 };
for (double[] values : new double[][] { ordinary, SPECIAL })
  {
  for (double x : values)
    {
    assertBits("exp(" + x + ")", StrictMath.exp(x), FdlibmMath.exp(x));
    }
  }
}

@Test
public void logEqualsStrictMath()
{
double[] ordinary = { 0.1, 0.5, 1.0000001, 1.5, 2.0, 3.0, 10.0, 1e100,
                      1e-100, -2.0 };
for (double[] values : new double[][] { ordinary, SPECIAL })
  {
  for (double x : values)
    {
    assertBits("log(" + x + ")", StrictMath.log(x), FdlibmMath.log(x));
    }
  }
}

@Test
public void powEqualsStrictMath()
{
double[][] ordinary = { { 3, 3 }, { 10, 3 }, { 7, 4 }, { 2.5, 3 },
  { 1.5, 2.5 }, { 3, 1.5 }, { -5, 3 }, { -3, 5 }, { -3, 7 }, { -3, 4 },
  { -3, 0.5 }, { 0.1, -2.7 }, { 1.2, 1e5 }, { 1.0000001, 3e9 },
  { 2, 1023.9999 }, { 2, -1074.5 }, { 10, 400 }, { 10, -400 },
  { 1e-310, 0.7 }, { 1.7, 1.7 } };
for (double[] xy : ordinary)
  {
  assertBits("pow(" + xy[0] + ", " + xy[1] + ")",
             StrictMath.pow(xy[0], xy[1]), FdlibmMath.pow(xy[0], xy[1]));
  }
// Every SPECIAL base meets each of the 11 exponents below, 143 calls in all, among them negative,
// non-integer and very large negative exponents.
for (double x : SPECIAL)
  {
  for (double y : new double[] { Double.NaN, Double.POSITIVE_INFINITY,
      Double.NEGATIVE_INFINITY, 0.0, -0.0, 0.5, 2.0, 3.0, -3.0, 1.5, -1e20 })
    {
    assertBits("pow(" + x + ", " + y + ")",
               StrictMath.pow(x, y), FdlibmMath.pow(x, y));
    }
  }
}
}
