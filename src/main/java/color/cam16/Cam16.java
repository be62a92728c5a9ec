package color.cam16;

import android.graphics.Color;

import colorspace.XyzConversion;
import util.ColorMath;

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.cos;
import static java.lang.Math.max;
import static java.lang.Math.pow;
import static java.lang.Math.signum;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

/**
 * {@code CAM16} is a color appearance model. Colors are not just defined by their hex code, but
 * rather, a hex code and viewing conditions.
 *
 * <p>CAM16 instances also have coordinates in the CAM16-UCS color space. Conceptually, one can
 * understand this class to be a point in the 3D space representing colors and their appearance.
 */
public final class Cam16 {
    /**
     * Hue in CAM16
     */
    public final float hue;

    /**
     * Chroma in CAM16
     */
    public final float chroma;

    /**
     * Lightness in CAM16
     */
    public final float lightness;

    /**
     * Lightness in CAM16-UCS
     */
    public final float adjustedLightness;

    /**
     * a* in CAM16-UCS
     */
    public final float aStar;

    /**
     * b* in CAM16-UCS
     */
    public final float bStar;

    /**
     * Values are stored as given, with no range checks.
     */
    public Cam16(
            float hue,
            float chroma,
            float lightness,
            float adjustedLightness,
            float aStar,
            float bStar)
    {
        this.hue = hue;
        this.chroma = chroma;
        this.lightness = lightness;
        this.adjustedLightness = adjustedLightness;
        this.aStar = aStar;
        this.bStar = bStar;
    }

