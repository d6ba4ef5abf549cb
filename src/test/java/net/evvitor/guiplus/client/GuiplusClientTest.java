/*
 * Drives the whole mod through ClientTestSupport on a temporary game folder. The tests open the
 * workspace with key 71, persist the profile across a second ExampleHost.startMod on the same
 * folder, and run the data-generator entrypoint. A restart reads back what the earlier run wrote
 * under the config folder.
 */
package net.evvitor.guiplus.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import example.ExampleHost;
import net.evvitor.guiplus.client.screen.SettingsWorkspaceScreen;
import net.evvitor.guiplus.config.GuiProfile;
import net.evvitor.guiplus.config.HudElementType;
import net.evvitor.guiplus.profile.ProfileStorage;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;

class GuiplusClientTest extends ClientTestSupport {
    @Test
    void gInTheWorldOpensTheWorkspaceOnTheHudPageAndTheNextStartReadsTheSameProfile() throws Exception {
        press(71);
        assertInstanceOf(SettingsWorkspaceScreen.class, client.field_1755);
        // The "Potion Effects" label marks the HUD page as the one shown first.
        assertTrue(frameShows("Potion Effects"), "HUD page");
        assertTrue(runtime().hasOpenEditingSession());
        GuiProfile defaultProfile = runtime().getProfileCatalog().getActiveProfile();
        assertEquals(ProfileStorage.DEFAULT_PROFILE_ID, defaultProfile.getId());

        // Restarting over the same gameDir reloads from disk; equality compares the reloaded
        // active profile with the one held from before.
        ExampleHost.startMod();
        assertEquals(defaultProfile, runtime().getProfileCatalog().getActiveProfile());
    }

    @Test
    void anUncommittedEditIsSavedWhenTheClientStops() throws Exception {
        press(71);
        // applyChange edits only the session's working copy and calls no save, so the value after
        // restart has to come from client.stop.
        runtime().getEditingSession().applyChange(profile -> profile.getElementState(HudElementType.CHAT).setX(40.0));

        client.stop();

        ExampleHost.startMod();
        assertEquals(40.0, runtime().getProfileCatalog().getActiveProfile().getElementState(HudElementType.CHAT).getX());
    }

    @Test
    void dataGeneratorCreatesOneEmptyPack() {
        FabricDataGenerator generator = new FabricDataGenerator();
        new GuiplusDataGenerator().onInitializeDataGenerator(generator);
        // One pack is expected from a fresh generator.
        assertEquals(1, generator.getPacks().size());
    }
}
