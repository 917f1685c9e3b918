/*
 * Models a solar concentrator that heats a flow, as a panel of inputs plus a calculation run by
 * the hosting project. calculateProcess reads the flow and upstream state from the project and the
 * collector parameters from the boxes. It then finds either the outlet enthalpy for a given
 * collector area, or the area needed to reach a given downstream point. The first case searches
 * the enthalpy with Util.dicho_T, which calls back f_dicho through Inversable; f_dicho depends on
 * fields that calculateProcess sets just before. Both cases show the efficiency, publish the
 * downstream point and pass the heat gain to the component.
 */
package cyveVia;

import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import rg.thopt.ComposantExt;

public class SolarConcentrator extends ExtProcess implements Inversable
{
	/**
	 * Exclusive choice between the two modes; the constructor preselects calcT, so a new component
	 * computes the outlet state.
	 */
	final ButtonGroup groupSystemType = new ButtonGroup();
	JRadioButton calcT = new JRadioButton();
	JRadioButton calcSc = new JRadioButton();
	JLabel JLabel1 = new JLabel();
	JTextField tau_value = new JTextField();
	JLabel JLabel2 = new JLabel();
	JTextField U0_value = new JTextField();
	JTextField U1_value = new JTextField();
	JLabel JLabel3 = new JLabel();
	JTextField P_value = new JTextField();
	JLabel JLabel4 = new JLabel();
	JTextField Sc_value = new JTextField();
	JTextField Sa_value = new JTextField();
	JLabel JLabel5 = new JLabel();
	JTextField Tex_value = new JTextField();
	JLabel JLabel6 = new JLabel();
	JTextField eff_value = new JTextField();
	JLabel JLabel7 = new JLabel();
	JTextField compRef = new JTextField();
	JLabel JLabel8 = new JLabel();
	JLabel JLabel9 = new JLabel();
	/**
	 * tau, U0, U1, P, Sc and Tex are copied from the boxes by calculateProcess and read by f_dicho
	 * during the search.
	 */
	double tau;
	double U0;
	double U1;
	double P;
	double Sc;
	double Sa;
	/**
	 * Held in kelvin after calculateProcess but in °C after readCompParameters, which stores the
	 * saved box value as it is.
	 */
	double Tex;
	double Tamont;
	double Taval;
	double Pamont;
	double Paval;
	double Hamont;
	double Haval;
	/**
	 * Mass flow from element 3 of the project vector; the heat gain in kW is flow·(Haval−Hamont).
	 */
	double flow;
	
	
	public SolarConcentrator()
	{
		super.JPanel1.setLayout(null);
		super.JPanel1.setBounds(0, 0, 400, 300);
		JLabel1.setText("optical efficiency");
		super.JPanel1.add(calcT);
		calcT.setBounds(164, 210, 200, 24);
		calcT.setText("Calculate outlet state");
		super.JPanel1.add(calcSc);
		calcSc.setBounds(164, 240, 200, 24);
		calcSc.setText("Calculate collector area");
		super.JPanel1.add(JLabel1);
		JLabel1.setBounds(0, 0, 164, 20);
		super.JPanel1.add(tau_value);
		tau_value.setBounds(164, 0, 124, 20);
		tau_value.setText("0.8");
		JLabel2.setText("U0 thermal loss coefficient");
		super.JPanel1.add(JLabel2);
		JLabel2.setBounds(0, 24, 164, 20);
		super.JPanel1.add(U0_value);
		U0_value.setBounds(164, 24, 124, 20);
		U0_value.setText("0.7");
		JLabel8.setText("U1 thermal loss coefficient");
		super.JPanel1.add(JLabel8);
		JLabel8.setBounds(0, 48, 164, 20);
		super.JPanel1.add(U1_value);
		U1_value.setBounds(164, 48, 124, 20);
		U1_value.setText("0.02");
		JLabel3.setText("solar flux (W/m2)");
		super.JPanel1.add(JLabel3);
		JLabel3.setBounds(0, 72, 164, 20);
		super.JPanel1.add(P_value);
		P_value.setBounds(164, 72, 124, 20);
		P_value.setText("1200");
		JLabel4.setText("collector area (m2)");
		super.JPanel1.add(JLabel4);
		JLabel4.setBounds(0, 96, 164, 20);
		super.JPanel1.add(Sc_value);
		Sc_value.setBounds(164, 96, 124, 20);
		Sc_value.setText("10");
		JLabel9.setText("absorber area (m2)");
		JLabel9.setBounds(0, 120, 164, 20);
		
		Sa_value.setBounds(164, 120, 124, 20);
		Sa_value.setText("0.04");
		JLabel5.setText("outdoor temperature (°C)");
		super.JPanel1.add(JLabel5);
		JLabel5.setBounds(0, 144, 164, 20);
		super.JPanel1.add(Tex_value);
		Tex_value.setBounds(164, 144, 124, 20);
		Tex_value.setText("10");
		JLabel6.setText("solar collector efficiency");
		super.JPanel1.add(JLabel6);
		JLabel6.setBounds(0, 168, 164, 20);
		super.JPanel1.add(eff_value);
		eff_value.setBounds(164, 168, 124, 20);
		eff_value.setText("0.8");
		JLabel7.setText("reference");
		super.JPanel1.add(JLabel7);
		JLabel7.setBounds(0, 192, 108, 20);
		super.JPanel1.add(compRef);
		compRef.setBounds(108, 192, 192, 20);
		super.type = getType();
		super.thermoCouplerTypes = new String[0];
		groupSystemType.add(calcT);
		groupSystemType.add(calcSc);
		calcT.setSelected(true);
	}


