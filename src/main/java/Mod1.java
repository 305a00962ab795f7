/*
 * Builds the top-level window and connects its panels through one shared Mod1State that the input
 * panel, plot panel and help page all read and write. Mouse presses, drags, moves and releases on
 * the plot are dispatched by state.currentAction, which the mode checkboxes set; the display
 * checkboxes set flags and redraw. The charge slider and text field change the selected charge
 * only in edit mode once a charge has been clicked. The help page and the plot share the same
 * bounds, and the two buttons toggle which one is visible.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Panel;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class Mod1 extends Frame implements AdjustmentListener,ItemListener,ActionListener,
MouseListener,MouseMotionListener,WindowListener {

	TitlePanel titlePanel;
	Instructions instructions;
	Mod1Input inputPanel;
	Mod1State state;
	Mod1Plot plotPanel;
	Font ttfFont,phiFont,italicFont;

	private static final boolean useOldFonts=true;

	/**
	 * Children are added in a deliberate order: AWT draws earlier-added components on top, so
	 * content panels come first, their 1-pixel border panels next, and the cyan and black
	 * background panels last so they sit underneath everything. For example, pborder at (355,91)
	 * sized 637x583 frames the 635x581 plot at (356,92) with a 1-pixel black edge.
	 */
	public Mod1() { 
		setLayout(null);
		String osName=System.getProperty("os.name").toLowerCase();
		boolean isOsMac=osName.startsWith("mac os x");
		boolean isOsPc=osName.startsWith("windows");
		// Platform flags are set before TheFonts.setOldFonts, so font selection can depend on the
		// operating system.
		TheFonts.setMAC_OS_X(isOsMac);
		TheFonts.setPC_OS(isOsPc);		
		state=new Mod1State();
		state.ttfFont=new Font("SansSerif",Font.PLAIN,12);
		state.sanSerifFont=new Font("SansSerif",Font.PLAIN,12);
		state.serifFont=new Font("Serif",Font.PLAIN,12);
		state.symbolFont=new Font("Symbol",Font.PLAIN,12);
		state.italicFont=new Font("Serif",Font.ITALIC,12);

		TheFonts.setOldFonts();
		
		int xoff=10;
		int yoff=34;

		instructions=new Instructions(state);
		instructions.setBounds(xoff+346,yoff+58,635,581);

		// hidden panel whose button receives the initial focus.
		Panel kpanel=new Panel();
		Button but=new Button();
		kpanel.add(but);
		kpanel.setVisible(false);

		titlePanel=new TitlePanel(state.ttfFont.deriveFont(Font.BOLD,15f),"Module 4.1","Fields due to Charges");
		titlePanel.setBounds(xoff+10,yoff+10,326,40);

		Panel title_topbar=new Panel();
		title_topbar.setBackground(Color.gray.brighter());
		title_topbar.setBounds(xoff+344,yoff+11,637,38);
		
		inputPanel=new Mod1Input(state);
		inputPanel.setBounds(xoff+14,yoff+59,320,579);
		
		plotPanel=new Mod1Plot(state);
		plotPanel.setBounds(xoff+346,yoff+58,635,581);
		plotPanel.setVisible(true);

		Panel pborder=new Panel();
		pborder.setBackground(Color.black);
		pborder.setBounds(xoff+345,yoff+57,637,583);

		Panel iborder=new Panel();
		iborder.setBackground(Color.white);
		iborder.setBounds(xoff+13,yoff+58,322,581);

		Panel iborder2=new Panel();
		iborder2.setBackground(Color.black);
		iborder2.setBounds(xoff+12,yoff+57,324,583);

		Panel bgnd=new Panel();
		bgnd.setBackground(Color.cyan);
		bgnd.setBounds(xoff+3,yoff+3,985,643);

		Panel bgnd2=new Panel();
		bgnd2.setBackground(Color.black);
		bgnd2.setBounds(xoff,yoff,991,649);

		add(kpanel);
		add(title_topbar);
		add(titlePanel);
		add(inputPanel);
		add(instructions);
		add(plotPanel);
		add(iborder);
		add(iborder2);
		add(pborder);

		// The input and plot panels are initialised after being added to the frame and before the
		// background panels go in.
		inputPanel.initialize();
		plotPanel.initialPlot();

		add(bgnd);
		add(bgnd2);

		addWindowListener(this);
		inputPanel.reset.addActionListener(this);
		inputPanel.ch2.addItemListener(this);
		inputPanel.ch3.addItemListener(this);
		inputPanel.ch4.addItemListener(this);
		inputPanel.ch5.addItemListener(this);
		inputPanel.ch6.addItemListener(this);
		inputPanel.ch01.addItemListener(this);
		inputPanel.ch02.addItemListener(this);
		inputPanel.ch03.addItemListener(this);
		inputPanel.sliderc.addAdjustmentListener(this);
		inputPanel.sliderdv.addAdjustmentListener(this);
		inputPanel.textc.addActionListener(this);
		plotPanel.addMouseListener(this);
		plotPanel.addMouseMotionListener(this);
		plotPanel.instructionsButton.addActionListener(this);
		instructions.closeIt.addActionListener(this);
		but.requestFocus();
	}
	
	/**
	 * Fills drawn directly on the frame, beneath every child panel.
	 */
	public void paint(Graphics pg) {
		Graphics2D g2=(Graphics2D)pg;
		pg.setColor(Color.white);
		pg.fillRect(0,0,626,585);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		pg.setColor(Color.magenta);
		pg.fillRect(13,495,492,50);
	}

	public void start() {
	}
	public void stop() {
	}
	public void destroy() {
	}
	public static void main(String[] args) {
		Mod1 fp=new Mod1();

		// A width of 1011 and a height of 701 leave room for the black background panel, which
		// ends at x 1001 and y 683.
		fp.setSize(991+20,660+41);
		fp.setVisible(true);
		fp.setLayout(null);
	}
	
	public void windowClosing(WindowEvent w) {
		// Closing the window ends the whole JVM, not just this frame.
		dispose();System.exit(0);
	}

	public void windowOpened(WindowEvent w) {}
	public void windowIconified(WindowEvent w) {}
	public void windowClosed(WindowEvent w) {}
	public void windowDeiconified(WindowEvent w) {}
	public void windowActivated(WindowEvent w) {}
	public void windowDeactivated(WindowEvent w) {}
	public void mouseDragged(MouseEvent e) {mouseDragging(e);}
	public void mouseMoved(MouseEvent e) {mouseMoving(e);}
	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {mActionDone(e);}
	/**
	 * On release the charge gets a final move to the release point, so its last position matches
	 * where the button was let go.
	 */
	public void mouseReleased(MouseEvent e) {
		if(state.currentAction==Mod1State.moveCharge){
			state.moveToPoint=e.getPoint();
			plotPanel.moveCharge();
			plotPanel.drawPlot();
		}
	}

	private void mouseDragging(MouseEvent e){
		if(state.currentAction==Mod1State.moveCharge){
			state.moveToPoint=e.getPoint();
			plotPanel.moveCharge();
			// Each drag step moves the charge from the previous step's point, so moves are applied
			// incrementally; without updating moveFromPoint, every step would measure from where
			// the drag began.
			state.moveFromPoint=state.moveToPoint;
			plotPanel.drawPlot();
		}
	}

	private void mouseMoving(MouseEvent e){
		if(state.currentAction==Mod1State.showVoltageAtCursor){
			plotPanel.getVoltageAtCursor(e.getPoint());
			inputPanel.showVoltageAtCursor();
		}
	}

	/**
	 * A press does what the current mode calls for; in edit mode it only records the clicked
	 * point, and the slider or text field later apply the new value at that point.
	 */
	private void mActionDone(MouseEvent e){
		switch(state.currentAction){
			case Mod1State.placeCharge:	//	place charge
				plotPanel.placeCharge(e.getPoint());
				plotPanel.drawPlot();
			break;
			case Mod1State.changeChargeValue:	//	select charge for editing
				state.highlightedPoint = new Point(e.getPoint());
			break;
			case Mod1State.removeCharge:	//	delete charge
				plotPanel.removeCharge(e.getPoint());
				plotPanel.drawPlot();
			break;
			case Mod1State.moveCharge:	//	start dragging charge
				state.moveFromPoint=e.getPoint();
			break;
			case Mod1State.showVoltageAtCursor:	//	show values at cursor
				plotPanel.getVoltageAtCursor(e.getPoint());
				inputPanel.showVoltageAtCursor();
			break;
		}
	}

	public void actionPerformed(ActionEvent ae) {
		if(ae.getSource()==instructions.closeIt){
			instructions.setVisible(false);
			plotPanel.setVisible(true);
		}else if(ae.getSource()==plotPanel.instructionsButton){
			instructions.setVisible(true);
			plotPanel.setVisible(false);
		}else if(ae.getSource()==inputPanel.reset){
			state.currentAction=Mod1State.placeCharge;
			inputPanel.reset();
			plotPanel.reset();
			plotPanel.drawPlot();
		}else if(ae.getSource()==inputPanel.textc){
			inputPanel.readTextUpdateSlider();
			if((state.currentAction==Mod1State.changeChargeValue)&&(state.highlightedPoint!=null)){
				Point p=new Point(state.highlightedPoint);
				plotPanel.changeCharge(p);
				plotPanel.drawPlot();
			}
		}
	}

	public void adjustmentValueChanged(AdjustmentEvent e) {
		if(e.getSource()==inputPanel.sliderdv){
			// Redraws only when changeDeltaV reports a change, which avoids a full replot on
			// slider events that leave the contour step unchanged.
			if(plotPanel.changeDeltaV(state.deltaV))plotPanel.drawPlot();
		}else{
			if((e.getSource()==inputPanel.sliderc)&&(state.currentAction==Mod1State.changeChargeValue)&&
			(state.highlightedPoint!=null)){
				Point p=new Point(state.highlightedPoint);
				plotPanel.changeCharge(p);
				plotPanel.drawPlot();
			}
		}
	}

	public void itemStateChanged(ItemEvent e) {
		// Any checkbox change first clears the cursor readout on the input panel.
		inputPanel.clearShowVoltageStuff();
		if(e.getSource()==inputPanel.ch2){
			state.highlightedPoint=null;
			state.currentAction=Mod1State.placeCharge;
		}else if(e.getSource()==inputPanel.ch3){
			// Switching to edit mode keeps the current selection; every other mode choice clears
			// it.
			state.currentAction=Mod1State.changeChargeValue;
		}else if(e.getSource()==inputPanel.ch4){
			state.highlightedPoint=null;
			state.currentAction=Mod1State.removeCharge;
		}else if(e.getSource()==inputPanel.ch5){
			state.highlightedPoint=null;
			state.currentAction=Mod1State.moveCharge;
		}else if(e.getSource()==inputPanel.ch6){
			state.highlightedPoint=null;
			state.currentAction=Mod1State.showVoltageAtCursor;
		}else if(e.getSource()==inputPanel.ch01){
//	show/remove potential field
			state.displayPotentialField=inputPanel.ch01.getState();
			plotPanel.drawPlot();
		}else if(e.getSource()==inputPanel.ch02){
//	show/remove elecric field
			state.displayElectricField=inputPanel.ch02.getState();
			plotPanel.drawPlot();
		}else if(e.getSource()==inputPanel.ch03){
//	show/remove equipotential lines
			state.displayEquiPotentialLines=inputPanel.ch03.getState();
			plotPanel.drawPlot();
		}
	}
}
