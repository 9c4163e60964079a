// Stand-in for Minecraft's WanderingTraderEntity (class_3989): a mob with trade offers.
package net.minecraft;

public class class_3989 extends class_1308 {
    private final class_1916 offers = new class_1916();

    public class_3989(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public class_1916 method_8264() {
        return offers;
    }

    @Override
    protected void appendDetails(StringBuilder line) {
        super.appendDetails(line);
        line.append(" offers ").append(offers);
    }
}
