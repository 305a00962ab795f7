/*
 * Simulates point charges in a plane and renders their potential and field on an offscreen image
 * that paint copies to the panel. Clicks arrive as pixel points, are snapped to a grid of 3-pixel
 * cells, and edit the live chargeVector through placeCharge, moveCharge, removeCharge and
 * changeCharge. drawPlot then copies that vector into parallel arrays and recomputes the potential
 * grid for charge-editing actions. It then draws whichever of the color map, contours and field
 * arrows the state enables, then the charges, borders and axes, in that order. Mod1State is shared
 * both ways: it supplies the current action, display flags, color lookup and limits, and receives
 * cursor readings. initialPlot must run first, since it creates the image, grid sizes and scale
 * factors every other method uses.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.text.DecimalFormat;
import java.util.Vector;

/**
 * This panel portrays electric charges in one plane. It calculates the
 * electric potential and draws the equipotential lines as well as the
 * electric field strength at a grid point.
 *
 */

public class Mod1Plot extends Panel {
    
    private static final long serialVersionUID = 352364L;
    private static int NMAX = 5000;
    /**
     * Overwritten by plot_contours with the plot span in pixels, 559 and 516 with the bounds set
     * in initialPlot, to stretch contour coordinates from the 0..1 range back to pixels.
     */
    private static int xscale = 3;
    private static int yscale = 3;
    /**
     * Side of one grid cell in pixels: the potential is computed per cell, each cell is filled as
     * a 3x3 square, and pixel clicks are divided by this to find their cell.
     */
    private static int numberPixelsPerGrid = 3;
    
    /**
     * Number of nm per pixel
     */
    private double nmPerPixel;
    
    /**
     * Number of pixels per nm
     */
    private double pixelsPerNm;
    
    /**
     * Number of pixels per nm divided by 4*pi*epsilon0
     */
    private double pixelsPerNmOver4piepsilon;
    
    /**
     * Number of grids per nm divided by 4*pi*epsilon0
     */
    private double gridsPerNmOver4piepsilon;
    
    /**
     * Number of grids per nm
     */
    private double gridsPerNm;
    
    /**
     * Snapshot of chargeVector taken by drawPlot for charge-editing actions. The potential, field
     * and charge drawing read these parallel arrays rather than the vector, so edits show only
     * after the next such drawPlot. xpos and ypos hold grid indices, charge holds coulombs,
     * elemcharge the count of elementary charges and pixelPt the click point used for drawing.
     */
    int ncharges;
    int[] xpos;
    int[] ypos;
    double[] charge;
    double[] elemcharge;
    Point[] pixelPt;
    /**
     * Live list edited by the click handlers; each Charge keeps its grid cell, its charge in
     * coulombs and in elementary units, and its pixel point.
     */
    Vector<Charge> chargeVector = new Vector<>();
    int numEquiLines;
    private static final int EQUI_LINES_INIT = 16;
    /**
     * Each range holds the first plot pixel, the last plot pixel, and pixels per axis unit, as
     * filled in initialPlot.
     */
    double[] xrange = new double[3];
    double[] yrange = new double[3];
    /**
     * Grid dimensions, 186 by 172 with the sizes fixed in initialPlot; static, so all instances
     * share them.
     */
    static int nxgrid, nygrid;
    /**
     * Potential per grid cell indexed [x][y], rewritten by calculate_potential_field.
     */
    double[][] potential;
    double Emax;
    /**
     * Extremes left by the last calculate_potential_field; they bound the contour levels.
     */
    double potentialMax;
    double potentialMin;
    
    /**
     * Maximum number of charges that can be placed
     */
    int max_number_charges = NMAX;
    
    /**
     * Keeps track of current state
     */
    Mod1State state;
    
    Image im;
    /**
     * imG and g2d end up as the same Graphics object for im, so a font, hint or background set
     * through one affects drawing through the other.
     */
    Graphics imG; //image graphics object
    Graphics2D g2d;
            
    int mainWidth = 630;
    int mainHeight = 576;
    int yMin,yMax,xMin,xMax,yBorder,yOffset,xBorder,xOffset;
    DecimalFormat dec = new DecimalFormat("###.#");
    private static final Color bgColor = Color.lightGray;
    /**
     * Pixels per axis unit, 43 for both axes with the bounds set in initialPlot.
     */
    double deltaY;
    double deltaX;
    FontMetrics fm;
    /**
     * ticLength is the width of a "w" in the panel font minus 4, so tick size follows the font.
     */
    int fontHeight, ticLength;
    public Button instructionsButton;
    
    /**
     * Only stores the shared state; initialPlot must be called before any drawing or editing,
     * since the image, grid array and scale factors are created there.
     */
    public Mod1Plot(Mod1State inState){
        state = inState;
    }
    
    /**
     * Fixes the plot geometry and derives every scale factor from it, then paints the empty axes.
     * With xMin = yMin = 30, the y span 546 - 30 = 516 splits into 12 units of 43 pixels, so one
     * nm is 43 pixels and 43 / 3 ≈ 14.33 grid cells.
     */
    public void initialPlot(){
        // Absolute positioning, so the button keeps the bounds set below.
        setLayout(null);
        setBackground(bgColor);
        im = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
        .getDefaultConfiguration().createCompatibleImage(mainWidth, mainHeight, Transparency.TRANSLUCENT);
        imG = im.getGraphics();
        instructionsButton = new Button("Instructions");
        add(instructionsButton);
        instructionsButton.setBackground(Color.white);
        instructionsButton.setBounds(540, 7, 80, 20);
        instructionsButton.setFont(TheFonts.sanSerif11);
        numEquiLines = EQUI_LINES_INIT;
        yOffset = 10;
        yBorder = 20;
        xOffset = 10;
        xBorder = 20;
        xMin = xBorder + xOffset;
        xMax = 589;  //!!! This is the MAGIC number.
        yMin = yBorder + yOffset;
        yMax = 546; //!!! This is the MAGIC number.
        // Twelve y units over 516 pixels gives 43 pixels per unit; x reuses the same spacing so
        // cells stay square.
        deltaY = (yMax - yMin)/12.0;
        deltaX = deltaY;
        g2d = (Graphics2D) imG;
        // clearRect on this image fills with the Graphics' background, black unless it is set.
        g2d.setBackground(bgColor);
        nmPerPixel = 1.0 / deltaX;
        pixelsPerNm = deltaX / 1.0;
        pixelsPerNmOver4piepsilon = pixelsPerNm / 1.112123799370787e-19  ;
        // This grid-based factor is what converts sums of charge over grid distance into the
        // plotted potential and field.
        gridsPerNmOver4piepsilon = pixelsPerNmOver4piepsilon / numberPixelsPerGrid  ;
        gridsPerNm = pixelsPerNm  / numberPixelsPerGrid  ;   
        // nygrid = (int)(12 × 43 / 3) = 172 and nxgrid = (int)(13 × 43 / 3) = (int)186.33 = 186,
        // so the grid covers 558 × 516 pixels from the top-left corner of the plot.
        nygrid = (int) (12.0 * pixelsPerNm / numberPixelsPerGrid ); 
        nxgrid = (int) (13.0 * pixelsPerNm / numberPixelsPerGrid );
        potential = new double[nxgrid][nygrid];
        xrange[0] = xMin;
        xrange[1] = xMax;
        xrange[2] = deltaX;
        yrange[0] = yMin;
        yrange[1] = yMax;
        yrange[2] = deltaY;
        setFont(TheFonts.sanSerif12);
        fm = getFontMetrics(getFont());
        fontHeight = fm.getHeight();
        ticLength = fm.stringWidth("w") - 4;
        // Draws borders and axes once so the panel shows an empty plot before any charge exists.
        paintImage();
        repaint();
    }
    
