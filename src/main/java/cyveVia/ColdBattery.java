/*
 * Models a cooling coil that splits an incoming wet gas into condensed liquid water and a drier
 * gas, and reports the heat the coil must remove. checkConsistency reads the project: it finds the
 * two outlet branches by substance type and loads the inlet gas flow, state, composition and heat
 * content into shared fields. calculateProcess then uses those fields with the effectiveness sigma
 * and the outlet temperature field to get the outlet composition, the split of mass flows and the
 * condenser load. The results go to the "cooler" thermocoupler and to the divider branches.
 * readCompParameters and saveCompParameters exchange the panel values as tab-separated key=value
 * pairs.
 */
package cyveVia;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import rg.corps.Corps;
import rg.thopt.ComposantExt;

public class ColdBattery extends ExtDivider{

/**
 * Localised substance names, read here only for the liquid water substance.
 */
private static ResourceBundle resInt_fr;
   static {
      resInt_fr=ResourceBundle.getBundle("IntTh", Locale.getDefault());}

	JLabel JLabel1 = new JLabel();
	JTextField condenserLoad_value = new JTextField();
	JLabel JLabel2 = new JLabel();
	JTextField sigma_value = new JTextField();
	JLabel JLabel3 = new JLabel();
	JTextField Q_value = new JTextField();
	JLabel JLabel4 = new JLabel();
	JTextField Compr_value = new JTextField();
	JLabel JLabel5 = new JLabel();
	JTextField Tout_value = new JTextField();


double Tamont, Taval, Pamont, Paval, P, Xinlet, Tinlet, Hinlet, wetGasFlow;
String wetGasProcess, H2OProcess, dryGasProcess, dryGasSubstanceName;
String H2OSubstanceName,wetGasPoint , H2OPoint, dryGasPoint ;
Corps dryGasSubstance, H2OSubstance;
double [] inletWetGasFractmol;
String [] inletWetGasComp; Vector inputWetGasComp, dryGasComp;
double fractH2O,Htot, wetGasM,inlet_w,outlet_w;
double Qprime_inlet; //heat content of the inlet wet gas (sensible + latent)
String outletMethanolAbsorName="";
/**
 * Fraction of the inlet water that is condensed; calculateProcess reads it from sigma_value.
 */
double sigma, tau;


  /**
   * Builds a panel with absolute layout: labels at x=0 and fields at x=164, in rows 24 pixels
   * apart.
   */
  public ColdBattery() {
    JPanel1.setLayout(null);
    JPanel1.setBounds(0,0,600,150);

	        
    JLabel1.setText("effectiveness");
    JPanel1.add(JLabel1) ;
    JLabel1.setBounds(0,0,164,20);
    JPanel1.add(sigma_value);
    sigma_value.setBounds(164,0,100,20);
    sigma_value.setText("0.5");

	JLabel2.setText("condenser load");
	JPanel1.add(JLabel2);
	JLabel2.setBounds(0,96,164,20);
	JPanel1.add(condenserLoad_value);
	condenserLoad_value.setBounds(164,96,100,20);
	condenserLoad_value.setText("0.5");
    // The load is an output of calculateProcess, so the user cannot edit it.
    condenserLoad_value.setEditable(false);

	
	JLabel3.setText("boiler heat");
	JLabel3.setBounds(0,48,164,20);
	Q_value.setBounds(164,48,100,20);
	Q_value.setText("0");

	JLabel4.setText("compression power");
	JLabel4.setBounds(0,72,164,20);
	Compr_value.setBounds(164,72,100,20);
	Compr_value.setText("0");

	JLabel5.setText("H2O temperature (\u00b0C)");
	JPanel1.add(JLabel5);
	JLabel5.setBounds(0,24,164,20);
	JPanel1.add(Tout_value);
	Tout_value.setBounds(164,24,100,20);
	Tout_value.setText("0");

	type=getType(); // ColdBattery
    // Declares one thermocoupler, "cooler"; calculateProcess updates it by the same name.
    thermoCouplerTypes=new String[1];
    thermoCouplerTypes[0]="cooler";
    
  }