	public String getType() // redéfinition de la methode getType
	{
		return("solar concentrator");
	}

	public String getClassDescription() // redéfinition de la methode getClassDescription
	{
		return("Solar concentrator\n\nauthor : J. Dupont   march 2006");
	}

	/**
	* calcul des propriétés du concentrateur
	*/
	public void calculateProcess()
	{
		Vector vProp;
		String[] args = new String[2];
		args[0] = "process";
		args[1] = ((ComposantExt)super.tfe).getCompName();
		vProp = super.proj.getProperties(args);
		Double f = (Double) vProp.elementAt(3);
		flow = f.doubleValue();
		String amont = (String) vProp.elementAt(1);
		// Element 1 names the upstream point and element 2 the downstream point; only the area
		// mode reads the downstream one.
		String aval = (String) vProp.elementAt(2);
		getPointProperties(amont);
		Tamont = super.Tpoint;
		Hamont = super.Hpoint;
  		Pamont = super.Ppoint;
		P = Util.lit_d(P_value.getText());
		Sc = Util.lit_d(Sc_value.getText());
		Sa = Util.lit_d(Sa_value.getText());
		tau = Util.lit_d(tau_value.getText());
		U0 = Util.lit_d(U0_value.getText());
		U1 = Util.lit_d(U1_value.getText());
		// The box holds °C; kelvin is needed because it is subtracted from Tamont.
		Tex = Util.lit_d(Tex_value.getText())+273.15;
		if (calcT.isSelected())
		{
			// Optical gain tau·P minus losses (U0+U1·ΔT)·ΔT in W/m², times Sc and divided by 1e3
			// for kW. With the defaults and ΔT = 20 K, 960 − 22 = 938 W/m², or 9.38 kW on 10 m².
			double Qex = (tau*P-(U0+U1*(Tamont-Tex))*(Tamont-Tex))*Sc/1e3; // puissance maxi
			// Losses grow with ΔT while it is positive. So if the inlet is warmer than outdoors
			// and the outlet hotter than the inlet, this inlet-based gain bounds the outlet
			// enthalpy from above.
			double hAvalMax = Qex/flow+Hamont;
			System.out.println();
			System.out.println("hAvalMax: "+hAvalMax);
			// dichotomie pour déterminer Haval entre Hamont et hAvalMax
			Haval = Util.dicho_T(this,0.0,1.0,"calcSolar",Hamont,hAvalMax,1e-3);
		}
		else 
		{
			// Outlet state comes from the downstream point, and Tpoint keeps its temperature for
			// the mean used below.
			getPointProperties(aval);
			Haval = super.Hpoint;
			Taval = super.Tpoint;
			System.out.println();
			System.out.println("Taval: "+Taval);
			System.out.println();
			System.out.println("Tamont: "+Tamont);
			System.out.println();
			System.out.println("Haval: "+Haval);
			System.out.println();
			System.out.println("Hamont: "+Hamont);
			double Qex = (Haval-Hamont)*flow; // in kW
			Sc = 1; // pour évaluer
			// Gain per square metre at the mean of inlet and outlet temperatures; e.g. 0.938 kW/m²
			// against 9.38 kW gives Sc = 10 m².
			double Qex_Sc = (tau*P-(U0+U1*((Tamont+super.Tpoint)/2-Tex))*((Tamont+super.Tpoint)/2-Tex))*Sc/1e3; // puissance pour 1 m2
			System.out.println();
			System.out.println("Qex_Sc: "+Qex_Sc);
			System.out.println();
			System.out.println("flow: "+flow);
			Sc = Qex/Qex_Sc;
			Sc_value.setText(Util.aff_d(Sc,2));
		}
		// Heat gained over the flux on the collector: 9.38 kW with P = 1200 W/m² and Sc = 10 m²
		// gives 9380/12000 ≈ 0.78. In the outlet-state mode the shared point fields still hold the
		// state of the last f_dicho call when getProperties() is built.
		double eff = (flow*(Haval-Hamont))/P*1e3/Sc;
		((ComposantExt)super.tfe).setupPointAval(getProperties());
		// The efficiency is only shown, not kept in a field; readCompParameters restores this box
		// text directly.
		eff_value.setText(Util.aff_d(eff,4));
		((ComposantExt)super.tfe).updateProcess(setEnergyTypes(((ComposantExt)super.tfe).getCompName(),0.0,flow*(Haval-Hamont),0.0));		
	}

