/*
 * Client-side container screen for the physics schematicannon, drawing a two-panel layout with
 * slot recesses, an eased progress bar, a fuel gauge, wrapped status text and a row of icon
 * buttons, all read live from the block entity the menu exposes. init builds the button list and
 * renderBg draws the panels, gauges and buttons. render then layers hover tooltips for buttons,
 * the empty list slot and the fuel gauge, and mouseClicked routes left clicks to buttons. Setting
 * buttons apply the new values on the local block entity and send all four to the server in one
 * settings payload, while reset sends an action payload only.
 */
package com.brameren.createautoassembly.client.screen;

import com.brameren.createautoassembly.block.entity.PhysicsSchematicannonBlockEntity;
import com.brameren.createautoassembly.menu.PhysicsSchematicannonMenu;
import com.brameren.createautoassembly.network.CannonActionPayload;
import com.brameren.createautoassembly.network.CannonSettingsPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

public class PhysicsSchematicannonScreen extends AbstractContainerScreen<PhysicsSchematicannonMenu> {
    private static final int PANEL_WIDTH = 214;
    private static final int PANEL_HEIGHT = 256;
    /**
     * The top panel is 116 tall and the bottom panel starts at 120, leaving a 4-pixel gap between
     * the two panels.
     */
    private static final int TOP_HEIGHT = 116;
    private static final int BOTTOM_Y = 120;

    private static final int LABEL_X = 38;
    private static final int BAR_X = 112;
    private static final int BAR_Y = 22;
    private static final int BAR_WIDTH = 92;
    private static final int BAR_HEIGHT = 16;
    private static final int FUEL_X = 112;
    private static final int FUEL_Y = 42;
    private static final int FUEL_WIDTH = 92;
    private static final int FUEL_HEIGHT = 6;
    private static final int STATUS_X = 112;
    private static final int STATUS_Y = 54;
    private static final int STATUS_WIDTH = 92;
    private static final int STATUS_LINE_HEIGHT = 10;
    /**
     * Three wrapped lines of 10 pixels starting at y 54 end at 84, just above the indicator row at
     * 86.
     */
    private static final int STATUS_MAX_LINES = 3;

    private static final int BUTTON_Y = 92;
    private static final int BUTTON_SIZE = 18;
    private static final int INDICATOR_Y = 86;
    /**
     * Replace buttons sit at x 16, 34, 52 and 70 (16 + mode * 18). Skip at 100 and entities at 118
     * touch edge to edge, and reset at 186 ends at 204, inside the 214-wide panel.
     */
    private static final int REPLACE_X = 16;
    private static final int SKIP_X = 100;
    private static final int ENTITIES_X = 118;
    private static final int ASSEMBLE_X = 142;
    private static final int RESET_X = 186;

    /**
     * Kept across frames so the bar can ease toward the real progress; it starts at 0, so the bar
     * sweeps up when the screen opens.
     */
    private float shownProgress;

    private final List<IconButton> buttons = new ArrayList<>();

    public PhysicsSchematicannonScreen(
        PhysicsSchematicannonMenu menu,
        Inventory inventory,
        Component title
    ) {
        super(menu, inventory, title);
        this.imageWidth = PANEL_WIDTH;
        this.imageHeight = PANEL_HEIGHT;
        this.inventoryLabelX = 25;
        this.inventoryLabelY = 165;
    }