  //===============================
  public void init() {
      // checkConsistency reads nBranches and nomBranche, so the structure is fetched first.
      getDividerStructure();
      checkConsistency();
  }
  
  //===============================
  public String getType() {
  //===============================
     return "cold battery";
  }
  
  //==========================================
  public String getClassDescription() {
  //==========================================
     return "cold battery\n"+
     "one thermocoupler\n"+
      "\n"+
     "author : P. Durand  april 2006\n"+
     "\n"+
     "Ref : CoolingCoils.doc";
  }
  
  //===============================
  private double getSigma() {
  //===============================
     return Util.lit_d(sigma_value.getText());
  }
  
  //===============================
  public void calculateProcess() {
  //===============================
  
/*
   Calculates linked processes properties
*/

      
      // General and substance parameters

      getDividerStructure();
      checkConsistency();
        // checkConsistency clears isBuilt on any structural error, and then nothing is computed or
        // written back.
        if (isBuilt==false)
      		return;
      	double x_out;
        sigma=getSigma();
        // Converts the outlet temperature from °C to K.
        double TH2O=Util.lit_d(Tout_value.getText())+273.15; // T(K)
        
        // Gas composition (outlet): x_out(i)=x_in(i)/(1-sigma*xH2O_in)
        dryGasComp=inputWetGasComp;
        // Each species is scaled by 1/(1-sigma*xH2O_in); with sigma=0.5 and xH2O_in=0.2 the
        // divisor is 0.9, so N2 at 0.8 becomes 0.889. The scaled H2O value from this loop is
        // overwritten just below.
        for (int i=0;i<inletWetGasFractmol.length;i++){
        	x_out=inletWetGasFractmol[i]/(1-sigma*fractH2O);
        	Util.updateMolarComp(dryGasComp,inletWetGasComp[i],x_out);
        }
        // With the same numbers, 0.5*0.2/0.9 = 0.111, and 0.889+0.111 = 1, so the fractions still
        // sum to one.
        double xH2O_out=(1-sigma)*fractH2O/(1-sigma*fractH2O);
        Util.updateMolarComp(dryGasComp,"H2O",xH2O_out);
          
        // The outlet gas properties below are computed with this updated composition.
        dryGasSubstance.updateGasComposition(dryGasComp);

        // Mass flow divided by molar mass gives the molar flow; times the water mole fraction and
        // 18.01528 gives the water mass flow, and sigma of that is condensed.
        double wetSynGasMolFlow=wetGasFlow/wetGasM;
        double H2OMassFlowTotal=wetSynGasMolFlow*fractH2O*18.01528;
        double H2Oflow=H2OMassFlowTotal*sigma;
        
        // param to calculate Q
        dryGasSubstance.CalcPropCorps(273.15,1,1); // run to get reference
        getSubstProperties(dryGasSubstanceName);
        // Enthalpy at 273.15 K is the reference, so the gas heat content is counted from 0 °C, as
        // in the inlet calculation.
        double h0subst=Hsubst;
        dryGasSubstance.CalcPropCorps(TH2O,20,0);
        getSubstProperties(dryGasSubstanceName);

        double L0_eau=2501.593;
        // Humidity ratio: water mass per unit mass of the other species, using M_secpoint as their
        // molar mass.
        outlet_w=xH2O_out*18.01528/M_secpoint/(1-xH2O_out);
        
        // The factor w/(1+w) is the water mass fraction of the gas, so the latent term is per unit
        // mass of wet gas; the total applies to the gas flow left after condensation.
        double Qprime_outlet=(Hsubst-h0subst+outlet_w*L0_eau/(1+outlet_w))*(wetGasFlow-H2Oflow);
        
        // liquid water
        Corps lH2O=(Corps)Corps.createSubstance(resInt_fr.getString("eau"));
        lH2O.CalcPropCorps(TH2O,20,0);
        getSubstProperties(resInt_fr.getString("eau"));
        // Enthalpy of the condensed liquid leaving at the outlet temperature, times its mass flow.
        double Heau=Hsubst*H2Oflow;

        // Energy balance: the heat removed is the inlet heat content minus what leaves in the
        // liquid and in the outlet gas.
        double condLoad=Qprime_inlet-Heau-Qprime_outlet; // cold battery
     	
    	Compr_value.setText(Util.aff_d( 0, 2));
    	Q_value.setText(Util.aff_d( 0, 2));
        condenserLoad_value.setText(Util.aff_d( condLoad, 2));
        sigma_value.setText(Util.aff_d( sigma, 2));
        // Passes the load, the span from the inlet to the outlet temperature, and the gas flow to
        // the coupler.
        updateThermoCoupler("cooler",Tinlet,TH2O,condLoad,wetGasFlow,true,10);
           
        // One slot for each outlet branch plus one for the main inlet process.
        vTransfo = new Vector[nBranches+1];
        vPoints= new Vector[nBranches+1];
            	
        // set-up branch arrays (TH + point)
        setupVector(H2OProcess,H2OPoint,0,H2Oflow,TH2O,Pamont,1);
        // Index 0 is the liquid branch, index 1 the outlet gas at the gas flow minus the
        // condensate, and index 2 the inlet wet gas.
        setupVector(dryGasProcess,dryGasPoint,1,wetGasFlow-H2Oflow,TH2O,Pamont,0);

        setupVector(wetGasProcess,wetGasPoint,2,wetGasFlow,Tinlet,Pamont,Xinlet);
                     
        // Cold Battery
        updateDivider(vTransfo,vPoints, Tinlet, Qprime_inlet);
        
        // Updates the process
        ((ComposantExt)de).updateProcess(setEnergyTypes(wetGasProcess,0,0,0));
       
  }
    

