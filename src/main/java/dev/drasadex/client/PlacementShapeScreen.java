/*
 * Editing screen for the placement settings: a square of toggle cells for the shape mask beside a
 * panel of toggles, steppers, presets and save and close buttons. Each control builds a new
 * settings value from workingSettings through its with-methods, refreshes the labels it affects,
 * then stores it in ClientPlaceConfig and sends it through DrasaDexClient.sendCurrentSettings.
 * Edits therefore take effect at once but are written to disk only when the screen closes or is
 * removed, once per screen thanks to closeSaveCompleted. The game keeps running while the screen
 * is open.
 */
package dev.drasadex.client;

import dev.drasadex.config.PlacementSettings;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class PlacementShapeScreen extends Screen {
    private static final int CELL_SIZE = 18;
    /**
     * The button grid always spans the full storage size; cells outside the active grid size are
     * still built but shown as inactive dots.
     */
    private static final int GRID_PIXELS = PlacementSettings.STORAGE_GRID_SIZE * CELL_SIZE;
    private static final int PANEL_WIDTH = 126;

    /**
     * Indexed [y][x], row first, to match the y * STORAGE_GRID_SIZE + x index compared against
     * CENTER_INDEX.
     */
    private final Button[][] cells = new Button[PlacementSettings.STORAGE_GRID_SIZE][PlacementSettings.STORAGE_GRID_SIZE];

    private PlacementSettings workingSettings;
    private Button enabledButton;
    private Button previewButton;
    private Button gridSizeButton;
    private Button depthButton;
    private Button frontDepthButton;
    /**
     * Set by the first close-path save so that onClose and removed, which both call
     * saveBeforeClose, write files and message the player only once.
     */
    private boolean closeSaveCompleted;

    public PlacementShapeScreen(PlacementSettings initialSettings) {
        super(Minecraft.getInstance(), Minecraft.getInstance().font, Component.translatable("screen.drasadex.title"));
        this.workingSettings = initialSettings;
    }

    @Override
    protected void init() {
        super.init();

        // The grid's left edge sits 150 px left of centre and its top at 42; extractRenderState
        // repeats both values to place the count label, so change them together.
        int gridLeft = this.width / 2 - 150;
        int gridTop = 42;

        for (int y = 0; y < PlacementSettings.STORAGE_GRID_SIZE; y++) {
            for (int x = 0; x < PlacementSettings.STORAGE_GRID_SIZE; x++) {
                // Copies so each lambda captures this cell's coordinates; the loop variables
                // change and so cannot be captured.
                int cellX = x;
                int cellY = y;
                Button button = Button.builder(
                        cellMessage(x, y),
                        pressed -> toggleCell(cellX, cellY)
                ).bounds(gridLeft + x * CELL_SIZE, gridTop + y * CELL_SIZE, CELL_SIZE - 2, CELL_SIZE - 2).build();
                // init can run again, for example on a window resize, rebuilding every widget and
                // reassigning these fields while workingSettings is kept.
                cells[y][x] = this.addRenderableWidget(button);
            }
        }

        int panelLeft = this.width / 2 + 24;
        int panelTop = gridTop;
        int row = 22;

        // Labels are built from workingSettings when created; after that, updateControlMessages is
        // what keeps them current.
        enabledButton = this.addRenderableWidget(Button.builder(
                enabledMessage(),
                pressed -> {
                    workingSettings = workingSettings.withEnabled(!workingSettings.enabled());
                    updateControlMessages();
                    applyWorkingSettings();
                }
        ).bounds(panelLeft, panelTop, PANEL_WIDTH, 20).build());

        previewButton = this.addRenderableWidget(Button.builder(
                previewMessage(),
                pressed -> {
                    workingSettings = workingSettings.withPreview(!workingSettings.preview());
                    updateControlMessages();
                    applyWorkingSettings();
                }
        ).bounds(panelLeft, panelTop + row, PANEL_WIDTH, 20).build());

        gridSizeButton = this.addRenderableWidget(Button.builder(
                gridSizeMessage(),
                pressed -> {
                    // The grid size decides which cells are active, so cell labels and active
                    // flags are refreshed as well; nextGridSize decides the next size in the
                    // cycle.
                    workingSettings = workingSettings.withGridSize(workingSettings.nextGridSize());
                    updateControlMessages();
                    updateCellMessages();
                    applyWorkingSettings();
                }
        ).bounds(panelLeft, panelTop + row * 2, PANEL_WIDTH, 20).build());

        this.addRenderableWidget(Button.builder(
                Component.literal("−"),
                pressed -> {
                    // The screen passes depth minus one with no bound of its own; withDepth alone
                    // decides the resulting value.
                    workingSettings = workingSettings.withDepth(workingSettings.depth() - 1);
                    updateControlMessages();
                    applyWorkingSettings();
                }
        ).bounds(panelLeft, panelTop + row * 3, 25, 20).build());

        depthButton = this.addRenderableWidget(Button.builder(
                depthMessage(),
                pressed -> {
                }
        ).bounds(panelLeft + 27, panelTop + row * 3, 72, 20).build());
        // Display-only label between the two depth steppers: its handler is empty and it is
        // disabled so it cannot be pressed.
        depthButton.active = false;

        this.addRenderableWidget(Button.builder(
                Component.literal("+"),
                pressed -> {
                    workingSettings = workingSettings.withDepth(workingSettings.depth() + 1);
                    updateControlMessages();
                    applyWorkingSettings();
                }
        ).bounds(panelLeft + 101, panelTop + row * 3, 25, 20).build());

        this.addRenderableWidget(Button.builder(
                Component.literal("−"),
                pressed -> {
                    // Same stepper pattern as depth, with no bound applied here; withFrontDepth
                    // decides the result.
                    workingSettings = workingSettings.withFrontDepth(workingSettings.frontDepth() - 1);
                    updateControlMessages();
                    applyWorkingSettings();
                }
        ).bounds(panelLeft, panelTop + row * 4, 25, 20).build());

        frontDepthButton = this.addRenderableWidget(Button.builder(
                frontDepthMessage(),
                pressed -> {
                }
        ).bounds(panelLeft + 27, panelTop + row * 4, 72, 20).build());
        frontDepthButton.active = false;

        this.addRenderableWidget(Button.builder(
                Component.literal("+"),
                pressed -> {
                    workingSettings = workingSettings.withFrontDepth(workingSettings.frontDepth() + 1);
                    updateControlMessages();
                    applyWorkingSettings();
                }
        ).bounds(panelLeft + 101, panelTop + row * 4, 25, 20).build());

        // Two presets share a row, each half the panel minus 2 px with a 4 px gap: 126 / 2 - 2 =
        // 61 wide, the second starting 65 px in.
        int presetWidth = PANEL_WIDTH / 2 - 2;
        addPresetButton(panelLeft, panelTop + row * 5 + 2, presetWidth, "screen.drasadex.preset.single", PlacementSettings.singleMask());
        addPresetButton(panelLeft + presetWidth + 4, panelTop + row * 5 + 2, presetWidth, "screen.drasadex.preset.cross", PlacementSettings.crossMask());
        addPresetButton(panelLeft, panelTop + row * 6 + 2, presetWidth, "screen.drasadex.preset.square", PlacementSettings.square3Mask());
        // Built inline rather than through addPresetButton because its mask depends on the grid
        // size at the moment of the press, not at init.
        this.addRenderableWidget(Button.builder(
                Component.translatable("screen.drasadex.preset.all"),
                pressed -> setMask(PlacementSettings.allMask(workingSettings.gridSize()))
        ).bounds(panelLeft + presetWidth + 4, panelTop + row * 6 + 2, presetWidth, 20).build());
        // Clear spans the full panel width and applies the same single-cell mask as the single
        // preset.
        addPresetButton(panelLeft, panelTop + row * 7 + 2, PANEL_WIDTH, "screen.drasadex.preset.clear", PlacementSettings.singleMask());

        // Save and Close both end in onClose, so either one saves the settings.
        this.addRenderableWidget(Button.builder(
                Component.translatable("screen.drasadex.save"),
                pressed -> saveAndClose()
        ).bounds(panelLeft, panelTop + row * 8 + 4, presetWidth, 20).build());
        this.addRenderableWidget(Button.builder(
                Component.translatable("screen.drasadex.close"),
                pressed -> onClose()
        ).bounds(panelLeft + presetWidth + 4, panelTop + row * 8 + 4, presetWidth, 20).build());

        // Cell active flags are set only in updateCellMessages, so this call is what disables the
        // inactive and centre cells when the screen opens.
        updateCellMessages();
        updateControlMessages();
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractTransparentBackground(graphics);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        int titleWidth = this.font.width(this.title);
        graphics.text(this.font, this.title, (this.width - titleWidth) / 2, 14, 0xFFFFFFFF, true);

        Component help = Component.translatable("screen.drasadex.help");
        int helpWidth = this.font.width(help);
        graphics.text(this.font, help, (this.width - helpWidth) / 2, 29, 0xFFB0B0B0, false);

        // Shown maximum is selected cells times layers; for example, 5 cells and 3 layers show 15.
        int maximum = workingSettings.selectedCellCount() * workingSettings.longitudinalLayerCount();
        Component count = Component.translatable("screen.drasadex.maximum", maximum);
        int countWidth = this.font.width(count);
        int gridLeft = this.width / 2 - 150;
        // Sits 5 px below the bottom of the grid, which starts at y 42.
        int countTop = 42 + GRID_PIXELS + 5;
        graphics.text(this.font, count, gridLeft + (GRID_PIXELS - countWidth) / 2, countTop, 0xFFB0B0B0, false);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private void toggleCell(int globalX, int globalY) {
        workingSettings = workingSettings.toggleGlobalCell(globalX, globalY);
        updateCellMessages();
        applyWorkingSettings();
    }

    private void setMask(PlacementSettings.Mask mask) {
        workingSettings = workingSettings.withMask(mask);
        updateCellMessages();
        applyWorkingSettings();
    }

    private void addPresetButton(int left, int top, int width, String translationKey, PlacementSettings.Mask mask) {
        this.addRenderableWidget(Button.builder(
                Component.translatable(translationKey),
                pressed -> setMask(mask)
        ).bounds(left, top, width, 20).build());
    }

    private Component cellMessage(int globalX, int globalY) {
        // Out-of-grid cells show a black dot; inside the grid, the centre shows the gold marker,
        // selected cells an aqua square, and the rest a dark grey dot.
        if (!workingSettings.insideActiveGrid(globalX, globalY)) {
            return Component.literal("·").withStyle(ChatFormatting.BLACK);
        }

        // Row-major storage index; for x = 2 and y = 1 this is STORAGE_GRID_SIZE + 2.
        int index = globalY * PlacementSettings.STORAGE_GRID_SIZE + globalX;
        if (index == PlacementSettings.CENTER_INDEX) {
            return Component.literal("●").withStyle(ChatFormatting.GOLD);
        }
        if (workingSettings.selectedGlobal(globalX, globalY)) {
            return Component.literal("■").withStyle(ChatFormatting.AQUA);
        }
        return Component.literal("·").withStyle(ChatFormatting.DARK_GRAY);
    }

    private Component enabledMessage() {
        Component value = Component.translatable(workingSettings.enabled() ? "screen.drasadex.enabled.on" : "screen.drasadex.enabled.off");
        return Component.translatable("screen.drasadex.enabled", value);
    }

    private Component previewMessage() {
        Component value = Component.translatable(workingSettings.preview() ? "screen.drasadex.preview.on" : "screen.drasadex.preview.off");
        return Component.translatable("screen.drasadex.preview", value);
    }

    private Component gridSizeMessage() {
        // Grid size is passed twice so the translation can show both sides of the square.
        return Component.translatable("screen.drasadex.grid_size", workingSettings.gridSize(), workingSettings.gridSize());
    }

    private Component depthMessage() {
        return Component.translatable("screen.drasadex.depth", workingSettings.depth());
    }

    private Component frontDepthMessage() {
        return Component.translatable("screen.drasadex.front_depth", workingSettings.frontDepth());
    }

    private void updateCellMessages() {
        for (int y = 0; y < PlacementSettings.STORAGE_GRID_SIZE; y++) {
            for (int x = 0; x < PlacementSettings.STORAGE_GRID_SIZE; x++) {
                Button button = cells[y][x];
                // The null check lets this run safely before init has filled the array.
                if (button != null) {
                    button.setMessage(cellMessage(x, y));
                    int index = y * PlacementSettings.STORAGE_GRID_SIZE + x;
                    // The centre cell can never be toggled, and cells outside the active grid are
                    // disabled too.
                    button.active = workingSettings.insideActiveGrid(x, y) && index != PlacementSettings.CENTER_INDEX;
                }
            }
        }
    }

    private void updateControlMessages() {
        if (enabledButton != null) {
            enabledButton.setMessage(enabledMessage());
        }
        if (previewButton != null) {
            previewButton.setMessage(previewMessage());
        }
        if (gridSizeButton != null) {
            gridSizeButton.setMessage(gridSizeMessage());
        }
        if (depthButton != null) {
            depthButton.setMessage(depthMessage());
        }
        if (frontDepthButton != null) {
            frontDepthButton.setMessage(frontDepthMessage());
        }
    }

    private void applyWorkingSettings() {
        // Live update only: settings go into memory and are sent, but no file is written.
        ClientPlaceConfig.set(workingSettings);
        DrasaDexClient.sendCurrentSettings();
    }

    @Override
    public void onClose() {
        saveBeforeClose();
        super.onClose();
    }

    @Override
    public void removed() {
        // removed also runs when the screen goes away without onClose, such as being replaced, so
        // the save still happens.
        saveBeforeClose();
        super.removed();
    }

    private void saveAndClose() {
        onClose();
    }

    private void saveBeforeClose() {
        if (closeSaveCompleted) {
            return;
        }

        // The flag is set before the work, so any repeat call during saving returns early.
        closeSaveCompleted = true;
        ClientPlaceConfig.set(workingSettings);
        // Writes both the local and the shared file from the settings just stored.
        ClientPlaceConfig.save();
        DrasaDexClient.sendCurrentSettings();
        // The chat confirmation is sent only when a player exists.
        if (this.minecraft.player != null) {
            this.minecraft.player.sendSystemMessage(Component.translatable("message.drasadex.saved"));
        }
    }
}
