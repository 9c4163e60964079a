// Stand-in for Minecraft's CriterionProgress (class_178).
package net.minecraft;

public class class_178 {
    private boolean obtained;

    public void method_789() {
        obtained = true;
    }

    public boolean isObtained() {
        return obtained;
    }
}
