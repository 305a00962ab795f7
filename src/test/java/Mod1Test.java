import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The jobs of the window, driven through the listeners that Mod1 registers on its components.
 */
public class Mod1Test {

	Mod1 m;

	static {
		// MouseEvent's class set-up takes the AWT lock. Done here, before a window shows, it cannot
		// meet the toolkit thread, which holds that lock while it waits on the set-up of the class
		// for a pointer crossing into the window: the two would hang the run.
		MouseEvent.getMaskForButton(MouseEvent.BUTTON1);
	}

	@Before
	public void start() {
		// As main does.
		m=new Mod1();
		// The pixel positions checked below assume the plot laid out at this window size.
		m.setSize(991+20,660+41);
		m.setVisible(true);
	}

	@After
	public void close() {
		// Releases the native window before the next test builds another.
		m.dispose();
	}

	int pixel(int x,int y) {
		// The mask drops alpha, so black compares as 0 and white as 0xffffff.
		return ((BufferedImage)m.plotPanel.im).getRGB(x,y)&0xffffff;
	}

	/** Counts the plot area's pixels of one colour. */
	int count(Color c) {
		int n=0;
		// Inside the axes: columns 31 to 588 and rows 30 to 545.
		for(int x=31;x<589;x++) for(int y=30;y<546;y++) if(pixel(x,y)==(c.getRGB()&0xffffff)) n++;
		return n;
	}

	/** Hands the event to its source as AWT does, so only the listeners joined to it hear it. */
	void fire(AWTEvent e) {
		((Component)e.getSource()).dispatchEvent(e);
	}

	void check(Checkbox c,boolean on) {
		// setState, setValue and setText notify no listener, so each helper fires the event
		// itself.
		c.setState(on);
		fire(new ItemEvent(c,ItemEvent.ITEM_STATE_CHANGED,c,on?ItemEvent.SELECTED:ItemEvent.DESELECTED));
	}

	void slide(Scrollbar s,int v) {
		s.setValue(v);
		fire(new AdjustmentEvent(s,AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,AdjustmentEvent.TRACK,v));
	}

	void click(Component c) {
		fire(new ActionEvent(c,ActionEvent.ACTION_PERFORMED,""));
	}

	void type(String text) {
		m.inputPanel.textc.setText(text);
		// A TextField sends its ActionEvent on Enter; this stands for typing and pressing it.
		click(m.inputPanel.textc);
	}

	void mouse(int id,int x,int y) {
		fire(new MouseEvent(m.plotPanel,id,0,0,x,y,1,false));
	}

	void place(double value,int x,int y) {
		// A double prints with a decimal point, so 2 is typed as 2.0.
		type(""+value);
		mouse(MouseEvent.MOUSE_PRESSED,x,y);
	}

	Charge charge(int i) {
		return m.plotPanel.chargeVector.elementAt(i);
	}

	/** The entry, then V and E. */
	List<String> texts() {
		List<String> l=new ArrayList<>();
		for(Component c:m.inputPanel.getComponents()) if(c instanceof TextField) l.add(((TextField)c).getText());
		return l;
	}

	@Test
	public void startShowsInstructionsOverThePlotWithItsAxes() {
		assertTrue(m.instructions.isVisible());
		// A lower z-order index paints on top.
		assertTrue(m.getComponentZOrder(m.instructions)<m.getComponentZOrder(m.plotPanel));
		int axis=Color.red.darker().getRGB()&0xffffff;
		// The y axis at x = 30 and the x axis at y = 546; the arrowheads' barbs cover the grey.
		assertEquals(axis,pixel(30,300));
		assertEquals(axis,pixel(300,546));
		int grey=Color.lightGray.getRGB()&0xffffff;
		assertTrue(pixel(26,15)!=grey&&pixel(603,541)!=grey);
	}

	@Test
	public void instructionsButtonAndCloseSwapThePageAndThePlot() {
		click(m.plotPanel.instructionsButton);
		assertTrue(m.instructions.isVisible());
		assertFalse(m.plotPanel.isVisible());
		click(m.instructions.closeIt);
		assertFalse(m.instructions.isVisible());
		assertTrue(m.plotPanel.isVisible());
	}

