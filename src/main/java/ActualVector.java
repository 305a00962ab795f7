/**
 * Field vector at a point: magnitude ee and direction theta in radians.
 */
class ActualVector {
	// ee: magnitude of the field and theta: orientation in rad.
	double ee,theta;
	public ActualVector(){}
	public ActualVector(double e,double t) {
		ee=e;
		theta=t;
	}
}