	/**
	* Lecture des propriétés du concentrateur
	* @param ligne_data : chaine de données nécessaires à l'initialisation
	*/
	public void readCompParameters(String ligne_data)
	{
		// Reads the tab-separated key=value line from saveCompParameters; the numeric keys are
		// read without a null check, while the mode and reference keys below are optional.
		tau = Util.lit_d(Util.extr_value(ligne_data,"tau_value"));
		tau_value.setText(Util.aff_d(tau));
		U0 = Util.lit_d(Util.extr_value(ligne_data,"U0_value"));
		U0_value.setText(Util.aff_d(U0));
		U1 = Util.lit_d(Util.extr_value(ligne_data,"U1_value"));
		U1_value.setText(Util.aff_d(U1));
		P = Util.lit_d(Util.extr_value(ligne_data,"P_value"));
		P_value.setText(Util.aff_d(P));
		Sc = Util.lit_d(Util.extr_value(ligne_data,"Sc_value"));
		Sc_value.setText(Util.aff_d(Sc));
		Sa = Util.lit_d(Util.extr_value(ligne_data,"Sa_value"));
		Sa_value.setText(Util.aff_d(Sa));
		Tex = Util.lit_d(Util.extr_value(ligne_data,"Tex_value"));
		Tex_value.setText(Util.aff_d(Tex));
		eff_value.setText(Util.extr_value(ligne_data,"eff_value"));
		String valeur = "";
		// When a mode key is absent the current selection stays, which is calcT on a new
		// component.
		valeur = Util.extr_value(ligne_data,"calcT_value");
		if (valeur != null)
			calcT.setSelected(Util.lit_b(valeur));
		valeur = Util.extr_value(ligne_data,"calcSc_value");
		if (valeur != null)
			calcSc.setSelected(Util.lit_b(valeur));
		valeur = Util.extr_value(ligne_data,"compRef");
		if (valeur != null)
			compRef.setText(valeur);
	}

	/**
	* sauvegarde les caractéristiques du concentrateur
	* @return chaine de caractères contenant les parrairetres du composant
	*/
	public String saveCompParameters() 
	{
		// Saves the box texts as typed, with Tex in °C, each pair followed by tab, under the keys
		// readCompParameters looks up.
		String h = "tau_value="+tau_value.getText()+tab+"U0_value="+U0_value.getText()+
			tab+"U1_value="+U1_value.getText()+tab+"P_value="+P_value.getText()+tab+"Sc_value="+
			Sc_value.getText()+tab+"Sa_value="+Sa_value.getText()+tab+"Tex_value="+Tex_value.getText()+
			tab+"eff_value="+eff_value.getText()+tab+"calcT_value="+Util.aff_b(calcT.isSelected())+
			tab+"calcSc_value="+Util.aff_b(calcSc.isSelected())+tab+"compRef="+compRef.getText()+tab;
		return(h);
	}
	
	
	/** 
	* Methode nécessaire à l'utilisation de l'interface Inversable
	* permettant d'obtenir des valeurs initiales de variables inconnues
	* @param h : enthalpie du fluide
	* @param x : variable inconnue
	* @param fonc : fonction permettant de définir la fonction résidu dont on cherche à annuler
	* @return residu : résidu de la fonction
	*/
	public double f_dicho(double h, double x, String fonc) 
	{
		// Only the calcSolar name gives a residual; any other name returns 0.
		if (fonc.equals("calcSolar")) 
		{
			double residu = 0.0;
			// Converts the trial enthalpy into a temperature at the current point pressure, which
			// is the inlet pressure after getPointProperties(amont), and updates the shared point
			// fields as a side effect.
			super.Tpoint = super.lecorps.getT_from_hP(h,super.Ppoint);
			getSubstProperties(super.nomCorps);
			super.Xpoint = super.Xsubst;
			// equation du modele à résoudre
			double Qex = (tau*P-(U0+U1*((Tamont+super.Tpoint)/2-Tex))*((Tamont+super.Tpoint)/2-Tex))*Sc/1e3;
			System.out.println();
			System.out.println(" Qex: "+Qex);
			// The residual is zero when the enthalpy rise equals the gain at the mean temperature
			// divided by the flow.
			residu = h-Qex/flow-Hamont; // residu de puissance
			return(residu);
		} 
		else
			return(0.0);
	}

}