	@Test
	public void chargeValueFromSliderAndEntry() {
		Mod1Input in=m.inputPanel;
		slide(in.sliderc,75);
		// The slider's 0 to 100 spans -5 to 5 in tenths: 75 gives 2.5.
		assertEquals(2.5,m.state.chargeToAdd,0);
		assertEquals("2.5",in.textc.getText());
		type("1.239");
		// 1.239 is cut to 1.23, and (1.23+5)*10 = 62.3 puts the slider at 62.
		assertEquals(1.23,m.state.chargeToAdd,0);
		assertEquals(62,in.sliderc.getValue());
		type("7");
		// Entries out of range are held at 5 or -5 and written back.
		assertEquals(5,m.state.chargeToAdd,0);
		assertEquals("5",in.textc.getText());
		assertEquals(100,in.sliderc.getValue());
		type("-9");
		assertEquals(-5,m.state.chargeToAdd,0);
		assertEquals("-5",in.textc.getText());
		assertEquals(0,in.sliderc.getValue());
		type("abc");
		// An entry that does not parse gives 0.
		assertEquals(0,m.state.chargeToAdd,0);
	}

	@Test
	public void addChargePlacesChargesUnderThePointer() {
		place(2,100,100);
		place(-3,400,400);
		assertEquals(2,m.plotPanel.chargeVector.size());
		// Grid cell (100-30)/3 = 23; (400-30)/3 = 123.
		assertEquals(23,charge(0).xpos);
		assertEquals(23,charge(0).ypos);
		assertEquals(123,charge(1).xpos);
		// 1.6e-19 coulombs per elementary charge.
		assertEquals(2*1.6e-19,charge(0).charge,1e-30);
		assertEquals(-3*1.6e-19,charge(1).charge,1e-30);
		assertEquals(-3,charge(1).elemcharge,0);
		// Two cells to the right of each charge, the potential takes the charge's sign.
		assertTrue(m.plotPanel.potential[25][23]>0);
		assertTrue(m.plotPanel.potential[125][123]<0);
	}

	@Test
	public void editChangesTheSelectedChargeAlone() {
		place(5,100,100);
		place(5,400,400);
		check(m.inputPanel.ch3,true);
		// A press a pixel or two off the first charge selects it; the second is left alone.
		mouse(MouseEvent.MOUSE_PRESSED,101,99);
		type("-2");
		assertEquals(-2,charge(0).elemcharge,0);
		assertEquals(-2*1.6e-19,charge(0).charge,1e-30);
		// The slider edits the charge still selected.
		slide(m.inputPanel.sliderc,75);
		assertEquals(2.5,charge(0).elemcharge,0);
		assertEquals(5,charge(1).elemcharge,0);
	}

	@Test
	public void deleteRemovesTheChargeUnderThePointerOnly() {
		place(5,100,100);
		place(5,400,400);
		check(m.inputPanel.ch4,true);
		// A press far from both charges deletes nothing.
		mouse(MouseEvent.MOUSE_PRESSED,250,250);
		assertEquals(2,m.plotPanel.chargeVector.size());
		mouse(MouseEvent.MOUSE_PRESSED,102,98);
		assertEquals(1,m.plotPanel.chargeVector.size());
		assertEquals(123,charge(0).xpos);
	}

	@Test
	public void dragMovesTheChargeToTheReleasePoint() {
		place(5,100,100);
		check(m.inputPanel.ch5,true);
		// A press off every charge moves nothing on release.
		mouse(MouseEvent.MOUSE_PRESSED,250,250);
		mouse(MouseEvent.MOUSE_RELEASED,300,300);
		assertEquals(23,charge(0).xpos);
		mouse(MouseEvent.MOUSE_PRESSED,100,100);
		mouse(MouseEvent.MOUSE_DRAGGED,200,150);
		mouse(MouseEvent.MOUSE_DRAGGED,300,200);
		mouse(MouseEvent.MOUSE_RELEASED,400,250);
		// The release point sets the cell: (400-30)/3 = 123 and (250-30)/3 = 73.
		assertEquals(123,charge(0).xpos);
		assertEquals(73,charge(0).ypos);
		assertEquals(new Point(400,250),charge(0).pixelPt);
	}

	@Test
	public void fieldAndVoltageAtCursorPointAwayFromAPositiveCharge() {
		place(5,300,300);
		check(m.inputPanel.ch6,true);
		// 30 pixels right of a positive charge the field points at angle 0; 30 pixels above, at
		// pi/2.
		mouse(MouseEvent.MOUSE_MOVED,330,300);
		assertEquals(0,m.state.efieldThetaAtCursor,1e-9);
		assertTrue(Double.parseDouble(texts().get(1))>0);
		assertTrue(Double.parseDouble(texts().get(2))>0);
		mouse(MouseEvent.MOUSE_MOVED,300,270);
		assertEquals(Math.PI/2,m.state.efieldThetaAtCursor,1e-9);
		check(m.inputPanel.ch2,true);
		// Leaving ch6 for ch2 resets both readouts to 0.
		assertEquals("0",texts().get(1));
		assertEquals("0",texts().get(2));
	}