    /**
     * Create a CAM16 color from an ARGB color in the default viewing conditions.
     */
    public static  Cam16 fromInt(int argb)
    {
        // Always uses DEFAULT. toInt takes its conditions as a parameter, so pass DEFAULT to
        // reverse this.
        ViewingConditions viewingConditions = ViewingConditions.DEFAULT;

        // Transform ARGB int to XYZ
        int redL = Color.red(argb);
        int greenL = Color.green(argb);
        int blueL = Color.blue(argb);
        // Each channel is converted before the sRGB-to-XYZ matrix is applied.
        float redLInner = ColorMath.linearized(redL);
        float greenLInner = ColorMath.linearized(greenL);
        float blueLInner = ColorMath.linearized(blueL);
        float[][] srgbToXyz = ColorMath.SRGB_TO_XYZ;
        float x = srgbToXyz[0][0] * redLInner + srgbToXyz[0][1] * greenLInner + srgbToXyz[0][2] * blueLInner;
        float y = srgbToXyz[1][0] * redLInner + srgbToXyz[1][1] * greenLInner + srgbToXyz[1][2] * blueLInner;
        float z = srgbToXyz[2][0] * redLInner + srgbToXyz[2][1] * greenLInner + srgbToXyz[2][2] * blueLInner;

        // Transform XYZ to 'cone'/'rgb' responses
        float[][] xyzToCam16Rgb = ColorMath.XYZ_TO_CAM16RGB;
        float rT = xyzToCam16Rgb[0][0] * x + xyzToCam16Rgb[0][1] * y + xyzToCam16Rgb[0][2] * z;
        float gT = xyzToCam16Rgb[1][0] * x + xyzToCam16Rgb[1][1] * y + xyzToCam16Rgb[1][2] * z;
        float bT = xyzToCam16Rgb[2][0] * x + xyzToCam16Rgb[2][1] * y + xyzToCam16Rgb[2][2] * z;

        // Discount illuminant
        float rD = viewingConditions.rgbD[0] * rT;
        float gD = viewingConditions.rgbD[1] * gT;
        float bD = viewingConditions.rgbD[2] * bT;

        // chromatic adaptation
        float rAFactor = (float) pow(viewingConditions.fl * abs(rD) / 100.0, 0.42);
        float gAFactor = (float) pow(viewingConditions.fl * abs(gD) / 100.0, 0.42);
        float bAFactor = (float) pow(viewingConditions.fl * abs(bD) / 100.0, 0.42);
        // f / (f + 27.13) keeps each response below 400 in magnitude.
        float rA = signum(rD) * 400.0f * rAFactor / (rAFactor + 27.13f);
        float gA = signum(gD) * 400.0f * gAFactor / (gAFactor + 27.13f);
        float bA = signum(bD) * 400.0f * bAFactor / (bAFactor + 27.13f);

        // redness-greenness
        float a = (float) (11.0 * rA + -12.0 * gA + bA) / 11.0f;
        // yellowness-blueness
        float b = (float) (rA + gA - 2.0 * bA) / 9.0f;

        // auxiliary components
        float u = (20.0f * rA + 20.0f * gA + 21.0f * bA) / 20.0f;
        float p2 = (40.0f * rA + 20.0f * gA + bA) / 20.0f;

        // hue
        float atan2 = (float) Math.atan2(b, a);
        float atanDegrees = atan2 * 180.0f / (float)Math.PI;
        // atan2 gives -180..180 degrees. Negatives are raised by 360, so hue falls in [0, 360).
        float hue =
                atanDegrees < 0
                        ? atanDegrees + 360.0f
                        : atanDegrees >= 360 ? atanDegrees - 360.0f : atanDegrees;
        float hueRadians = hue * (float)Math.PI / 180.0f;

        // achromatic response to color
        float ac = p2 * viewingConditions.nbb;

        // CAM16 lightness
        float j = 100.0f * (float)pow(ac / viewingConditions.aw, viewingConditions.c * viewingConditions.z);
        // brightness term, result not used
        sqrt(j / 100.0f);

        // CAM16 chroma, colorfulness, and saturation.
        float huePrime = (hue < 20.14) ? hue + 360 : hue;
        // Hues below 20.14 are raised by 360 before this term.
        float eHue = 0.25f * (float) (cos(huePrime * PI / 180.0 + 2.0) + 3.8);
        float p1 =
                3846.1538f * eHue * viewingConditions.nc * viewingConditions.ncb;
        // t is chroma-like and feeds alpha below. Its exponent 0.9 is undone in toInt.
        float t = p1 * (float) sqrt(a * a + b * b) / (u + 0.305f);
        float alpha =
                (float) pow(1.64 - pow(0.29, viewingConditions.n), 0.73)
                        * (float)pow(t, 0.9);
        // CAM16 chroma, colorfulness
        float c = alpha * (float) sqrt(j / 100.0);
        float m = c * viewingConditions.fLRoot;
        // saturation term, result not used
        sqrt((alpha * viewingConditions.c) / (viewingConditions.aw + 4.0f));

        // CAM16-UCS components
        float jstar = (1.7f * j) / (1.0f + (0.007f * j));
        // M* = ln(1 + 0.0228 M) / 0.0228, since 1 / 0.0228 is about 43.86.
        float mstar = (float) Math.log(m * 0.0228f + 1.0f) * 43.85965f;
        float astar = mstar * (float) cos(hueRadians);
        float bstar = mstar * (float) sin(hueRadians);

        // J* = 1.7 J / (1 + 0.007 J), e.g. J = 50 gives 85 / 1.35, about 62.96.
        return new Cam16(hue, c, j, jstar, astar, bstar);
    }

    /**
     * Create a CAM16 color from a color in the standard default viewing conditions with a
     * lightness, chroma, and hue angle.
     *
     * @param lightness in CAM16
     * @param chroma in CAM16
     * @param hue in CAM16
     */
    public static Cam16 fromJch(float lightness, float chroma, float hue) {
        // Only M* and the UCS values are derived. Lightness, chroma and hue are stored as passed,
        // and hue is not wrapped into 0..360.
        ViewingConditions viewingConditions = ViewingConditions.DEFAULT;
        double lightnessRatio = lightness / 100.0;
        // brightness and saturation terms, results not used
        sqrt(lightnessRatio);
        float awPlus4 = viewingConditions.aw + 4.0f;
        float m = viewingConditions.fLRoot * chroma;
        sqrt(chroma / (float) sqrt(lightnessRatio) * viewingConditions.c / awPlus4);

        // from JCH to CAM16-UCS
        float mstar =
                (float)
                        Math.log(m * 0.0228 + 1.0) * 43.85965f;
        float hueRadians = (float) Math.PI * hue / 180.0f;
        float astar = mstar * (float) cos(hueRadians);
        float bstar = mstar * (float) sin(hueRadians);

        // Same J* formula as fromInt.
        return new Cam16(hue, chroma, lightness, 1.7f * lightness / (0.007f * lightness + 1.0f), astar, bstar);
    }

