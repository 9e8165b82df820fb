// Stand-in for Minecraft's pack content types: the client's resources under assets/.
package net.minecraft.server.packs;

public enum PackType { CLIENT_RESOURCES }
