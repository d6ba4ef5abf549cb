// Stand-in for Minecraft's CreateWorldScreen (intermediary class_525): world options; closing runs the given callback.
package net.minecraft;

public class class_525 extends class_437 {
    private final class_8100 worldCreator = new class_8100();
    private final Runnable onClosed;

    private class_525(Runnable onClosed) {
        super(class_2561.method_43470("Create New World"));
        this.onClosed = onClosed;
    }

    // Opens the screen on the client.
    public static void method_64248(class_310 client, Runnable onClosed) {
        client.method_1507(new class_525(onClosed));
    }

    public class_8100 method_48657() {
        return worldCreator;
    }

    @Override
    public void method_25419() {
        onClosed.run();
    }
}
