/*
 * Models an adiabatic nozzle as a panel of input fields plus a calculation run by the hosting
 * project. calculateProcess takes the mass flow and upstream point from the project and reads
 * every parameter back from the text boxes. The selected radio button decides the path: a given
 * outlet velocity yields the outlet pressure, or a given outlet pressure yields the outlet
 * velocity. Both paths then publish the outlet point through the component and estimate gamma at
 * the outlet to fill in outlet section, Mach number and minimum section. readCompParameters and
 * saveCompParameters move values between a tab-separated line, the fields and the boxes, so their
 * keys must match.
 */
package cyveVia;

import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import rg.thopt.ComposantExt;

public class Nozzle extends ExtProcess 
{
	/**
	 * Makes the two modes mutually exclusive; the constructor selects neither, so calculateProcess
	 * takes the outlet-velocity branch until one is chosen.
	 */
	final ButtonGroup groupSystemType = new ButtonGroup();
	JRadioButton calcP = new JRadioButton();
	JRadioButton calcC = new JRadioButton();
	JLabel JLabel1 = new JLabel();
	JTextField pOut_value = new JTextField();
	JLabel JLabel2 = new JLabel();
	JTextField Ma_value = new JTextField();
	JLabel JLabel3 = new JLabel();
	JTextField eta_s_value = new JTextField();
	JLabel JLabel4 = new JLabel();
	JTextField cIn_value = new JTextField();
	JLabel JLabel5 = new JLabel();
	JTextField cOut_value = new JTextField();
	JLabel JLabel6 = new JLabel();
	JTextField outSection_value = new JTextField();
	JLabel JLabel7 = new JLabel();
	JTextField minSection_value = new JTextField();
	/**
	 * Outlet pressure in bar; calculateProcess rereads it from pOut_value, so the box text is the
	 * value that counts.
	 */
	double P;
	double Cin;
	double Cout;
	double outSection;
	double minSection;
	double Ma;
	double eta_s;
	double Tamont;
	double Taval;
	double Pamont;
	double Paval;
	double Hamont;
	double Samont;
	/**
	 * Mass flow taken from element 3 of the project's property vector; the sections are
	 * proportional to it.
	 */
	double flow;

	public Nozzle() 
	{
		// Absolute layout: each widget is placed by explicit pixel bounds, with labels in a
		// 164-pixel column and boxes to their right.
		super.JPanel1.setLayout(null);
		super.JPanel1.setBounds(0, 0, 400, 300);
		JLabel1.setText("outlet pressure (bar)");
		super.JPanel1.add(JLabel1);
		JLabel1.setBounds(0, 90, 164, 24);
		super.JPanel1.add(pOut_value);
		pOut_value.setBounds(164, 90, 124, 24);
		pOut_value.setText("0.8");
		super.JPanel1.add(calcP);
		calcP.setBounds(164, 200, 200, 24);
		calcP.setText("Calculate outlet pressure");
		super.JPanel1.add(calcC);
		calcC.setBounds(164, 230, 200, 24);
		calcC.setText("Calculate outlet velocity");
		JLabel2.setText("Mach number");
		super.JPanel1.add(JLabel2);
		JLabel2.setBounds(0, 60, 164, 24);
		super.JPanel1.add(Ma_value);
		Ma_value.setBounds(164, 60, 124, 24);
		Ma_value.setText("0");
		JLabel3.setText("isentropic efficiency");
		super.JPanel1.add(JLabel3);
		JLabel3.setBounds(0, 30, 164, 24);
		super.JPanel1.add(eta_s_value);
		eta_s_value.setBounds(164, 30, 124, 24);
		eta_s_value.setText("1");
		JLabel4.setText("inlet velocity (m/s)");
		super.JPanel1.add(JLabel4);
		JLabel4.setBounds(0, 0, 164, 24);
		super.JPanel1.add(cIn_value);
		cIn_value.setBounds(164, 0, 124, 24);
		cIn_value.setText("10");
		JLabel5.setText("outlet velocity (m/s)");
		super.JPanel1.add(JLabel5);
		JLabel5.setBounds(0, 120, 164, 24);
		super.JPanel1.add(cOut_value);
		cOut_value.setBounds(164, 120, 124, 24);
		cOut_value.setText("10");
		JLabel6.setText("outlet section");
		super.JPanel1.add(JLabel6);
		JLabel6.setBounds(0, 150, 164, 24);
		super.JPanel1.add(outSection_value);
		outSection_value.setBounds(164, 150, 124, 24);
		outSection_value.setText("1");
		JLabel7.setText("minimum section");
		super.JPanel1.add(JLabel7);
		JLabel7.setBounds(0, 180, 164, 24);
		super.JPanel1.add(minSection_value);
		minSection_value.setBounds(164, 180, 124, 24);
		minSection_value.setText("0.8");
		super.type = getType();
		// No thermal coupler types are declared; this is an empty array rather than null.
		super.thermoCouplerTypes = new String[0];
		groupSystemType.add(calcP);
		groupSystemType.add(calcC);
	}

	public String getType() // redéfinition de la methode getType
	{
		return("nozzle");
	}

