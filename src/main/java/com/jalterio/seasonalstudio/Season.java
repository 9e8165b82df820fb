/*
 * Lists the selectable themes, each with an ARGB accent colour and a description; id() is the
 * lowercase constant name, and label() is its display form.
 */
package com.jalterio.seasonalstudio;

import java.util.Locale;

public enum Season {
    VANILLA(0xFFB6C2CE, "Original Minecraft"),
    SPRING(0xFF9DDBA1, "Easter & St. Patrick's Day"),
    SUMMER(0xFFFFD478, "Beach days & sunshine"),
    AUTUMN(0xFFF3A170, "Halloween"),
    WINTER(0xFF9BD5F5, "Christmas");

    public final int color;
    public final String description;
    Season(int color, String description) { this.color = color; this.description = description; }
    public String id() { return name().toLowerCase(Locale.ROOT); }
    /**
     * AUTUMN is shown as "Fall"; the others capitalise their id, e.g. WINTER becomes "Winter".
     */
    public String label() { return this == AUTUMN ? "Fall" : id().substring(0, 1).toUpperCase(Locale.ROOT) + id().substring(1); }
}
