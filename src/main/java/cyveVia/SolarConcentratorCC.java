/*
 * Models a solar concentrating collector as a process between an upstream and a downstream point,
 * with a Swing panel for optical efficiency, two loss coefficients, solar flux, collector and
 * absorber areas and outdoor temperature. calculateProcess reads the flow and both point names
 * from the project. It then either solves the outlet enthalpy by bisection, with f_dicho as the
 * residual, or derives the collector area from a known outlet state. Afterwards it pushes the
 * outlet point, the energy and the exergy figures back to the component. readCompParameters and
 * saveCompParameters exchange the field texts as tab-separated key=value pairs under matching
 * keys.
 */
package cyveVia;

import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import rg.thopt.ComposantExt;

public class SolarConcentratorCC extends ExtProcess implements Inversable {

	/* equation connue :

0	thermal loss coefficient U0 (W/m2 K)
1	thermal loss coefficient U1 (W/m2 K)
2	absorption coefficient
3	Solar flux  (W/m2)
4	collector area (m2)	collector area Sc
5	absorber area (m2)	absorber area Sa
6	outdoor temperature (K)
7	solar collector efficiency
8	exit temperature (K)

Unknown : exit state or Sc

Sa_value = Sc_value/conc (conc is the concentration ratio)

equation :

  (heat received on absorber - thermal loss)Sc = flow(hex- hin)
 (tau_value*P- (U0 + U1 *(Tamont- Tex_value))*(Tamont- Tex_value))*Sc= flow (hex- hin)


	*/
	/*************************definition**********************************/

	final ButtonGroup    groupSystemType  = new ButtonGroup();
	/**
	 * Both radio buttons join groupSystemType, so selecting one clears the other: calcT solves the
	 * outlet state, calcSc the collector area.
	 */
	JRadioButton            calcT                   = new JRadioButton();
	JRadioButton            calcSc                  = new JRadioButton();
	JLabel JLabel1                = new JLabel();
	JTextField tau_value        = new JTextField();
	JLabel JLabel2                = new JLabel();
	JTextField U0_value         = new JTextField();
	JTextField U1_value         = new JTextField();
	JLabel JLabel3                = new JLabel();
	JTextField P_value          = new JTextField();
	JLabel JLabel4                = new JLabel();
	JTextField Sc_value         = new JTextField();
	JTextField Sa_value         = new JTextField();
	JLabel JLabel5                = new JLabel();
	JTextField Tex_value        = new JTextField();
	JLabel JLabel6                = new JLabel();
	JTextField eff_value        = new JTextField();
	JLabel JLabel7                = new JLabel();
	JTextField compRef          = new JTextField();
	JLabel JLabel8                = new JLabel();
	JLabel JLabel9                = new JLabel();

	 
	/**
	 * Inputs parsed in calculateProcess are kept as fields so f_dicho can reuse them during the
	 * bisection; Tex holds kelvin after calculateProcess but the raw °C text value after
	 * readCompParameters.
	 */
	double tau, U0, U1, P, Sc, Sa, Tex;
	 
	/**
	 * Point states and mass flow shared with f_dicho, which reads Tamont, Uamont and flow as set
	 * by calculateProcess.
	 */
	double Tamont, Taval, Pamont, Paval, Uamont, Uaval, flow;

	/************************************************************************/
	public SolarConcentratorCC() {

		// With a null layout, each widget below is placed by absolute setBounds inside the 400 by
		// 300 panel.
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
		P_value.setText("1000");
		JLabel4.setText("collector area (m2)");
		super.JPanel1.add(JLabel4);
		JLabel4.setBounds(0, 96, 164, 20);
		super.JPanel1.add(Sc_value);
		Sc_value.setBounds(164, 96, 124, 20);
		Sc_value.setText("10");
		JLabel9.setText("absorber area (m2)");
		super.JPanel1.add(JLabel9);
		JLabel9.setBounds(0, 120, 164, 20);
		super.JPanel1.add(Sa_value);
		Sa_value.setBounds(164, 120, 124, 20);
		Sa_value.setText("0.04");
		JLabel5.setText("outdoor temperature (\u00b0C)");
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
		// calcT is the default mode until readCompParameters restores a saved choice.
		calcT.setSelected(true);

		// Process with exergy extension
		setExergyExtensor(true);

	}

	/***************************************************************/
	public String getType() {

		return "solar concentrator CC";
	}

	/*****************************************************************/
	/**
	 * calculateProcess : calcul du composant
	 */

