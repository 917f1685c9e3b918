/*
 * Computes the outlet state of an adiabatic diffuser process from its inlet point and flow. The
 * speed of sound is an ideal-gas estimate: Cp is the enthalpy change over a 1 K step, r is 8.314
 * over the molar mass, and gamma is Cp/(Cp-r). With calcP selected, the outlet pressure follows
 * from the target outlet velocity and the isentropic efficiency. Otherwise the outlet pressure is
 * the input and the outlet velocity follows from the total enthalpy balance. getSpeed and
 * setAmbientConditions reuse the sound-speed estimate or set the inlet point from given ambient
 * conditions.
 */
package cyveVia;

import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import rg.thopt.ComposantExt;

public class Diffuser extends ExtProcess {

	/**
	 * Makes calcP and calcC exclusive; when neither is selected, calculateProcess takes the
	 * velocity branch.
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

	// point properties
	double P,
	       Cin, Cout, outSection, minSection, Ma, eta_s, Tamont, Taval, Pamont, Paval, Hamont, Samont, flow;

	public Diffuser() {

		// panel
		JPanel1.setLayout(null);
		JPanel1.setBounds(0,0,400,300);

		JLabel1.setText("outlet pressure (bar)");
		JPanel1.add(JLabel1);
		JLabel1.setBounds(0,90,164,24);
		JPanel1.add(pOut_value);
		pOut_value.setBounds(164,90,124,24);
		pOut_value.setText("0.8");
		JPanel1.add(calcP);
		calcP.setBounds(164,200,200,24);
		calcP.setText("Calculate outlet pressure");
		JPanel1.add(calcC);
		calcC.setBounds(164,230,200,24);
		calcC.setText("Calculate outlet velocity");
		JLabel2.setText("Mach number");
		JPanel1.add(JLabel2);
		JLabel2.setBounds(0,60,164,24);
		JPanel1.add(Ma_value);
		Ma_value.setBounds(164,60,124,24);
		Ma_value.setText("0");

		JLabel4.setText("inlet velocity (m/s)");
		JPanel1.add(JLabel4);
		JLabel4.setBounds(0,0,164,24);
		JPanel1.add(cIn_value);
		cIn_value.setBounds(164,0,124,24);
		cIn_value.setText("10");

		JLabel3.setText("isentropic efficiency");
		JPanel1.add(JLabel3);
		JLabel3.setBounds(0,30,164,24);
		JPanel1.add(eta_s_value);
		eta_s_value.setBounds(164,30,124,24);
		eta_s_value.setText("1");

		JLabel5.setText("outlet velocity (m/s)");
		JPanel1.add(JLabel5);
		JLabel5.setBounds(0,120,164,24);
		JPanel1.add(cOut_value);
		cOut_value.setBounds(164,120,124,24);
		cOut_value.setText("10");

		type = this.getType();

		// An empty list, as no heat is exchanged.
		thermoCouplerTypes = new String[0];

		// button group
		groupSystemType.add(calcP);
		groupSystemType.add(calcC);

	}

	/***************/
	/** type methods */
	/***************/
    public String getType() {
        return "diffuser";
    }
    
    public String getClassDescription(){
        return "adiabatic diffuser model\n\nauthor : J. Martin april 2006\n\nRef : archive Diffuser.zip";
    }

    public String getName() { return ((ComposantExt)tfe).getCompName(); }

    public double getFlow() { return flow; }
    public double getInletVelocity() { return Cin; }
    /**
     * The text box must change too, because calculateProcess reads Cin from it rather than from
     * the field.
     */
    public void setInletVelocity(double C) {
    	Cin = C;
    	cIn_value.setText(Util.aff_d(Cin,2));
    }
    // used to set ambiant pressure and temperature, before flow is calculated
    public void setAmbientConditions(double Text, double Pext) {
    		Tpoint = Text; Ppoint = Pext;
    		((ComposantExt)tfe).setupPointAmont( getProperties());
    }
    // returns the velocity corresponding to Mach number Ma, given ambiant conditions
	public double getSpeed(double Ma, double Text, double Pext) {
		String[] systAppel = new String[2];
		double H1,Cp,Cs,gamma,r;
		systAppel[0] = "process";
		systAppel[1] = ((ComposantExt)tfe).getCompName();
		Vector vProp = proj.getProperties(systAppel);
		String amont = (String) vProp.elementAt(1);
		getPointProperties(amont);
		// The upstream point is loaded only to set the substance; the state is then evaluated at
		// Text+1 and Text under Pext.
		lecorps.CalcPropCorps(Text + 1., Pext, 1.);
		getSubstProperties(nomCorps);
		H1 = Hsubst;
		lecorps.CalcPropCorps(Text, Pext, 1.);
		getSubstProperties(nomCorps);
		Cp = H1 - Hsubst;
		r = 8.314 / Msubst;
		gamma = Cp / ( Cp - r) ;
		// Example: Cp = 1.005 and r = 0.287 give gamma ≈ 1.40, and at Text = 300 a sound speed ≈
		// 347 m/s, which Ma then scales.
		Cs = Math.pow( gamma * r * Text * 1000.,0.5);
		return(Ma * Cs);
	}