    @Override
    protected void init() {
        super.init();
        // init runs again whenever the screen is resized, so without clearing, the buttons would
        // be added twice and drawn twice.
        this.buttons.clear();
        for (int mode = 0; mode < 4; mode++) {
            // The loop variable changes, so the lambdas capture this effectively final copy
            // instead.
            int index = mode;
            this.buttons.add(new IconButton(
                REPLACE_X + mode * BUTTON_SIZE,
                replaceIcon(mode),
                "replace." + mode,
                () -> cannon().replaceMode() == index,
                () -> sendSettings(index, cannon().skipMissing(), cannon().replaceBlockEntities(),
                    cannon().assembleWhenDone())
            ));
        }
        // Each toggle resends the current values of the other three settings and flips only its
        // own.
        this.buttons.add(new IconButton(
            SKIP_X,
            CannonIcons.SKIP_MISSING,
            "skip",
            () -> cannon().skipMissing(),
            () -> sendSettings(cannon().replaceMode(), !cannon().skipMissing(),
                cannon().replaceBlockEntities(), cannon().assembleWhenDone())
        ));
        this.buttons.add(new IconButton(
            ENTITIES_X,
            CannonIcons.BLOCK_ENTITIES,
            "entities",
            () -> cannon().replaceBlockEntities(),
            () -> sendSettings(cannon().replaceMode(), cannon().skipMissing(),
                !cannon().replaceBlockEntities(), cannon().assembleWhenDone())
        ));
        this.buttons.add(new IconButton(
            ASSEMBLE_X,
            CannonIcons.ASSEMBLE,
            "assemble",
            () -> cannon().assembleWhenDone(),
            () -> sendSettings(cannon().replaceMode(), cannon().skipMissing(),
                cannon().replaceBlockEntities(), !cannon().assembleWhenDone())
        ));
        // Reset is never lit and skips the local apply, sending only an action payload.
        this.buttons.add(new IconButton(
            RESET_X,
            CannonIcons.RESET,
            "reset",
            () -> false,
            () -> PacketDistributor.sendToServer(CannonActionPayload.reset())
        ));
    }

    /**
     * Mode 3 and any value outside 0 to 2 map to the clear icon.
     */
    private static String[] replaceIcon(int mode) {
        return switch (mode) {
            case 0 -> CannonIcons.REPLACE_KEEP;
            case 1 -> CannonIcons.REPLACE_SOLID;
            case 2 -> CannonIcons.REPLACE_ANY;
            default -> CannonIcons.REPLACE_CLEAR;
        };
    }

    /**
     * Read through the menu on every call, so each frame sees the block entity's latest values.
     */
    private PhysicsSchematicannonBlockEntity cannon() {
        return this.menu.cannon();
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = this.leftPos;
        int y = this.topPos;

        // The shadow is the full panel size shifted 4 pixels right and down, so it peeks out below
        // and to the right.
        g.fill(x + 4, y + 4, x + this.imageWidth + 4, y + this.imageHeight + 4, CannonTheme.SHADOW);

        CannonTheme.panel(g, x, y, this.imageWidth, TOP_HEIGHT);
        CannonTheme.corners(g, x, y, this.imageWidth, TOP_HEIGHT, CannonTheme.NEON);

        CannonTheme.panel(g, x, y + BOTTOM_Y, this.imageWidth, this.imageHeight - BOTTOM_Y);
        CannonTheme.corners(g, x, y + BOTTOM_Y, this.imageWidth, this.imageHeight - BOTTOM_Y, CannonTheme.DIM_BLUE);

        // The three machine slots share x 16 with rows at 22, 44 and 66, the same y values
        // renderLabels passes to label.
        drawSlot(g, x, y, 16, 22);
        drawSlot(g, x, y, 16, 44);
        drawSlot(g, x, y, 16, 66);

        // Nine-column grids at 18-pixel spacing: two rows from y 127, three rows from y 176 and a
        // single row at 234.
        for (int row = 0; row < 2; row++) {
            for (int column = 0; column < 9; column++) {
                drawSlot(g, x, y, 26 + column * 18, 127 + row * 18);
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                drawSlot(g, x, y, 26 + column * 18, 176 + row * 18);
            }
        }
        for (int column = 0; column < 9; column++) {
            drawSlot(g, x, y, 26 + column * 18, 234);
        }

        drawProgress(g, x, y, partialTick);
        drawFuel(g, x, y);

        for (IconButton button : this.buttons) {
            button.render(g, x, y, mouseX, mouseY);
        }
    }

    private void drawSlot(GuiGraphics g, int originX, int originY, int slotX, int slotY) {
        // Slot positions are the item's top-left corner, so the 18-pixel recess starts one pixel
        // up and left to frame a 16-pixel item.
        CannonTheme.recess(g, originX + slotX - 1, originY + slotY - 1, 18, 18);
    }

