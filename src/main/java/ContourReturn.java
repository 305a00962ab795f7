import java.util.Vector;

/**
 * Segment end points of one contour level, in pairs: points 2k and 2k+1 are the ends of segment k.
 * n counts the points.
 */
class ContourReturn {
	int n;
	Vector<Double> x=new Vector<>();
	Vector<Double> y=new Vector<>();
	public double[] getX() {
		return toArray(x);
	}
	public double[] getY() {
		return toArray(y);
	}
	/**
	 * Copies into a new array, so callers cannot change the vectors through it.
	 */
	private static double[] toArray(Vector<Double> v) {
		double[] a=new double[v.size()];
		for(int i=0;i<a.length;i++) a[i]=v.elementAt(i);
		return a;
	}
}
