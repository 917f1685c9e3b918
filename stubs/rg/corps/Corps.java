package rg.corps;

import java.util.Hashtable;
import java.util.Vector;
import java.util.function.DoubleUnaryOperator;

/**
 * Stand-in for the host's substance class (not the host's code): water, and compound gases of
 * the components below as ideal gases of constant cp. Water: liquid h = 4.18 t (t in °C), vapour
 * through the latent heat 2501 - 2.32 t (an ideal gas of cp 1.86), saturation from
 * log10 p[kPa] = 7.05 - 1603.54/T - 104095.5/T². h is 0 for liquid water and for gases at 0 °C.
 * Units: T in K, P in bar, h and u in kJ/kg, s in kJ/kg/K, v in m3/kg, M in g/mol.
 */
public class Corps {
	static final double R = 8.314;
	static final String[] GASES = {"N2", "O2", "CO2", "H2O", "Ar", "CO", "H2", "CH4"};
	static final double[] MOLAR_MASS = {28.013, 31.999, 44.010, 18.015, 39.948, 28.010, 2.016, 16.043};
	static final double[] MOLAR_CP = {29.1, 29.4, 37.1, 33.6, 20.8, 29.1, 28.8, 35.7}; // J/mol/K

	static final Hashtable<String, Corps> substances = new Hashtable<>();

	public String name;
	public final int type;
	Vector composition;
	/** The last CalcPropCorps: T, P, X, v, u, h, s, M, dry-basis M. */
	protected double[] state = new double[9];

	protected Corps(String name, int type) {
		this.name = name;
		this.type = type;
	}

	/** A compound gas of a gas composition Vector [Integer count, String[] names, Double[] fractions]. */
	public Corps(String name, Vector composition) {
		this(name, 4);
		updateGasComposition(composition);
	}

	/** The one substance of that name. */
	public static Corps createSubstance(String name) {
		return substances.get(name);
	}

	/** Empties the substances but water, as a new project starts. */
	public static void reset() {
		substances.clear();
		register(new Corps("water", 1));
	}

	public static void register(Corps c) {
		substances.put(c.name, c);
	}

	public double[] getState() {
		return state.clone();
	}

	public Vector getGasComposition() {
		Vector v = new Vector();
		v.addElement(composition.elementAt(0));
		v.addElement(((String[]) composition.elementAt(1)).clone());
		v.addElement(((Double[]) composition.elementAt(2)).clone());
		return v;
	}

	public void updateGasComposition(Vector comp) {
		composition = comp;
	}

	public void CalcPropCorps(double T, double P, double X) {
		double t = T - 273.15;
		if (type == 1) {
			double M = MOLAR_MASS[3], r = R / M, ps = getSatPressure(T, X);
			double x = P > ps * (1 + 1e-9) ? 0. : P < ps * (1 - 1e-9) ? 1. : X;
			double L = 2501. - 2.32 * t;
			double v = x * r * T / (100. * P) + (1 - x) * 1e-3, h = 4.18 * t + x * L;
			double s = 4.18 * Math.log(T / 273.15) + x * (L / T - r * Math.log(P / ps));
			state = new double[] {T, P, x, v, h - 100. * P * v, h, s, M, M};
			return;
		}
		String[] names = (String[]) composition.elementAt(1);
		Double[] y = (Double[]) composition.elementAt(2);
		double M = 0., cp = 0., yH2O = 0.;
		for (int i = 0; i < names.length; i++) {
			int k = java.util.Arrays.asList(GASES).indexOf(names[i]);
			M += y[i] * MOLAR_MASS[k];
			cp += y[i] * MOLAR_CP[k];
			if (k == 3)
				yH2O = y[i];
		}
		double r = R / M, h = cp / M * t;
		double s = cp / M * Math.log(T / 273.15) - r * Math.log(P / 1.01325);
		state = new double[] {T, P, 1., r * T / (100. * P), h - r * T, h, s, M, (M - yH2O * MOLAR_MASS[3]) / (1 - yH2O)};
	}

	/** Water's vapour pressure; a gas has none. */
	public double getSatPressure(double T, double X) {
		return type == 1 ? Math.pow(10., 7.05 - 1603.54 / T - 104095.5 / (T * T)) / 100. : Double.NaN;
	}

	public double getSatTemperature(double P, double X) {
		if (type != 1)
			return Double.NaN;
		double c = Math.log10(P * 100.) - 7.05;
		return 2. * 104095.5 / (-1603.54 + Math.sqrt(1603.54 * 1603.54 - 4. * 104095.5 * c));
	}

	// The inverses, by bisection, leave the state at their result.
	public double getT_from_hP(double h, double P) {
		double X = state[2];
		return solve(T -> property(T, P, X, 5), h, 100., 3000.);
	}

	public double getT_from_sP(double s, double P) {
		double X = state[2];
		return solve(T -> property(T, P, X, 6), s, 100., 3000.);
	}

	public double getP_from_sT(double s, double T) {
		double X = state[2];
		return solve(P -> property(T, P, X, 6), s, 1e-4, 1e3);
	}

	private double property(double T, double P, double X, int i) {
		CalcPropCorps(T, P, X);
		return state[i];
	}

	private static double solve(DoubleUnaryOperator f, double target, double lo, double hi) {
		boolean rising = f.applyAsDouble(hi) > f.applyAsDouble(lo);
		for (int i = 0; i < 100; i++) {
			double mid = (lo + hi) / 2;
			if ((f.applyAsDouble(mid) < target) == rising)
				lo = mid;
			else
				hi = mid;
		}
		f.applyAsDouble((lo + hi) / 2);
		return (lo + hi) / 2;
	}
}
