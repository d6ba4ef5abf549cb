package net.evvitor.guiplus.profile;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Objects;
import java.util.function.Consumer;

import net.evvitor.guiplus.config.GuiProfile;

/**
 * Edits a working copy of a committed profile with undo and redo; nothing reaches the catalog until
 * save().
 */
public final class ProfileEditingSession {
    private final ProfileCatalog catalog;
    private final Deque<GuiProfile> undoStates = new ArrayDeque<>();
    private final Deque<GuiProfile> redoStates = new ArrayDeque<>();
    private GuiProfile committedProfile;
    private GuiProfile workingProfile;
    /**
     * The working copy as it was when a compound change began; null while none is open.
     */
    private GuiProfile compoundChangeStart;

    public ProfileEditingSession(ProfileCatalog catalog, GuiProfile activeProfile) {
        this.catalog = Objects.requireNonNull(catalog, "catalog");
        openProfile(activeProfile);
    }

    /**
     * Starts over on another profile; the undo and redo history of the previous one is dropped.
     */
    public void openProfile(GuiProfile profile) {
        // Two separate copies, so edits reach neither the caller's profile nor the committed one,
        // and hasUncommittedChanges can compare the two.
        this.committedProfile = profile.copy();
        this.workingProfile = profile.copy();
        this.undoStates.clear();
        this.redoStates.clear();
        this.compoundChangeStart = null;
    }

    public GuiProfile getWorkingProfile() {
        return workingProfile;
    }

    public GuiProfile getCommittedProfile() {
        return committedProfile;
    }

    public boolean hasUncommittedChanges() {
        return !workingProfile.equals(committedProfile);
    }

    public void save() {
        catalog.saveProfile(workingProfile);
        // Copied after the write, so later edits do not alter the committed profile and
        // hasUncommittedChanges turns false.
        committedProfile = workingProfile.copy();
    }

    /**
     * Applies one change as a single undo step, or as part of an open compound change; a change
     * that leaves the profile as it was records nothing.
     */
    public void applyChange(Consumer<GuiProfile> change) {
        GuiProfile before = workingProfile.copy();
        change.accept(workingProfile);
        // While a compound change is open, this change gets no step of its own; it joins the step
        // that finishCompoundChange records.
        if (compoundChangeStart == null) {
            recordStep(before);
        }
    }

    public void beginCompoundChange() {
        compoundChangeStart = workingProfile.copy();
    }

    /**
     * Changes the working copy without an undo step of its own; finishCompoundChange records the
     * whole change since beginCompoundChange as one step.
     */
    public void updateCompoundChange(Consumer<GuiProfile> change) {
        change.accept(workingProfile);
    }

    public void finishCompoundChange() {
        if (compoundChangeStart == null) {
            return;
        }

        recordStep(compoundChangeStart);
        compoundChangeStart = null;
    }

    public void cancelCompoundChange() {
        if (compoundChangeStart == null) {
            return;
        }

        // Restores the snapshot and drops everything since beginCompoundChange, applyChange calls
        // included; no step is recorded.
        workingProfile = compoundChangeStart;
        compoundChangeStart = null;
    }

    public boolean canUndo() {
        return !undoStates.isEmpty();
    }

    public boolean canRedo() {
        return !redoStates.isEmpty();
    }

    public void undo() {
        if (canUndo()) {
            // The current object goes onto the redo stack as is; it needs no copy because it stops
            // being the working copy.
            redoStates.push(workingProfile);
            workingProfile = undoStates.pop();
        }
    }

    public void redo() {
        if (canRedo()) {
            undoStates.push(workingProfile);
            workingProfile = redoStates.pop();
        }
    }

    private void recordStep(GuiProfile before) {
        if (before.equals(workingProfile)) {
            return;
        }

        undoStates.push(before);
        // A new change after an undo discards the redo history.
        redoStates.clear();
    }
}