	@Test
	public void plotCharacteristicsDrawTheirLayers() {
		place(5,300,300);
		int blue=pixel(310,300);
		// A blue shade: full blue, red below full.
		assertTrue((blue&0xff)==0xff&&(blue>>16)<0xff);
		check(m.inputPanel.ch01,false);
		assertEquals(m.plotPanel.getBackground().getRGB()&0xffffff,pixel(310,300));
		int black=count(Color.black);
		check(m.inputPanel.ch02,true);
		assertTrue(count(Color.orange.darker())>0);
		check(m.inputPanel.ch03,true);
		assertTrue(count(Color.black)>black);
		slide(m.inputPanel.sliderdv,0);
		assertEquals(2,m.plotPanel.numEquiLines);
		slide(m.inputPanel.sliderdv,14);
		assertEquals(30,m.plotPanel.numEquiLines);
		// A mark on the image stays when the value is unchanged, and goes with a redraw.
		m.plotPanel.imG.setColor(Color.green);
		m.plotPanel.imG.fillRect(500,500,3,3);
		slide(m.inputPanel.sliderdv,14);
		assertEquals(Color.green.getRGB()&0xffffff,pixel(501,501));
		slide(m.inputPanel.sliderdv,13);
		assertTrue(pixel(501,501)!=(Color.green.getRGB()&0xffffff));
	}

	@Test
	public void clearRemovesChargesAndResetsTheControls() {
		place(-2,300,300);
		check(m.inputPanel.ch02,true);
		check(m.inputPanel.ch6,true);
		mouse(MouseEvent.MOUSE_MOVED,330,300);
		click(m.inputPanel.reset);
		assertEquals(0,m.plotPanel.chargeVector.size());
		assertEquals(Mod1State.placeCharge,m.state.currentAction);
		assertTrue(m.inputPanel.ch2.getState());
		assertEquals(5,m.state.chargeToAdd,0);
		assertFalse(m.state.displayPotentialField||m.state.displayElectricField||m.state.displayEquiPotentialLines);
		assertFalse(m.inputPanel.ch01.getState()||m.inputPanel.ch02.getState()||m.inputPanel.ch03.getState());
		assertEquals(List.of("5","0","0"),texts());
	}

	@Test
	public void potentialAndFieldAreCappedOnACharge() {
		place(5,100,100);
		place(-5,300,300);
		// 5 e on its own cell would give about 103 V: the clamp holds it at 100.
		assertEquals(100,m.plotPanel.potential[23][23],0);
		assertEquals(-100,m.plotPanel.potential[90][90],0);
		check(m.inputPanel.ch6,true);
		// On the negative charge's own pixel both components are capped at -720, whatever the
		// other charge adds.
		mouse(MouseEvent.MOUSE_MOVED,300,300);
		// The magnitude of (-720,-720) is 720 times the square root of 2, about 1018.
		assertEquals(720*Math.sqrt(2),m.state.efieldAtCursor,1e-9);
		assertEquals(3*Math.PI/4,m.state.efieldThetaAtCursor,1e-9);
	}

	@Test
	public void contourSegmentsCrossCellEdgesWhereTheLevelLies() {
		Mod1Plot p=m.plotPanel;
		p.drawPlot();
		double[] x=new double[Mod1Plot.nxgrid],y=new double[Mod1Plot.nygrid];
		for(int i=0;i<x.length;i++) x[i]=i;
		for(int j=0;j<y.length;j++) y[j]=j;
		// Level 1 lies a tenth of the way from 0 at column 100 to 10 at column 101, at pixel
		// 30+100.1/185*559 = 332; the edges along y are flat and have no crossing.
		for(int i=0;i<x.length;i++) for(int j=0;j<y.length;j++) p.potential[i][j]=i>100?10:0;
		p.plot_contours(x,y,new double[] {1},0);
		// At row 300 the line is black at column 332; two columns on is white.
		assertEquals(0,pixel(332,300));
		assertEquals(0xffffff,pixel(334,300));
		// A single vertical line, one pixel in each of the 546 - 30 = 516 rows.
		assertEquals(516,count(Color.black));
		// A checkerboard crosses the level on all four edges of every cell: three segments each.
		for(int i=0;i<x.length;i++) for(int j=0;j<y.length;j++) p.potential[i][j]=(i+j)%2*2;
		p.plot_contours(x,y,new double[] {1},0);
		// Three segments in every cell fill far more of the area than one line.
		assertTrue(count(Color.black)>40000);
	}
}
