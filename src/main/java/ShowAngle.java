/*
 * Draws a small arrow pointing along state.efieldThetaAtCursor, read as radians, on a
 * double-buffered canvas. draw() and reset() only flip the display flag and request a repaint.
 * update passes straight to paint, skipping the default background clear, and paint redraws into
 * an offscreen image that it then copies to the screen. The arrow spans the canvas width less 8 px
 * on each side and is rotated about a point near its middle.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

public class ShowAngle extends Canvas
{
	private static final Color bgcolor = new Color(236,236,236);
	private Mod1State state;
	private int width, height;
	private int xcent;
	private int ycent;
	private Image im;
     	private Graphics buf;
	private boolean display;
	private int[] x,y;

	public ShowAngle(Mod1State s)
	{
		setBackground(bgcolor);
		state = s;
		display = false;
	}

	public void paint(Graphics g)
	{
		xcent = getSize().width/2;
		ycent = getSize().height/2;
		width  = 2*xcent;
  		height = 2*ycent;

		// The buffer is created once, on the first paint, so it keeps that first size if the
		// canvas is resized later.
		if(im==null) {
			im = createImage(getSize().width,getSize().height);
			buf=im.getGraphics();
		}
		drawArrow(buf);
     		g.drawImage(im, 0,0,null);
	}

	private void drawArrow(Graphics g)
	{
		Graphics2D g2D = (Graphics2D) g;
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (!display) g.clearRect(0,0,getSize().width-1,getSize().height-1);
		else {
			g.clearRect(0,0,getSize().width-1,getSize().height-1);
			double [] p = new double[2]; double [] q = new double[2];
			p[0] = -xcent+8; q[0] = xcent-8;
			p[1] = 0.; q[1] = 0.;
			plot_arrowline_local(g, p, q);
		}
	}

	public synchronized void reset()
    	{
		display = false;
		repaint();
	}

	public synchronized void draw()
    	{
		display = true;
		repaint();
	}

	public void update (Graphics g)
 	{
    		paint(g);
  	}



	private void plot_arrowline_local(Graphics g, double [] p, double [] q)
	{
		double arrowhead_length = 5;
		double arrowhead_width = 3;
		double arrowhead_depth = (arrowhead_length -1)*.5* .6*arrowhead_width;
			 double [] ax = new double [7];
			 double [] ay = new double [7];
			 double [] d = new double [2];

			 d[0]=q[0]-p[0];
			 d[1]=q[1]-p[1];

			double efTheta = state.efieldThetaAtCursor;
			 // On the 40-px-wide canvas that the input panel sets, p and q lie at -12 and 12, so
			 // the length is 24.
			 double arrow_length = Math.sqrt(d[0]*d[0]+d[1]*d[1]);

			// build the arrow along the x-axis, then rotate it by the field angle.
			ax[0] = 0.;
			ay[0] = 0.5*arrowhead_width;
			// For length 24: 24 - 4*3 = 12, so the head takes the front half. Points: (0,1.5)
			// (12,1.5) (12,5.1) (24,0) (12,-5.1) (12,-1.5) (0,-1.5).
			ax[1] = arrow_length - (arrowhead_length-1)*arrowhead_width;
			ay[1] = ay[0];
			ax[2] = ax[1];
			ay[2] = ay[1] + arrowhead_depth;
			ax[3] = arrow_length;
			ay[3] = 0.;
			ax[4] = ax[2];
			ay[4] = -1.*ay[2];
			ax[5] = ax[1];
			ay[5] = -1.*ay[1];
			ax[6] = ax[0];
			ay[6] = -1.*ay[0];


			 rotate_polyline(ax, ay, efTheta, 12., 1.5);

			 // On a 40x40 canvas this shifts by (10,20), so the pivot lands at (22,21.5) and an
			 // unrotated tip at (34,20).
			 translate_polyline(ax, ay, xcent/2, ycent) ;

			 int [] ax2 = new int[ax.length];
			 int [] ay2 = new int[ay.length];
			 for (int i = 0; i < ax.length; i++){
			 	// The casts truncate toward zero, so vertices can be off by up to a pixel.
			 	ax2[i] = (int) ax[i];
			 	ay2[i] = (int) ay[i];
			 }

		      g.setColor(Color.orange.darker());
	    		g.fillPolygon(ax2,ay2,ax.length);
	}

	private void rotate_polyline(double [] ax, double [] ay, double ang, double cx, double cy)
	{
		 int i;
		 double tmpx, tmpy;

		 for (i = 0; i < ax.length; i++){
			tmpx = ax[i];
			tmpy = ay[i];
			// y is mirrored about cy before and after rotating, so positive angles turn the arrow
			// counter-clockwise on screen; for example, π/2 sends the tip (24,0) to (10.5,-10.5).
			ax[i] = (tmpx-cx)*Math.cos(ang) - (cy-tmpy)*Math.sin(ang);
			ay[i] = (tmpx-cx)*Math.sin(ang) + (cy-tmpy)*Math.cos(ang);
			ax[i] = ax[i] + cx;
			ay[i] = cy - ay[i];
		 }
	}

	private void translate_polyline(double [] ax, double [] ay, double dx, double dy)
	{
		 for (int i = 0; i < ax.length; i++){
			ax[i] = ax[i] + dx;
			ay[i] = ay[i] + dy;
		 }

	}
}
