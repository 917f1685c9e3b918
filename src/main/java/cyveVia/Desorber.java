/*
 * Models the desorber of a LiBr-H2O absorption cycle as a divider. The main process brings rich
 * solution in, one branch takes poor solution out, and the other takes water refrigerant out.
 * calculateProcess runs in a fixed order. It calls getDividerStructure, then checkConsistency,
 * which finds the branches and copies the refrigerant and rich-solution states into fields. Only
 * if isBuilt stays true does it find the poor-solution fraction, balance mass and enthalpy to get
 * the heat load, and push flows, points and that load to the divider, the thermocoupler and the
 * connected processes.
 */
package cyveVia;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import rg.thopt.ComposantExt;

public class Desorber extends ExtDivider implements Inversable {
	/**
	 * Its "eau" entry is the substance name that checkConsistency matches to recognise the
	 * refrigerant branch.
	 */
	protected static ResourceBundle resIntTh_fr = ResourceBundle.getBundle("IntTh", Locale.getDefault());

	JLabel JLabel2 = new JLabel();
	JTextField Tgen_value = new JTextField();
	JLabel JLabel5 = new JLabel();
	JTextField Qgen_value = new JTextField();
	JLabel JLabel6 = new JLabel();
	JTextField Xsr_value = new JTextField();
	JLabel JLabel7 = new JLabel();
	JTextField Xsp_value = new JTextField();
	JLabel JLabel10 = new JLabel();
	JTextField compRef = new JTextField();
	
	// calculation results
	double Tamont, Taval, Pamont, Paval, P, epsiSol, Qabs;
    /**
     * Qgen, Xsr and Xsp are outputs of calculateProcess: Qgen comes from the energy balance, Xsr
     * from the rich-solution point and Xsp from the fraction search, so their text boxes only
     * display them.
     */
    double Qgen,
    	   Tabs, Tgen, Xsr, Xsp, msr, msp, mr, Prefr, Trefr, Hrefr, Hsp, Hsr, Tsr, Psr;
    
    // divider properties
    String richSolutionProcess, refrigerantProcess, poorSolutionProcess;
    /**
     * Point names matching slots 0, 1 and 2 of vPoints: rich solution, poor solution, refrigerant.
     */
    String richSolutionPoint, refrigerantPoint, poorSolutionPoint;
    Vector[] vTransfo, vPoints;

    CorpsExterne liBrH2O = new CorpsExterne(new LiBrH2OMixture());
    
    public Desorber() {
    	// panel
		JPanel1.setLayout(null);
		JPanel1.setBounds(0,0,600,150);
		JLabel2.setText("desorber temperature (°C)");
		JPanel1.add(JLabel2);
		JLabel2.setBounds(0,22,164,20);
		JPanel1.add(Tgen_value);
		Tgen_value.setBounds(164,22,124,20);
		Tgen_value.setText("100");
		JLabel5.setText("desorber load");
		JPanel1.add(JLabel5);
		JLabel5.setBounds(0,88,164,20);
		JPanel1.add(Qgen_value);
		Qgen_value.setBounds(164,88,124,20);
		Qgen_value.setText("200");
		JLabel6.setText("Rich solution fraction");
		JPanel1.add(JLabel6);
		JLabel6.setBounds(0,44,164,20);
		JPanel1.add(Xsr_value);
		Xsr_value.setBounds(164,44,124,20);
		Xsr_value.setText("0.6");
		JLabel7.setText("Poor solution fraction");
		JPanel1.add(JLabel7);
		JLabel7.setBounds(0,110,164,20);
		JPanel1.add(Xsp_value);
		Xsp_value.setBounds(164,110,124,20);
		Xsp_value.setText("0.5");
		JLabel10.setText("reference");
		JPanel1.add(JLabel10);
		JLabel10.setBounds(0,186,108,20);
		JPanel1.add(compRef);
		compRef.setBounds(108,186,192,20);
		
		type = this.getType();

		// The single type key "desorber" is the one later passed to updateThermoCoupler and getUA.
		thermoCouplerTypes = new String[1];
		thermoCouplerTypes[0] = "desorber";

		compRef.setText("desorber");
	}

	/***************/
	/** type methods */
	/***************/
    public String getType() {
        return "Desorber";
    }
    
    public String getClassDescription(){
        return "LiBr absorption desorber\n\none thermocoupler\n\nauthor : J. Martin   january 2003\n\nRef : archive Desorber.zip";
    }

