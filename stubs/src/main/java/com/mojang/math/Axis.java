// Stand-in for Mojang's Axis: makes JOML rotation quaternions about one axis.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    /** positive Y axis (spin / yaw) */
    Axis f_252436_ = radians -> new Quaternionf().rotationY(radians);
    /** positive Z axis (used for small tilts) */
    Axis f_252403_ = radians -> new Quaternionf().rotationZ(radians);

    /** rotation by an angle in radians */
    Quaternionf m_252961_(float radians);
}
