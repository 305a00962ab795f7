import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The jobs of the window, driven through the listeners that Mod1 registers on its components.
 */
public class Mod1Test {

	Mod1 m;

	@Before
	public void start() {
		// As main does.
		m=new Mod1();
		m.setSize(991+20,660+41);
		m.setVisible(true);
	}

	@After
	public void close() {
		m.dispose();
	}

	int pixel(int x,int y) {
		return ((BufferedImage)m.plotPanel.im).getRGB(x,y)&0xffffff;
	}

	@Test
	public void startShowsInstructionsOverThePlotWithItsAxes() {
		assertTrue(m.instructions.isVisible());
		assertTrue(m.getComponentZOrder(m.instructions)<m.getComponentZOrder(m.plotPanel));
		int axis=Color.red.darker().getRGB()&0xffffff;
		// The y axis at x = 30 and the x axis at y = 546; the arrowheads' barbs cover the grey.
		assertEquals(axis,pixel(30,300));
		assertEquals(axis,pixel(300,546));
		int grey=Color.lightGray.getRGB()&0xffffff;
		assertTrue(pixel(26,15)!=grey&&pixel(603,541)!=grey);
	}
}