    /***************************/
	/** calculation methods */
	/***************************/
	public void calculateProcess(){
		// The text is in °C and is converted to kelvin, so the default 100 gives Tgen = 373.15.
		Tgen = (Util.lit_d(Tgen_value.getText())) + 273.15;

		// renseignement des substances internes aux branches
		getDividerStructure();
		
		// Must follow getDividerStructure, whose nBranches, nomBranche and mainProcess it reads;
		// it also loads Prefr, Hrefr, Trefr and the rich-solution state used below.
		checkConsistency();
		
		System.out.println(" richSolutionProcess "+richSolutionProcess+" poorSolutionProcess "+poorSolutionProcess+"  refrigerantProcess "+refrigerantProcess+"  Prefr : "+Prefr);
	 	// When any check failed, nothing below runs and fields and displays keep their earlier
	 	// values. The search passes this object with key "P_LiBr", which f_dicho maps to the
	 	// mixture's saturation pressure, so it looks for the fraction between 0.3 and 0.55
	 	// matching the refrigerant pressure Prefr at Tgen.
	 	if (isBuilt) {
	 		// calcul de la proportion de solution pauvre
	 		Xsp = Util.dicho_T(this, Prefr, Tgen, "P_LiBr", 0.3, 0.55, 1.E-5);
	 		// calcul de l'enthalpie de la solution pauvre
	 		P = liBrH2O.getSatPressure(Tgen, Xsp);
	 		Hsp = liBrH2O.subst.calcH(Tgen, P, Xsp);
	 		System.out.println(" Xsr "+Xsr+" Xsp "+Xsp+"  P "+P+"   Prefr "+Prefr+"   Hsp "+Hsp+"   Tgen "+Tgen);
	 		// calcul des débits
	 		mr = (Xsr - Xsp) / (1-Xsp) * msr;
	 		// Together with the previous line, msp + mr = msr and msp(1-Xsp) = msr(1-Xsr), so the
	 		// whole (1-X) share stays in the poor solution. For msr = 1, Xsr = 0.6 and Xsp = 0.5,
	 		// mr = 0.2 and msp = 0.8; mr is positive only while Xsr exceeds Xsp.
	 		msp = msr * (1-Xsr) / (1-Xsp);
	 		System.out.println(" mr "+mr+"  msp "+msp+"   msr "+msr);
	 		// Outlet enthalpy flows (refrigerant and poor solution) minus the rich-solution inlet
	 		// flow.
	 		Qgen = mr * Hrefr + msp * Hsp - msr * Hsr;
	 		System.out.println(" Qgen "+Qgen);
	 		
	 		// procédure final de passage des variables aux divisions d'écoulement pour affichage
	 		vTransfo = new Vector[nBranches+1];
	 		// Three slots, since the passed check ensures nBranches is 2; each vTransfo slot holds
	 		// process name then flow, and each vPoints slot holds point name, T, P and X.
	 		vPoints  = new Vector[nBranches+1];
	 		setupRichSolution(msr, Tsr, Psr, Xsr);
	 		setupPoorSolution(msp, Tgen, P, Xsp);
	 		// Fraction 1.0 matches the mass balance, in which the refrigerant carries none of the
	 		// (1-X) share.
	 		setupRefrigerant(mr, Trefr, Prefr, 1.0);
	 		updateDivider(vTransfo, vPoints, Tsr, Hsr);
	 		// Both temperature arguments get Tgen; the flow given is the poor-solution flow.
	 		updateThermoCoupler("desorber", Tgen, Tgen, Qgen, msp);
	 		// enregistrer les coefficients UA du thermocoupleur
	 		getUA("desorber");
	 		// affichage
	 		Qgen_value.setText(Util.aff_d(Qgen,3));
	 		Xsr_value.setText(Util.aff_d(Xsr,3));
	 		Xsp_value.setText(Util.aff_d(Xsp,3));
	 		// les connections directes sont elles correctement mises à jour de manière récursive en étant appelées depuis le composant
	 		// le process correspondant à la solution pauvre est celui du soluté mais sa fraction n'est pas modifiée (mais le débit évidemment) ; la routine
	 		// updateStraightlyConnectedProcess permet de définir les paramètres du processus pour le composant en amont
	 		updateStraightlyConnectedProcess(poorSolutionProcess, poorSolutionProcess, true, true, true, false, 0., false, 0., true, Xsp);
	 		// mettre à jour la connection amont/aval du process dont l'énergie consommée (richSolutionProcess)
	 		((ComposantExt)de).updateProcess( setEnergyTypes(richSolutionProcess,0.,Qgen,0.));
	 	}
	}
	
	private void setupRichSolution(double m, double T, double P, double X) {
		vTransfo[0] = new Vector();
		vPoints[0] = new Vector();
		vTransfo[0].addElement(richSolutionProcess);
		vTransfo[0].addElement(new Double(m));
		vPoints[0].addElement(richSolutionPoint);
		vPoints[0].addElement(new Double(T));
		vPoints[0].addElement(new Double(P));
		vPoints[0].addElement(new Double(X));
	}

	private void setupPoorSolution(double m, double T, double P, double X) {
		vTransfo[1] = new Vector();
		vPoints[1] = new Vector();
		vTransfo[1].addElement(poorSolutionProcess);
		vTransfo[1].addElement(new Double(m));
		vPoints[1].addElement(poorSolutionPoint);
		vPoints[1].addElement(new Double(T));
		vPoints[1].addElement(new Double(P));
		vPoints[1].addElement(new Double(X));
	}

