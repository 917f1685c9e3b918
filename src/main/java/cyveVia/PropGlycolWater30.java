/*
 * Supplies a 30% vol propylene glycol water mix by filling inherited fields with fixed constants.
 */
package cyveVia;

public class PropGlycolWater30 extends BasicLiquid
{

	 public PropGlycolWater30()
	 {
		type = getType();
		M = 29;
		PC = 10;
		TC = 350;
		// The valid range of −15 °C to +60 °C is held in kelvin.
		Tmini = 273.15-15;
		Tmaxi = 273.15+60;
		chemForm = "propylene glycol 30% vol";
		aCv = 2.64313946922645e-3;
		bCv = 3.80053020892151;
		aV = -0.369596979107878;
		bV = 1035.91327498588;
		cV = -2.24887069452256e-3;
		aVisc = 322.36168392941;
		bVisc = -96118.9202943781;
		cVisc = -0.703385198415097;
		dVisc = 26458120.0805862;
		aCond = 1.22893845285147e-3;
		bCond = 0.42275607001694;
		cCond = -5.99096555618262e-6;
	}
	
	public String getType()
	 {
	  return("prop. glycol water 30%");
	 }
}
