/*
 * Builds and lays out a fixed-position control panel for a charge plot: a radio group that picks
 * the current action, a charge value set by text or slider, read-only voltage and field readouts
 * with a small direction arrow, plot display checkboxes and a line-spacing slider. Every control
 * reads and writes the shared Mod1State passed to the constructor. initialize() must run after
 * construction and needs state.ttfFont to be non-null, since it derives the label font from it.
 * The other public methods use the components that initialize() creates.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Label;
import java.awt.Panel;
import java.awt.RenderingHints;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.text.DecimalFormat;

public class Mod1Input extends Panel implements AdjustmentListener
{
	private Mod1State state;
	private static final Color bgcolor = new Color(236,236,236);
		private Label titlelabel;
		/**
		 * ch2 to ch6 share one CheckboxGroup, so selecting one clears the others, and ch2 starts
		 * selected; ch01 to ch03 are independent toggles.
		 */
		public Checkbox ch2,ch3,ch4,ch5, ch6,ch01,ch02,ch03;
		public Button reset;
		private Label ulabc, labc, ulabv, labv, ulabe, labe;
		private TextField textv,texte;
		public TextField textc;
		/**
		 * sliderc maps 0..ScrollMax linearly onto chargeMin..chargeMax; sliderdv gives
		 * state.deltaV in 0..14.
		 */
		public Scrollbar sliderc, sliderdv;
		public ShowAngle sa;
		public int ScrollMax =100;
		/**
		 * Pixel widths of the checkboxes and readout labels, filled by getLabelWidths and
		 * getCursorStuffWidths before initialize sets any bounds.
		 */
		int w2,w3,w4,w5,w6,w01,w02,w03;
		int wv1, wv2, we1, we2;
		/**
		 * Set in initialize; paint draws the plot heading 40 px below it.
		 */
		int yLine;
		public boolean voltageAtCursorIsValid = false;
		DecimalFormat dec = new DecimalFormat("#.#");
		DecimalFormat dec2 = new DecimalFormat("#.###");
		DecimalFormat dec3 = new DecimalFormat("#.#####E0");
	private static final String emptyString = "                        ";
	private boolean ignoreSliderAdjustment = false;
	private Font labelfont;

	public Mod1Input(Mod1State s)
	{
		// With no layout manager, every child is placed by setBounds in initialize, so resizing a
		// control means editing the hard-coded coordinates there.
		setLayout(null);
		setBackground(bgcolor);
		state = s;
	}


	public void initialize()
	{
		labelfont = state.ttfFont.deriveFont(Font.BOLD, 12);

		titlelabel = new Label("Input", Label.CENTER);
		titlelabel.setFont(TheFonts.bold16);
			reset = new Button("Clear");
			reset.setFont(TheFonts.bold12);
		Panel clearborder1 = new Panel(); clearborder1.setBackground(Color.orange);
		Panel clearborder2 = new Panel(); clearborder2.setBackground(Color.black);

		CheckboxGroup chargegroup = new CheckboxGroup();
			ch2 = new Checkbox("  add charge",true,chargegroup);
			ch3 = new Checkbox("  edit charge value",false,chargegroup);
		 	ch4 = new Checkbox("  delete charge",false,chargegroup);
		 	ch5 = new Checkbox("  drag charge",false,chargegroup);
			ch6  = new Checkbox("  display electric field",false,chargegroup);
			Label voltlabel2 = new Label("     and voltage at cursor:");
		ch2.setForeground(Color.black);	ch2.setFont(labelfont);
		ch3.setForeground(Color.black);	ch3.setFont(labelfont);
		ch4.setForeground(Color.black);	ch4.setFont(labelfont);
		ch5.setForeground(Color.black);	ch5.setFont(labelfont);
		ch6.setForeground(Color.black);	ch6.setFont(labelfont);
		voltlabel2.setFont(labelfont);
		ch2.setBackground(bgcolor);ch3.setBackground(bgcolor);ch4.setBackground(bgcolor);
		ch5.setBackground(bgcolor);ch6.setBackground(bgcolor);
		voltlabel2.setBackground(bgcolor);
			labc  = new Label("charge value: ", Label.RIGHT);
			labc.setFont(labelfont); labc.setForeground(Color.black);
			labv = new Label("V =  ", Label.RIGHT); labv.setFont(labelfont); labv.setForeground(Color.black);
			labe= new Label("E =  ", Label.RIGHT); labe.setFont(labelfont);  labe.setForeground(Color.black);
			textc = new TextField(6);
			textc.setFont(labelfont); textc.setForeground(Color.black);
			textc.setText(dec.format(state.chargeToAdd));
			textv = new TextField(6);textv.setFont(labelfont); textv.setForeground(Color.black);
			textv.setText("");
			textv.setEditable(false);
			texte = new TextField(8);texte.setFont(labelfont); texte.setForeground(Color.black);
			texte.setText("");
			texte.setEditable(false);
			ulabc = new Label("e ", Label.LEFT); ulabc.setFont(labelfont);
			ulabv = new Label("nVolts ", Label.LEFT); ulabv.setFont(labelfont);
			ulabe= new Label("nV/m ", Label.LEFT); ulabe.setFont(labelfont);
		// With visible amount 1 and maximum ScrollMax+1, the thumb can reach exactly ScrollMax
		// (100); in the same way, sliderdv's values run from 0 to 14.
		sliderc = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0,   ScrollMax+1);
		sliderdv = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0,   15);

		Panel clearborder4= new Panel();clearborder4.setBackground(Color.orange);
		Panel clearborder5= new Panel();clearborder5.setBackground(Color.black);
		Panel clearborder6= new Panel();clearborder6.setBackground(Color.orange);
		Panel clearborder7= new Panel();clearborder7.setBackground(Color.orange);

		Label labmore = new Label("more"); Label lablines = new Label("lines");
		Label labless = new Label("less"); Label lablines2 = new Label("lines");


		sa=new ShowAngle(state);

		ch01 = new Checkbox("  Potential field",true);
		ch02 = new Checkbox("  Electric field",false);
		ch03  = new Checkbox("  Equipotential lines:",false);
		ch01.setForeground(Color.black);
		ch01.setFont(labelfont);
		ch02.setForeground(Color.black);
		ch02.setFont(labelfont);
		ch03.setForeground(Color.black);
		ch03.setFont(labelfont);
		ch01.setBackground(bgcolor);ch02.setBackground(bgcolor); ch03.setBackground(bgcolor);

		// Each slider and the reset button is added before its border panels, so in AWT's z-order
		// it sits on top and the nested orange and black panels show only as a 1-pixel frame
		// around it.
		add(labc);add(textc);add(sliderc);add(sliderdv);
		add(clearborder4);add(clearborder5);add(clearborder6);add(clearborder7);
		add(ulabc);
		add(labv);add(textv);add(ulabv);
		add(labe);add(texte);add(ulabe);
		add(labmore);add(lablines);add(labless); add(lablines2);
		add(sa);

		add(titlelabel);
		add(reset);
		add(clearborder1);add(clearborder2);
		add(ch2); add(ch3); add(ch4); add(ch5); add(ch6);add(voltlabel2);

		add(ch01); add(ch02); add(ch03);

		// The width fields must be measured before the setBounds calls below use them.
		getLabelWidths();

		int x= 20;
		int y= 60;
		int bh= 20;
		int distmargin =4;

		int x0 = 20;
		int y0 = y;


		labc.setBounds(x0+20,y0, 100, bh);textc.setBounds(x0+120,y0, 80, bh);
		ulabc.setBounds(x0+200,y0, 80, bh);
		y0= y0+distmargin+bh;
		sliderc.setBounds(x0+22, y0+2,196,bh);
		clearborder4.setBounds(x0+21,y0+1,198,bh+2);
		clearborder5.setBounds(x0+20,y0,200,bh+4);

		titlelabel.setBounds(20,5,50,18);
			int xoffs = x+20;
			int wb = 200;
			int yshift = 40;
			int hxr= 20;
			int deltay = 25;
			// ch2 lands at y = 40 + 3*25 = 115, and each later checkbox sits 25 px lower, which
			// puts ch6 at 215.
			yshift += 3*deltay;
		ch2.setBounds(xoffs,yshift,w2, hxr);
			yshift=yshift+deltay;
		ch3.setBounds(xoffs,yshift,w3, hxr);
			yshift=yshift+deltay;
		ch4.setBounds(xoffs,yshift,w4, hxr);
			yshift=yshift+deltay;
		ch5.setBounds(xoffs,yshift,w5, hxr);
			yshift=yshift+deltay;
		ch6.setBounds(xoffs,yshift,w6, hxr);
		voltlabel2.setBounds(xoffs,yshift+deltay,w6+40, hxr);
			xoffs=xoffs-20;
		getCursorStuffWidths();
		labv.setBounds(xoffs,yshift+2*deltay+10,wv1, hxr);xoffs = xoffs+wv1;
		textv.setBounds(xoffs,yshift+2*deltay+10,100, hxr);xoffs = xoffs+100;
		ulabv.setBounds(xoffs,yshift+2*deltay+10,wv2, hxr);
			xoffs=x;
		labe.setBounds(xoffs,yshift+3*deltay+10,we1, hxr);
		xoffs = xoffs + we1;
		texte.setBounds(xoffs,yshift+3*deltay+10,100, hxr);xoffs = xoffs+100;
		ulabe.setBounds(xoffs,yshift+3*deltay+10,we2-20, hxr);
		sa.setBounds(x+200, yshift+2*deltay+20, 40, 40);

		// With yshift at 215, yLine is 348, the V and E rows sit at 275 and 300, and the first
		// plot checkbox is at 405.
		yLine = yshift+5*deltay+8;
		ch01.setBounds(x+20,yshift+7*deltay+15,w01, hxr);
		// yshift grows by deltay after each plot checkbox, so the line-spacing slider row ends up
		// at y = 480.
		yshift = yshift+deltay;
		ch02.setBounds(x+20,yshift+7*deltay+15,w02, hxr);
		yshift = yshift+deltay;
		ch03.setBounds(x+20,yshift+7*deltay+15,w03, hxr);
		yshift = yshift+deltay;
		sliderdv.setBounds(x+70,yshift+7*deltay+15,140,15);
		clearborder6.setBounds(x+69,yshift+7*deltay+15-1,142,17);
		clearborder7.setBounds(x+68,yshift+7*deltay+15-2,144,19);
		labless.setBounds(x+20,yshift+7*deltay+15,40,15);
		lablines2.setBounds(x+20,yshift+7*deltay+30,40,15);
		labmore.setBounds(x+220,yshift+7*deltay+15,40,15);
		lablines.setBounds(x+220,yshift+7*deltay+30,40,15);
			int yl = 535;
		reset.setBounds(120,yl,60,20);
		clearborder1.setBounds(119,yl-1,62,22);
		clearborder2.setBounds(118,yl-2,64,24);

		// With the default charge 5 in the range -5..5, this is (int)(100*10/10) = 100, the right
		// end.
		sliderc.setValue((int) (ScrollMax*  (state.chargeToAdd - state.chargeMin)/(state.chargeMax-state.chargeMin)));
		sliderdv.setValue(7);
		// Listeners are registered only after both sliders hold their initial values.
		sliderc.addAdjustmentListener(this);
		sliderdv.addAdjustmentListener(this);
	}

	private void getLabelWidths()
	{
		// getFontMetrics measures with the panel's font, so it is switched to labelfont first; the
		// panel's own font stays labelfont afterwards.
		setFont(labelfont);
		FontMetrics fm = getFontMetrics(getFont());
		// The width of this sample string is added to each label as room for the checkbox mark and
		// its gap.
		int wg = fm.stringWidth("gegegege");
		w2 = wg+fm.stringWidth("add charge");
		w3 = wg+fm.stringWidth("edit charge value");
		w4 = wg+fm.stringWidth("delete charge");
		w5 = wg+fm.stringWidth("drag charge");
		w6 = wg+fm.stringWidth("display electric field");
		w01 = wg+fm.stringWidth("Potential field");
		w02 = wg+fm.stringWidth("Electric field");
		w03 = wg+fm.stringWidth("Equipotential lines:");
	}

	private void getCursorStuffWidths()
	{
		setFont(labelfont);
		FontMetrics fm = getFontMetrics(getFont());
		int wg = fm.stringWidth("gege");
		wv1=wg+fm.stringWidth("v = ");
		wv2=wg+fm.stringWidth("nVolts");
		we1=wg+fm.stringWidth("E = ");
		we2=wg+fm.stringWidth("nV/m");
	}

	public void showVoltageAtCursor()
	{
		// Values appear in scientific notation with up to five fraction digits, and sa.draw() then
		// shows the arrow for state.efieldThetaAtCursor.
		textv.setText(dec3.format(state.voltageAtCursor));
		texte.setText(dec3.format(state.efieldAtCursor));
		sa.draw();
	}

	/**
	 * Parses textc into state.chargeToAdd, clamping it to chargeMin..chargeMax and moving sliderc
	 * to match. For example, "2.345" gives slider (int)(100*7.345/10) = 73 and charge 2.34, while
	 * "7" gives charge 5, text "5" and slider 100. Text that doesn't parse, and NaN, which fails
	 * every range test, set the charge to 0 and leave the text and slider unchanged.
	 */
	public void readTextUpdateSlider()
	{
		double val=0.;

		try {
			double typed = Double.parseDouble(textc.getText());
			if(typed<=state.chargeMax && typed>=state.chargeMin)
			{
				sliderc.setValue((int) (ScrollMax* (typed - state.chargeMin)/(state.chargeMax-state.chargeMin)));
				val = rounder(typed, 2);
			}
			else if(typed>state.chargeMax)
			{
				val = state.chargeMax;
				textc.setText(dec.format(state.chargeMax));
				sliderc.setValue(ScrollMax);
			}
			else if(typed<state.chargeMin)
			{
				val = state.chargeMin;
				textc.setText(dec.format(state.chargeMin));
				sliderc.setValue(0);
			}
		}
		catch (NumberFormatException e) {val =0.0;
		}
		state.chargeToAdd = val;
	}

	/**
	 * A sliderc value v gives chargeMin + 10*v/100, cut to two decimals and echoed into textc; for
	 * example, 37 gives -5 + 3.7 = -1.3. At ScrollMax the charge is set to chargeMax directly.
	 * sliderdv copies its value into state.deltaV, held within 0..14.
	 */
	public void adjustmentValueChanged(AdjustmentEvent evt)
	{
		if(evt.getSource() == sliderc) {
			if (ignoreSliderAdjustment){
				ignoreSliderAdjustment = false;
				return;
			}
			if (sliderc.getValue() >= ScrollMax){
				state.chargeToAdd = state.chargeMax;
				sliderc.setValue((int)(ScrollMax* (state.chargeToAdd - state.chargeMin)/(state.chargeMax-state.chargeMin)));
			} else {
				state.chargeToAdd = state.chargeMin + (state.chargeMax-state.chargeMin)*sliderc.getValue()/ScrollMax;
				state.chargeToAdd = rounder(state.chargeToAdd, 2);
			}
			textc.setText(dec.format(state.chargeToAdd));
		} else
		if (evt.getSource() == sliderdv) {
			if (sliderdv.getValue() >= 15) {
				state.deltaV = 14;
				sliderdv.setValue(14);
			} else if (sliderdv.getValue() < 0){
				state.deltaV = 0;
				sliderdv.setValue(0);
			} else {
				state.deltaV = sliderdv.getValue();
			}
		}
	}

	/*
	@param val : value to cut off
	@param decimals : number of decimal places to keep (the rest is truncated)
	*/
	private double rounder (double val, int decimals)
	{
		// The value is truncated toward zero, not rounded: 2.349 with two decimals gives 234/100 =
		// 2.34, and -1.305 gives -1.3.
		double a;
		int i, b;
		a = 1.;
		for (i=0; i<decimals;i++) a *=10;
		// 1e-9 keeps a product such as 0.29*100 = 28.999... from truncating to 28.
		b = (int) (val*a + Math.signum(val)*1e-9);
		return b/a;
	}

	public void reset()
	{
		// Restores the defaults: add-charge mode, all three plot checkboxes and display flags off,
		// readouts at 0 with the arrow hidden, charge 5 with the slider at 100, and line spacing 7
		// in both the slider and state.
		ch2.setState(true);
		ch01.setState(false);
		ch02.setState(false);
		ch03.setState(false);
		state.displayPotentialField = false;
		state.displayEquiPotentialLines = false;
		state.displayElectricField = false;
		state.voltageAtCursor = 0.;
		state.efieldAtCursor = 0.;
		textv.setText("0");
		texte.setText("0");
		state.chargeToAdd = 5.0;
		textc.setText(dec.format(state.chargeToAdd));
		sliderc.setValue((int) (ScrollMax*  (state.chargeToAdd - state.chargeMin)/(state.chargeMax-state.chargeMin)));
		sliderdv.setValue(7);
		state.deltaV = 7;
		sa.reset();
	}

	public void clearShowVoltageStuff()
	{
		// Only the readout fields and the arrow are cleared; state.voltageAtCursor and
		// state.efieldAtCursor keep their values.
		textv.setText("0");
		texte.setText("0");
		sa.reset();
	}

	public void paint(Graphics g)
	{
		// Draws a 2-pixel bevel, with darker strips on the bottom and right and lighter strips on
		// the top and left.
		g.setColor(bgcolor.darker());
		g.fillRect(0,getSize().height-2,getSize().width,2);  // bottom
		g.fillRect(getSize().width-2,0,2,getSize().height);  //side
		g.setColor(bgcolor.brighter());
		g.fillRect(0,0,2,getSize().height-1);  //side
		g.fillRect(0,0,getSize().width-2,2);  // top

		Graphics2D g2D = (Graphics2D) g;
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.black);
		g.setFont(TheFonts.bold14);
		// With the layout from initialize, this heading's baseline is at 388, just above the ch01
		// row at 405.
		g.drawString("Plot Characteristics:", 40,yLine+40);
	}
}