	public String getClassDescription() // redéfinition de la methode getClassDescription
	{
		return("adiabatic nozzle model\n\nauthor : J. Dupont april 2006\n\nRef : archive Nozzle.zip");
	}

	public String getName() 
	{
		return(((ComposantExt)super.tfe).getCompName());
	}

	public void setInletVelocity(double C) 
	{
		// calculateProcess rereads cIn_value rather than Cin, so what the box shows is what the
		// calculation uses.
		Cin = C;
		cIn_value.setText(Util.aff_d(Cin,2));
	}

	public double getOutletVelocity() 
	{
		// Returns the value from the last calculateProcess or readCompParameters; nothing is
		// recomputed here.
		return(Cout);
	}

	public double getFlow() 
	{
		return(flow);
	}

	/**
	* Fixe les conditions amonts
	* @param Text température extérieure (K)
	* @param Pext pression (bar)
	*/
	public void setAmbientConditions(double Text, double Pext) 
	{
		// The upstream state is written into the shared point fields before getProperties() is
		// called to build the point handed to the component.
		super.Tpoint = Text;
		super.Ppoint = Pext;
		((ComposantExt)super.tfe).setupPointAmont(getProperties());
	}

	public void setExternalPressure(double Pext) 
	{
		// Updates both the field and the box, because calculateProcess reads the box.
		P = Pext;
		pOut_value.setText(Util.aff_d(P,3));
	}

	public void calculateProcess() 
	{
		Vector vProp;
		String[] args = new String[2];
		args[0] = "process";
		args[1] = ((ComposantExt)super.tfe).getCompName();
		vProp = super.proj.getProperties(args);
		// Element 3 of the project vector must hold a Double with the flow, and element 1 the
		// upstream point name.
		Double f = (Double) vProp.elementAt(3);
		flow = f.doubleValue();
		String amont = (String) vProp.elementAt(1);
		// Fills the shared point fields with the upstream state; they are copied at once because
		// later property calls overwrite them.
		getPointProperties(amont);
		Tamont = super.Tpoint;
		Pamont = super.Ppoint;
		Hamont = super.Hpoint;
		Samont = super.Spoint;
		P = Util.lit_d(pOut_value.getText());
		Cin = Util.lit_d(cIn_value.getText());
		Cout = Util.lit_d(cOut_value.getText());
		eta_s = Util.lit_d(eta_s_value.getText()); // rendement isentropique
		// Stagnation enthalpy: dividing C² by 2e3 turns J/kg into kJ/kg, so Cin = 10 m/s adds 0.05
		// kJ/kg.
		double HtotAmont = Hamont+Cin*Cin/2e3;  // Hamont en kJ/kg et C en m/s
		if (calcP.isSelected())
		{
			// Given outlet velocity: the actual drop is Cout²/2e3 and the isentropic drop is that
			// over eta_s, e.g. 300 m/s with eta_s = 0.9 gives 45 kJ/kg actual and 50 kJ/kg
			// isentropic.
			double Haval = HtotAmont-Cout*Cout/2e3; 
			double Hisentr = HtotAmont-Cout*Cout/2e3/eta_s;
			// The temperature at the isentropic enthalpy is found at the inlet pressure. The
			// outlet pressure is then where the inlet entropy meets that temperature, and the
			// actual outlet temperature follows from Haval at that pressure.
			double Tisentr = super.lecorps.getT_from_hP(Hisentr,Pamont);
			Paval = super.lecorps.getP_from_sT(Samont,Tisentr);
			Taval = super.lecorps.getT_from_hP(Haval,Paval);
			// Only the box receives the result; the field P keeps the value read before.
			pOut_value.setText(Util.aff_d(Paval,5));
		}
		else
		{
			// Given outlet pressure: the inlet entropy at P fixes the isentropic outlet state,
			// whose enthalpy lands in Hsubst.
			Taval = super.lecorps.getT_from_sP(Samont,P);
			super.lecorps.CalcPropCorps(Taval,P,1.0);
			getSubstProperties(super.nomCorps);
			// A negative enthalpy difference gives zero velocity, as in the diffuser; eta_s scales
			// the kinetic energy directly here, and the outlet takes the enthalpy left.
			Cout = Math.pow(Math.max(0.,2e3*(HtotAmont-super.Hsubst)*eta_s),0.5); 
			// Example: 50 kJ/kg between stagnation and isentropic enthalpy with eta_s = 1 gives
			// Cout = sqrt(100000) ≈ 316 m/s. The outlet temperature comes from the stagnation
			// enthalpy minus that kinetic energy, at P.
			Taval = super.lecorps.getT_from_hP(HtotAmont-Cout*Cout/2e3,P);
			cOut_value.setText(Util.aff_d(Cout,2));
			Paval = P;
		}
		// The shared point fields are set to the outlet before getProperties() builds the
		// downstream point.
		super.Tpoint = Taval;
		super.Ppoint = Paval;
		((ComposantExt)super.tfe).setupPointAval(getProperties());
		// calcul de gamma
		super.lecorps.CalcPropCorps(Taval+1,Paval,1.0);
		getSubstProperties(super.nomCorps);
		double H1 = super.Hsubst;
		// The T+1 state is evaluated first so this second call leaves the substance at the outlet
		// state; Cp in kJ/kg/K is the enthalpy rise over that one kelvin.
		super.lecorps.CalcPropCorps(Taval,Paval,1.0);
		getSubstProperties(super.nomCorps);
		double Cp = H1-super.Hsubst;
		// Specific gas constant from the molar mass, e.g. M = 29 gives 0.287 kJ/kg/K; gamma =
		// Cp/(Cp−r) assumes an ideal gas, so Cp = 1.005 gives about 1.40.
		double r = 8.314/super.Msubst;
		double gamma = Cp/(Cp-r);
		// Ideal-gas density is Paval·1e2/(r·Taval), with bar turned into kPa; the section is the
		// flow divided by that density and by Cout.
		outSection = flow*r/Paval/1e2*Taval/Cout;
		outSection_value.setText(Util.aff_d(outSection,4));
		// Speed of sound sqrt(γ·r·T) with r turned into J/kg/K, e.g. γ = 1.4, r = 0.287, T = 300 K
		// gives about 347 m/s.
		double Cs = Math.pow(gamma*r*Taval*1e3,0.5);	
		Ma = Cout/Cs;
		Ma_value.setText(Util.aff_d(Ma,3));
		// Isentropic area ratio A/A* = y/Ma. For Ma = 2 and γ = 1.4, x = 1.5, beta = 3 and y =
		// 3.375, so the minimum section is 0.593 of the outlet.
		double x = 1+(gamma-1)/2*Ma*Ma;
		x = x*2/(gamma+1);
		double beta = (gamma+1)/2/(gamma-1);
		double y = Math.pow(x,beta);
		// At Mach 1 or below the outlet itself is the minimum section.
		if (Ma <= 1)
			minSection = outSection;
		else
			minSection = outSection*Ma/y;
		minSection_value.setText(Util.aff_d(minSection,4));
	}


