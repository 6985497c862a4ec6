// Stand-in for Minecraft's Mth: small math helpers.
package net.minecraft.util;

public class Mth {
    public static float m_14031_(float radians) { return (float) Math.sin(radians); }

    public static float m_14089_(float radians) { return (float) Math.cos(radians); }

    /** floor to int */
    public static int m_14107_(double v) { return (int) Math.floor(v); }

    public static int m_14045_(int v, int min, int max) { return Math.min(Math.max(v, min), max); }

    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }

    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }

    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }

    /** lerp from a to b by t */
    public static double m_14139_(double t, double a, double b) { return a + t * (b - a); }
}
