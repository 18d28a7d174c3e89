package com.torvibex.tool;

/**
 * Table-driven atan2 in degrees that trades a little precision for speed.
 */
public final class FastMath {

	//Tabulated arctan for division factor between 0 to 1
	private static int tableSize            = 4000;
	/**
	 * Holds atan(i/4000) in degrees for i = 0..4000, so entry 4000 is 45 degrees.
	 */
	private static double atanTable[]       = null;

	//Initialisation static block
	static {
		//if already initialized, do not reexecute this block
		if (atanTable == null) {
			//atanTable is initialised with (tableSize+1) values between 0 to 1 using real atan function
			atanTable = new double[tableSize+1];
			atanTable[0] = 0.0;
			atanTable[tableSize] =  45.0;
			double tableSpace = 1.0/(double)tableSize;
			for(int i=1;i<tableSize;++i) {
				atanTable[i] = (180.0/Math.PI)*Math.atan((double)i*tableSpace);
			}
		}
	}


	private FastMath() {}

	/**
	 * atan2 implementation in degree using a precise tabulation
	 * @param y the ordinate of the point
	 * @param x the abscissa of the point
	 * @return the angle (in degree) between the positive x axis and the specified point.
	 */
	public static double atan2(double y, double x) {
		//x < 0.0 <=> wasXLess0=true
		boolean wasXLess0 = false;
		//y < 0.0 <=> wasYLess0=true
		boolean wasYLess0 = false;

		double division;

		//check in which quadran this points is located
		//And transform it in the first quadran
		if(x < 0.0) {
			x = 0.0 - x;
			wasXLess0 = true;
		}

		if(y < 0.0) {
			y = 0.0 - y;
			wasYLess0 = true;
		}

		//Use x/y instead of y/x when y > x so the factor stays between 0 and 1
		//wasSwitch is set when y > x
		boolean wasSwitch = false;
		if( (y > x) ) {
			// Dividing the smaller coordinate by the larger keeps the ratio in [0, 1], so division
			// stays within 0..tableSize.
			division = (double)tableSize*(x/y);
			wasSwitch = true;
		}
		else {
			division = (x == 0.0) ? 0.0 : (double)tableSize*(y/x);
		}

		//Get int/upper int values
		int    divInt  = (int)division;
		double divReal = division - (double)divInt;

		//Initialise angle value (take 90 degrees minus the angle when y and x were switched)
		//Because atan2(y,x) = 90 - atan2(x,y) in the first quadran
		double angle = 0;

		// Only a ratio of exactly 1 (|x| == |y|) reaches tableSize, where divInt+1 would run past
		// the table. Example: y=1 and x=2 give division 2000 and an angle of about 26.57.
		if( divInt != tableSize )
			angle = (1.0-divReal)*atanTable[divInt] + divReal*atanTable[divInt+1];
		else
			angle = atanTable[divInt];

		if( wasSwitch ) {
			angle = 90.0 - angle;
		}

		//Change the point's quadran
		if( wasXLess0 && wasYLess0 ) {
			angle = angle - 180.0;
		}
		else if( wasXLess0 ) {
			angle = 180 - angle;
		}
		else if(wasYLess0) {
			angle = 0 - angle;
		}
		// The result lies in -180..180, following the sign conventions of Math.atan2 expressed in
		// degrees.
		return angle;

	}
}
