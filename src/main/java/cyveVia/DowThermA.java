/*
 * Defines a liquid for BasicLiquid by setting fixed constants in its constructor: identity, the
 * Tmini to Tmaxi limits, a formula text, and coefficient sets for Cv, V, Visc and Cond.
 */
package cyveVia;

public class DowThermA extends BasicLiquid {
					public DowThermA() {
						super();
						// substance parameters
						type = this.getType();
						M = 166.;
						PC = 31.34;
						TC = 770.15;
						Tmini = 288.15;
						Tmaxi = 680.;
						chemForm = "C12H10O (73.5% vol), C12H10 (26.5% vol)";

						// physic properties
						aCv = 0.003037892;
						bCv = 1.466457638;

						aV = -0.430370424;
						bV = 1041.622415;
						cV = -0.001179466;

						aVisc = 1.080162;
						bVisc = -641.5157547;
						cVisc = -0.000795033;
						dVisc = 234997.5416;

						aCond = -1.6e-04;
						bCond = 0.1419;
					}

	// used to identify the substance internally
    public String getType() {
        return "Dowtherm A";
    }

    public String getClassDescription() {
        return "data from FLUIDFILE software by Dow Chemical\n\nauthor : J. Martin   2006-2009";
    }
}