    /**
     * Maps a control value to an even number of contour levels, 2 × (value + 1); value 7 gives 16,
     * the initial count. Returns true only when the count changes, so a caller can skip redrawing
     * when it does not.
     */
    public boolean changeDeltaV(int value){
    	int temp = 2 * (value + 1);
    	boolean returnBoolean; 
    	if(temp != numEquiLines){
    		numEquiLines = temp;
    		returnBoolean = true;
    	} else
    		returnBoolean = false;
    	return returnBoolean;
    }
    
    /**
     * Alternative mapping where value 10 gives 16 levels and each unit away changes the count by
     * 1.5, truncated: value 12 gives 13 and value 8 gives 19. Same changed/unchanged return as
     * changeDeltaV.
     */
    public boolean OLDchangeDeltaV(int value){
        int temp = 0;
        int diff = value - 10;
        boolean returnBoolean;
        if(diff == 0)
            temp = 16;
        else
            temp = (int)( 16.0 - 1.5 * diff);
        if(temp != numEquiLines){
            numEquiLines = temp;
            returnBoolean = true;
        } else
            returnBoolean = false;
        return returnBoolean;
    }
    
    /**
     * Fills the cursor readout in the shared state: the potential comes from the grid cell under
     * the pixel, while the field is computed directly at the pixel from the charge arrays of the
     * last drawPlot.
     */
    public void getVoltageAtCursor(Point pt){
        Point ptGrid = getGridPointFromPixelPoint(pt);
        state.voltageAtCursor = getPotentialValueAtPoint(ptGrid);
        ActualVector efieldVect = getEfieldValueAtPoint(pt);
        state.efieldAtCursor = efieldVect.ee;
        state.efieldThetaAtCursor = efieldVect.theta;
    }
    
    /**
     * Moves the first charge whose cell lies within 3 cells of the drag start to the drag end,
     * updating both its cell and its drawn pixel point; if none is near, no charge moves. The loop
     * also writes into xpos and ypos, so those arrays must be at least as long as chargeVector,
     * which holds once drawPlot has rebuilt them after the last placement.
     */
    public void moveCharge(){
        Point pt1 = new Point(state.moveFromPoint.x, state.moveFromPoint.y);
        Point pt2 = new Point(state.moveToPoint.x, state.moveToPoint.y);
        Point ptGridFrom = getGridPointFromPixelPoint(pt1);
        Point ptGridTo = getGridPointFromPixelPoint(pt2);
        Charge ch = null;
        for (int i = 0; i < chargeVector.size(); i++) {
            Charge candidate = chargeVector.elementAt(i);
            xpos[i] = candidate.xpos;
            ypos[i] = candidate.ypos;
            // The break makes only the earliest match in vector order move, even when several
            // charges overlap the start point.
            if( withinReasonableRange( xpos[i], ypos[i], ptGridFrom.x, ptGridFrom.y ) ) {
                ch = candidate;
                break;
            }
        }
        if(ch!=null){       // no charge near the starting point
            ch.xpos = ptGridTo.x;
            ch.ypos = ptGridTo.y;
            // The drawn position is the raw drop pixel while the physics uses the snapped cell, so
            // inside the grid the two differ by up to 2 pixels.
            ch.pixelPt = new Point(pt2);
        }
    }
    
    /**
     * True when (xc, yc) lies in the inclusive square of ±3 cells, about ±9 pixels, around (x, y);
     * with x = 10, xc = 13 matches and xc = 14 does not.
     */
    private boolean withinReasonableRange(int x, int y, int xc, int yc) {
        return xc >= x - 3 && xc <= x + 3 && yc >= y - 3 && yc <= y + 3;
    }
    
    public void reset(){
        numEquiLines = EQUI_LINES_INIT;
        chargeVector = new Vector<>();
        state.moveFromPoint = new Point(-1, -1);
        state.moveToPoint = new Point(-1, -1);
        imG.clearRect(0,0, mainWidth, mainHeight);
    }
    
    /**
     * Appends a new charge at the cell under the click with the amount currently selected in the
     * state; the click pixel is kept for drawing. Two charges may share a cell.
     */
    public void placeCharge(Point pt){
        Point ptGrid = getGridPointFromPixelPoint(pt);
        int xCharge = ptGrid.x;
        int yCharge = ptGrid.y;
        // Stored twice: in coulombs for the potential grid and arrows, and as elementary charges
        // for the cursor field and the labels.
        double cCoul = state.chargeToAdd * Mod1State.elementaryCharge ;
        double cElem = state.chargeToAdd ;
        Charge ch = new Charge(xCharge, yCharge, cCoul,cElem, pt);
        chargeVector.addElement(ch);
    }
    
    /**
     * Removes every charge within 3 cells of the click, not only the first.
     */
    public void removeCharge(Point pt){
        Point ptGrid = getGridPointFromPixelPoint(pt);
        for (int i = 0; i < chargeVector.size(); i++) {
            Charge ch = chargeVector.elementAt(i);
            xpos[i] = ch.xpos;
            ypos[i] = ch.ypos;
            if( withinReasonableRange( xpos[i], ypos[i], ptGrid.x, ptGrid.y ) ) {
                // Decrementing i re-examines the same index, which now holds the next element:
                // with [A, B, C] and A, B near, A goes at i = 0 and B, shifted to index 0, is
                // checked and removed next.
                chargeVector.removeElementAt( i-- );
            }
        }
    }
    
