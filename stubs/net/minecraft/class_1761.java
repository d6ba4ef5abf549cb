// Stand-in for Minecraft's ItemGroup (intermediary class_1761): a creative inventory tab and its row.
package net.minecraft;

public class class_1761 {
    private final class_7915 row;

    class_1761(class_7915 row) {
        this.row = row;
    }

    public class_7915 method_47309() {
        return row;
    }

    // The row of tabs a group sits in; field_41049 is the top row.
    public enum class_7915 {
        field_41049
    }
}