  //================================
  private void checkConsistency() {
  //================================
  // get outlet gas conditions for H2O and dryGas


  String [] args=new String[2];
  Vector propBranch[]=new Vector[2];
  // Assumed valid until a check below fails; the messages are shown, and the inlet data are still
  // read.
  isBuilt=true;
 
  //=================================================================
  // condensed phase output-to-divider branch properties
  //==================================================================
  
  // initialisations
  H2OProcess="";dryGasProcess="";
  
  // Exactly one liquid branch and one gas branch are expected.
  if (nBranches==2){
		for(int j=0;j<nBranches;j++){ 

			args[0]="process"; args[1]=nomBranche[j];
			propBranch[j]=proj.getProperties(args);
					
			// Element 1 is taken as the branch's point; getPointProperties and getSubstProperties
			// fill the inherited fields such as typeSubst, lecorps and nomCorps that the next
			// lines read.
			String amont=(String)propBranch[j].elementAt(1);
					
			getPointProperties(amont);
		
        	getSubstProperties(nomCorps);
			// Type code 1 marks the water branch and 4 the gas branch; any other code is reported.
			if(typeSubst==1){
      			H2OProcess=nomBranche[j]; 
      			H2OPoint=amont;
      		}
      		else if (typeSubst==4){
      			dryGasProcess=nomBranche[j]; 
      			dryGasPoint=amont;

    			args=new String[2];args[0]="process";
    			args[1]=dryGasProcess;
    			Vector vProp=proj.getProperties(args);
					
				String amont2=(String)vProp.elementAt(1);		
				getPointProperties(amont2); 
				dryGasSubstance=lecorps;
				dryGasSubstanceName=nomCorps;

      		}
      		else{
        		String msg="Error: the outlet substance is not of the right type";
        		JOptionPane.showMessageDialog(de,msg); 
      		}
	      		

    	}
    	// If either branch is still unassigned, for example two liquid branches, the divider is
    	// not built.
    	if(H2OProcess.equals("") | dryGasProcess.equals("")){
        	String msg="Error on at least one of the branch substances";
        	JOptionPane.showMessageDialog(de,msg); 
        	isBuilt=false; 
    	}
  }
  else{
        String msg="Error on the number of branches which is "+nBranches+" instead of 2";
        JOptionPane.showMessageDialog(de,msg); 
      	isBuilt=false; 
  }  

  //=================================================================
  // Main process    (wet gas)
//=================================================================
  wetGasProcess=mainProcess;
  args=new String[2];
  args[0]="process"; args[1]=wetGasProcess;
  Vector vPropMain=proj.getProperties(args);
  // Element 3 of the main process is read as its mass flow, and element 2 as the point entering
  // the coil.
  wetGasFlow=(Double)vPropMain.elementAt(3);

  String aval=(String)vPropMain.elementAt(2);
  getPointProperties(aval);

  Vector vComp=lecorps.getGasComposition();
  wetGasPoint=aval;
  Tinlet=Tpoint; Hinlet=Hpoint; Pamont=Ppoint;
  // Enthalpy at 273.15 K and the point pressure is the reference, so Hinlet-h0subst counts from 0
  // °C.
  lecorps.CalcPropCorps(273.15,Ppoint,1);
  getSubstProperties(nomCorps);
  double h0subst=Hsubst;
  lecorps.CalcPropCorps(Tpoint,Ppoint,1);
  getSubstProperties(nomCorps);
  inputWetGasComp=lecorps.getGasComposition();
  
  // calculates parameters
  fractH2O=Util.molarComp(inputWetGasComp,"H2O");
   // Inlet humidity ratio, computed as for the outlet; with x=0 it is 0 and the latent term drops
   // out.
   inlet_w=fractH2O*18.01528/M_secpoint/(1-fractH2O);
  double L0_eau=2501.593;
  Qprime_inlet=(Hinlet-h0subst+inlet_w*L0_eau/(1+inlet_w))*wetGasFlow;
  
  	wetGasM=Msubst;
  	// The composition vector holds the species count, the names and the mole fractions, in that
  	// order.
  	Integer i=(Integer)inputWetGasComp.elementAt(0); int nComp=i.intValue();

    inletWetGasFractmol=new double[nComp];
    
 	inletWetGasComp=(String[])inputWetGasComp.elementAt(1);
	Double [] fracMol=(Double[])inputWetGasComp.elementAt(2);
	for (int j=0;j<nComp;j++) inletWetGasFractmol[j]=fracMol[j];
	
	// The main substance must be a gas (type 4) whose composition lists H2O.
	if(typeSubst==4 && (Util.contains(vComp,"H2O"))){
   	 }
    else{
        String msg="Error on main process substance,"+
        			"which is not a gas containing H2O";
        
        JOptionPane.showMessageDialog(de,msg); 
      	isBuilt=false; 
    }
   
  }
  
 
  
