package com.jalterio.seasonalstudio;

import java.util.Locale;

public enum Season {
    VANILLA(-4799794, "Original Minecraft"),
    SPRING(-6431839, "Easter & St. Patrick's Day"),
    SUMMER(-11144, "Beach days & sunshine"),
    AUTUMN(-810640, "Halloween"),
    WINTER(-6564363, "Christmas");

    public final int color;
    public final String description;
    Season(int color, String description) { this.color = color; this.description = description; }
    public String id() { return name().toLowerCase(Locale.ROOT); }
    public String label() { return this == AUTUMN ? "Fall" : id().substring(0, 1).toUpperCase(Locale.ROOT) + id().substring(1); }
}