	private void setupRefrigerant(double m, double T, double P, double X) {
		vTransfo[2] = new Vector();
		vPoints[2] = new Vector();
		vTransfo[2].addElement(refrigerantProcess);
		vTransfo[2].addElement(new Double(m));
		vPoints[2].addElement(refrigerantPoint);
		vPoints[2].addElement(new Double(T));
		vPoints[2].addElement(new Double(P));
		vPoints[2].addElement(new Double(X));
	}

	/**
	 * isBuilt starts true and every failed check clears it after a dialog. Names are reset first
	 * so a branch found in an earlier run cannot pass the emptiness test.
	 */
	private void checkConsistency() {
		String[] systAppel = new String[2];
		Vector[] vBranch = new Vector[2];
		String msg;
		
		String amont;
		isBuilt = true;
		poorSolutionProcess = ""; 
		refrigerantProcess = ""; 
		if (nBranches == 2) {
			for (int j=0;j<nBranches;j++) {
				systAppel[0] = "process";
				systAppel[1] = nomBranche[j];
				vBranch[j] = proj.getProperties(systAppel);
				// Element 1 is the branch's upstream point; getPointProperties loads its state
				// into nomCorps, Ppoint, Hpoint and Tpoint.
				amont = (String) vBranch[j].elementAt(1);
				getPointProperties(amont);
				String nom = nomCorps;
				System.out.println(" ligne "+j+" nomCorps "+nomCorps);
				if (nom.equals("LiBr-H2O mixture")) {
					poorSolutionProcess = nomBranche[j];
					poorSolutionPoint = amont;
				}
				// If both branches carry the same substance, one role stays empty and the check
				// below reports it.
				if (nom.equals(resIntTh_fr.getString("eau"))) {
					refrigerantProcess = nomBranche[j]; 
					refrigerantPoint = amont;
					Prefr=Ppoint;
					Hrefr=Hpoint;
					Trefr=Tpoint;
				}
			}
			if (refrigerantProcess.equals("") || poorSolutionProcess.equals("")) {
					msg = "Error on at least one of the branch substances";
					JOptionPane.showMessageDialog(de, msg);
					isBuilt = false;
			}
		} else {
			msg = "Error on the number of branches which is " + nBranches + " instead of 2";
			JOptionPane.showMessageDialog(de, msg);
			isBuilt = false;
		}
		// Read even after a failed branch check; element 3 is the flow and element 2 the
		// downstream point, whose state, including Xsr, becomes the rich-solution inlet.
		richSolutionProcess = mainProcess;
		
		systAppel[0] = "process";
		systAppel[1] = richSolutionProcess;
		Vector vPropMain = proj.getProperties(systAppel);
		Double f = (Double) vPropMain.elementAt(3);
		msr = f.doubleValue();
		String aval = (String) vPropMain.elementAt(2);
		getPointProperties(aval);
		richSolutionPoint = aval;
		Tsr=Tpoint;
		Psr=Ppoint;
		Hsr=Hpoint;
		Xsr=Xpoint;
		String nom = nomCorps;
		if (!nom.equals("LiBr-H2O mixture")) {
				msg = "Error on main process substance,which is " + nomCorps
				+" instead of LiBr-H2O mixture";
				JOptionPane.showMessageDialog(de, msg);
				isBuilt = false;
		} 
	}
	
	/**
	 * Tgen keeps the °C value here because calculateProcess re-reads and converts the text;
	 * compRef is left as it was when its key is absent.
	 */
	public void readCompParameters(String ligne_data){
		Tgen = Util.lit_d( Util.extr_value(ligne_data,"Tgen_value") );
		Tgen_value.setText(Util.aff_d(Tgen,3));
		Qgen = Util.lit_d( Util.extr_value(ligne_data,"Qgen_value") );
		Qgen_value.setText(Util.aff_d(Qgen,3));
		Xsr = Util.lit_d( Util.extr_value(ligne_data,"Xsr_value") );
		Xsr_value.setText(Util.aff_d(Xsr,3));
		Xsp = Util.lit_d( Util.extr_value(ligne_data,"Xsp_value") );
		Xsp_value.setText(Util.aff_d(Xsp,3));
		String valeur = Util.extr_value(ligne_data,"compRef");
		if( valeur != null )
			compRef.setText( valeur );
	}
    
	public String saveCompParameters(){
		String h = 
			"Tgen_value="+ Tgen_value.getText() + tab +
			"Qgen_value="+ Qgen_value.getText() + tab +   // not used in calculation
			"Xsr_value="+ Xsr_value.getText() + tab +
			"Xsp_value="+ Xsp_value.getText() + tab +
			"compRef="+ compRef.getText() + tab;
		return h;
	}
	
    /**
     * For "H_LiBr" the enthalpy uses the field P as it stands at call time; any unknown key yields
     * 0.
     */
    public double f_dicho(double X, double T, String fonc) {
    	if (fonc.equals("P_LiBr"))
    		return (liBrH2O.getSatPressure(T, X));
    	else if (fonc.equals("H_LiBr"))
    		return(liBrH2O.subst.calcH(T, P, X));
    	else
    		return 0.;
    }

}
