/*
 * Light-gray panel with a bold right-aligned "Select:" label and a plain-font drop-down offering
 * Instructions and Charged field. Its paint method draws a 2-pixel bevel, with darker bands at the
 * bottom and right and lighter ones at the top and left. The label font is a shared static.
 */
import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;

public class Mod1ControlPanel extends Panel {

	private static final Color bgcolor=new Color(236,236,236);
	public static Font labfont=new Font("SansSerif",Font.BOLD,12);
	Label lab;
	Choice ch;
	
	public Mod1ControlPanel() {
		setBackground(bgcolor);
		lab=new Label("Select: ",Label.RIGHT);
		lab.setFont(labfont);
		ch=new Choice();
		ch.addItem(" Instructions");
		ch.addItem(" Charged field");
		// The drop-down uses the label's bold font with its style changed to plain at the same
		// size.
		ch.setFont(labfont.deriveFont(Font.PLAIN));
		add(lab);
		add(ch);
	}
	
	public void paint(Graphics g) {
		g.setColor(bgcolor.darker());
		g.fillRect(0,getSize().height-2,getSize().width,2);
		g.fillRect(getSize().width-2,0,2,getSize().height);
		g.setColor(bgcolor.brighter());
		g.fillRect(0,0,2,getSize().height-1);
		g.fillRect(0,0,getSize().width-2,2);
	}
}