    /**
     * Sets every charge within 3 cells of the click to the amount selected in the state; positions
     * are unchanged.
     */
    public void changeCharge(Point pt){
        Point ptGrid = getGridPointFromPixelPoint(pt);
        Charge ch = null;
        for (int i = 0; i < chargeVector.size(); i++) {
            ch = chargeVector.elementAt(i);
            xpos[i] = ch.xpos;
            ypos[i] = ch.ypos;
            if( withinReasonableRange( xpos[i], ypos[i], ptGrid.x, ptGrid.y ) ) {
                double cCoul = state.chargeToAdd * Mod1State.elementaryCharge ;
                double cElem = state.chargeToAdd ;
                ch.charge = cCoul;
                ch.elemcharge = cElem;
            }
        }
    }
    
    /**
     * Converts a pixel point to a grid point.
     */
    private Point getGridPointFromPixelPoint(Point pt){
        Point ptGrid = new Point(0,0);
        // Subtracts the plot origin and divides by 3 with truncation toward zero, then clamps into
        // the grid. Pixel 100 gives (100 - 30) / 3 = 23.3 → cell 23; pixel 20 gives -3.3 → -3 → 0;
        // pixel 700 gives 223 → 185.
        ptGrid.x = (int)((pt.x - xrange[0]) / numberPixelsPerGrid );
        ptGrid.y = (int)((pt.y - yrange[0]) / numberPixelsPerGrid );
        if (ptGrid.x >= nxgrid)
            ptGrid.x = nxgrid - 1;
        else if (ptGrid.x < 0)
            ptGrid.x = 0;
        if (ptGrid.y >= nygrid)
            ptGrid.y = nygrid - 1;
        else if (ptGrid.y < 0)
            ptGrid.y = 0;
        return ptGrid;
    }
    
    /**
     * Converts a grid point to a pixel point
     */
    private Point getPixelPointFromGridPoint(Point ptGrid){
        Point pt = new Point(0,0);
        // Returns the top-left pixel of the cell, so cell 23 maps to 23 × 3 + 30 = 99; a pixel
        // inside the grid taken to a cell and back moves up to 2 pixels up and left.
        pt.x = (int)((ptGrid.x * numberPixelsPerGrid + xrange[0]));
        pt.y = (int)((ptGrid.y * numberPixelsPerGrid + yrange[0]));
        return pt;
    }
    
    /**
     * Uses integer grid point to obtain potential at exact grid point
     */
    private double getPotentialValueAtPoint(Point pt){
        // No bounds check; callers pass cells already clamped by getGridPointFromPixelPoint.
        return potential[pt.x][pt.y];
    }
    
    /**
     * Computes the electric field magnitude and direction at a pixel point.
     */
    private ActualVector getEfieldValueAtPoint(Point ptCursor){
        // Each charge sits at its cell's top-left pixel, distances are converted to nm, and each
        // contributes 1.44 × elemcharge / r² along the unit vector from the charge. One +1 charge
        // 43 pixels left of the cursor gives r = 1 nm, a field of 1.44 pointing right, and
        // direction 0.
        int xcursor = ptCursor.x;
        int ycursor = ptCursor.y;
        double dx, dy, rsep, Nfield;
        // Cap for each component, and the value used when the cursor sits exactly on a charge,
        // where the distance would be zero.
        double explode = 720.0;
        double Fx_pt, Fy_pt;
        double dxNm;
        double dyNm;
        double xImpulse = 0.0;
        double yImpulse = 0.0;
        double magnitude;
        double direction;
        
        Point ptTemp;
        for (int i = 0; i < ncharges; i++) {
            ptTemp = getPixelPointFromGridPoint(new Point(xpos[i], ypos[i]));
            dx = xcursor - ptTemp.x;
            dy = ycursor - ptTemp.y;
            // Exact coincidence sets both components to ±720 by sign of the charge instead of
            // dividing by zero.
            if(xcursor==ptTemp.x && ycursor==ptTemp.y){
                if(elemcharge[i]>=0)  {
                  Fx_pt = explode;
                  Fy_pt = explode;
                }
                else {
                  Fx_pt = -1.0*explode;
                  Fy_pt = -1.0*explode;
                }
            } else {
                dxNm = dx * nmPerPixel ;   // in nm
                dyNm = dy * nmPerPixel ;
                rsep = square(dxNm) + square(dyNm) ;  // r^2 in nm^2
                // rsep holds r² here and becomes r on the next line, so each component works out
                // to d·q / r³.
                Nfield = 1.44 * elemcharge[i] / rsep ;
                rsep = Math.sqrt(rsep) ;
                Fx_pt = dxNm / rsep * Nfield ;
                Fy_pt = dyNm / rsep * Nfield ;
            }
            // A component under the cap is added; one at or over it replaces the running sum with
            // ±720 by sign, discarding what earlier charges contributed on that axis.
            if(Math.abs(Fx_pt)<explode) 
                xImpulse += Fx_pt;
            else {
              if(Fx_pt>0) xImpulse = explode;
              else        xImpulse = -1.0*explode;
            }
            if(Math.abs(Fy_pt)<explode) 
                yImpulse += Fy_pt;
            else {
              if(Fy_pt>0) yImpulse = explode;
              else        yImpulse = -1.0*explode;
            }
        }
        // The running sums can still pass the cap after many additions, so they are clamped again.
        if (Math.abs(xImpulse) > explode) {
            if (xImpulse > 0)
                xImpulse = explode;
            else
                xImpulse = -1.0*explode;
        }
        if (Math.abs(yImpulse) > explode) {
            if (yImpulse > 0)
                yImpulse = explode;
            else
                yImpulse = -1.0*explode;
        }
        magnitude = Math.sqrt(square(xImpulse) + square(yImpulse)) ;
        // Screen y grows downward, so negating the y sum gives an angle measured counterclockwise
        // from +x as seen on screen.
        direction = Math.atan2(-1.0*yImpulse,xImpulse);  //negate y-Impulse
        return new ActualVector(magnitude, direction);
    }
    
    /**
     * Estimates field magnitude at a grid cell from potential differences: forward toward the next
     * cell, backward at the last column or row. Spacing is the pixel span over nxgrid - 1
     * intervals, 559 / 185 ≈ 3.02 pixels in x.
     */
    private double OLDgetEfieldValueAtPoint(Point pt){
        double deltax = (xrange[1] - xrange[0]) / ((double)nxgrid - 1.0);
        double deltay = (yrange[1] - yrange[0]) / ((double)nygrid - 1.0);
        double rdelx = 1.0/deltax;
        double rdely = 1.0/deltay;
        double dvdx,dvdy;
        if(pt.x < nxgrid - 1)
            dvdx = rdelx * (potential[pt.x + 1][pt.y] - potential[pt.x][pt.y]);
        else
            dvdx = rdelx * (potential[pt.x][pt.y] - potential[pt.x - 1][pt.y]);
        if(pt.y < nygrid - 1)
            dvdy = rdely * (potential[pt.x][pt.y + 1] - potential[pt.x][pt.y]);
        else
            dvdy = rdely * (potential[pt.x][pt.y] - potential[pt.x][pt.y - 1]);
        return Math.sqrt(square(dvdx) + square(dvdy));
    }
    
    /**
     * Redraws every layer into the offscreen image and requests a repaint. Only the four
     * charge-editing actions rebuild the charge arrays and recompute the potential; any other
     * action, such as a display toggle, redraws from the arrays and grid left by the last such
     * call.
     */
    public void drawPlot(){
        // rebuild the charge arrays for these actions
        if (state.currentAction == Mod1State.placeCharge || state.currentAction == Mod1State.removeCharge || state.currentAction == Mod1State.moveCharge || state.currentAction == Mod1State.changeChargeValue ) {
            ncharges = chargeVector.size();
            xpos = new int[ncharges];
            ypos = new int[ncharges];
            charge = new double[ncharges];
            elemcharge = new double[ncharges];
            pixelPt = new Point[ncharges];
            for (int i = 0; i < ncharges; i++) {
                Charge ch = chargeVector.elementAt(i);
                xpos[i] = ch.xpos;
                ypos[i] = ch.ypos;
                charge[i] = ch.charge;
                elemcharge[i] = ch.elemcharge;
                pixelPt[i] = ch.pixelPt;
            }
        }
        imG.clearRect(0,0, mainWidth, mainHeight);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Both branches recompute the same grid; it must follow the array rebuild above, since it
        // reads those arrays.
        if (state.currentAction == Mod1State.placeCharge || state.currentAction == Mod1State.removeCharge || state.currentAction == Mod1State.moveCharge ) {
            calculate_potential_field();
        } else if (state.currentAction == Mod1State.changeChargeValue) {
            calculate_potential_field();
        }
        
        // Order matters: the color fill paints every cell opaquely so it goes first, contours and
        // arrows go over it, charges come last to stay on top, and paintImage then hides anything
        // spilling past the plot edges.
        if(state.displayPotentialField) draw_potential_field();
        if(state.displayEquiPotentialLines) draw_isopotential_lines();
        if(state.displayElectricField) draw_electricfield_vectors();
        draw_charges();
        paintImage();
        repaint();
    }
    
    /**
     * Sums the contributions of all charges at every grid point to get the
     * net potential
     */
    private void calculate_potential_field(){
        double sepsq, potential_tmp, potential_net;
        double explode;
        double xgrt, ygrt;
        // Per-charge cap on each potential term, taken from the state.
        explode = state.vmax;
        // Start values for tracking the extremes; each cell that goes above or below them replaces
        // them.
        potentialMax = -10000.0;
        potentialMin = 10000.0;
        for (int i = 0; i < nxgrid; i++) {
            xgrt = i ;
            for (int j = 0; j < nygrid; j++) {
                ygrt = j;
                potential_net = 0.0;
                for (int k = 0; k < ncharges; k++) {
                    // A charge on its own cell would give zero distance, so its term is the raw
                    // charge, as if the distance were one cell.
                    if (xgrt == xpos[k] && ygrt == ypos[k]) {
                        potential_tmp = charge[k];
                    } else {
                        // Distance is in grid cells: a charge 3 cells right and 4 down contributes
                        // charge / 5.
                        sepsq = square(xgrt - xpos[k]) + square(ygrt - ypos[k]) ;
                        potential_tmp = charge[k] / Math.sqrt(sepsq) ;
                    }
                    // Same cap rule as the cursor field: a term at or over the cap sets the sum to
                    // ±cap instead of adding to it.
                    if(Math.abs(potential_tmp)<explode) potential_net += potential_tmp;
                    else if (potential_tmp>0)           potential_net = explode;
                    else                            potential_net = -1.0*explode;
                }
                // Distances were in cells, so multiplying by grids per nm rescales them to nm,
                // with the factor's divisor applied in the same step.
                potential_tmp = potential_net * gridsPerNmOver4piepsilon ;  //gridsPerNmOver4piepsilon = grids/nm /(4pi epsilon)
                // Clamping to ±Mod1State.potentialMax keeps the color lookup index in
                // draw_potential_field bounded.
                if (Math.abs(potential_tmp) > Mod1State.potentialMax){
                  if (potential_tmp > 0.0) potential_tmp = Mod1State.potentialMax;
                  else                     potential_tmp = -1.0*Mod1State.potentialMax;
                }
                potential[i][j] = potential_tmp ;
                if (potential[i][j] > potentialMax) potentialMax = potential[i][j];
                if (potential[i][j] < potentialMin) potentialMin = potential[i][j];
            }
        }
    }
    
    /**
     * Paints each grid cell as a 3x3 square, tinting positive potential blue and negative red with
     * a strength read from the state's lookup table.
     */
    private void draw_potential_field(){
        int gradeDiv = 10;
        double temp2;
        int colorindex;
        Color color;
        // Antialiasing off keeps adjacent cell squares from blending at their edges.
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        
        for (int i = 0; i < nxgrid; i++)
            for (int j = 0; j < nygrid; j++) {
            if (potential[i][j] >= 0.0){
                // Index is ten times the potential, truncated: potential 2.57 gives index 25.
                // Since potentials are clamped, the lookup table needs at least (int)(10 ×
                // Mod1State.potentialMax) + 1 entries.
                colorindex = (int) (gradeDiv * potential[i][j]);
                temp2 = state.lookup[colorindex];
                // Lowering red and green leaves blue, so larger lookup values give deeper blue;
                // Color's float constructor needs each channel in 0..1, so lookup values must stay
                // in that range.
                color = new Color(1.0F - (float) temp2, 1.0F - (float) temp2, 1.0F);
                imG.setColor(color);
                imG.fillRect((int) xrange[0] + i * numberPixelsPerGrid, (int) yrange[0] + j * numberPixelsPerGrid,
                numberPixelsPerGrid, numberPixelsPerGrid);
                
            } else { //potential[i][j] < 0
                // Negated so the index is non-negative; here green and blue are lowered, giving
                // red.
                colorindex = (int) (-1.0 * gradeDiv * potential[i][j]);
                temp2 = state.lookup[colorindex];
                color = new Color(1.0F, 1.0F - (float) temp2, 1.0F - (float) temp2);
                imG.setColor(color);
                imG.fillRect((int) xrange[0] + i * numberPixelsPerGrid, (int) yrange[0] + j * numberPixelsPerGrid,
                numberPixelsPerGrid, numberPixelsPerGrid);
                
            }
        }
    }
    
    /**
     * Picks contour levels from zero upward and downward in equal steps, remaps them through the
     * lookup table, and passes them to plot_contours with the grid index arrays.
     */
    private void draw_isopotential_lines(){
        int maxTemp = 1000;
        // Arrays of 1000 hold the grid indices and the levels, so nxgrid, nygrid and the level
        // count must stay within 1000.
        double[] x0 = new double[maxTemp];
        double[] y0 = new double[maxTemp];
        int nl;
        double[] countour_levels = new double[maxTemp];
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        for (int i = 0; i < nxgrid; i++) {
            x0[i] = i;
        }
        for (int i = 0; i < nygrid; i++) {
            y0[i] = i;
        }
        double colormax = potentialMax;
        double colormin = potentialMin;
        // The step splits the full value range into numEquiLines - 1 parts, but levels start at
        // zero, so the actual count depends on where zero lies in the range.
        double step = (colormax - colormin) / (numEquiLines - 1);
        nl = 0; 
        // Upward pass: 0, step, 2·step, … until a level reaches colormax.
        countour_levels[nl] = 0.0;
        while (countour_levels[nl] < colormax && nl<maxTemp){
            nl += 1;
            if (nl < maxTemp) countour_levels[nl] = countour_levels[nl - 1] + step;
        }
        // The level that stopped the loop is kept only if it equals colormax exactly; otherwise
        // the next write overwrites it.
        if (countour_levels[nl] <= colormax) nl += 1;

        // Downward pass starts at -step and stops once a level reaches colormin; one below
        // colormin is dropped. With colormax 3, colormin -1 and 5 lines, step is 1 and the levels
        // are 0, 1, 2, 3, -1 with nl = 4.
        if (nl < maxTemp)  countour_levels[nl] = countour_levels[0] - step;

        while (countour_levels[nl]>colormin && nl<maxTemp){
            nl += 1;
            if (nl < maxTemp) countour_levels[nl] = countour_levels[nl - 1] - step;
        }
        // nl ends as the index of the last level, not the count, which is why the loops below use
        // <=.
        if (countour_levels[nl] < colormin) nl = nl - 1;

        // For positive countour_levels the color index value should be
        // positively related to countour_level. For negative levels, the
        // color index is negatively related to countour_level. So, rescale.

        double scalemax = maxTemp/colormax;
        // A positive level maps to index 1000 - level × 1000 / colormax, so colormax gives 0 and
        // level 1 of 3 gives 666; negative levels use colormin the same way. Level 0 takes the
        // negative branch with index 1000, so the table needs at least 1001 entries.
        double scalemin = maxTemp/colormin;
        int colorindex;
        for (int i = 0; i <= nl; i++) {
            if (countour_levels[i] > 0.0) {
                colorindex = (int) (maxTemp - countour_levels[i] * scalemax);
                // The level becomes (1 - lookup[index]) × colormax, so the drawn levels follow the
                // lookup table rather than the even steps.
                countour_levels[i] = (1.0 - state.lookup[colorindex]) * colormax;
            } else {
                colorindex = (int) (maxTemp - countour_levels[i] * scalemin);
                countour_levels[i] = (1.0 - state.lookup[colorindex]) * colormin;
            }

        }
        
        plot_contours(x0, y0, countour_levels, nl);
    }
    
    /**
     * Samples the field at every tenth grid cell and draws one fixed-size arrow per sample
     * pointing along the field; only the direction of each sample is shown.
     */
    private void draw_electricfield_vectors(){
        int ki = 10;
        int gridi = 3;
        int gridj = 3;
        double explode;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        explode = state.vmax;
        // Sample limits per axis: 186 / 10 + 1 = 19 columns at x = 3, 13, …, 183, and 172 / 10 + 1
        // = 18 rows allowed, of which 17 fit, at y = 3 … 163.
        int maxxi = nxgrid / ki + 1;
        int maxyi = nygrid / ki + 1;
        double[][] xefield = new double[maxxi][maxyi];
        double[][] yefield = new double[maxxi][maxyi];
        double rsep;
        double deltaxefield;
        double deltayefield;
        double xgrt, ygrt;
        double sepsq, Nfield;
        // sample every ki-th grid point, starting at grid point 3
        int indexi = 0;
        while ((gridi + indexi*ki < nxgrid) && (indexi < maxxi)) { //x
            xgrt = gridi + indexi * ki;
            int indexj = 0;
            while ((gridj + indexj*ki < nygrid) && (indexj < maxyi)) { //y
                ygrt = gridj + indexj * ki;
                xefield[indexi][indexj] = 0.0;
                yefield[indexi][indexj] = 0.0;
                // Same per-charge sum and cap rule as the cursor field, but in grid cells, with
                // charge in coulombs and the cap from state.vmax; a sample on a charge's cell gets
                // ±vmax on both axes.
                for (int k = 0; k < ncharges; k++) {
                    if (xgrt == xpos[k] && ygrt == ypos[k]) {
                        if(charge[k]>=0) {
                          deltaxefield = explode;
                          deltayefield = explode;
                        }
                        else {
                          deltaxefield = -1.0*explode;
                          deltayefield = -1.0*explode;
                        }
                    } else {
                        sepsq = square(xgrt - xpos[k]) + square(ygrt - ypos[k]) ;
                        // charge / r² along the unit vector: a charge 3 cells left of the sample
                        // adds charge / 9 to x.
                        Nfield = charge[k] / sepsq ;                        
                        rsep = Math.sqrt(sepsq);
                        deltaxefield = (xgrt - xpos[k]) / rsep * Nfield;
                        deltayefield = (ygrt - ypos[k]) / rsep * Nfield;
                    }
                    if(Math.abs(deltaxefield)<explode) xefield[indexi][indexj] += deltaxefield;
                    else                             {
                      if (deltaxefield>0)      xefield[indexi][indexj] = explode;
                      else                     xefield[indexi][indexj] = -1.0*explode;
                    }
                    if(Math.abs(deltayefield)<explode) yefield[indexi][indexj] += deltayefield;
                    else                             {
                      if (deltayefield>0)      yefield[indexi][indexj] = explode;
                      else                     yefield[indexi][indexj] = -1.0*explode;
                    }

                }
                // Scaled by the same factor as the potential, then each component is clamped to
                // ±Mod1State.efieldMax on its own.
                xefield[indexi][indexj] = xefield[indexi][indexj] * gridsPerNmOver4piepsilon ;
                yefield[indexi][indexj] = yefield[indexi][indexj] * gridsPerNmOver4piepsilon ;
                if (Math.abs(xefield[indexi][indexj]) > Mod1State.efieldMax){
                  if( xefield[indexi][indexj]>0) xefield[indexi][indexj] = Mod1State.efieldMax;
                  else                           xefield[indexi][indexj] = -1.0*Mod1State.efieldMax;
                }
                if (Math.abs(yefield[indexi][indexj]) > Mod1State.efieldMax){
                  if( yefield[indexi][indexj]>0) yefield[indexi][indexj] = Mod1State.efieldMax;
                  else                           yefield[indexi][indexj] = -1.0*Mod1State.efieldMax;
                }
                indexj = indexj + 1;
            }
            indexi = indexi + 1;
        }
        // p and q define a 16-pixel horizontal line; plot_arrowline_local uses only its length to
        // size the arrow.
        double [] p = new double[2];
        double [] q = new double[2];
        double  arrowsize = 10.0;
        p[0] = -8.0;
        q[0] = 8.0;
        p[1] = 0.0;
        q[1] = 0.0;
        double theta;
        Point pt;
        indexi = 0;
        while ((gridi + indexi*ki < nxgrid) && (indexi < maxxi)) {
            int indexj = 0;
            while ((gridj + indexj*ki < nygrid) && (indexj < maxyi)) {
                // Arrows are centered on the top-left pixel of the sampled cell.
                pt = getPixelPointFromGridPoint(new Point(gridi + indexi*ki, gridj + indexj*ki));
                // Negating y turns screen-down components into the counterclockwise angle
                // rotate_polyline expects.
                theta = Math.atan2(-1.0*yefield[indexi][indexj], xefield[indexi][indexj]);
                plot_arrowline_local(arrowsize, p, q, theta, pt);
                indexj += 1;
            }
            indexi += 1;
        }
    }
    
    /**
     * Draws each charge from the snapshot arrays as a 13-pixel orange disk outlined in black
     * around its click pixel, with its sign inside and its magnitude in elementary charges to the
     * right.
     */
    private void draw_charges(){
        int xtp, ytp;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        for (int i = 0; i < ncharges; i++) {
            imG.setColor(Color.orange);
            
            //pixelPt should already be in Point pixel coordinates
            Point pt = pixelPt[i] ;
            // Shifting by 6 centers the 13-pixel oval on the click point.
            xtp = pt.x; ytp = pt.y;
            xtp = xtp - 6;
            ytp = ytp - 6;
            imG.fillOval(xtp, ytp, 13, 13);
            imG.setColor(Color.black);
            imG.drawOval(xtp,ytp, 13, 13);
            if(TheFonts.PC_OS) {
                if(elemcharge[i]>=0) 
                    imG.drawString("+", xtp + 3, ytp + 13);
                else
                    imG.drawString("-", xtp + 3, ytp + 11);
            } else if(elemcharge[i]>=0)
                imG.drawString("+", xtp + 1, ytp + 11);
            else
                imG.drawString("-", xtp + 2, ytp + 11);
            // The magnitude prints as a double, so a charge of -2 shows as "2.0"; the font is the
            // bold16 that drawAxisTicks left on the shared image Graphics.
            imG.drawString( String.valueOf( Math.abs(elemcharge[i]) ), xtp + 15, ytp + 11 );
        }
    }
    /**
     * Builds a 7-point arrow polygon along +x, as long as the line from p to q: r = |(8 - (-8), 0
     * - 0)| = 16. With hy = 2 and hx = 4, the shaft runs to x = 10 and the head is 2.8 pixels to
     * each side.
     */
    private void plot_arrowline_local(double arrowsize,double[] p, double[] q, double theta, Point pt)
    {
        double[] x = new double[7];
        double[] y = new double[7];
        double[] d = new double[2];
        double hy=2.0;
        double hx=2.0*hy;
        double r;
        d[0] = q[0] - p[0];
        d[1] = q[1] - p[1];
        r = Math.sqrt(square(d[0]) + square(d[1]));
        x[0] = 0.0;     y[0] = hy*0.5;
        x[1] = r - (hx - 1.0) * hy; y[1] = y[0];
        x[2] = x[1];    y[2] = y[1] + hy*((hx-1.0)/2.0)*0.6;
        x[3] = r;       y[3] = 0.0;
        x[4] = x[2];    y[4] = -1.0*y[2];
        x[5] = x[1];    y[5] = -1.0*y[1];
        x[6] = x[0];    y[6] = -1.0 * y[0];
        // Rotation is about the arrow's midpoint, and the translation then moves that midpoint
        // onto pt, so the arrow straddles the sample point.
        double xorigin = 0.5 * r;
        double yorigin = 0.0 ;
        rotate_polyline(x, y, theta,xorigin, yorigin);
        translate_polyline(x, y, pt.x - xorigin, pt.y - yorigin);
        imG.setColor(Color.orange.darker());
        int xarray[] = new int[x.length];
        int yarray[] = new int[y.length];
        // Truncating to int loses under a pixel per vertex before filling.
        for( int i=0; i<x.length; i++ ) {
            xarray[i] = (int)x[i];
            yarray[i] = (int)y[i];
        }
        imG.fillPolygon( xarray, yarray, x.length );
    }

    /**
     * Rotates points counterclockwise on screen by theta about (xorigin, yorigin): y is flipped to
     * point up, the standard rotation applied, then flipped back. With theta = π/2 and origin (8,
     * 0), the tip (16, 0) goes to (8, -8), straight up on screen.
     */
    private void rotate_polyline(double x[], double y[], double theta, double xorigin, double yorigin) {
        for( int i = 0; i < x.length; i++ ) {
            double hx = (x[i]-xorigin)*Math.cos(theta) - (yorigin-y[i])*Math.sin(theta);
            double hy = (x[i]-xorigin)*Math.sin(theta) + (yorigin-y[i])*Math.cos(theta);
            x[i] = hx + xorigin;
            y[i] = yorigin - hy;
        }
    }

    /**
     * Shifts every point by the same offsets in place.
     */
    private void translate_polyline(double x[], double y[], double xmodify, double ymodify) {
        for( int i = 0; i < x.length; i++ ) {
            x[i] += xmodify;
            y[i] += ymodify;
        }
    }
    
    /**
     * Covers the four margin strips around the plot area with the background color, then draws the
     * axes and ticks on top.
     */
    public void paintImage(){
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        imG.setColor(bgColor);
        // Strips lie left of xMin, above yMin, below yMax and right of xMax, each spanning the
        // whole image in the other direction.
        imG.fillRect(0, 0, xMin, mainHeight);
        imG.fillRect(0,0, mainWidth, yMin);
        imG.fillRect(0, yMax, mainWidth, mainHeight - yMax);
        imG.fillRect(xMax, 0, mainWidth - xMax, mainHeight);
        drawAxis(imG);
        drawAxisTicks(imG);
    }
    
    /**
     * Draws the y axis from the top margin down to yMax and the x axis from xMin to 20 pixels past
     * xMax, both two pixels thick, with double arrowheads at their far ends.
     */
    private void drawAxis(Graphics graphics){
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.setColor(Color.red.darker());
        drawLine(graphics, xMin, yOffset, xMin, yMax);
        drawLine(graphics, xMin, yMax, xMax + xBorder, yMax);

        MyArrows.drawDblUpArrow(graphics, xMin, yOffset);
        MyArrows.drawDblRightArrow(graphics, xMax + xBorder, yMax);
    }
    
    /**
     * Labels the y axis 12 at the top down to 0 and the x axis 1 to 13, one tick per 43-pixel
     * unit; the tick for 13 lands at 30 + 13 × 43 = 589, which is xMax.
     */
    private void drawAxisTicks( Graphics g ){
        String s;
        // draw ticks on y axis
        g2d = (Graphics2D)g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setColor(Color.red.darker());
        g2d.setFont(TheFonts.sanSerif12);
        for( int i = 0; i < 13; i++ ) {
            int yy = yMin + (int)(i*deltaY);
            g2d.drawLine( xMin - ticLength, yy, xMin, yy );
            // i counts down from the top, so the label is 12 - i; it is right-aligned 2 pixels
            // left of the tick and lowered half a font height to center on it.
            s = dec.format ( 12 - i );
            g2d.drawString( s, xMin - ticLength -
            fm.stringWidth( s ) - 2, yy + (int)(0.5*fontHeight) );
        }
        g.drawString( "y(m)", 0, fontHeight-5 );
        // draw ticks on x axis
        for( int i = 1; i < 14; i++ ) {
            // Each label is centered under its tick by shifting half its width left.
            int xx = xMin + (int)(i*deltaX);
            g2d.drawLine( xx, yMax +  ticLength, xx, yMax );
            s = dec.format (i);
            g2d.drawString( s, xx - (int)(0.5*fm.stringWidth( s ) ),
            yMax + ticLength + fontHeight - 2 );
        }
        g.drawString( " x(m)", xMax, yMax + ticLength + fontHeight + 6);
        // Leaves bold16 on the shared image Graphics, the font later charge labels are drawn with.
        g2d.setFont(TheFonts.bold16);
    }

    /**
     * The default update clears the panel to its background before painting; skipping that means a
     * repaint goes straight to copying the image.
     */
    @Override
    public void update(Graphics g) {
        paint(g);
    }
    
    @Override
    public void paint(Graphics g) {
        // Copies the whole offscreen image; all drawing happens beforehand in drawPlot or
        // paintImage.
        g.drawImage(im,0,0,this);
    }
    
    /**
     * Draws a 2-pixel-wide line by adding a copy one pixel right for lines that change y, or one
     * pixel down for horizontal lines.
     */
    private void drawLine(Graphics g, int x1, int y1, int x2, int y2) {
        if(y1 != y2) {
            g.drawLine(x1, y1, x2, y2);
            g.drawLine(x1 + 1, y1, x2 + 1, y2);
        } else {
            g.drawLine(x1, y1, x2, y2);
            g.drawLine(x1, y1 + 1, x2, y2 + 1);
        }
    }
    

    /**
     * Joins n points with n - 1 thick segments; n must not exceed either array's length.
     */
    private void drawPolyline(Graphics g, int[] xa, int[] ya, int n){
        for(int i = 0; i < n - 1; i++){
            drawLine(g, xa[i], ya[i], xa[i + 1], ya[i + 1]);
        }
    }
    
    /**
     * Plot contours for x, y, v. x(0:nx-1) = independent x values;
     * y(0:ny-1) = independent y values.
     */
    public void plot_contours( double[] x, double[] y, double[] levels, int nl )
    {
        int k;
        int x1, x2, y1, y2;
        
        // The grid sizes set how many entries are rescaled, so x and y must hold at least nxgrid
        // and nygrid entries.
        int nx = nxgrid;
        int ny = nygrid;
        
        // Call get_contour_line for each contour level. It returns pairs of
        // points; each pair is the start and end of one contour segment.
        
        // Draw contour line segments
        
        imG.setColor(Color.black);
        
        double xrf, yrf;
        // Dividing by n - 1 maps index 0 to 0 and the last index to 1, so index 185 of 186 lands
        // at x = 1.
        xrf = nx;
        yrf = ny;
        
        // Rescale x and y so they range from 0 to 1
        
        for (int i = 0; i < nx; i++) 
            x[i] /= xrf - 1.0;
        for (int i = 0; i < ny; i++) 
            y[i] /= yrf - 1.0;
        
        for (k = 0; k <= nl; k++){
            ContourReturn str2 = get_contour_line(x, y, nx, ny, levels[k]);
            double[] xa = str2.getX();
            double[] ya = str2.getY();
            // Stretch factors are the plot span in pixels, 559 by 516, so a contour point at 1
            // maps exactly to xMax or yMax.
            xscale = (int) (xrange[1] - xrange[0]);
            yscale = (int) (yrange[1] - yrange[0]);
            // Points come as start/end pairs, hence the step of two; an odd trailing point would
            // be skipped.
            for (int i = 0; i < xa.length-1; i += 2){
                x1 = (int) (xa[i] * xscale + xrange[0]);
                y1 = (int) (ya[i] * yscale + yrange[0]);
                x2 = (int) (xa[i + 1] * xscale + xrange[0]);
                y2 = (int) (ya[i + 1] * yscale + yrange[0]);
                imG.drawLine(x1, y1, x2, y2);
            }
        }
        
        for (int i = 0; i < nx; i++) 
            x[i] *= xrf;
        for (int i = 0; i < ny; i++) 
            y[i] *= yrf;
    }
    
    /**
     * This function gets a set of contour line segments for material at
     *  elevation level z. The points are stored in str. Some closed contour
     *  lines may remain unplotted, but that is okay.
     */
    private ContourReturn get_contour_line(double[] x, double[] y, int nx, int ny, double level)
    {
        //  Function Return Structure
        ContourReturn str = new ContourReturn();
        
        // Initialize contour lengths
        str.n = 0;
        // Find contour segments in the plotted area
        for( int i = 0; i < nxgrid - 1; i++ ) {
            
            // Each cell spans indices i..i+1 and j..j+1 in the normalized coordinates; every
            // segment is appended as two consecutive points, so x and y stay in start/end pairs
            // and n counts points, not segments.
            double x0 = x[i];
            double x1 = x[i + 1];
            
            for (int j = 0; j < nygrid - 1; j++) {
                
                double y0 = y[j];
                double y1 = y[j + 1];
                
                // values at corner locations
                double z00 = potential[i][j];
                double z01 = potential[i][j + 1];
                double z10 = potential[i + 1][j];
                double z11 = potential[i + 1][j + 1];
                
                // Corner values come straight from the potential grid, so this must run after
                // calculate_potential_field has filled it.
                SegmentReturn str2 = get_segments(x0, x1, y0, y1, z00, z01, z10, z11, level);
                
                // Copies only whole pairs up to len, the number of points the cell produced.
                for( int m = 0; m < str2.len-1; m+=2 ) {
                    str.x.addElement(str2.xs[m]);
                    str.y.addElement(str2.ys[m]);
                    str.x.addElement(str2.xs[m+1]);
                    str.y.addElement(str2.ys[m+1]);
                    
                    str.n+=2;
                }
            }
        }
        return str;
    }
    