	/**
	 * Returns Ma times the speed of sound at Text (K) and Pext, using the same one-kelvin Cp and
	 * ideal-gas gamma as calculateProcess; it leaves the substance at the (Text, Pext) state.
	 */
	public double getSpeed(double Ma, double Text, double Pext)
	{
		super.lecorps.CalcPropCorps(Text+1,Pext,1.0);
		getSubstProperties(super.nomCorps);
		double H1 = super.Hsubst;
		super.lecorps.CalcPropCorps(Text,Pext,1.0);
		getSubstProperties(super.nomCorps);
		double Cp = H1-super.Hsubst;
		double r = 8.314/super.Msubst;
		double gamma = Cp/(Cp-r);
		double Cs = Math.pow(gamma*r*Text*1e3,0.5);	
		return(Ma*Cs);
	}


	public void readCompParameters(String ligne_data) 
	{
		// Parses the tab-separated key=value line from saveCompParameters; eta_s is stored under
		// epsi_p_value, and both methods must keep that key in step.
		P = Util.lit_d(Util.extr_value(ligne_data,"pOut_value"));
		Cin = Util.lit_d(Util.extr_value(ligne_data,"cIn_value"));
		pOut_value.setText(Util.aff_d(P,5));
		cIn_value.setText(Util.aff_d(Cin,2));
		// If both modes read as true, the ButtonGroup keeps only calcC selected.
		calcP.setSelected(Util.lit_b(Util.extr_value(ligne_data,"calcP_value")));
		calcC.setSelected(Util.lit_b(Util.extr_value(ligne_data,"calcC_value")));
		Cout = Util.lit_d(Util.extr_value(ligne_data,"cOut_value"));
		cOut_value.setText(Util.aff_d(Cout,2));
		outSection = Util.lit_d(Util.extr_value(ligne_data,"outSection_value"));
		outSection_value.setText(Util.aff_d(outSection,4));
		Ma = Util.lit_d(Util.extr_value(ligne_data,"Ma_value"));
		Ma_value.setText(Util.aff_d(Ma,3));
		minSection = Util.lit_d(Util.extr_value(ligne_data,"minSection_value"));
		minSection_value.setText(Util.aff_d(minSection,4));
		eta_s = Util.lit_d(Util.extr_value(ligne_data,"epsi_p_value"));
		eta_s_value.setText(Util.aff_d(eta_s,4));
	

	}

	/**
	* sauvegarde les caractéristiques de la tuyère
	* @return chaine de caractères contenant les parrairetres du composant
	*/
	public String saveCompParameters() 
	{
		// Saves the box texts as typed, not the double fields, with each pair followed by tab.
		String h = "pOut_value="+pOut_value.getText()+tab+"cIn_value="+cIn_value.getText()+
			tab+"calcP_value="+Util.aff_b(calcP.isSelected())+tab+"calcC_value="+Util.aff_b(calcC.isSelected())+
			tab+"cOut_value="+cOut_value.getText()+tab+"Ma_value="+Ma_value.getText()+
			tab+"outSection_value="+outSection_value.getText()+tab+"minSection_value="+minSection_value.getText()+tab+
			"epsi_p_value="+eta_s_value.getText()+tab;
		return(h);
	}
}
