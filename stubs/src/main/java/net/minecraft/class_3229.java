// Stand-in for Minecraft's FlatChunkGeneratorLayer (class_3229): one layer of a superflat world.
package net.minecraft;

public class class_3229 {
    private final class_2248 block;

    public class_3229(class_2248 block) {
        this.block = block;
    }

    public class_2680 method_14286() {
        return block.method_9564();
    }
}
