/*
 * Extracts a classpath zip of theme files into a directory, resolving and normalizing each entry
 * against the absolute destination and rejecting any path that leaves it. Files already present
 * are kept, except that a few listed leaf model files are replaced when their current bytes hash
 * to a recorded SHA-256 digest. Each new file is first copied to a temporary file in its target
 * folder and then moved into place. Directories are created one level at a time, top down, and
 * symbolic links or plain files on the way cause a failure.
 */
package com.jalterio.seasonalstudio;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class BundledThemes {
    private BundledThemes() {}
    /**
     * Maps zip entry names to lowercase hex SHA-256 digests, the same form HexFormat.of()
     * produces; only these entries may overwrite an existing file, and only when its bytes match.
     */
    private static final Map<String, String> LEGACY_LEAF_MODELS = Map.of(
            "winter/scenery/assets/minecraft/models/block/azalea_leaves.json", "d5c0d1499f1d407a7f1ce9e9822a23f02cacaeee585cd9002a265260b561d5c1",
            "winter/scenery/assets/minecraft/models/block/flowering_azalea_leaves.json", "17aa008bf30bfe69e121accee54c093a78776a3e39157f37b97bcf8ec39a10c2",
            "winter/scenery/assets/minecraft/models/block/orange_poplar_leaves.json", "9f2d0fa81b987c3976aa61f6c987a40da66308cf78e52cdd46bdf629fe5d4118",
            "winter/scenery/assets/minecraft/models/block/red_poplar_leaves.json", "1b45fb133d12ef253ca34edcd5c42a41d074e955b7efcd50f335f6e806cbe279",
            "winter/scenery/assets/minecraft/models/block/yellow_poplar_leaves.json", "53e4462eef634a1b0af15ec6aa9bd3156a96bc7ac17e19c1ef4d3155d94bbe14");

    /**
     * True only for a listed entry whose target is a regular file, not reached through a link,
     * whose whole contents hash to the listed digest; a file deleted between the check and the
     * read counts as not broken.
     */
    private static boolean isBrokenShippedModel(Path target, String entryName) throws IOException {
        final String expected = LEGACY_LEAF_MODELS.get(entryName);
        if (expected == null || !Files.isRegularFile(target, LinkOption.NOFOLLOW_LINKS)) return false;
        try {
            return expected.equals(HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(target))));
        } catch (NoSuchAlgorithmException exception) {
            throw new IOException("SHA-256 is unavailable", exception);
        } catch (NoSuchFileException alreadyRemoved) {
            return false;
        }
    }

    public static void install(Path directory) throws IOException {
        // A null stream means the resource is absent from the classpath.
        final InputStream bundle = BundledThemes.class.getResourceAsStream("/seasonalstudio/bundled-themes.zip");
        if (bundle == null) throw new IOException("Seasonal Studio is missing its bundled themes. Reinstall the complete mod JAR.");
        install(bundle, directory);
    }

    /**
     * The try-with-resources closes the zip stream here, so callers must not reuse it.
     */
    static void install(InputStream zip, Path directory) throws IOException {
        final Path destination = directory.toAbsolutePath().normalize();
        try (ZipInputStream entries = new ZipInputStream(zip)) {
            createDirectories(destination);
            for (ZipEntry entry = entries.getNextEntry(); entry != null; entry = entries.getNextEntry()) {
                final Path output = destination.resolve(entry.getName()).normalize();
                // For example, with destination /t the entry "../x" normalizes to /x and fails
                // startsWith, while an entry "." resolves to /t itself and is refused too.
                if (!output.startsWith(destination) || output.equals(destination))
                    throw new IOException("Invalid bundled theme path: " + entry.getName());
                if (entry.isDirectory()) {
                    createDirectories(output);
                    continue;
                }
                createDirectories(output.getParent());
                // With NOFOLLOW_LINKS a dangling symbolic link also counts as existing, so it is
                // skipped rather than written through.
                if (Files.exists(output, LinkOption.NOFOLLOW_LINKS) && !isBrokenShippedModel(output, entry.getName())) continue;
                // The staging file sits beside the target so the later move stays on one file
                // system.
                final Path staged = Files.createTempFile(output.getParent(), ".seasonalstudio-", ".tmp");
                try {
                    // Copies only the current entry, since the zip stream ends at the entry's end;
                    // REPLACE_EXISTING is needed because createTempFile already made an empty
                    // file.
                    Files.copy(entries, staged, StandardCopyOption.REPLACE_EXISTING);
                    // The digest is checked again right before the move, so an existing file is
                    // only overwritten if it still matches; otherwise the plain move fails when
                    // the target exists.
                    try {
                        // Write to a temporary file first and move it into place once it is complete,
                        // so a partially written file never appears at the target path.
                        if (isBrokenShippedModel(output, entry.getName()))
                            Files.move(staged, output, StandardCopyOption.REPLACE_EXISTING);
                        else Files.move(staged, output);
                    }
                    catch (FileAlreadyExistsException alreadyInstalled) { /* The file appeared meanwhile; keep it. */ }
                } finally {
                    // Removes the staging file when the move did not happen; after a successful
                    // move it is already gone.
                    Files.deleteIfExists(staged);
                }
            }
        }
    }

    /**
     * Recurses to the root first, so every ancestor, existing or not, is checked for being a link
     * or a non-directory; a null parent ends the recursion.
     */
    private static void createDirectories(Path path) throws IOException {
        if (path == null) return;
        // Refuse symbolic links so nothing is written outside the theme directory.
        if (Files.isSymbolicLink(path))
            throw new IOException("Cannot install bundled themes through a symbolic link: " + path);
        if (Files.exists(path, LinkOption.NOFOLLOW_LINKS)) {
            if (!Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS))
                throw new IOException("Theme directory is a file: " + path);
            createDirectories(path.getParent());
            return;
        }
        createDirectories(path.getParent());
        try { Files.createDirectory(path); }
        catch (FileAlreadyExistsException alreadyUsed) {
            // A directory created concurrently by someone else is accepted; any other kind of file
            // rethrows.
            if (!Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS)) throw alreadyUsed;
        }
    }
}
