// Stand-in for Minecraft's Vec3d (class_243): a point or direction in the world.
package net.minecraft;

public class class_243 {
    public static final class_243 ZERO = new class_243(0, 0, 0);
    public final double x;
    public final double y;
    public final double z;

    public class_243(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public class_243 method_1019(class_243 other) {
        return method_1031(other.x, other.y, other.z);
    }

    public class_243 method_1031(double dx, double dy, double dz) {
        return new class_243(x + dx, y + dy, z + dz);
    }

    public class_243 method_1020(class_243 other) {
        return method_1031(-other.x, -other.y, -other.z);
    }

    public class_243 method_1021(double factor) {
        return new class_243(x * factor, y * factor, z * factor);
    }

    /** A zero vector stays zero. */
    public class_243 method_1029() {
        double length = Math.sqrt(x * x + y * y + z * z);
        return length < 1.0E-4 ? ZERO : new class_243(x / length, y / length, z / length);
    }

    public double length() {
        return Math.sqrt(x * x + y * y + z * z);
    }

    @Override
    public String toString() {
        // Two decimals in the default locale with no brackets, such as "1.50 64.00 -3.25"; the
        // game prints "(1.5, 64.0, -3.25)" in full.
        return String.format("%.2f %.2f %.2f", x, y, z);
    }
}
