// Stand-in for the Minecraft client: starts as the game does, then plays the commands that a person types, one a line.
package net.minecraft.client;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;

public class Minecraft implements Executor {
    private static final Music MENU = new Music(Holder.direct(SoundEvent.createVariableRangeEvent(Identifier.parse("music.menu"))), 20, 600, true);
    private static Minecraft instance;
    public final File gameDirectory;
    public final Options options = new Options();
    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    public int width = 640, height = 360;
    private final PrintStream out;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final SoundManager soundManager = new SoundManager(this);
    private final MusicManager musicManager = new MusicManager(this);
    private PackRepository resourcePackRepository;
    private List<PackResources> resources = List.of();

    private Minecraft(Path gameDirectory, PrintStream out) {
        instance = this;
        this.gameDirectory = gameDirectory.toFile();
        this.out = out;
    }

    /** Starts the game: the loader's client start, the resource packs and their first load, then the commands. */
    public static void run(String loader, Path gameDirectory, List<String> mods, BufferedReader commands, PrintStream out) throws Exception {
        Minecraft minecraft = new Minecraft(gameDirectory, out);
        for (String mod : mods) {
            Object created = Class.forName(mod).getConstructor().newInstance();
            if (created instanceof ClientModInitializer initializer) initializer.onInitializeClient();
        }
        if (loader.equals("forge")) RegisterKeyMappingsEvent.BUS.post(new RegisterKeyMappingsEvent());
        minecraft.resourcePackRepository = new PackRepository();
        minecraft.resourcePackRepository.reload();
        minecraft.options.loadSelectedResourcePacks(minecraft.resourcePackRepository);
        minecraft.reloadResources();
        minecraft.play(commands);
    }

    public static Minecraft getInstance() { return instance; }
    public PackRepository getResourcePackRepository() { return resourcePackRepository; }
    public SoundManager getSoundManager() { return soundManager; }
    public MusicManager getMusicManager() { return musicManager; }
    /**
     * This stub always returns the menu music, unlike Minecraft, which picks music from the open
     * screen, the dimension and the biome.
     */
    public Music getSituationalMusic() { return MENU; }
    /**
     * This stub shows no loading overlay, unlike Minecraft. The future completes once a later tick
     * runs the queued reload.
     */
    public CompletableFuture<Void> reloadResourcePacks() { return CompletableFuture.runAsync(this::reloadResources, this); }
    @Override public void execute(Runnable task) { tasks.add(task); }
    public void log(String line) { out.println(line); }

    /**
     * Only sounds are rebuilt here, and each pack's files are logged, unlike Minecraft, whose
     * reload also rebuilds textures, models, fonts and languages.
     */
    private void reloadResources() {
        resources.forEach(PackResources::close);
        resources = resourcePackRepository.openAllSelected();
        log("Reloading resources");
        for (PackResources pack : resources) {
            log("Pack " + pack.packId());
            for (String namespace : pack.getNamespaces(PackType.CLIENT_RESOURCES))
                pack.listResources(PackType.CLIENT_RESOURCES, namespace, "", (id, resource) -> log("  " + id));
        }
        try {
            soundManager.reload(resources);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private void tick() {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) task.run();
        musicManager.tick();
        soundManager.tick();
        ClientTickEvents.END_CLIENT_TICK.handlers().forEach(handler -> handler.onEndTick(this));
        TickEvent.ClientTickEvent.Post.BUS.post(new TickEvent.ClientTickEvent.Post());
    }

    private void play(BufferedReader commands) throws IOException {
        for (String line = commands.readLine(); line != null && !line.trim().equals("quit"); line = commands.readLine()) {
            String[] words = line.trim().split(" ", 2);
            String argument = words.length > 1 ? words[1] : "";
            try {
                switch (words[0]) {
                    case "options" -> gui.setScreen(new OptionsScreen(gui.screen()));
                    case "click" -> click(argument);
                    case "type" -> widgets().filter(EditBox.class::isInstance).findFirst().ifPresentOrElse(
                            box -> ((EditBox) box).insertText(argument), () -> log("No text box"));
                    case "key" -> key(Integer.parseInt(argument));
                    case "esc" -> key(256);
                    case "tick" -> { for (int i = argument.isEmpty() ? 1 : Integer.parseInt(argument); i > 0; i--) tick(); }
                    case "resize" -> resize(argument.split(" "));
                    case "render" -> render(argument.isEmpty() ? new String[0] : argument.split(" "));
                    case "" -> { }
                    default -> log("Unknown command: " + line);
                }
            } catch (RuntimeException exception) {
                log("Error: " + exception);
            }
        }
    }

    private Stream<AbstractWidget> widgets() {
        Screen screen = gui.screen();
        return screen == null ? Stream.empty() : screen.children().stream().filter(AbstractWidget.class::isInstance).map(AbstractWidget.class::cast);
    }

    private void click(String label) {
        AbstractWidget widget = widgets().filter(found -> found.visible && found.getMessage().getString().startsWith(label)).findFirst().orElse(null);
        if (widget == null) log("No widget: " + label);
        else if (!widget.active) log("Inactive: " + widget.getMessage().getString());
        else if (widget instanceof AbstractButton button) {
            log("Clicked " + button.getMessage().getString());
            button.onPress(new InputWithModifiers(0));
        }
    }

    private void key(int code) {
        if (gui.screen() != null) gui.screen().keyPressed(code);
        else options.keyMappings.stream().filter(mapping -> mapping.key() == code).forEach(KeyMapping::click);
    }

    private void resize(String[] size) {
        width = Integer.parseInt(size[0]);
        height = Integer.parseInt(size[1]);
        if (gui.screen() != null) gui.screen().resize(width, height);
    }

    private void render(String[] arguments) {
        Screen screen = gui.screen();
        if (screen == null) {
            log("No screen");
            return;
        }
        int mouseX = arguments.length >= 2 ? Integer.parseInt(arguments[arguments.length - 2]) : -1;
        int mouseY = arguments.length >= 2 ? Integer.parseInt(arguments[arguments.length - 1]) : -1;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(image);
        screen.extractRenderState(graphics, mouseX, mouseY, 0);
        widgets().filter(widget -> widget.visible && widget.isHoveredOrFocused() && widget.getTooltip() != null).findFirst().ifPresent(widget -> {
            graphics.fill(mouseX + 8, mouseY - 14, mouseX + 12 + font.width(widget.getTooltip().message().getString()), mouseY - 2, 0xF0100010);
            graphics.text(font, widget.getTooltip().message(), mouseX + 10, mouseY - 12, -1);
        });
        log("Screen " + screen.getTitle().getString() + " (" + width + "x" + height + ")");
        graphics.texts().forEach(text -> log("  text: " + text));
        widgets().filter(widget -> widget.visible).forEach(widget -> log("  widget: [" + widget.getMessage().getString() + "] "
                + (widget.active ? "active" : "inactive") + " at " + widget.getX() + "," + widget.getY() + " size " + widget.getWidth() + "x" + widget.getHeight()));
        if (arguments.length % 2 == 1) {
            try {
                ImageIO.write(image, "png", new File(arguments[0]));
                log("Wrote " + arguments[0]);
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
    }
}
