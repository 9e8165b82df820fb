// Stand-in for Minecraft's known pack identity.
package net.minecraft.server.packs.repository;

public record KnownPack(String namespace, String id, String version) { }
