/*
 * Models the absorber of a LiBr-water absorption cycle as a mixer with two inlet branches (poor
 * solution and water refrigerant) and a main rich-solution process. calculateProcess reads the
 * absorber temperature and lets checkConsistency identify the branches by substance and load their
 * point states. It then solves for the rich solution fraction whose saturation pressure equals the
 * refrigerant pressure, closes the mass and enthalpy balances, and passes the three branch states
 * to the parent mixer and the thermocoupler. The Swing fields hold inputs and show results, and
 * saveCompParameters and readCompParameters persist them as tab-separated key=value pairs.
 */
package cyveVia;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class Absorber extends ExtMixer implements Inversable{
    /**
     * Looked up with the default locale; its key eau gives the substance name that
     * checkConsistency uses to recognise the refrigerant branch.
     */
    protected static ResourceBundle resIntTh_fr = ResourceBundle.getBundle("IntTh",Locale.getDefault());
 
    JLabel JLabel2=new JLabel();
    JTextField Tabs_value=new JTextField();
    JLabel JLabel5=new JLabel();
    JTextField Qabs_value=new JTextField();
    
    JLabel JLabel6=new JLabel();
    JTextField Xsr_value=new JTextField();
    JLabel JLabel7=new JLabel();
    JTextField Xsp_value=new JTextField();
    
    JLabel JLabel10= new JLabel();
    
   JTextField compRef=new JTextField();
   
		
		/**
		 * Filled by checkConsistency and calculateProcess; names ending in sr belong to the rich
		 * solution, sp to the poor solution, and refr or r to the refrigerant.
		 */
		double Tamont,Taval,Pamont,Paval,P,epsiSol,Qabs;
		double Qgen,Tabs,Tgen,Xsr,Xsp,msr,msp,mr,Prefr,Trefr,Hrefr,Hsp,Hsr,Tsr,Psr,Tsp,Psp;
		String richSolutionProcess,refrigerantProcess,poorSolutionProcess;
		String richSolutionPoint,refrigerantPoint,poorSolutionPoint;
		/**
		 * One Vector per branch, indexed 0 for rich solution, 1 for poor solution and 2 for
		 * refrigerant, as filled by the setup methods.
		 */
		Vector[] vTransfo,vPoints;
		CorpsExterne liBrH2O = new CorpsExterne(new LiBrH2OMixture());
 
	public Absorber() {
	super();
	
	// With a null layout, every component below is placed only by its absolute bounds.
	JPanel1.setLayout(null);
	JPanel1.setBounds(0, 0, 600, 150);
	
		
	JLabel2.setText("absorber temperature (°C)");
	JPanel1.add(JLabel2);
	JLabel2.setBounds(0, 22, 164, 20);
	JPanel1.add(Tabs_value);
	Tabs_value.setBounds(164, 22, 124, 20);
	Tabs_value.setText("100");
	
	JLabel5.setText("absorber load");
	JPanel1.add(JLabel5);
	JLabel5.setBounds(0, 88, 164, 20);
	JPanel1.add(Qabs_value);
	Qabs_value.setBounds(164, 88, 124, 20);
	Qabs_value.setText("200");
	
	JLabel6.setText("Rich solution fraction");
	JPanel1.add(JLabel6);
	JLabel6.setBounds(0, 110, 164, 20);
	JPanel1.add(Xsr_value);
	Xsr_value.setBounds(164, 110, 124, 20);
	Xsr_value.setText("0.6");
	
	JLabel7.setText("Poor solution fraction");
	JPanel1.add(JLabel7);
	JLabel7.setBounds(0, 44, 164, 20);
	JPanel1.add(Xsp_value);
	Xsp_value.setBounds(164, 44, 124, 20);
	Xsp_value.setText("0.5");
		
	JLabel10.setText("reference");
	JPanel1.add(JLabel10);
	JLabel10.setBounds(0, 186, 108, 20);
        JPanel1.add(compRef);
	compRef.setBounds(108, 186, 192, 20);
	
	
		
		type = getType();
		// This single thermocoupler name must match the one passed to updateThermoCoupler and
		// getUA in calculateProcess.
		thermoCouplerTypes = new String[1];
		thermoCouplerTypes[0] = "absorber";
	compRef.setText("absorber");
	}
	
	   public String getType()
    {
        return ("Absorber");
    }
  public  String getClassDescription()
    {
	String text= "LiBr absorption absorber\n";
	text +="\none thermocoupler\n";
	text +="\nauthor : A. Dupont   january 2003\n";
	text +="\nRef : archive Absorber.zip"; 
	return text;
    }
	
public void calculateProcess()
{  
	// Converts the entered Celsius value to kelvin, so 100 becomes 373.15; Tabs is used in kelvin
	// from here on.
	Tabs=Util.lit_d(Tabs_value.getText())+273.15;

   super.getMixerStructure();
   // Must follow getMixerStructure, since it reads nBranches, nomBranche and mainProcess; it
   // clears isBuilt on any error, which skips the whole calculation below.
   checkConsistency();
   System.out.println(" richSolutionProcess "+richSolutionProcess+" poorSolutionProcess "+poorSolutionProcess
   +"  refrigerantProcess "+refrigerantProcess+ "  Prefr : "+Prefr );
 
   if (isBuilt)
   {    
    // Util.dicho_T gets this object, the target Prefr, Tabs, the key P_LiBr, the fraction range
    // 0.3 to 0.55 and a tolerance of 1e-5; it calls back f_dicho, which gives the saturation
    // pressure for a trial fraction.
    Xsr=Util.dicho_T(this,Prefr,  Tabs, "P_LiBr", 0.3, 0.55, 1e-5);
    Psr= liBrH2O.getSatPressure(Tabs,Xsr);
    Hsr= liBrH2O.subst.calcH(Tabs,Psr,Xsr);
    Tsr=Tabs;
    
    System.out.println(" Xsr "+Xsr+" Xsp "+Xsp+"  Psr "+Psr+"   Prefr "+Prefr+"   Hsr "+Hsr+"   Tabs "+Tabs);
       
    // Mass balance: the rich solution leaving carries both inlet flows, e.g. 0.9 poor solution
    // plus 0.1 refrigerant gives 1.0.
    msr=msp+mr;
    System.out.println(" mr "+mr+"  msp "+msp+"   msr "+msr);
    
    // With mr 0.1, Hrefr 2600, msp 0.9, Hsp 200, msr 1.0 and Hsr 150, Qabs is 150 - 260 - 180 =
    // -290.
    Qabs= -mr*Hrefr-msp*Hsp+msr*Hsr; // absorber load from the enthalpy balance
    System.out.println(" Qabs "+Qabs);
    
   // nBranches is 2 here, so there are three slots: the main process plus both branches.
   vTransfo=new Vector[nBranches+1];  
   vPoints = new Vector[nBranches+1];
   
   
   setupRichSolution(msr,Tabs,Psr,Xsr);
   setupPoorSolution(msp,Tsp,Psp,Xsp);
   setupRefrigerant(mr,Trefr,Prefr,1.);
		
			
   super.updateMixer(vTransfo,vPoints,Tsr,Hsr); // update complet et causal des sorties
   updateThermoCoupler("absorber",Tabs,Tabs,Qabs,msp);
   getUA("absorber");   
    
    // The load field is overwritten with the computed value; calculateProcess never reads it as
    // input.
    Qabs_value.setText(Util.aff_d(Qabs,3));
    Xsr_value.setText(Util.aff_d(Xsr,3));
    Xsp_value.setText(Util.aff_d(Xsp,3));
    
     updateStraightlyConnectedProcess(richSolutionProcess,richSolutionProcess,false,true,true,false, 0.0, false, 0.0,  true, Xsr);
    
   }// is built
   }
   
/**
 * Puts the process name and mass flow in vTransfo, and the point name with T, P and X in vPoints,
 * at slot 0; the two methods below do the same for slots 1 and 2, and the refrigerant is given X
 * 1.
 */
private void setupRichSolution(double m, double T, double P, double X)
{
vTransfo[0]=new Vector();
vPoints[0]=new Vector();

vTransfo[0].addElement(richSolutionProcess);
vTransfo[0].addElement(new Double(m));
vPoints[0].addElement(richSolutionPoint);
vPoints[0].addElement(new Double(T));
vPoints[0].addElement(new Double(P));
vPoints[0].addElement(new Double(X));
}

private void setupPoorSolution(double m, double T, double P, double X)
{
vTransfo[1]=new Vector();
vPoints[1]=new Vector();

vTransfo[1].addElement(poorSolutionProcess);
vTransfo[1].addElement(new Double(m));
vPoints[1].addElement(poorSolutionPoint);
vPoints[1].addElement(new Double(T));
vPoints[1].addElement(new Double(P));
vPoints[1].addElement(new Double(X));
}

private void setupRefrigerant(double m, double T, double P, double X)
{
vTransfo[2]=new Vector();
vPoints[2]=new Vector();

vTransfo[2].addElement(refrigerantProcess);
vTransfo[2].addElement(new Double(m));
vPoints[2].addElement(refrigerantPoint);
vPoints[2].addElement(new Double(T));
vPoints[2].addElement(new Double(P));
vPoints[2].addElement(new Double(X));
}

   private void checkConsistency()
   {
   String[] args=new String[2];
   Vector [] vBranch = new Vector[2];
   // Starts as built and resets both branch names, so a branch missing from this run shows as
   // empty instead of keeping a previous run's name.
   isBuilt=true;
   poorSolutionProcess="";
   refrigerantProcess="";
 // a) check if mixer number of branches is correct
   if (nBranches==2)
     {  
     // b) check if process name correct from number/substance
     for (int j=0; j<nBranches; j++)
       {   
        args[0]="process";
        args[1]=nomBranche[j];
       vBranch[j]= proj.getProperties(args);     
       // Element 2 of the process properties names the point whose state getPointProperties loads
       // into nomCorps, Tpoint, Ppoint, Hpoint and Xpoint; element 3 is the mass flow as a Double.
       String aval=(String)vBranch[j].elementAt(2);
      getPointProperties(aval);
      String nom=nomCorps; 
     System.out.println(" ligne "+j+" nomCorps "+nomCorps);
       // The two tests are independent: a branch matching neither substance, or two branches of
       // the same substance, leaves one name empty and triggers the error below.
       if (nom.equals("LiBr-H2O mixture")) 
       {
       poorSolutionProcess=nomBranche[j];
       poorSolutionPoint=aval;
       Tsp=Tpoint;
       Psp=Ppoint;
       Hsp=Hpoint;
       Xsp=Xpoint;
       Double f=(Double)vBranch[j].elementAt(3);
       msp=f.doubleValue();
       } 
      if (nom.equals(resIntTh_fr.getString("eau")))  
      {
      refrigerantProcess=nomBranche[j];
      refrigerantPoint=aval;
      Prefr=Ppoint;
      Hrefr=Hpoint;
      Trefr=Tpoint;
      Double f=(Double)vBranch[j].elementAt(3);
      mr=f.doubleValue();
      }
      }
       if (refrigerantProcess.equals("")||poorSolutionProcess.equals(""))
		 { 
		 String msg="Error on at least one of the branch substances";
       		 JOptionPane.showMessageDialog(me,msg);
       		 isBuilt=false;
       		 } 
      }
   else
		{
		String msg="Error on the number of branches which is "+nBranches+" instead of 2";
       		JOptionPane.showMessageDialog(me,msg);
       		isBuilt=false;  
		}
		
// c) check main process from substance
	richSolutionProcess=mainProcess;
	   
   // Runs even after a branch error; the main process state comes from the point named by element
   // 1 of its properties.
   args[0]="process";
   args[1]=richSolutionProcess;
   Vector vPropMain= proj.getProperties(args); 
   Double f=(Double)vPropMain.elementAt(3);
   msr=f.doubleValue();
   String amont =(String)vPropMain.elementAt(1);
	getPointProperties(amont);
        richSolutionPoint=amont;
	Tsr=Tpoint;
        Psr=Ppoint;
        Hsr=Hpoint;
        Xsr=Xpoint;
   String nom=nomCorps;
   
	
   if (!nom.equals("LiBr-H2O mixture"))
		{
		String msg="Error on main process substance,which is "+nomCorps+" instead of LiBr-H2O mixture";
       		JOptionPane.showMessageDialog(me,msg);
       		isBuilt=false;
}
		
      
} // check
   
public void readCompParameters(String ligne_data)
{
        // Keys match those written by saveCompParameters; the temperature and the load pass
        // through Tgen and Qgen before reaching the fields.
        Tgen=Util.lit_d(Util.extr_value(ligne_data,"Tabs_value"));
            	Tabs_value.setText(Util.aff_d(Tgen,3));
	Qgen=Util.lit_d(Util.extr_value(ligne_data,"Qabs_value"));
               	Qabs_value.setText(Util.aff_d(Qgen,3));
               	Xsr=Util.lit_d(Util.extr_value(ligne_data,"Xsr_value"));
               	Xsr_value.setText(Util.aff_d(Xsr,3));
               	Xsp=Util.lit_d(Util.extr_value(ligne_data,"Xsp_value"));
               	Xsp_value.setText(Util.aff_d(Xsp,3));
               	
               	String valeur=Util.extr_value(ligne_data,"compRef");
             // compRef is optional, so a missing key keeps the current reference text.
             if (valeur!= null) compRef.setText(valeur);
}
	
public String saveCompParameters()
{
	// Each pair is written as key=value followed by tab, e.g. Tabs_value=100 then Qabs_value=200;
	// readCompParameters finds them by key.
	String h="";   		
	h+="Tabs_value=";
   	h+=Tabs_value.getText();
   	h+=tab;
   	h+="Qabs_value=";
   	h+=Qabs_value.getText();
   	h+=tab;
   	h+="Xsr_value=";
   	h+=Xsr_value.getText();
   	h+=tab;
   	h+="Xsp_value=";
   	h+=Xsp_value.getText();
   	h+=tab;
   	h+="compRef=";
   	h+=compRef.getText();
   	h+=tab;
   	return h;
}

/**
 * Callback for Util.dicho_T: P_LiBr returns the saturation pressure at T and fraction X, and any
 * unrecognised key returns 0.
 */
public double f_dicho(double X,double T,String fonc){
    if (fonc.equals("P_LiBr"))return liBrH2O.getSatPressure(T,X);
    else if (fonc.equals("H_LiBr"))return liBrH2O.subst.calcH(T,P,X);
    return 0.;
}

}