	public void calculateProcess() {
		// The query ["process", component name] returns a vector whose entry 1 is the upstream
		// point name, entry 2 the downstream one and entry 3 the mass flow as a Double.
		String[] args = new String[2];
		args[0] = "process";
		args[1] = ((ComposantExt) tfe).getCompName();
		Vector vProp = proj.getProperties(args);
		Double value = (Double) vProp.elementAt(3);
		flow = value.doubleValue();
		String amont = ((String) vProp.elementAt(1));
		String aval = ((String) vProp.elementAt(2));
		double Samont;

		// Properties of the upstream point
		this.getPointProperties(amont);
		// getPointProperties fills the shared Tpoint/Upoint/Ppoint/Spoint fields, so they are
		// copied before another point is read; Ppoint keeps the upstream pressure, which f_dicho
		// uses for the trial outlet state.
		Tamont = this.Tpoint;
		Uamont = this.Upoint;
		Pamont = this.Ppoint;
		Samont = this.Spoint;

		P = Util.lit_d(P_value.getText());
		Sc = Util.lit_d(Sc_value.getText());
		Sa = Util.lit_d(Sa_value.getText());
		// Concentration ratio from the entered areas, e.g. 10 / 0.04 = 250; in area mode the
		// recomputed Sa keeps this ratio, so 20 m² of collector gives 0.08 m² of absorber.
		double conc = Sc / Sa;
		tau = Util.lit_d(tau_value.getText());
		U0 = Util.lit_d(U0_value.getText());
		U1 = Util.lit_d(U1_value.getText());
		// The field is in °C; adding 273.15 gives kelvin so the loss terms compare like units with
		// point temperatures.
		Tex = Util.lit_d(Tex_value.getText()) + 273.15;

		// Axiom Calc exit state of water or air of solar system
		if (calcT.isSelected()) {

			// This bound uses losses at the inlet temperature, e.g. tau 0.8, P 1000, U0 0.7, U1
			// 0.02, Sc 10, Tamont 350 K, Tex 283.15 K gives (800 - 2.037 × 66.85) × 10 / 1000 ≈
			// 6.64.
			double Qex = (tau * P - (U0 + U1 * (Tamont - Tex))
					* (Tamont - Tex))
					* Sc / 1000;
			double hAvalMax = Qex / flow + Uamont;

			// The outlet enthalpy is searched between the inlet value and hAvalMax with tolerance
			// 0.001; f_dicho, called with "calcSolar", re-evaluates the losses at the mean of
			// inlet and trial outlet temperature.
			Uaval = Util.dicho_T(this, 0, 1, "calcSolar", Uamont, hAvalMax, 0.001);

		}

		// Axiom Calc S_collector of  system
		else {
			// In area mode the outlet point must already be defined, since its enthalpy fixes the
			// heat the collector has to deliver.
			this.getPointProperties(aval);
			Uaval = this.Upoint;
			Taval = this.Tpoint;

			// Net gain per square metre of collector, with losses taken at the mean of inlet and
			// outlet temperatures.
			double Qex_Sc = (tau * P - (U0 + U1 * ((Tamont + this.Tpoint) / 2
					 - Tex))
					* ((Tamont + this.Tpoint) / 2 
					 - Tex))
					/ 1000;

			// Area is required heat divided by gain per m²; a zero Qex_Sc, where losses equal the
			// absorbed flux, gives an infinite area.
			Sc = flow * (Uaval - Uamont) / Qex_Sc;
			Sc_value.setText(Util.aff_d(Sc, 2));
			// calcul Sa
			
			Sa=Sc / conc;
			Sa_value.setText(Util.aff_d(Sa, 2));

		}
		((ComposantExt) tfe).setupPointAval(this.getProperties());
		// After setupPointAval the downstream point is read again to get its entropy for the
		// exergy balance.
		this.getPointProperties(aval);
		double Saval = this.Spoint;
        
		// temperature exterieure
				args[0] = "project";
				// The query ["project", ""] returns the reference temperature as entry 2, used
				// below as T0Exer.
				args[1] = "";
				vProp = proj.getProperties(args);
				value = (Double) vProp.elementAt(2);
				double T0Exer = value.doubleValue();

		// Efficiency is heat to the fluid over solar power on the collector, with 1000 undoing the
		// /1000 scaling; e.g. 6.64 × 1000 / (1000 × 10) = 0.664.
		double eff = flow * (Uaval - Uamont) / P * 1000 / Sc;
			eff_value.setText(Util.aff_d(eff, 4));
			((ComposantExt) tfe).updateProcess(
					setEnergyTypes(((ComposantExt) tfe).getCompName(), 0, flow * (Uaval - Uamont), 0));

			/* debut EXERGIE */
			super.etaExer = eff;
			super.deltaXhi = super.xqPlus * (1 - super.etaExer);
			super.deltaXhProduct = super.xqPlus - super.deltaXhi;

			super.tauPlus = 0;
			super.deltaXhPlus = 0;
			super.tauProduct = 0;
			// Exergy supplied is the solar power P·Sc/1000 scaled by (1 - T0Exer/5800).
			super.xqPlus = (P / 1000 * Sc) * (1 - (T0Exer / 5800));
			// Exergy gained by the fluid is flow × (Δh − T0Exer × Δs), using Samont read at the
			// start and Saval read after the outlet was set.
			super.deltaXhProduct = (flow * (Uaval - Uamont - T0Exer * (Saval - Samont)));
			// Destroyed exergy is supply minus product, and the exergy efficiency is their ratio.
			super.deltaXhi = super.xqPlus - super.deltaXhProduct;
			super.etaExer = super.deltaXhProduct / super.xqPlus;

			/* fin EXERGIE */

	}

