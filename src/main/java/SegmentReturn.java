/**
 * Contour segments found in one grid cell: nsegs segments whose len end points are in xs and ys,
 * at most three segments.
 */
class SegmentReturn {
	int nsegs,len;
	/**
	 * Six slots: at most three segments of two end points each.
	 */
	double[] xs=new double[6];
	double[] ys=new double[6];
}
