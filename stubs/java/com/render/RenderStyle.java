/*
 * Stand-in for the slideshow renderer library (com.render), which cannot be had here: the
 * transition styles the app offers. Styles are saved by ordinal, so the order stays fixed, and the
 * random pick skips RENDER_STYLE_RAND, which comes first.
 */
package com.render;

public enum RenderStyle {
    RENDER_STYLE_RAND(-1, "rand", 1),
    RENDER_STYLE_BASE(0, "base", 1),
    RENDER_STYLE_GRID(1, "grid", 4),
    RENDER_STYLE_ROTATE(2, "rotate", 2),
    RENDER_STYLE_FLOW(3, "flow", 3),
    RENDER_STYLE_MOSAIC(4, "mosaic", 4),
    RENDER_STYLE_KU3D(5, "ku3d", 2),
    RENDER_STYLE_GLASS(6, "glass", 2);

    private final int type;
    private final String label;
    private final int minCount;

    RenderStyle(int type, String label, int minCount) {
        this.type = type;
        this.label = label;
        this.minCount = minCount;
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    /** The fewest pictures this style records. */
    public int getMinCount() {
        return minCount;
    }
}