	/***************************/
	/** calculation methods */
	/***************************/
	public void calculateProcess(){
		double  Cs, H1, Cp, H;
		double r, Tb, gamma, beta, DTref, Hrs, Trs;
		String[] systAppel = new String[2];

		systAppel[0] = "process";
		systAppel[1] = ((ComposantExt)tfe).getCompName();
		Vector vProp = proj.getProperties(systAppel);
		Double f = (Double) vProp.elementAt(3);
		// Element 3 of the process properties is the mass flow and element 1 the upstream point.
		flow = f.doubleValue();
		String amont = (String) vProp.elementAt(1);
		getPointProperties(amont);
		Tamont = Tpoint;
		Pamont = Ppoint;
		Hamont = Hpoint;
		Samont = Spoint;
		// lecture des caractéristiques des branches transposées dans les variables du composant

		P = Util.lit_d(pOut_value.getText());
		Cin = Util.lit_d(cIn_value.getText());
		Cout = Util.lit_d(cOut_value.getText());
		eta_s = Util.lit_d(eta_s_value.getText());
		// Adds Cin²/2 divided by 1000, the same factor of 1000 the sound speed uses, so Cin = 10
		// adds 0.05.
		double HtotAmont = Hamont + Cin*Cin/2000.;

		// calcul de la vitesse du son dans les conditions actuelles
		lecorps.CalcPropCorps(Tamont,Pamont, 1.);
		getSubstProperties(nomCorps);
		H1 = Hsubst;
		lecorps.CalcPropCorps(Tamont + 1.,Pamont, 1.);
		getSubstProperties(nomCorps);
		Cp = Hsubst - H1;
		r = 8.314/Msubst;
		gamma = Cp/(Cp-r);
		Cs = Math.pow(gamma*r*Tamont*1000.,0.5);

		// calcul du Mach sur la base des données d'entrée et de la vitesse du son en entrée de section
		Ma = Cin / Cs;
		// Recomputed from Cin on every run, so the Mach box only displays it.
		Ma_value.setText(Util.aff_d(Ma,3));

		// calcul de stagnation à partir des données d'entrée et hypothèse d'efficacité pour calculer Pa_s ou Va_s (puis processus isentropique)
		// ou par l'efficacité la valeur de l'autre extrémité
		if (calcP.isSelected() ) {
			// calcul de la pression avec efficacité et vitesse
			// Temperature rise ratio from slowing the flow from Mach Ma to the outlet velocity,
			// using the inlet speed of sound for both.
			DTref = (gamma - 1.) / 2. * (Ma*Ma - Cout*Cout / Cs /Cs);
			beta = gamma / (gamma -1.);
			// With gamma = 1.4, eta_s = 1 and DTref = 0.1, the ratio is 1.1^3.5 ≈ 1.40; an
			// efficiency below 1 lowers the rise.
			Paval = Pamont * Math.pow(1.+eta_s*DTref,beta);
			Tb = lecorps.getT_from_sP(Samont, Paval);
			lecorps.CalcPropCorps(Tb, Paval, 1.);
			getSubstProperties(nomCorps);
			Hrs = Hsubst;
			// The isentropic rise Hrs-Hamont is divided by eta_s to get the actual outlet
			// enthalpy, so eta_s must be nonzero; the other branch does the same.
			H = (Hrs-Hamont)/eta_s + Hamont;
			Taval = lecorps.getT_from_hP(H, Paval);
			// Here Cout keeps the entered value and only the pressure display changes.
			pOut_value.setText(Util.aff_d(Paval,5));
		} else {
			Trs = lecorps.getT_from_sP(Samont, P);
			lecorps.CalcPropCorps(Trs, P, 1.);
			getSubstProperties(nomCorps);
			Hrs = Hsubst;
			H = (Hrs-Hamont)/eta_s + Hamont;
			Taval = lecorps.getT_from_hP(H, P);
			lecorps.CalcPropCorps(Taval, P, 1.);
			getSubstProperties(nomCorps);
			System.out.println("HtotAmont : "+HtotAmont+"  Hsubst : "+Hsubst);
			double x = 2000. * (HtotAmont - Hsubst);
			// An outlet enthalpy above the total inlet enthalpy gives Cout = 0 instead of the root
			// of a negative number.
			if (x < 0.) x = 0.;
			Cout = Math.pow(x,0.5);
			cOut_value.setText(Util.aff_d(Cout,2));
			Paval = P;
		}
		// The outlet state travels through the shared point fields before being pushed downstream.
		Tpoint = Taval;
		Ppoint = Paval;
		((ComposantExt)tfe).setupPointAval( getProperties());

	}

	/**
	 * Ma is not restored, since each calculation recomputes it.
	 */
	public void readCompParameters(String ligne_data){
		P = Util.lit_d( Util.extr_value(ligne_data,"pOut_value"));
		Cin = Util.lit_d( Util.extr_value(ligne_data,"cIn_value"));
		pOut_value.setText(Util.aff_d(P,5));
		cIn_value.setText(Util.aff_d(Cin,2));
		calcP.setSelected(Util.lit_b( Util.extr_value(ligne_data,"calcP_value") ));
		calcC.setSelected(Util.lit_b( Util.extr_value(ligne_data,"calcC_value") ));
		Cout = Util.lit_d( Util.extr_value(ligne_data,"cOut_value"));
		cOut_value.setText(Util.aff_d(Cout,2));
		eta_s = Util.lit_d( Util.extr_value(ligne_data,"eta_s_value"));
		eta_s_value.setText(Util.aff_d(eta_s,4));
	}

	public String saveCompParameters(){
		String h = "pOut_value="+ pOut_value.getText() + tab +
				"cIn_value="+ cIn_value.getText() + tab +
				"calcP_value="+ Util.aff_b(calcP.isSelected()) + tab +
				"calcC_value="+ Util.aff_b(calcC.isSelected()) + tab +
				"cOut_value="+ cOut_value.getText() + tab +
				"eta_s_value="+ eta_s_value.getText() + tab;
		return h;
	}
}
