/*
 * Strips colour tags into parallel char and colour arrays, then splits them into {start, end} line
 * spans cached for the last width asked. draw walks those spans, cutting each line into
 * same-colour runs and spending one character budget across lines, so text can be revealed
 * gradually.
 */
package unnamed;

import java.util.Vector;

/**
 * Coloured text. The markup &lt;cRRGGBBtext&gt; colours a run, and '\n' breaks a line. Lines are
 * wrapped to a width with the game font; MathUtil.lineCount and Graphics2.drawRichText share the
 * same breaks.
 */
public final class RichText {
    private final char[] chars;
    private final int[] colors;
    private final int length;
    /**
     * Stays -1 until the first wrap; wrap with a repeated width returns the same cached vector,
     * which is rebuilt in place when the width changes.
     */
    private int wrapWidth = -1;
    private final Vector lines = new Vector();

    public RichText(String s) {
        this(s, 0xffffff);
    }

    public RichText(String s, int colour) {
        chars = new char[s.length()];
        colors = new int[s.length()];
        int n = 0;
        int current = colour;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A tag takes eight characters, '<c' and six hex digits; i += 7 and the loop's i++
            // skip them all.
            if (c == '<' && i + 8 <= s.length() && s.charAt(i + 1) == 'c') {
                current = Integer.parseInt(s.substring(i + 2, i + 8), 16);
                i += 7;
            } else if (c == '>') {
                current = colour;
            } else {
                chars[n] = c;
                colors[n++] = current;
            }
        }
        // Tag characters take no slot, so only the first length entries of the arrays are used.
        length = n;
    }

    /** Width of the widest line when nothing is wrapped. */
    public final int getWidth() {
        int best = 0, start = 0;
        for (int i = 0; i <= length; i++) {
            if (i == length || chars[i] == '\n') {
                best = Math.max(best, MathUtil.font.charsWidth(chars, start, i - start));
                start = i + 1;
            }
        }
        return best;
    }

    /** Line starts and ends for the width: each entry is {start, end}. */
    final Vector wrap(int width) {
        if (width == wrapWidth)
            return lines;
        lines.removeAllElements();
        wrapWidth = width;
        int start = 0, w = 0;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            if (c == '\n') {
                lines.addElement(new int[] {start, i});
                start = i + 1;
                w = 0;
                continue;
            }
            int cw = MathUtil.font.charWidth(c);
            // Breaks before a character that would overflow, keeping at least one per line: at
            // width 20 with 8 px glyphs, the third glyph (24 > 20) starts a new line.
            if (w + cw > width && i > start) {
                lines.addElement(new int[] {start, i});
                start = i;
                w = 0;
            }
            w += cw;
        }
        // An empty text still yields one empty line, while text ending in '\n' yields none after
        // it.
        if (start < length || length == 0)
            lines.addElement(new int[] {start, length});
        return lines;
    }

    /** Draws lines from..to-1 with at most maxChars characters of them shown. */
    final void draw(Graphics2 g, int x, int y, int width, int height, int from, int to, int maxChars, boolean outlined, int outline) {
        Vector v = wrap(width);
        int end = Math.min(to, v.size());
        for (int l = Math.max(0, from); l < end && maxChars > 0; l++) {
            // Stops once the line's top, (l - from) line heights down, lies below height.
            if (height > 0 && (l - from + 1) * MathUtil.lineHeight > height + MathUtil.lineHeight)
                break;
            int[] line = (int[]) v.elementAt(l);
            int px = x;
            int run = line[0];
            // Each line spends its full length from maxChars, so later lines get only what
            // remains.
            int stop = line[0] + Math.min(line[1] - line[0], maxChars);
            for (int i = line[0]; i <= stop; i++) {
                if (i == stop || colors[i] != colors[run]) {
                    if (i > run) {
                        String s = new String(chars, run, i - run);
                        g.drawString(s, px, y, 20, colors[run], outlined, outline);
                        px += MathUtil.font.stringWidth(s);
                    }
                    run = i;
                }
            }
            maxChars -= line[1] - line[0];
            y += MathUtil.lineHeight;
        }
    }
}
