import java.awt.Font;

/**
 * Platform flags and the fonts shared by the panels. Mod1 sets the flags from os.name and calls
 * setOldFonts before any panel is built.
 */
public class TheFonts {

	/**
	 * Plain statics written by the setters; reads before Mod1 sets them see false.
	 */
	public static boolean MAC_OS_X;
	public static boolean PC_OS;
	/**
	 * Null until setOldFonts runs.
	 */
	public static Font sanSerif11,sanSerif12,bold12,bold14,bold16;

	public static void setMAC_OS_X(boolean b) {
		MAC_OS_X=b;
	}

	public static void setPC_OS(boolean b) {
		PC_OS=b;
	}

	/**
	 * Each font is AWT's logical SansSerif at the style and size its name gives.
	 */
	public static void setOldFonts() {
		sanSerif11=new Font("SansSerif",Font.PLAIN,11);
		sanSerif12=new Font("SansSerif",Font.PLAIN,12);
		bold12=new Font("SansSerif",Font.BOLD,12);
		bold14=new Font("SansSerif",Font.BOLD,14);
		bold16=new Font("SansSerif",Font.BOLD,16);
	}
}
