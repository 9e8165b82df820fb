// Stand-in for Minecraft's input listener type of screen children.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener { }
