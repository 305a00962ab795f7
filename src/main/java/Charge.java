import java.awt.Point;

/**
 * A placed charge: its grid cell, its value in coulombs and in elementary charges, and the pixel
 * point it is drawn at.
 */
class Charge {
	/**
	 * Grid column and row; the pixel point is kept separately in pixelPt.
	 */
	int xpos,ypos;
	double charge,elemcharge;
	Point pixelPt;
	public Charge(int xpos,int ypos,double charge,double elemcharge,Point pixelPt) {
		this.xpos=xpos;
		this.ypos=ypos;
		this.charge=charge;
		this.elemcharge=elemcharge;
		this.pixelPt=pixelPt;
	}
}
