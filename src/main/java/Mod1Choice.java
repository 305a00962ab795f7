/*
 * Draws a light-gray panel holding a right-aligned "Select:" label and a drop-down with two
 * entries, Instructions and Show Fields. Its paint method adds a 2-pixel bevel around the edges:
 * darker bands on the bottom and right, lighter bands on the top and left. The drop-down is public
 * so other code can read or listen to the selection.
 */
import java.awt.Choice;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Label;
import java.awt.Panel;
import java.awt.RenderingHints;

public class Mod1Choice extends Panel {

	private static final Color bgcolor=new Color(236,236,236);
	Label lab;
	public Choice ch;
	Mod1State state;
	
	public Mod1Choice(Mod1State st) {
		state=st;
		setBackground(bgcolor);
		lab=new Label("Select: ",Label.RIGHT);
		lab.setFont(TheFonts.sanSerif12);
		ch=new Choice();
		ch.setFont(TheFonts.sanSerif12);
		ch.addItem(" Instructions");
		ch.addItem(" Show Fields");
		add(lab);
		add(ch);
	}
	
	/**
	 * The bevel is 2 pixels wide; the bottom and right bands span the full size, while the top and
	 * left bands stop short, where the darker bands take over.
	 */
	public void paint(Graphics g) {
		g.setColor(bgcolor.darker());
		g.fillRect(0,getSize().height-2,getSize().width,2);
		g.fillRect(getSize().width-2,0,2,getSize().height);
		g.setColor(bgcolor.brighter());
		g.fillRect(0,0,2,getSize().height-1);
		g.fillRect(0,0,getSize().width-2,2);
		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
	}
}
