/*
 * Holds the mutable settings and readouts shared by the input panel and the arrow canvas: the
 * current action code, the charge to place and its fixed range, physical constants, cursor
 * voltage, field and field angle, plot display flags, colors and fonts. It also holds a log-scale
 * lookup table that the constructor builds once. The fields are public and are read or written
 * directly, with no locking.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.util.GregorianCalendar;

public class Mod1State {
	/**
	 * Action codes for currentAction; the constructor starts in placeCharge.
	 */
	public static final int placeCharge = 2;
	public static final int changeChargeValue = 3;
	public static final int removeCharge = 4;
	public static final int moveCharge = 5;
	public static final int showVoltageAtCursor = 6;
	public int currentAction;
	public Point highlightedPoint;
	/**
	 * Starts at chargeMax, which puts the charge slider at its right end.
	 */
	public double chargeToAdd = 5.0;
	public static final double chargeMin = -5.0;
	public static final double chargeMax = 5.0;
	public static final double elementaryCharge = 1.6e-19;
	public static final double epsilon = 8.85e-12;
	public int deltaV = 7;
	public double vmax;
	public static final double potentialMax = 100.;
	public static final double efieldMax = 21.;
	public double voltageAtCursor = 0.;
	public double efieldAtCursor = 0.;
	public double efieldThetaAtCursor = 0.;
	public Point moveFromPoint = new Point(-1,-1);
	public Point moveToPoint = new Point(-1,-1);
	public boolean displayPotentialField = true;
	public boolean displayEquiPotentialLines = false;
	public boolean displayElectricField = false;

	public static Color bgColor = new Color(194,235,255);
 	public static Color axisColor = Color.white;
	public static Color lineColor = Color.orange;
	public Font ttfFont;
	public Font sanSerifFont;
	public Font serifFont;
	public Font symbolFont;
	public Font italicFont;
	public boolean LicenseExpired;
	public int this_month;
	public int today_week;
	public int this_year;
	public int this_hour;
	public int this_minute;
	public int today_month;
	public int today_year;
	public int this_zone;
	public int saving_time;
	GregorianCalendar Greg = new GregorianCalendar();
	public double [] lookup;


	public Mod1State()
	{
		vmax = 8e-19;
		currentAction = placeCharge;
		// lookup[i] = ln(1+i/10)/ln(101). It rises from 0 at i=0 to exactly 1 at i=1000, e.g.
		// lookup[90] = ln 10/ln 101 ≈ 0.499. Entry 0 equals the formula's value at i=0.
		lookup = new double[1001];
		lookup[0] = 0.0;
		double linterval = Math.log(10.0);
		double w = Math.log(lookup.length - 1 + 10) - linterval;
		for (int i = 1; i < lookup.length; i++ ){
			// ln(i+10) - ln 10 equals ln(1+i/10), and w equals ln(1010) - ln 10 = ln 101; w is
			// derived from the array length, so the last entry is 1 for any table size.
			lookup[i] = (Math.log(i+10) - linterval)/w;
		}
	}
}
