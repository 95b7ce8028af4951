import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextFont {
    private Image image = null;
    private int style;
    private int height;
    private Image[] glyphImages = null;
    public static int colorNone = 0x000000;
    public static int colorWhite = 0xffFFff;
    public static int colorCharcoal = 0x339900;
    public static int colorLightGray = 0xC52020;
    public static int colorMidGray = 0x5E5E5E;
    public static int colorNavy = 0x286B43;
    public static int colorBlueGray = 0x286B43;
    public static int colorDarkGray = 0x5E5E5E;
    private int color = 0x000000;
    private int offset = 0;
    private int colorLight = 0xffFFff;
    private int colorShadow = 0x286B43;
    private int colorFaint = 0xC52020;
    private int colorMuted = 0xA6A6A6;
    private int[] stateColors = null;
    private Image[][] pageImages = null;
    private byte[][] glyphWidths = null;
    private int[][] glyphMetrics = null;
    private Image currentGlyph;
    private static TextFont instance = null;
    private static TextFont lastInstance = null;
    private int leading;
    private int extraSpacing;
    private boolean ready;
    private static String fontName = null;
    private byte[][] strokesSymbols;
    private byte[][] strokesUpper;
    private byte[][] strokesLower;
    private byte[][] strokesCyrillicUpper;
    private byte[][] strokesCyrillicLower;
    private byte[][] strokesCyrillicExtra;
    private int advance;
    private static int smallHeight;
    private static int mediumHeight;
    private static int boldHeight;
    private static byte[] arial11Symbols;
    private static byte[] arial11Upper;
    private static byte[] arial11Lower;
    private static byte[] arial11CyrillicUpper;
    private static byte[] arial11CyrillicLower;
    private static byte[] arial11CyrillicExtra;
    private static byte[] arial12Symbols;
    private static byte[] arial12Upper;
    private static byte[] arial12Lower;
    private static byte[] arial12CyrillicUpper;
    private static byte[] arial12CyrillicLower;
    private static byte[] arial12CyrillicExtra;
    private static byte[] arial12BoldSymbols;
    private static byte[] arial12BoldUpper;
    private static byte[] arial12BoldLower;
    private static byte[] arial12BoldCyrillicUpper;
    private static byte[] arial12BoldCyrillicLower;
    private static byte[] arial12BoldCyrillicExtra;

    private TextFont(final Image image, final int style) {
        this.leading = 0;
        this.extraSpacing = 0;
        this.ready = false;
        this.image = null;
        this.style = style;
        try {
            this.glyphImages = new Image[6];
            this.glyphWidths = new byte[6][];
            this.glyphMetrics = new int[6][];
            this.glyphWidths[0] = new byte[38];
            this.glyphWidths[1] = new byte[26];
            this.glyphWidths[2] = new byte[26];
            this.glyphWidths[3] = new byte[33];
            this.glyphWidths[4] = new byte[33];
            this.glyphWidths[5] = new byte[26];
            this.glyphMetrics[0] = new int[38];
            this.glyphMetrics[1] = new int[26];
            this.glyphMetrics[2] = new int[26];
            this.glyphMetrics[3] = new int[33];
            this.glyphMetrics[4] = new int[33];
            this.glyphMetrics[5] = new int[26];
            this.height = TextFont.mediumHeight;
            if (TextFont.fontName.equals("/Arial_11")) {
                this.height = TextFont.smallHeight;
                this.glyphWidths[0] = TextFont.arial11Symbols;
                this.glyphWidths[1] = TextFont.arial11Upper;
                this.glyphWidths[2] = TextFont.arial11Lower;
                this.glyphWidths[3] = TextFont.arial11CyrillicUpper;
                this.glyphWidths[4] = TextFont.arial11CyrillicLower;
                this.glyphWidths[5] = TextFont.arial11CyrillicExtra;
                this.strokesSymbols = Arial11Strokes.symbols;
                this.strokesUpper = Arial11Strokes.upper;
                this.strokesLower = Arial11Strokes.lower;
                this.strokesCyrillicUpper = Arial11Strokes.cyrillicUpper;
                this.strokesCyrillicLower = Arial11Strokes.cyrillicLower;
                this.strokesCyrillicExtra = RuleTables.primaryRules;
            }
            else if (TextFont.fontName.equals("/Arial_12")) {
                this.height = TextFont.mediumHeight;
                this.glyphWidths[0] = TextFont.arial12Symbols;
                this.glyphWidths[1] = TextFont.arial12Upper;
                this.glyphWidths[2] = TextFont.arial12Lower;
                this.glyphWidths[3] = TextFont.arial12CyrillicUpper;
                this.glyphWidths[4] = TextFont.arial12CyrillicLower;
                this.glyphWidths[5] = TextFont.arial12CyrillicExtra;
                this.strokesSymbols = Arial12Strokes.symbols;
                this.strokesUpper = Arial12Strokes.upper;
                this.strokesLower = Arial12Strokes.lower;
                this.strokesCyrillicUpper = Arial12Strokes.cyrillicUpper;
                this.strokesCyrillicLower = Arial12Strokes.cyrillicLower;
                this.strokesCyrillicExtra = RuleTables.secondaryRules;
            }
            else if (TextFont.fontName.equals("/Arial_12_bold")) {
                this.height = TextFont.boldHeight;
                this.glyphWidths[0] = TextFont.arial12BoldSymbols;
                this.glyphWidths[1] = TextFont.arial12BoldUpper;
                this.glyphWidths[2] = TextFont.arial12BoldLower;
                this.glyphWidths[3] = TextFont.arial12BoldCyrillicUpper;
                this.glyphWidths[4] = TextFont.arial12BoldCyrillicLower;
                this.glyphWidths[5] = TextFont.arial12BoldCyrillicExtra;
                this.strokesSymbols = LookupTables.tableSetP;
                this.strokesUpper = LookupTables.tableSetQ;
                this.strokesLower = LookupTables.tableSetR;
                this.strokesCyrillicUpper = ByteTables.firstTable;
                this.strokesCyrillicLower = ByteTables.secondTable;
                this.strokesCyrillicExtra = RuleTables.tertiaryRules;
            }
            this.pageImages = new Image[5][5];
            (this.stateColors = new int[5])[0] = 0;
            this.stateColors[1] = this.colorLight;
            this.stateColors[2] = this.colorShadow;
            this.stateColors[3] = this.colorFaint;
            this.stateColors[4] = this.colorMuted;
            System.gc();
        }
        catch (Throwable t) {
            throw new IllegalArgumentException("Specified font is invalid: ");
        }
    }

    public final void setColor(final int color) {
        this.color = color;
    }

    public final int getColor() {
        return this.color;
    }

    public static TextFont getInstance(final String name, final int style, final int type) {
        TextFont.fontName = name;
        TextFont.instance = TextFont.lastInstance = null;
        if (TextFont.instance == null || TextFont.lastInstance == null) {
            TextFont.instance = new TextFont((Image)null, 0);
        }
        return TextFont.instance;
    }

    public final int stringWidth(final char[] value) {
        int spacing = 0;
        final char[] data = value;
        for (int offset = 0; offset < data.length; ++offset) {
            char ch = data[offset + 0];
            try {
                boolean cyrillicMapped = false;
                if (ch > '\u03e8') {
                    if (ch == '\u0490') {
                        cyrillicMapped = true;
                        ch = '\0';
                        spacing += this.glyphWidths[5][0];
                    }
                    else if (ch == '\u0491') {
                        cyrillicMapped = true;
                        ch = '\u0001';
                        spacing += this.glyphWidths[5][1];
                    }
                    else if (ch == '\u0404') {
                        cyrillicMapped = true;
                        ch = '\u0002';
                        spacing += this.glyphWidths[5][2];
                    }
                    else if (ch == '\u0454') {
                        cyrillicMapped = true;
                        ch = '\u0003';
                        spacing += this.glyphWidths[5][3];
                    }
                    else if (ch == '\u0406') {
                        cyrillicMapped = true;
                        ch = '\u0004';
                        spacing += this.glyphWidths[5][4];
                    }
                    else if (ch == '\u0456') {
                        cyrillicMapped = true;
                        ch = '\u0005';
                        spacing += this.glyphWidths[5][5];
                    }
                    else if (ch == '\u0407') {
                        cyrillicMapped = true;
                        ch = '\u0006';
                        spacing += this.glyphWidths[5][6];
                    }
                    else if (ch == '\u0457') {
                        cyrillicMapped = true;
                        ch = '\u0007';
                        spacing += this.glyphWidths[5][7];
                    }
                    else if (ch == '\u040e') {
                        cyrillicMapped = true;
                        ch = '\b';
                        spacing += this.glyphWidths[5][8];
                    }
                    else if (ch == '\u045e') {
                        cyrillicMapped = true;
                        ch = '\t';
                        spacing += this.glyphWidths[5][9];
                    }
                    else if (ch == '\u04d8') {
                        cyrillicMapped = true;
                        ch = '\n';
                        spacing += this.glyphWidths[5][10];
                    }
                    else if (ch == '\u04d9') {
                        cyrillicMapped = true;
                        ch = '\u000b';
                        spacing += this.glyphWidths[5][11];
                    }
                    else if (ch == '\u0492') {
                        cyrillicMapped = true;
                        ch = '\f';
                        spacing += this.glyphWidths[5][12];
                    }
                    else if (ch == '\u0493') {
                        cyrillicMapped = true;
                        ch = '\r';
                        spacing += this.glyphWidths[5][13];
                    }
                    else if (ch == '\u049a') {
                        cyrillicMapped = true;
                        ch = '\u000e';
                        spacing += this.glyphWidths[5][14];
                    }
                    else if (ch == '\u049b') {
                        cyrillicMapped = true;
                        ch = '\u000f';
                        spacing += this.glyphWidths[5][15];
                    }
                    else if (ch == '\u04a2') {
                        cyrillicMapped = true;
                        ch = '\u0010';
                        spacing += this.glyphWidths[5][16];
                    }
                    else if (ch == '\u04a3') {
                        cyrillicMapped = true;
                        ch = '\u0011';
                        spacing += this.glyphWidths[5][17];
                    }
                    else if (ch == '\u04e8') {
                        cyrillicMapped = true;
                        ch = '\u0012';
                        spacing += this.glyphWidths[5][18];
                    }
                    else if (ch == '\u04e9') {
                        cyrillicMapped = true;
                        ch = '\u0013';
                        spacing += this.glyphWidths[5][19];
                    }
                    else if (ch == '\u04b0') {
                        cyrillicMapped = true;
                        ch = '\u0014';
                        spacing += this.glyphWidths[5][20];
                    }
                    else if (ch == '\u04b1') {
                        cyrillicMapped = true;
                        ch = '\u0015';
                        spacing += this.glyphWidths[5][21];
                    }
                    else if (ch == '\u04ae') {
                        cyrillicMapped = true;
                        ch = '\u0016';
                        spacing += this.glyphWidths[5][22];
                    }
                    else if (ch == '\u04af') {
                        cyrillicMapped = true;
                        ch = '\u0017';
                        spacing += this.glyphWidths[5][23];
                    }
                    else if (ch == '\u04ba') {
                        cyrillicMapped = true;
                        ch = '\u0018';
                        spacing += this.glyphWidths[5][24];
                    }
                    else if (ch == '\u04bb') {
                        cyrillicMapped = true;
                        ch = '\u0019';
                        spacing += this.glyphWidths[5][25];
                    }
                }
                if (!cyrillicMapped) {
                    if (ch == ' ') {
                        spacing += this.glyphWidths[0][31];
                    }
                    else if (ch == '^') {
                        spacing += this.glyphWidths[0][37];
                    }
                    else if (ch == '\\') {
                        spacing += this.glyphWidths[0][36];
                    }
                    else if (ch == '~') {
                        spacing += this.glyphWidths[0][35];
                    }
                    else if (ch == '\u00a9') {
                        spacing += this.glyphWidths[0][33];
                    }
                    else if (ch == '@') {
                        spacing += this.glyphWidths[0][34];
                    }
                    else if (ch >= '!' && ch <= '?') {
                        ch -= '!';
                        spacing += this.glyphWidths[0][ch];
                    }
                    else if (ch >= 'A' && ch <= 'Z') {
                        ch -= 'A';
                        spacing += this.glyphWidths[1][ch];
                    }
                    else if (ch >= 'a' && ch <= 'z') {
                        ch -= 'a';
                        spacing += this.glyphWidths[2][ch];
                    }
                    else if (ch == '\u0401') {
                        spacing += this.glyphWidths[3][6];
                    }
                    else if (ch >= '\u0410' && ch <= '\u042f') {
                        // slot 6 of the Cyrillic tables holds the letter with diaeresis
                        ch -= '\u0410';
                        if (ch > '\u0005') {
                            ++ch;
                        }
                        spacing += this.glyphWidths[3][ch];
                    }
                    else if (ch >= '\u0430' && ch <= '\u044f') {
                        ch -= '\u0430';
                        if (ch > '\u0005') {
                            ++ch;
                        }
                        spacing += this.glyphWidths[4][ch];
                    }
                    else if (ch == '\u0451') {
                        spacing += this.glyphWidths[4][6];
                    }
                    else if (ch == '\ufffb') {
                        spacing += Assets.spacerWidth;
                    }
                    else if (ch == '\ufffa') {
                        spacing += Assets.imageA.getWidth();
                    }
                    else if (ch == '\ufff9') {
                        spacing += Assets.imageB.getWidth();
                    }
                    else if (ch == '\ufff8') {
                        spacing += Assets.imageC.getWidth();
                    }
                    else if (ch == '\ufff7') {
                        spacing += Assets.imageD.getWidth();
                    }
                    else if (ch == '\ufff6') {
                        spacing += Assets.imageE.getWidth();
                    }
                    else if (ch == '\ufff5') {
                        spacing += Assets.imageF.getWidth();
                    }
                    else if (ch == '\ufff4') {
                        spacing += Assets.imageG.getWidth();
                    }
                    else if (ch == '\ufff3') {
                        spacing += Assets.imageH.getWidth();
                    }
                    else if (ch == '\u007f' || ch == '\u0080' || ch == '\u0081') {
                        spacing += 0;
                    }
                    else {
                        spacing += this.glyphWidths[0][12];
                    }
                }
            }
            catch (ArrayIndexOutOfBoundsException e) {
                spacing += this.glyphWidths[0][12];
            }
        }
        final int count = value.length;
        return spacing + count * 0;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void drawString(final Graphics g, final char[] value, int offset, int len, int x, int y, final int anchor) {
        final int oldColor = g.getColor();
        g.setColor(this.color);
        final char[] span = new char[len];
        System.arraycopy(value, offset, span, 0, len);
        if ((anchor & 0x8) != 0x0) {
            x -= this.stringWidth(span);
        }
        else if ((anchor & 0x1) != 0x0) {
            x -= this.stringWidth(span) / 2;
        }
        if ((anchor & 0x20) != 0x0) {
            y -= this.height;
        }
        else if ((anchor & 0x2) != 0x0) {
            y -= this.height / 2;
        }
        final int clipX = g.getClipX();
        final int clipY = g.getClipY();
        final int clipWidth = g.getClipWidth();
        final int clipHeight = g.getClipHeight();
        int glyphGroup = 0;
        for (int index = 0; index < len; ++index) {
            char ch = value[offset + index];
            boolean cyrillicMapped = false;
            this.advance = this.glyphWidths[0][31];
            if (ch > '\u03e8') {
                if (ch == '\u0490') {
                    cyrillicMapped = true;
                    glyphGroup = 5;
                    ch = '\0';
                    this.advance = this.glyphWidths[5][0];
                }
                else if (ch == '\u0491') {
                    cyrillicMapped = true;
                    glyphGroup = 5;
                    ch = '\u0001';
                    this.advance = this.glyphWidths[5][1];
                }
                else if (ch == '\u0404') {
                    cyrillicMapped = true;
                    glyphGroup = 5;
                    ch = '\u0002';
                    this.advance = this.glyphWidths[5][2];
                }
                else if (ch == '\u0454') {
                    cyrillicMapped = true;
                    glyphGroup = 5;
                    ch = '\u0003';
                    this.advance = this.glyphWidths[5][3];
                }
                else if (ch == '\u0406') {
                    cyrillicMapped = true;
                    glyphGroup = 5;
                    ch = '\u0004';
                    this.advance = this.glyphWidths[5][4];
                }
                else if (ch == '\u0456') {
                    cyrillicMapped = true;
                    glyphGroup = 5;
                    ch = '\u0005';
                    this.advance = this.glyphWidths[5][5];
                }
                else if (ch == '\u0407') {
                    cyrillicMapped = true;
                    glyphGroup = 5;
                    ch = '\u0006';
                    this.advance = this.glyphWidths[5][6];
                }
                else if (ch == '\u0457') {
                    cyrillicMapped = true;
                    glyphGroup = 5;
                    ch = '\u0007';
                    this.advance = this.glyphWidths[5][7];
                }
                else if (ch == '\u040e') {
                    cyrillicMapped = true;
                    glyphGroup = 5;
                    ch = '\b';
                    this.advance = this.glyphWidths[5][8];
                }
                else if (ch == '\u045e') {
                    cyrillicMapped = true;
                    glyphGroup = 5;
                    ch = '\t';
                    this.advance = this.glyphWidths[5][9];
                }
                else if (ch == '\u04d8') {
                    cyrillicMapped = true;
                    glyphGroup = 5;
                    ch = '\n';
                    this.advance = this.glyphWidths[5][10];
                }
                else if (ch == '\u04d9') {
                    cyrillicMapped = true;
                    glyphGroup = 5;
                    ch = '\u000b';
                    this.advance = this.glyphWidths[5][11];
                }
                else if (ch == '\u0492') {
                    cyrillicMapped = true;
                    glyphGroup = 5;
                    ch = '\f';
                    this.advance = this.glyphWidths[5][12];
                }
                else if (ch == '\u0493') {
                    cyrillicMapped = true;
                    glyphGroup = 5;
                    ch = '\r';
                    this.advance = this.glyphWidths[5][13];
                }
                else if (ch == '\u049a') {
                    cyrillicMapped = true;
                    glyphGroup = 5;
                    ch = '\u000e';
                    this.advance = this.glyphWidths[5][14];
                }
                else if (ch == '\u049b') {
                    cyrillicMapped = true;
                    glyphGroup = 5;
                    ch = '\u000f';
                    this.advance = this.glyphWidths[5][15];
                }
                else if (ch == '\u04a2') {
                    cyrillicMapped = true;
                    glyphGroup = 5;
                    ch = '\u0010';
                    this.advance = this.glyphWidths[5][16];
                }
                else if (ch == '\u04a3') {
                    cyrillicMapped = true;
                    glyphGroup = 5;
                    ch = '\u0011';
                    this.advance = this.glyphWidths[5][17];
                }
                else if (ch == '\u04e8') {
                    cyrillicMapped = true;
                    glyphGroup = 5;
                    ch = '\u0012';
                    this.advance = this.glyphWidths[5][18];
                }
                else if (ch == '\u04e9') {
                    cyrillicMapped = true;
                    glyphGroup = 5;
                    ch = '\u0013';
                    this.advance = this.glyphWidths[5][19];
                }
                else if (ch == '\u04b0') {
                    cyrillicMapped = true;
                    glyphGroup = 5;
                    ch = '\u0014';
                    this.advance = this.glyphWidths[5][20];
                }
                else if (ch == '\u04b1') {
                    cyrillicMapped = true;
                    glyphGroup = 5;
                    ch = '\u0015';
                    this.advance = this.glyphWidths[5][21];
                }
                else if (ch == '\u04ae') {
                    cyrillicMapped = true;
                    glyphGroup = 5;
                    ch = '\u0016';
                    this.advance = this.glyphWidths[5][22];
                }
                else if (ch == '\u04af') {
                    cyrillicMapped = true;
                    glyphGroup = 5;
                    ch = '\u0017';
                    this.advance = this.glyphWidths[5][23];
                }
                else if (ch == '\u04ba') {
                    cyrillicMapped = true;
                    glyphGroup = 5;
                    ch = '\u0018';
                    this.advance = this.glyphWidths[5][24];
                }
                else if (ch == '\u04bb') {
                    cyrillicMapped = true;
                    glyphGroup = 5;
                    ch = '\u0019';
                    this.advance = this.glyphWidths[5][25];
                }
            }
            glyph: {
                if (!cyrillicMapped) {
                    if (ch == ' ') {
                        this.advance = this.glyphWidths[0][31];
                        break glyph;
                    }
                    if (ch < '!') {
                        break glyph;
                    }
                    if (ch == '^') {
                        glyphGroup = 0;
                        ch = '%';
                        this.currentGlyph = this.glyphImages[0];
                        this.advance = this.glyphWidths[0][37];
                    }
                    else if (ch == '\\') {
                        glyphGroup = 0;
                        ch = '$';
                        this.currentGlyph = this.glyphImages[0];
                        this.advance = this.glyphWidths[0][36];
                    }
                    else if (ch == '~') {
                        glyphGroup = 0;
                        ch = '#';
                        this.currentGlyph = this.glyphImages[0];
                        this.advance = this.glyphWidths[0][35];
                    }
                    else if (ch == '\u00a9') {
                        glyphGroup = 0;
                        ch = '!';
                        this.currentGlyph = this.glyphImages[0];
                        this.advance = this.glyphWidths[0][33];
                    }
                    else if (ch == '@') {
                        glyphGroup = 0;
                        ch = '\"';
                        this.currentGlyph = this.glyphImages[0];
                        this.advance = this.glyphWidths[0][34];
                    }
                    else if (ch >= '!' && ch <= '?') {
                        glyphGroup = 0;
                        ch -= '!';
                        this.currentGlyph = this.glyphImages[0];
                        this.advance = this.glyphWidths[0][ch];
                    }
                    else if (ch >= 'A' && ch <= 'Z') {
                        glyphGroup = 1;
                        ch -= 'A';
                        this.currentGlyph = this.glyphImages[1];
                        this.advance = this.glyphWidths[1][ch];
                    }
                    else if (ch >= 'a' && ch <= 'z') {
                        glyphGroup = 2;
                        ch -= 'a';
                        this.currentGlyph = this.glyphImages[2];
                        this.advance = this.glyphWidths[2][ch];
                    }
                    else if (ch == '\u0401') {
                        glyphGroup = 3;
                        ch = '\u0006';
                        this.currentGlyph = this.glyphImages[3];
                        this.advance = this.glyphWidths[3][6];
                    }
                    else if (ch >= '\u0410' && ch <= '\u042f') {
                        glyphGroup = 3;
                        ch -= '\u0410';
                        if (ch > '\u0005') {
                            ++ch;
                        }
                        this.currentGlyph = this.glyphImages[3];
                        this.advance = this.glyphWidths[3][ch];
                    }
                    else if (ch >= '\u0430' && ch <= '\u044f') {
                        glyphGroup = 4;
                        ch -= '\u0430';
                        if (ch > '\u0005') {
                            ++ch;
                        }
                        this.currentGlyph = this.glyphImages[4];
                        this.advance = this.glyphWidths[4][ch];
                    }
                    else if (ch == '\u0451') {
                        glyphGroup = 4;
                        ch = '\u0006';
                        this.currentGlyph = this.glyphImages[4];
                        this.advance = this.glyphWidths[4][6];
                    }
                    else {
                        if (ch == '\ufffb' || ch == '\ufffa' || ch == '\ufff9' || ch == '\ufff8' || ch == '\ufff7' || ch == '\ufff6' || ch == '\ufff5' || ch == '\ufff4' || ch == '\ufff3') {
                            this.advance = this.stringWidth(new char[] { ch });
                            break glyph;
                        }
                        if (ch == '\u007f') {
                            this.advance = 0;
                            break glyph;
                        }
                        if (ch == '\u0080') {
                            this.advance = 0;
                            break glyph;
                        }
                        if (ch == '\u0081') {
                            this.advance = 0;
                            break glyph;
                        }
                        glyphGroup = 0;
                        ch = '\f';
                        this.currentGlyph = this.glyphImages[0];
                        this.advance = this.glyphWidths[0][12];
                    }
                }
                if ((this.style & 0x2) != 0x0) {
                    g.setClip(x + 1, y, 0, this.height / 2);
                    g.drawImage(this.currentGlyph, x - ch * 0 + 1, y, 20);
                    g.setClip(x, y + this.height / 2, 0, this.height / 2);
                    g.drawImage(this.currentGlyph, x - ch * 0, y, 20);
                    if ((this.style & 0x1) != 0x0) {
                        g.setClip(x, y, 0, this.height / 2);
                        g.drawImage(this.currentGlyph, x - ch * 0 + 2, y, 20);
                        g.setClip(x, y + this.height / 2, 0, this.height / 2);
                        g.drawImage(this.currentGlyph, x - ch * 0 + 1, y, 20);
                    }
                }
                else {
                    final int glyphSetIndex = glyphGroup;
                    final char glyphCode = ch;
                    final int xx = x;
                    final int yy = y;
                    final Graphics graphics = g;
                    final TextFont thisP = this;
                    byte[][] drawSet = thisP.strokesSymbols;
                    if (glyphSetIndex == 0) {
                        drawSet = thisP.strokesSymbols;
                    }
                    else if (glyphSetIndex == 1) {
                        drawSet = thisP.strokesUpper;
                    }
                    else if (glyphSetIndex == 2) {
                        drawSet = thisP.strokesLower;
                    }
                    else if (glyphSetIndex == 3) {
                        drawSet = thisP.strokesCyrillicUpper;
                    }
                    else if (glyphSetIndex == 4) {
                        drawSet = thisP.strokesCyrillicLower;
                    }
                    else if (glyphSetIndex == 5) {
                        drawSet = thisP.strokesCyrillicExtra;
                    }
                    if (glyphCode < drawSet.length) {
                        // each stroke is four bytes: x1, y1, x2, y2 relative to the pen position
                        final int length = drawSet[glyphCode].length;
                        for (int i = 0; i < length;) {
                            final int x2 = xx + drawSet[glyphCode][i++];
                            final int y2 = yy + drawSet[glyphCode][i++];
                            final int x3 = xx + drawSet[glyphCode][i++];
                            final int y3 = yy + drawSet[glyphCode][i++];
                            graphics.drawLine(x2, y2, x3, y3);
                        }
                    }
                }
            }
            x += this.advance;
        }
        g.setColor(oldColor);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    static {
        final Vector fontVector = new Vector(50);
        TextFont.smallHeight = 14;
        TextFont.mediumHeight = 15;
        TextFont.boldHeight = 15;
        TextFont.arial11Symbols = new byte[] { 1 };
        TextFont.arial11Upper = new byte[] { 1 };
        TextFont.arial11Lower = new byte[] { 1 };
        TextFont.arial11CyrillicUpper = new byte[] { 1 };
        TextFont.arial11CyrillicLower = new byte[] { 1 };
        TextFont.arial11CyrillicExtra = new byte[] { 1 };
        TextFont.arial12Symbols = new byte[] { 1 };
        TextFont.arial12Upper = new byte[] { 1 };
        TextFont.arial12Lower = new byte[] { 1 };
        TextFont.arial12CyrillicUpper = new byte[] { 1 };
        TextFont.arial12CyrillicLower = new byte[] { 1 };
        TextFont.arial12CyrillicExtra = new byte[] { 1 };
        TextFont.arial12BoldSymbols = new byte[] { 1 };
        TextFont.arial12BoldUpper = new byte[] { 1 };
        TextFont.arial12BoldLower = new byte[] { 1 };
        TextFont.arial12BoldCyrillicUpper = new byte[] { 1 };
        TextFont.arial12BoldCyrillicLower = new byte[] { 1 };
        TextFont.arial12BoldCyrillicExtra = new byte[] { 1 };
        TextFont.smallHeight = 12;
        TextFont.mediumHeight = 14;
        TextFont.boldHeight = 14;
        TextFont.arial11Symbols = LookupTables.bitWidthsA;
        TextFont.arial11Upper = LookupTables.bitWidthsB;
        TextFont.arial11Lower = LookupTables.bitWidthsC;
        TextFont.arial11CyrillicUpper = LookupTables.bitWidthsD;
        TextFont.arial11CyrillicLower = LookupTables.bitWidthsE;
        TextFont.arial11CyrillicExtra = RuleTables.baseWeights;
        TextFont.arial12Symbols = LookupTables.bitWidthsF;
        TextFont.arial12Upper = LookupTables.bitWidthsG;
        TextFont.arial12Lower = LookupTables.bitWidthsH;
        TextFont.arial12CyrillicUpper = LookupTables.bitWidthsI;
        TextFont.arial12CyrillicLower = LookupTables.bitWidthsJ;
        TextFont.arial12CyrillicExtra = RuleTables.altWeights;
        TextFont.arial12BoldSymbols = LookupTables.bitWidthsK;
        TextFont.arial12BoldUpper = LookupTables.bitWidthsL;
        TextFont.arial12BoldLower = LookupTables.bitWidthsM;
        TextFont.arial12BoldCyrillicUpper = LookupTables.bitWidthsN;
        TextFont.arial12BoldCyrillicLower = LookupTables.bitWidthsO;
        TextFont.arial12BoldCyrillicExtra = RuleTables.shiftWeights;
    }
}
