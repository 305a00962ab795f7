/*
 * Displays a static help page for the charge-field display, with an input section, an outputs
 * section and a credit line, on a white panel of the same size as the plot. Text is drawn into an
 * off-screen image that paint creates on first use and then reuses, and update skips clearing so
 * the copy replaces the screen in one step. Fonts come from the shared state's ttfFont. The CLOSE
 * button is public so the owning frame can listen to it and swap this page out for the plot.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Panel;
import java.awt.RenderingHints;
import java.awt.TextField;

/**
 * Help page whose text is redrawn from fixed strings on every paint.
 */
public class Instructions extends Panel {

	public TextField epsilon;
	private Paint fillMedium;
	/**
	 * Off-screen image and its graphics, both left null until the first paint.
	 */
	private Image im;
	private Graphics buf;
	Mod1State state;
	public Button closeIt;
	private static final Color bgcolor=Color.white;
	
	/**
	 * The two border panels are added after the button, and AWT paints earlier-added children on
	 * top, so they lie beneath it and show as a 1-pixel light-gray rim inside a 1-pixel black rim.
	 */
	public Instructions(Mod1State st) {
		state=st;
		setLayout(null);
		setBackground(bgcolor);
		closeIt=new Button("CLOSE");
		closeIt.setBackground(new Color(240,240,255));
		add(closeIt);
		int lx=410;
		int ly=440;
		int cxw=70;
		int cyw=27;
		closeIt.setBounds(lx,ly,cxw,cyw);
		Panel bline=new Panel();
		bline.setBackground(Color.lightGray);
		add(bline);
		bline.setBounds(lx-1,ly-1,cxw+2,cyw+2);
		Panel bline2=new Panel();
		bline2.setBackground(Color.black);
		add(bline2);
		bline2.setBounds(lx-2,ly-2,cxw+4,cyw+4);
	}
	public void paint(Graphics g) {
		//	draw into an off-screen buffer, then copy it to the screen.
		if (im==null) {
			im=createImage(getSize().width,getSize().height);
			buf=im.getGraphics();
			drawCanvas(buf);
		}
		else drawCanvas(buf);
		g.drawImage(im,0,0,null);
	}

	public void update(Graphics g) {
		//	no clearing of the canvas.
		paint(g);
	}

	public void clear() {
		//	clear canvas only.
		getGraphics().clearRect(0,0,getSize().width,getSize().height);
		repaint();
	}

	/**
	 * Rows step down by stepY from 70, so the four input bullets sit at 70 to 150 and the Outputs
	 * heading jumps 4*stepY to 230, leaving a gap before bullets at 250 to 330.
	 */
	public void drawCanvas(Graphics g) {
		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

		g.clearRect(0,0,getSize().width-1,getSize().height-1);		
		g.setColor(Color.black);
		g.setFont(state.ttfFont.deriveFont(Font.BOLD,16));
		g.drawString("Instructions",10,15);
		
		g.setColor(Color.red);
		g.setFont(state.ttfFont.deriveFont(Font.BOLD,15));
		g.drawString("Input",15,50);
		g.setColor(Color.black);
		g.setFont(state.ttfFont.deriveFont(14f));
		int stepY=20;
		int row=70;
		g.drawString("• Use the slider or the entry to set a positive or negative value for",15,row);
		g.drawString("  a new charge to place in the display panel",15,row+=stepY);
		g.drawString("• Use \"add charge\" and click in the display panel to put charge there",15,row+=stepY);
		g.drawString("• Select a charge and click \"edit charge value\" to see the effects of the change",15,row+=stepY);
		g.drawString("• Selected charges may also be deleted or dragged to a new location in the display panel",15,row+=stepY);
		
		g.setColor(Color.red);
		g.setFont(state.ttfFont.deriveFont(Font.BOLD,15));
		g.drawString("Outputs",15,row+=4*stepY);
		g.setColor(Color.black);
		g.setFont(state.ttfFont.deriveFont(14f));
		g.drawString("• Electric potential V(x,y) is shown in shades of blue (positive) and red (negative)",15,row+=stepY);
		g.drawString("• Contour lines of constant potential are displayed in black",15,row+=stepY);
		g.drawString("• Electric field vector directions are shown as dark orange arrows",15,row+=stepY);
		g.drawString("• The cursor can also be used to echo the Potential and Electric Field values",15,row+=stepY);
		g.drawString("   at that position",15,row+=stepY);

		drawCopyRight(g);
	}

	/**
	 * With a 581-pixel-high panel, y0 is 521 and lineY 541, so the text baseline is at 561, the
	 * rule runs at 546 from x0 to the text width plus 20, and the vertical stroke drops from 546
	 * to 581, the panel's bottom edge.
	 */
	public void drawCopyRight(Graphics g) {
		int dy=20;
		int y0=getSize().height-60;
		int x0=0;
		g.setColor(Color.black);
		g.setFont(state.ttfFont.deriveFont(14f));
		FontMetrics fm=g.getFontMetrics();
		int lineY=y0+dy;
		g.drawString("Applet Design: Alex Morgan and Sam Carter",x0,lineY+dy);
		int lx=fm.stringWidth("Applet Design: Alex Morgan and Sam Carter");
		lx+=10;
		g.drawLine(x0,lineY+5,x0+lx+10,lineY+5);
		g.drawLine(x0+lx+10,lineY+5,x0+lx+10,lineY+2*dy);
	}

}