  //===============================
  public void readCompParameters(String ligne_data){
  //===============================
 
      String valeur=Util.extr_value(ligne_data,"condenserLoad_value");
  
      double condenserLoad=0;
      // A missing key leaves the load at 0, while a missing sigma keeps its current value.
      if (valeur != null) condenserLoad=Util.lit_d(valeur);
      condenserLoad_value.setText(Util.aff_d( condenserLoad, 3));

      double Tout=Util.lit_d(Util.extr_value(ligne_data,"Tout_value"));
      Tout_value.setText(Util.aff_d( Tout, 2));

      double Q=Util.lit_d(Util.extr_value(ligne_data,"Q_value"));
      Q_value.setText(Util.aff_d( Q, 2));

      double Compr=Util.lit_d(Util.extr_value(ligne_data,"Compr_value"));
      Compr_value.setText(Util.aff_d( Compr, 2));

      valeur=Util.extr_value(ligne_data,"sigma_value");
      if (valeur != null) sigma=Util.lit_d(valeur);
      sigma_value.setText(Util.aff_d( sigma, 3));   
  }


  //===============================
  public String saveCompParameters() {
  //===============================

     String h = "";

     // The keys match those read in readCompParameters, so saved values load back into the same
     // fields.
     h=h+"sigma_value="+sigma_value.getText()+tab;
     h=h+"condenserLoad_value="+condenserLoad_value.getText()+tab;
     h=h+"Tout_value="+Tout_value.getText()+tab;
     h=h+"Q_value="+Q_value.getText()+tab;
     h=h+"Compr_value="+Compr_value.getText()+tab;

     return h;
  }
}
