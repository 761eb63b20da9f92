// Stand-in for the B4A runtime's Colors constants.
package anywheresoftware.b4a.keywords.constants;

public class Colors {
    public static final int Black = 0xFF000000;
    public static final int Gray = 0xFF888888;
    public static final int DarkGray = 0xFF444444;
    public static final int White = 0xFFFFFFFF;
    public static final int Yellow = 0xFFFFFF00;
    public static final int Red = 0xFFFF0000;
    public static final int Blue = 0xFF0000FF;
    public static final int Cyan = 0xFF00FFFF;
    public static final int Magenta = 0xFFFF00FF;

    public static int ARGB(int alpha, int red, int green, int blue) {
        return alpha << 24 | red << 16 | green << 8 | blue;
    }
}
