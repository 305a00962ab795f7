import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;

/**
 * Title at the top left of the window: the module, then the program's title, in the given font.
 */
public class TitlePanel extends Panel {

	private Font font;
	private String module,title;

	public TitlePanel(Font f,String m,String t) {
		font=f;
		module=m;
		title=t;
	}

	public void paint(Graphics g) {
		// Set before getFontMetrics so the metrics are for this font.
		g.setFont(font);
		g.setColor(Color.black);
		FontMetrics fm=g.getFontMetrics();
		// Both strings sit on one baseline, centred in the panel's height.
		int y=(getSize().height+fm.getAscent()-fm.getDescent())/2;
		g.drawString(module,10,y);
		// The module starts at x = 10, so the title starts 10 pixels past its end.
		g.drawString(title,20+fm.stringWidth(module),y);
	}
}
