/*
 * Holds a deleted GuiProfile together with its deletion moment, stored as epoch milliseconds, and
 * decides whether it can still be recovered within a given window. The two-argument constructor
 * stores the result of profile.copy() and rejects null arguments.
 */
package net.evvitor.guiplus.profile;

import java.time.Duration;
import java.time.Instant;
import java.util.Objects;

import net.evvitor.guiplus.config.GuiProfile;

public final class DeletedProfile {
    private GuiProfile profile;
    private long deletedAtEpochMillis;

    public DeletedProfile() {
    }

    public DeletedProfile(GuiProfile profile, Instant deletedAt) {
        this.profile = Objects.requireNonNull(profile, "profile").copy();
        this.deletedAtEpochMillis = Objects.requireNonNull(deletedAt, "deletedAt").toEpochMilli();
    }

    public GuiProfile getProfile() {
        return profile;
    }

    public Instant getDeletedAt() {
        return Instant.ofEpochMilli(deletedAtEpochMillis);
    }

    /**
     * True only strictly before the deletion time plus the window. For a deletion at 10:00 with a
     * 30-minute window, 10:29 gives true and 10:30 gives false.
     */
    public boolean isRecoverableAt(Instant currentTime, Duration recoveryWindow) {
        Instant expiresAt = getDeletedAt().plus(recoveryWindow);
        return currentTime.isBefore(expiresAt);
    }
}