    private void drawProgress(GuiGraphics g, int originX, int originY, float partialTick) {
        int x = originX + BAR_X;
        int y = originY + BAR_Y;
        CannonTheme.recess(g, x, y, BAR_WIDTH, BAR_HEIGHT);

        // Ease the displayed progress toward the real value, snapping once close enough
        float target = cannon().progress();
        // Each frame moves a fraction min(1, partialTick * 0.35) of the remaining gap. From 0
        // toward 1 with partialTick 1 this gives 0.35, then 0.5775, and so on, and it snaps once
        // within 0.001.
        this.shownProgress += (target - this.shownProgress) * Math.min(1.0F, partialTick * 0.35F);
        if (Math.abs(target - this.shownProgress) < 0.001F) {
            this.shownProgress = target;
        }
        // The inner width is 92 - 4 = 88, so a shown progress of 0.5 fills 44 pixels. The clamp
        // keeps values outside 0 to 1 inside the bar.
        int filled = Mth.floor((BAR_WIDTH - 4) * Mth.clamp(this.shownProgress, 0.0F, 1.0F));
        if (filled > 0) {
            g.fill(x + 2, y + 2, x + 2 + filled, y + BAR_HEIGHT - 2, CannonTheme.DIM_BLUE);
            // A one-pixel bright line along the top of the fill.
            g.fill(x + 2, y + 2, x + 2 + filled, y + 3, CannonTheme.NEON);
            // While running, a 2-pixel hot edge is drawn at the fill's leading end. filled > 1
            // keeps it from starting left of the fill's own start at x + 2.
            if (cannon().state() == PhysicsSchematicannonBlockEntity.State.RUNNING && filled > 1) {
                g.fill(x + filled, y + 2, x + 2 + filled, y + BAR_HEIGHT - 2, CannonTheme.HOT);
            }
        }
    }

    private void drawFuel(GuiGraphics g, int originX, int originY) {
        int x = originX + FUEL_X;
        int y = originY + FUEL_Y;
        CannonTheme.recess(g, x, y, FUEL_WIDTH, FUEL_HEIGHT);
        // Creative cannons show a full hot bar and skip the fuel count.
        if (cannon().isCreative()) {
            g.fill(x + 2, y + 2, x + FUEL_WIDTH - 2, y + FUEL_HEIGHT - 2, CannonTheme.HOT);
            return;
        }
        int fuel = cannon().fuel();
        // Fuel is measured against one gunpowder's shots. With 4 shots left out of 8 per
        // gunpowder, 88 * 0.5 = 44 pixels, and anything above one gunpowder's worth clamps to
        // full.
        int width = Mth.floor((FUEL_WIDTH - 4)
            * Mth.clamp((float) fuel / PhysicsSchematicannonBlockEntity.shotsPerGunpowder(), 0.0F, 1.0F));
        if (width > 0) {
            g.fill(x + 2, y + 2, x + 2 + width, y + FUEL_HEIGHT - 2, CannonTheme.NEON);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(this.font, this.title, 10, 8, CannonTheme.TEXT, false);
        g.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY,
            CannonTheme.TEXT_DIM, false);

        label(g, "schematic", 22);
        label(g, "gunpowder", 44);
        label(g, "list", 66);

        PhysicsSchematicannonBlockEntity.State state = cannon().state();
        Component chip = Component.translatable(
            "createautoassembly.cannon.state." + state.name().toLowerCase(Locale.ROOT));
        // The state chip is right-aligned 10 pixels from the panel's right edge.
        g.drawString(this.font, chip, this.imageWidth - 10 - this.font.width(chip), 8,
            statusColour(), false);

        int total = cannon().total();
        // A total of 0 shows the no-schematic text instead of "0 / 0".
        Component count = total > 0
            ? Component.literal(cannon().placed() + " / " + total)
            : Component.translatable("createautoassembly.cannon.no_schematic");
        // Centred horizontally in the progress bar and 4 pixels below its top.
        g.drawString(this.font, count, BAR_X + (BAR_WIDTH - this.font.width(count)) / 2, BAR_Y + 4,
            CannonTheme.TEXT, false);

        // Text wraps to the status width, and any lines past the third are dropped.
        List<FormattedCharSequence> lines = this.font.split(statusText(), STATUS_WIDTH);
        for (int line = 0; line < Math.min(lines.size(), STATUS_MAX_LINES); line++) {
            g.drawString(this.font, lines.get(line), STATUS_X, STATUS_Y + line * STATUS_LINE_HEIGHT,
                statusColour(), false);
        }
    }

