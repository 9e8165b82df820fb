// Stand-in for the Fabric and Forge launchers: finds the mods, reads their metadata and starts the game with their mixins applied.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;

public final class Launch {
    private static final Pattern FORGE_MIXINS = Pattern.compile("\\[\\[mixins]]\\s*config\\s*=\\s*\"([^\"]+)\"");

    private Launch() { }

    /** Arguments: fabric or forge, then the game directory (run by default). */
    public static void main(String[] args) throws Exception {
        run(args[0], Path.of(args.length > 1 ? args[1] : "run"), new BufferedReader(new InputStreamReader(System.in)), System.out);
    }

    public static void run(String loader, Path gameDirectory, BufferedReader commands, PrintStream out) throws Exception {
        List<URL> urls = new ArrayList<>(List.of(Launch.class.getProtectionDomain().getCodeSource().getLocation()));
        List<String> mods = new ArrayList<>(), mixins = new ArrayList<>();
        Files.createDirectories(gameDirectory.resolve("mods"));
        try (Stream<Path> files = Files.list(gameDirectory.resolve("mods"))) {
            for (Path mod : files.sorted().toList()) {
                if (!Files.isDirectory(mod) && !mod.toString().endsWith(".jar")) continue;
                try (FileSystem jar = Files.isDirectory(mod) ? null : FileSystems.newFileSystem(mod)) {
                    Path root = jar == null ? mod.toRealPath() : jar.getPath("/");
                    if (loader.equals("fabric") ? fabric(root, mods, mixins) : forge(root, mods, mixins)) urls.add(mod.toUri().toURL());
                }
            }
        }
        out.println("Loading " + mods.size() + " mod(s) with " + loader);
        try (MixinClassLoader classes = new MixinClassLoader(urls.toArray(URL[]::new), mixins)) {
            Thread.currentThread().setContextClassLoader(classes);
            classes.loadClass("net.minecraft.client.Minecraft").getMethod("run", String.class, Path.class, List.class, BufferedReader.class, PrintStream.class)
                    .invoke(null, loader, gameDirectory, mods, commands, out);
        }
    }

    private static boolean fabric(Path root, List<String> mods, List<String> mixins) throws IOException {
        if (!Files.exists(root.resolve("fabric.mod.json"))) return false;
        JsonObject metadata = json(root.resolve("fabric.mod.json"));
        // Here both entrypoints and mixins must be present and hold only strings, or reading
        // fails; Fabric lets either be left out and accepts object entries, such as an entrypoint
        // with an adapter or a mixin config with an environment.
        metadata.getAsJsonObject("entrypoints").getAsJsonArray("client").forEach(entry -> mods.add(entry.getAsString()));
        for (JsonElement config : metadata.getAsJsonArray("mixins")) mixins(root, config.getAsString(), mixins);
        return true;
    }

    private static boolean forge(Path root, List<String> mods, List<String> mixins) throws IOException {
        if (!Files.exists(root.resolve("META-INF/mods.toml"))) return false;
        for (Matcher config = FORGE_MIXINS.matcher(Files.readString(root.resolve("META-INF/mods.toml"))); config.find(); ) mixins(root, config.group(1), mixins);
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                ClassNode type = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(type, ClassReader.SKIP_CODE);
                if (type.visibleAnnotations != null && type.visibleAnnotations.stream().anyMatch(mark -> mark.desc.equals("Lnet/minecraftforge/fml/common/Mod;")))
                    mods.add(type.name.replace('/', '.'));
            }
        }
        return true;
    }

    private static void mixins(Path root, String name, List<String> mixins) throws IOException {
        JsonObject config = json(root.resolve(name));
        // Only the client list is read and it must exist; Mixin also applies the common mixins
        // list and lets any list be left out.
        config.getAsJsonArray("client").forEach(mixin -> mixins.add(config.get("package").getAsString() + "." + mixin.getAsString()));
    }

    private static JsonObject json(Path file) throws IOException { return JsonParser.parseString(Files.readString(file)).getAsJsonObject(); }
}
