import java.awt.Graphics;

/**
 * Open arrowheads for the plot's axes, drawn in the current colour and two pixels wide like the
 * axis lines. The tip is at (x,y).
 */
public class MyArrows {

	public static void drawDblUpArrow(Graphics g,int x,int y) {
		// Two passes one pixel apart make the two-pixel stroke; barbs spread 5 sideways and 8
		// back.
		for(int i=0;i<2;i++) {
			g.drawLine(x+i,y,x+i-5,y+8);
			g.drawLine(x+i,y,x+i+5,y+8);
		}
	}

	public static void drawDblRightArrow(Graphics g,int x,int y) {
		for(int i=0;i<2;i++) {
			g.drawLine(x,y+i,x-8,y+i-5);
			g.drawLine(x,y+i,x-8,y+i+5);
		}
	}
}