    private Component statusText() {
        // The status string becomes the key suffix, and the three finished variants pass printed
        // or skipped counts as format arguments.
        String key = "createautoassembly.cannon.status." + cannon().status();
        return switch (cannon().status()) {
            case "finished" -> Component.translatable(key, cannon().printed());
            case "finished_partial" -> Component.translatable(key, cannon().printed(), cannon().skipped());
            case "finished_none" -> Component.translatable(key, cannon().skipped());
            default -> Component.translatable(key);
        };
    }

    private int statusColour() {
        // Two finished outcomes override the state colour: orange for nothing printed, amber for
        // partial or nothing to do.
        return switch (cannon().status()) {
            case "finished_none" -> 0xFFE0724A;
            case "finished_partial", "finished_nothing_to_do" -> 0xFFE0B44A;
            default -> colourFor(cannon().state());
        };
    }

    private void label(GuiGraphics g, String key, int slotY) {
        g.drawString(this.font, Component.translatable("createautoassembly.cannon.slot." + key),
            LABEL_X, slotY + 5, CannonTheme.TEXT_DIM, false);
    }

    private static int colourFor(PhysicsSchematicannonBlockEntity.State state) {
        // The switch covers all five states listed here, so it compiles without a default branch.
        return switch (state) {
            case RUNNING -> CannonTheme.NEON;
            case BLOCKED -> 0xFFE0724A;
            case FINISHED -> 0xFF8CE07A;
            case PAUSED -> CannonTheme.TEXT;
            case IDLE -> CannonTheme.TEXT_DIM;
        };
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The base render draws background, slots and labels, and the vanilla item tooltip comes
        // first, so a button tooltip drawn afterward sits on top.
        super.render(g, mouseX, mouseY, partialTick);
        this.renderTooltip(g, mouseX, mouseY);

        int localX = mouseX - this.leftPos;
        int localY = mouseY - this.topPos;
        for (IconButton button : this.buttons) {
            if (button.contains(localX, localY)) {
                g.renderTooltip(this.font, List.of(
                    Component.translatable("createautoassembly.cannon." + button.key)
                        .withStyle(ChatFormatting.WHITE)
                        .getVisualOrderText(),
                    Component.translatable("createautoassembly.cannon." + button.key + ".hint")
                        .withStyle(ChatFormatting.DARK_GRAY)
                        .getVisualOrderText()
                ), mouseX, mouseY);
                // Returning keeps at most one custom tooltip per frame.
                return;
            }
        }

        // The area x 15 to 32, y 65 to 82 is exactly the recess drawn for the list slot at (16,
        // 66), and the hint shows only while that slot is empty.
        if (cannon().inventory().getStackInSlot(PhysicsSchematicannonBlockEntity.SLOT_LIST).isEmpty() && localX >= 15 && localX < 33 && localY >= 65 && localY < 83) {
            g.renderTooltip(this.font, List.of(
                Component.translatable("createautoassembly.cannon.slot.list").withStyle(ChatFormatting.WHITE).getVisualOrderText(),
                Component.translatable("createautoassembly.cannon.slot.list.hint")
                    .withStyle(ChatFormatting.DARK_GRAY)
                    .getVisualOrderText()
            ), mouseX, mouseY);
            return;
        }

        // The fuel hover zone extends 2 pixels above and below the 6-pixel gauge, spanning y 40 to
        // 49.
        if (localX >= FUEL_X && localX < FUEL_X + FUEL_WIDTH && localY >= FUEL_Y - 2 && localY < FUEL_Y + FUEL_HEIGHT + 2) {
            g.renderTooltip(this.font, List.of(
                Component.translatable("createautoassembly.cannon.fuel").withStyle(ChatFormatting.WHITE).getVisualOrderText(),
                Component.translatable("createautoassembly.cannon.fuel.pace",
                    cannon().signal(), cannon().placeInterval())
                    .withStyle(ChatFormatting.DARK_GRAY)
                    .getVisualOrderText(),
                cannon().isCreative()
                    ? Component.translatable("createautoassembly.cannon.fuel.creative")
                        .withStyle(ChatFormatting.AQUA).getVisualOrderText()
                    : Component.translatable("createautoassembly.cannon.fuel.shots", cannon().fuel())
                        .withStyle(ChatFormatting.GRAY).getVisualOrderText()
            ), mouseX, mouseY);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only left clicks reach the buttons, and a hit consumes the click so the container never
        // handles it.
        if (button == 0) {
            int localX = (int) mouseX - this.leftPos;
            int localY = (int) mouseY - this.topPos;
            for (IconButton iconButton : this.buttons) {
                if (iconButton.contains(localX, localY)) {
                    iconButton.press();
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private void sendSettings(
        int replaceMode,
        boolean skipMissing,
        boolean replaceBlockEntities,
        boolean assembleWhenDone
    ) {
        // Applying locally first makes the lit state change on the next frame instead of waiting
        // for the server to sync.
        cannon().applySettings(replaceMode, skipMissing, replaceBlockEntities, assembleWhenDone);
        PacketDistributor.sendToServer(new CannonSettingsPayload(
            replaceMode,
            skipMissing,
            replaceBlockEntities,
            assembleWhenDone
        ));
    }

    /**
     * Non-static so press can reach the enclosing screen's minecraft field.
     */
    private final class IconButton {
        private final int x;
        private final String[] icon;
        private final String key;
        private final BooleanSupplier lit;
        private final Runnable action;

        private IconButton(
            int x,
            String[] icon,
            String key,
            BooleanSupplier lit,
            Runnable action
        ) {
            this.x = x;
            this.icon = icon;
            this.key = key;
            this.lit = lit;
            this.action = action;
        }

        private boolean contains(int localX, int localY) {
            // Every button shares the row at BUTTON_Y, so only x tells them apart.
            return localX >= this.x && localX < this.x + BUTTON_SIZE
                && localY >= BUTTON_Y && localY < BUTTON_Y + BUTTON_SIZE;
        }

        private void press() {
            this.action.run();
            // forUI takes pitch then volume, so the click plays higher pitched and quieter than
            // normal.
            if (PhysicsSchematicannonScreen.this.minecraft != null) {
                PhysicsSchematicannonScreen.this.minecraft.getSoundManager()
                    .play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.4F, 0.4F));
            }
        }

        private void render(GuiGraphics g, int originX, int originY, int mouseX, int mouseY) {
            boolean on = this.lit.getAsBoolean();
            // The mouse arrives in screen coordinates and is converted to panel-local ones for
            // contains.
            boolean hovered = contains(mouseX - originX, mouseY - originY);
            int bx = originX + this.x;
            // The 12-wide indicator is centred over the 18-wide button with an offset of 3, and
            // its row at 86 is 6 pixels above the button top at 92.
            CannonTheme.indicator(g, bx + (BUTTON_SIZE - 12) / 2, originY + INDICATOR_Y, 12, on);
            CannonTheme.button(g, bx, originY + BUTTON_Y, BUTTON_SIZE, on, hovered);
            // The glyph is inset 4 pixels and switches to the hot and neon colours while the
            // button is on or hovered.
            CannonTheme.glyph(g, bx + 4, originY + BUTTON_Y + 4, this.icon,
                on || hovered ? CannonTheme.HOT : CannonTheme.TEXT,
                on || hovered ? CannonTheme.NEON : CannonTheme.TEXT_DIM);
        }
    }
}