	/*****************************************************************/
	/**
	 * lecture des parametres du composant à partir d'une ligne contenu dans le
	 * code d'un corpscalcul
	 * 
	 * @param ligne_data
	 *            contenu du code de la zone de saisie
	 */
	public void readCompParameters(String ligne_data) {
		String valeur = "";
		// Each key matches one written by saveCompParameters; parsed numbers are also kept in the
		// fields used by the calculation.
		tau = Util.lit_d(Util.extr_value(ligne_data, "tau_value"));
		tau_value.setText(Util.aff_d(tau));
		U0 = Util.lit_d(Util.extr_value(ligne_data, "U0_value"));
		U0_value.setText(Util.aff_d(U0));
		U1 = Util.lit_d(Util.extr_value(ligne_data, "U1_value"));
		U1_value.setText(Util.aff_d(U1));
		P = Util.lit_d(Util.extr_value(ligne_data, "P_value"));
		P_value.setText(Util.aff_d(P));
		Sc = Util.lit_d(Util.extr_value(ligne_data, "Sc_value"));
		Sc_value.setText(Util.aff_d(Sc));
		Sa = Util.lit_d(Util.extr_value(ligne_data, "Sa_value"));
		Sa_value.setText(Util.aff_d(Sa));
		Tex = Util.lit_d(Util.extr_value(ligne_data, "Tex_value"));
		// Tex is kept as read, in °C; calculateProcess converts the text field again when it runs.
		Tex_value.setText(Util.aff_d(Tex));
eff_value.setText(Util.extr_value(ligne_data, "eff_value"));
		// Mode flags and the reference are applied only when their key is present, so a line
		// lacking them keeps the current selection.
		valeur = Util.extr_value(ligne_data, "calcT_value");
		if (valeur != null) {
			calcT.setSelected(Util.lit_b(valeur));
		}
		valeur = Util.extr_value(ligne_data, "calcSc_value"); 
		if (valeur != null) {
			calcSc.setSelected(Util.lit_b(valeur));
		}
		valeur = Util.extr_value(ligne_data, "compRef");
		if (valeur != null) {
			compRef.setText(valeur);
		}
	}

	/*****************************************************************/
	/**
	 * enregistrement parametres du composant
	 * 
	 * @return code correspondant aux valeurs à sauver
	 */
	public String saveCompParameters() {
		// Writes the raw field texts, each as key=value followed by tab, under the names
		// readCompParameters extracts; the efficiency is saved as last displayed.
		String result = new StringBuffer("tau_value=").append(tau_value.getText()).append(tab)
				.append("U0_value=").append(U0_value.getText()).append(tab).append("U1_value=").append(U1_value.getText())
				.append(tab).append("P_value=").append(P_value.getText()).append(tab).append("Sc_value=")
				.append(Sc_value.getText()).append(tab).append("Sa_value=").append(Sa_value.getText())
				.append(tab).append("Tex_value=").append(Tex_value.getText()).append(tab).append("eff_value=")
				.append(eff_value.getText()).append(tab).append("calcT_value=")
				.append(Util.aff_b(calcT.isSelected())).append(tab).append("calcSc_value=")
				.append(Util.aff_b(calcSc.isSelected())).append(tab).append("compRef=")
				.append(compRef.getText()).append(tab).toString();

		return result;

	}


	@Override
	public double f_dicho(double hv, double x, String fonc) {
		// Only the "calcSolar" residual is defined; any other name returns 0.
		if (fonc.equals("calcSolar")) {
			double residu = 0;

			// The trial enthalpy hv at the pressure still held in Ppoint gives the trial outlet
			// temperature; Xpoint is refreshed from the substance.
			this.Tpoint = this.lecorps.getT_from_hP(hv, this.Ppoint);
			this.getSubstProperties(this.nomCorps);
			this.Xpoint = this.Xsubst;

			double Qex = (tau * P
					- (U0 + U1 * ((Tamont + this.Tpoint) / 2 - Tex))
					* ((Tamont + this.Tpoint) / 2 - Tex))
					* Sc / 1000;

			// The residual is zero when hv equals the inlet enthalpy plus heat gain per unit flow
			// at this trial temperature, which is the root the bisection seeks.
			residu = hv - (Qex / flow) - Uamont;
			System.out.println("T : " + this.Tpoint + "  Qex : " + Qex + " Hsubst : " + hv + "  residu : " + residu);
			return residu;

				}
		return 0;
	}

}