    /**
     * Determine whether this grid cell has contour segments, and if so,
     * fill the segment arrays {x1, y1, x2, y2, ...} describing these segments.
     */
    private SegmentReturn get_segments(double x0, double x1, double y0, double y1, double z00, double z01, double z10, double z11, double level)
    {
        // Finds where level crosses each of the four cell edges by linear interpolation and joins
        // the crossings in side order; a level outside the corner range returns early with no
        // segments.
        SegmentReturn str = new SegmentReturn();
        
        double[] xa = new double[10];
        double[] ya = new double[10];
        double zmin = Math.min(Math.min(z00, z01), Math.min(z10, z11));
        double zmax = Math.max(Math.max(z00, z01), Math.max(z10, z11));
        
        int ndelx;
        int     nsegs = 0;
        
        // Check for contour level outside of range for this grid cell
        
        if (level < zmin || level > zmax){
            nsegs = 0;
            str.nsegs= nsegs;
            return str;
        }
        double xupper, xlower;
        double yupper, ylower, offset;
        int lowerEnd;
        
        // Find intersection points with grid cell faces
        
        ndelx = -1;
        
        // Side 1
        if (z00 < z10) {
            xlower = z00;
            xupper = z10;
            lowerEnd = 1;
        } else {
            xlower = z10;
            xupper = z00;
            lowerEnd = 2;
        }
        // Side 1 is the edge at y0 from (x0, z00) to (x1, z10). The offset runs from the
        // lower-valued end: z00 = 1, z10 = 3, level 2 over an edge 0.1 wide gives 0.05 from x0;
        // swapping the corner values gives x1 - 0.05.
        if(level >= xlower && level <= xupper) {
            // An edge whose ends differ by under 1e-6 records no crossing, which also avoids
            // dividing by nearly zero.
            if(Math.abs(xupper-xlower) < 0.000001) {
                // flat edge: no crossing point
            } else {
                
                ndelx = ndelx + 1;
                offset = (x1 - x0) * (level - xlower) / (xupper-xlower);
                if(lowerEnd == 1) {
                    xa[ndelx] = x0 + offset;
                } else {
                    xa[ndelx] = x1 - offset;
                }
                ya[ndelx] = y0;
            }
        }
        
        
        // Side 2
        if(z00 < z01) {
            ylower = z00;
            yupper = z01;
            lowerEnd = 1;
        } else {
            ylower = z01;
            yupper = z00;
            lowerEnd = 2;
        }
        // Side 2 is the edge at x0 between z00 and z01, interpolated in y.
        if(level >= ylower && level <= yupper) {
            if(Math.abs(yupper-ylower) < 0.000001) {
                // flat edge: no crossing point
            } else {
                ndelx = ndelx + 1;
                offset = (y1-y0) * (level - ylower) / (yupper-ylower);
                if (lowerEnd == 1) {
                    ya[ndelx] = y0 + offset;
                } else {
                    ya[ndelx] = y1 - offset;
                }
                xa[ndelx] = x0;
            }
        }
        
        
        // Side 3
        if (z01 < z11) {
            xlower = z01;
            xupper = z11;
            lowerEnd = 1;
        } else {
            xlower = z11;
            xupper = z01;
            lowerEnd = 2;
        }
        // Side 3 is the edge at y1 between z01 and z11.
        if(level >= xlower && level <= xupper) {
            if(Math.abs(xupper-xlower) < 0.000001) {
                // flat edge: no crossing point
            } else {
                ndelx = ndelx + 1;
                offset = (x1 - x0) * (level - xlower) / (xupper-xlower);
                if(lowerEnd == 1) {
                    xa[ndelx] = x0 + offset;
                } else {
                    xa[ndelx] = x1 - offset;
                }
                ya[ndelx] = y1;
            }
        }
        
        
        // Side 4
        if (z10 < z11) {
            ylower = z10;
            yupper = z11;
            lowerEnd = 1;
        } else {
            ylower = z11;
            yupper = z10;
            lowerEnd = 2;
        }
        // Side 4 is the edge at x1 between z10 and z11.
        if (level >= ylower && level <= yupper) {
            if(Math.abs(yupper-ylower) < 0.000001) {
                // flat edge: no crossing point
            } else {
                ndelx = ndelx + 1;
                offset = (y1-y0) * (level-ylower) / (yupper-ylower);
                if(lowerEnd == 1) {
                    ya[ndelx] = y0 + offset;
                } else {
                    ya[ndelx] = y1 - offset;
                }
                xa[ndelx] = x1;
            }
        }
        
        
        // End find intersections
        
        ndelx = ndelx + 1;
        // ndelx is now the crossing count. Fewer than two draw nothing; three or four are chained
        // in side order into two or three segments. A level exactly at a corner value is counted
        // on both edges meeting there.
        if(ndelx == 0) {
            nsegs = 0;
            str.len = 0;
        } else if (ndelx == 1) {
            nsegs = 0;
            str.len = 0;
        } else if (ndelx == 2) {
            nsegs = 1;
            str.xs[0] = xa[0];
            str.xs[1] = xa[1];
            str.ys[0] = ya[0];
            str.ys[1] = ya[1];
            str.len = 2 ;
        } else if (ndelx == 3) {
            nsegs = 2;
            str.xs[0] = xa[0];
            str.xs[1] = xa[1];
            str.ys[0] = ya[0];
            str.ys[1] = ya[1];
            str.xs[2] = xa[1];
            str.xs[3] = xa[2];
            str.ys[2] = ya[1];
            str.ys[3] = ya[2];
            str.len = 2*nsegs;
        } else if (ndelx == 4) {
            nsegs = 3;
            str.xs[0] = xa[0];
            str.xs[1] = xa[1];
            str.ys[0] = ya[0];
            str.ys[1] = ya[1];
            str.xs[2] = xa[1];
            str.xs[3] = xa[2];
            str.ys[2] = ya[1];
            str.ys[3] = ya[2];
            str.xs[4] = xa[2];
            str.xs[5] = xa[3];
            str.ys[4] = ya[2];
            str.ys[5] = ya[3];
            str.len = 2 * nsegs;
        }
        
        str.nsegs= nsegs;
        
        return str;
    }
    
    
    private double square(double x) {
        return x * x;
    }
}
