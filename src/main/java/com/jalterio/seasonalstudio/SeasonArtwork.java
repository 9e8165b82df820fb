/*
 * Paints a small pixel-art scene for a Season into a caller-given rectangle. draw binds a Pen to
 * the target area and then issues a fixed list of filled rectangles for the chosen season, all
 * placed on a 64 by 44 design grid that Pen scales to screen pixels. Pen's tree and egg helpers
 * are built only from its rect calls. Later rects paint over earlier ones, so the order inside
 * each case sets the layering: the full-grid background comes first and small details come last.
 */
package com.jalterio.seasonalstudio;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class SeasonArtwork {
    /**
     * Static-only holder; the private constructor stops instances.
     */
    private SeasonArtwork() {
    }

    /**
     * The switch throws NullPointerException when season is null. The art is stretched to whatever
     * width and height are given, so the horizontal and vertical scale can differ.
     */
    public static void draw(GuiGraphicsExtractor g, Season season, int x, int y, int width, int height) {
        Pen p = new Pen(g, x, y, width, height);
        switch (season) {
            case WINTER -> {
                // Full-grid background; every later rect in this case paints over it.
                p.rect(0, 0, 64, 44, 0xff22435b);
                p.rect(0, 33, 64, 11, 0xffe4f1f2);
                p.tree(9, 15, 0xff1a563e);
                p.tree(49, 12, 0xff246448);
                // This band matches the first tree's canopy at its ninth row (i=8 gives x 5 to 13,
                // width 9), so it lies exactly across it; the next line does the same for the tree
                // at x 49.
                p.rect(5, 23, 9, 2, 0xffe4f1f2);
                p.rect(45, 20, 9, 2, 0xffe4f1f2);
                p.rect(27, 27, 13, 12, 0xfff7f5e9);
                p.rect(29, 20, 9, 9, 0xffffffff);
                p.rect(28, 19, 11, 2, 0xff28313d);
                p.rect(30, 15, 7, 5, 0xff28313d);
                p.rect(31, 23, 1, 1, 0xff25313a);
                p.rect(35, 23, 1, 1, 0xff25313a);
                p.rect(33, 25, 5, 1, 0xffdb8b43);
                p.rect(28, 28, 11, 2, 0xffbf4050);
                p.rect(36, 30, 2, 5, 0xffbf4050);
                p.rect(33, 33, 1, 1, 0xff28313d);
                p.rect(48, 10, 3, 3, 0xffffdb82);
                p.rect(46, 25, 2, 2, 0xffd65a64);
                p.rect(51, 29, 2, 2, 0xfff1c76d);
                p.rect(26, 32, 2, 5, 0xffd4e3e6);
                p.rect(33, 36, 1, 1, 0xff28313d);
                p.rect(22, 28, 5, 1, 0xff82624a);
                p.rect(40, 28, 5, 1, 0xff82624a);
                p.rect(5, 39, 12, 1, 0xffbed6de);
                p.rect(45, 40, 11, 1, 0xffbed6de);
                // Scatters ten 1x1 flakes: x steps by 17 mod 62 and y by 11 mod 28, so i=3 lands
                // at (55, 9) and i=9 at (33, 19). The y modulus keeps every flake above row 28,
                // and drawing them last puts them over the trees.
                for (int i = 0; i < 10; i++) {
                    p.rect((i * 17 + 4) % 62, (i * 11 + 4) % 28, 1, 1, 0xffe1f1f5);
                }
            }
            case SPRING -> {
                p.rect(0, 0, 64, 44, 0xff98d7d0);
                p.rect(0, 29, 64, 15, 0xff57945e);
                p.tree(9, 13, 0xff6da16b);
                // Drawn after the tree, so this block covers part of its canopy.
                p.rect(5, 17, 12, 9, 0xffddabc8);
                p.egg(24, 29, 0xfff0d07e);
                p.egg(35, 25, 0xffe9a7c5);
                p.egg(48, 29, 0xffbdace2);
                p.rect(24, 34, 7, 2, 0xffbd738b);
                p.rect(35, 30, 7, 2, 0xfff3e7c5);
                p.rect(48, 34, 7, 2, 0xfff1d787);
                p.rect(45, 10, 4, 4, 0xff27714a);
                p.rect(50, 10, 4, 4, 0xff27714a);
                p.rect(47, 15, 4, 4, 0xff27714a);
                p.rect(49, 18, 1, 4, 0xff27714a);
                p.rect(7, 19, 2, 2, 0xfff7d6e4);
                p.rect(13, 22, 2, 2, 0xffbe7da4);
                p.rect(26, 31, 1, 1, 0xfffff2cc);
                p.rect(38, 28, 1, 1, 0xffffe1ed);
                p.rect(50, 37, 1, 1, 0xff8572bb);
                // Three flowers at x 5, 11 and 17. Odd i moves a flower down one row and switches
                // the head color; for example, i=1 gives a stem at x 11 over rows 36 to 40 and a
                // 3-wide head over rows 35 to 36, centred on the stem.
                for (int i = 0; i < 3; i++) {
                    int fx = 5 + i * 6;
                    p.rect(fx, 35 + i % 2, 1, 5, 0xff346b46);
                    p.rect(fx - 1, 34 + i % 2, 3, 2, i % 2 == 0 ? 0xfff2cc83 : 0xfff2b7ce);
                }
            }
            case SUMMER -> {
                p.rect(0, 0, 64, 44, 0xff75c9df);
                p.rect(0, 24, 64, 9, 0xff369fb6);
                p.rect(0, 33, 64, 11, 0xffefd39a);
                // A 9x9 square with a small tab centred on each of its four sides.
                p.rect(8, 6, 9, 9, 0xffffe29a);
                p.rect(11, 3, 3, 2, 0xffffe29a);
                p.rect(11, 16, 3, 2, 0xffffe29a);
                p.rect(5, 9, 2, 3, 0xffffe29a);
                p.rect(18, 9, 2, 3, 0xffffe29a);
                p.rect(43, 20, 1, 19, 0xff86664a);
                // Builds a stepped triangle over the pole at x 43: row 12+i spans x 43-i to 43+i.
                // For example, i=7 covers x 36 to 50 on row 19, just above the pole's first row at
                // 20. Rows with i of 0, 3 and 6 take the pale color.
                for (int i = 0; i < 8; i++) {
                    p.rect(43 - i, 12 + i, i * 2 + 1, 1, i % 3 == 0 ? 0xfff4efe1 : 0xffcb5961);
                }
                p.rect(24, 35, 7, 7, 0xfff8f0dc);
                p.rect(24, 35, 3, 4, 0xffdf6670);
                p.rect(28, 39, 3, 3, 0xff579abf);
                p.rect(4, 27, 15, 1, 0xffbee6e9);
                p.rect(26, 30, 11, 1, 0xffbee6e9);
                p.rect(48, 26, 10, 1, 0xff8dd6dd);
                p.rect(2, 32, 16, 1, 0xffc4e9de);
                p.rect(36, 39, 15, 1, 0xffd9ba82);
                p.rect(7, 38, 4, 2, 0xfffff0cc);
                p.rect(8, 37, 2, 1, 0xfffff0cc);
                p.rect(9, 38, 1, 2, 0xffdfae90);
                p.rect(29, 36, 1, 2, 0xffffffff);
            }
            case AUTUMN -> {
                p.rect(0, 0, 64, 44, 0xff342e48);
                p.rect(0, 32, 64, 12, 0xff69433a);
                // The next rect repaints most of this light square in the background color,
                // shifted four right and one up, so only a thin left strip of the square stays
                // visible.
                p.rect(49, 5, 8, 8, 0xfff3d69e);
                p.rect(53, 4, 5, 8, 0xff342e48);
                p.rect(10, 8, 2, 27, 0xff382d36);
                p.rect(5, 13, 7, 2, 0xff382d36);
                p.rect(12, 19, 7, 2, 0xff382d36);
                p.rect(6, 7, 3, 4, 0xffd88a4e);
                p.rect(16, 13, 3, 4, 0xffc55643);
                // Two overlapping rects, one taller and one wider, give a body with cut corners;
                // the features drawn after sit on top of it.
                p.rect(27, 23, 17, 15, 0xffcf7b3f);
                p.rect(25, 26, 21, 9, 0xffcf7b3f);
                p.rect(34, 20, 3, 4, 0xff46734f);
                p.rect(27, 27, 1, 7, 0xffaf6035);
                p.rect(43, 27, 1, 7, 0xffaf6035);
                p.rect(34, 25, 2, 6, 0xffe6964d);
                p.rect(28, 24, 4, 1, 0xfff0ad5c);
                p.rect(29, 27, 3, 3, 0xff3e303c);
                p.rect(39, 27, 3, 3, 0xff3e303c);
                p.rect(32, 33, 8, 2, 0xff3e303c);
                p.rect(52, 32, 4, 2, 0xffdb9652);
                p.rect(18, 37, 3, 1, 0xffc65c43);
                p.rect(54, 23, 2, 3, 0xffcc6b46);
                p.rect(23, 12, 2, 2, 0xffdb9652);
                p.rect(31, 8, 1, 1, 0xffc0a8b8);
                p.rect(43, 16, 1, 1, 0xffc0a8b8);
                p.rect(48, 39, 9, 1, 0xff56363a);
            }
            case VANILLA -> {
                p.rect(0, 0, 64, 44, 0xff88b8d0);
                p.rect(0, 30, 64, 14, 0xff5e9162);
                // The green strip and the brown block share x 24 to 43, so they read as a single
                // 20-wide block with a green top.
                p.rect(24, 18, 20, 5, 0xff6eab59);
                p.rect(24, 23, 20, 17, 0xff8a6247);
                p.rect(27, 27, 3, 3, 0xffa67b54);
                p.rect(36, 32, 4, 3, 0xff6c4c3d);
                p.rect(25, 23, 2, 3, 0xff6eab59);
                p.rect(40, 23, 2, 2, 0xff6eab59);
                p.rect(32, 36, 2, 2, 0xffa67b54);
                p.rect(9, 32, 1, 3, 0xff46794c);
                p.rect(51, 35, 1, 3, 0xff46794c);
                p.rect(4, 8, 13, 3, 0xffe7efec);
                p.rect(42, 6, 16, 3, 0xffe7efec);
            }
        }
    }

    // Draws on a 64x44 grid scaled to the target area.
    private record Pen(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        /**
         * Each edge is scaled on its own, multiplying before the integer division, so rects that
         * share a grid edge also share a pixel edge. For example, w=100 maps px 5 with width 9 to
         * x+7 through x+21. On targets narrower than 64, a 1-wide rect can map both edges to the
         * same pixel: w=32 and px=32 give 16 and 16.
         */
        void rect(int px, int py, int width, int height, int color) {
            g.fill(x + px * w / 64, y + py * h / 44,
                    x + (px + width) * w / 64, y + (py + height) * h / 44, color);
        }

        /**
         * The trunk occupies rows top+17 to top+24, and the canopy's last row (top+17) is drawn
         * after it and covers its top. Canopy row i is i/2*2+1 wide and centred on cx, so rows
         * come in pairs of equal width: i=0 and 1 are 1 wide, and i=16 and 17 are 17 wide, from
         * cx-8 to cx+8.
         */
        void tree(int cx, int top, int color) {
            rect(cx - 1, top + 17, 2, 8, 0xff82624a);
            for (int i = 0; i < 18; i++) {
                rect(cx - i / 2, top + i, i / 2 * 2 + 1, 1, color);
            }
        }

        /**
         * Four stacked bands 3, 5, 7 and 5 wide over 10 rows. Each band is centred on px+3, and
         * the widest band starts at px.
         */
        void egg(int px, int py, int color) {
            rect(px + 2, py, 3, 1, color);
            rect(px + 1, py + 1, 5, 2, color);
            rect(px, py + 3, 7, 6, color);
            rect(px + 1, py + 9, 5, 1, color);
        }
    }
}