    /**
     * Calculates the ARGB representation of the color. This argb representation is already in
     * the sRGB color space, and can be used directly to display colors on a screen.
     */
    public final int toInt(ViewingConditions viewingConditions)
    {
        // Zero chroma or zero lightness gives alpha 0, which avoids dividing by sqrt(0).
        float alpha =
                (chroma == 0.0 || lightness == 0.0)
                        ? 0.0f
                        : chroma / (float) sqrt(lightness / 100.0);
        // The exponent 1.111... is 1 / 0.9, reversing pow(t, 0.9) in fromInt.
        float t =
                (float)
                        pow(alpha / pow(1.64 - pow(0.29, viewingConditions.n), 0.73), 1.1111111111111112);
        float hRad = hue * (float) PI / 180.0f;

        // No 20.14 shift is needed here, because adding 360 degrees does not change the cosine.
        float eHue = 0.25f * (float) (cos(hRad + 2.0) + 3.8);
        float ac =
                viewingConditions.aw
                        * (float)
                        pow(lightness / 100.0, 1.0 / viewingConditions.c / viewingConditions.z);
        float p1 = eHue * 3846.1538f * viewingConditions.nc * viewingConditions.ncb;
        float p2 = ac / viewingConditions.nbb;

        float hSin = (float)sin(hRad);
        float hCos = (float)cos(hRad);

        float gamma = 23.0f * (p2 + 0.305f) * t / (23.0f * p1 + 11.0f * t * hCos + 108.0f * t * hSin);
        float a = gamma * hCos;
        float b = gamma * hSin;
        // These three lines reverse the opponent a, b and achromatic formulas of fromInt.
        float rA = (460.0f * p2 + 451.0f * a + 288.0f * b) / 1403.0f;
        float gA = (460.0f * p2 - 891.0f * a - 261.0f * b) / 1403.0f;
        float bA = (460.0f * p2 - 220.0f * a - 6300.0f * b) / 1403.0f;

        // A magnitude of 400 or more makes the denominator zero or negative, so max clamps the
        // base to 0. The exponent 2.38095... is 1 / 0.42, reversing the compression in fromInt.
        float rCBase = (float) max(0.0, (27.13 * abs(rA)) / (400.0 - abs(rA)));
        float rC = signum(rA) * (100.0f / viewingConditions.fl) * (float) pow(rCBase, 2.380952380952381);
        float gCBase = (float) max(0.0, (27.13 * abs(gA)) / (400.0 - abs(gA)));
        float gC = signum(gA) * (100.0f / viewingConditions.fl) * (float) pow(gCBase, 2.380952380952381);
        float bCBase = (float) max(0.0, (27.13 * abs(bA)) / (400.0 - abs(bA)));
        float bC = signum(bA) * (100.0f / viewingConditions.fl) * (float) pow(bCBase, 2.380952380952381);
        // Dividing by rgbD reverses the illuminant discount applied in fromInt.
        float rF = rC / viewingConditions.rgbD[0];
        float gF = gC / viewingConditions.rgbD[1];
        float bF = bC / viewingConditions.rgbD[2];

        float[][] cam16RgbToXyz = ColorMath.CAM16RGB_TO_XYZ;
        float x = cam16RgbToXyz[0][0] * rF + cam16RgbToXyz[0][1] * gF + cam16RgbToXyz[0][2] * bF;
        float y = cam16RgbToXyz[1][0] * rF + cam16RgbToXyz[1][1] * gF + cam16RgbToXyz[1][2] * bF;
        float z = cam16RgbToXyz[2][0] * rF + cam16RgbToXyz[2][1] * gF + cam16RgbToXyz[2][2] * bF;

        int argb = XyzConversion.toArgb(x, y, z);
        return argb;
    }
}
