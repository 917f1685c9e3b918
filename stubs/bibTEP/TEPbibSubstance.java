package bibTEP;

import java.util.Arrays;
import java.util.List;
import java.util.function.DoubleUnaryOperator;

/**
 * Stand-in for the property library bibTEP (not the library's code; no registry serves it): a plain
 * model computed from its input. The system names the compounds ("propane/n-butane"), whose
 * constants come from the table below. Vapour pressures Psat_i = Pc_i 10^(7/3 (1 + w_i)(1 - Tc_i/T)),
 * Raoult's law for the bubble and dew pressures, a flash between them; the vapour an ideal gas of
 * constant cp, the liquid the same less the latent heat of that vapour-pressure law (Rackett's
 * volume). No two phases above every compound's critical temperature. P in Pa, T in K, h in kJ/kg,
 * s in kJ/kg/K, v in m3/kg; the quality x is a mass fraction; h and s are 0 for the ideal gas at
 * 298.15 K and 1 bar. The inverses return [result, x] ([P, x, T] for getPTx_from_sh).
 */
public abstract class TEPbibSubstance {
	static final double R = 8.314, T0 = 298.15, P0 = 1e5;
	static final List<String> COMPOUNDS = Arrays.asList("propane", "n-butane");
	// M (g/mol), Tc (K), Pc (Pa), w, ideal-gas cp (J/mol/K), Tmin, Tmax (K), Pmax (Pa)
	static final double[][] CONSTANTS = {
			{44.097, 369.83, 42.48e5, 0.152, 73.6, 85.5, 600., 100e5},
			{58.123, 425.12, 37.96e5, 0.200, 98.5, 134.9, 600., 100e5}};

	final List<String> names;
	final double[][] c;
	final double[] z, init;

	TEPbibSubstance(String system, String file) {
		names = Arrays.asList(system.split("/"));
		int n = names.size();
		c = new double[n][];
		z = new double[n];
		init = new double[1 + 4 * n];
		for (int i = 0; i < n; i++) {
			if (!COMPOUNDS.contains(names.get(i)))
				throw new IllegalArgumentException("unknown compound " + names.get(i));
			c[i] = CONSTANTS[COMPOUNDS.indexOf(names.get(i))];
			z[i] = 1. / n;
			for (int k = 0; k < 4; k++)
				init[1 + k * n + i] = c[i][k == 0 ? 0 : 4 + k];
		}
		init[0] = molarMass(z);
	}

	/** The molar vapour fraction of a two-phase state at equilibrium ratios K. */
	abstract double vapourFraction(double[] K, double x);

	/** [M, M_i..., Tmin_i..., Tmax_i..., Pmax_i...]; updateComp refreshes this same array. */
	public double[] getInitializationProperties() {
		return init;
	}

	public void updateComp(String[] comp, double[] fract_mol) {
		for (int j = 0; j < comp.length; j++)
			z[names.indexOf(comp[j])] = fract_mol[j];
		init[0] = molarMass(z);
	}

	double molarMass(double[] y) {
		double M = 0.;
		for (int i = 0; i < y.length; i++)
			M += y[i] * c[i][0];
		return M;
	}

	double psat(int i, double T) {
		return c[i][2] * Math.pow(10., 7. / 3. * (1. + c[i][3]) * (1. - c[i][1] / T));
	}

	/** Molar latent heat (J/mol) of the vapour-pressure law, by Clausius-Clapeyron. */
	double latent(int i) {
		return R * Math.log(10.) * 7. / 3. * (1. + c[i][3]) * c[i][1];
	}

	double maxTc() {
		double max = 0.;
		for (double[] ci : c)
			max = Math.max(max, ci[1]);
		return max;
	}

	/** [h, s, v, x, u, cv], then for a two-phase state the liquid and the vapour compositions. */
	public double[] calcSubstance(double T, double P, double x) {
		int n = z.length;
		double[] K = new double[n], xl = new double[n], y = new double[n], bubbleDew = bubbleDew(T);
		for (int i = 0; i < n; i++)
			K[i] = psat(i, T) / P;
		double b = T >= maxTc() || P < bubbleDew[1] * (1. - 1e-9) ? 1.
				: P > bubbleDew[0] * (1. + 1e-9) ? 0. : vapourFraction(K, x);
		double Hv = 0., Hl = 0., Sv = 0., Sl = 0., Vl = 0., cp = 0.;
		for (int i = 0; i < n; i++) {
			xl[i] = z[i] / (1. + b * (K[i] - 1.));
			y[i] = K[i] * xl[i];
			double h = c[i][4] * (T - T0), s = c[i][4] * Math.log(T / T0);
			Hv += y[i] * h;
			Sv += y[i] * (s - R * Math.log(y[i] * P / P0));
			Hl += xl[i] * (h - latent(i));
			Sl += xl[i] * (s - R * Math.log(xl[i] * psat(i, T) / P0) - latent(i) / T);
			Vl += xl[i] * R * c[i][1] / c[i][2]
					* Math.pow(0.29056 - 0.08775 * c[i][3], 1. + Math.pow(Math.max(0., 1. - T / c[i][1]), 2. / 7.));
			cp += z[i] * c[i][4];
		}
		double M = molarMass(z);
		double h = (b * Hv + (1. - b) * Hl) / M, v = (b * R * T / P + (1. - b) * Vl) / M * 1e3;
		double[] res = {h, (b * Sv + (1. - b) * Sl) / M, v, b * molarMass(y) / M, h - P * v / 1e3, (cp - b * R) / M};
		if (b <= 0. || b >= 1.)
			return res;
		res = Arrays.copyOf(res, 6 + 2 * n);
		System.arraycopy(xl, 0, res, 6, n);
		System.arraycopy(y, 0, res, 6 + n, n);
		return res;
	}

	/** The pressure at which the quality is x, between the dew and the bubble pressure. */
	public double getSatPressure(double T, double x) throws MonoPhaseException {
		if (T >= maxTc())
			throw new MonoPhaseException("no two phases above every critical temperature: T = " + T + " K");
		return satPressure(T, x);
	}

	double satPressure(double T, double x) {
		double[] bubbleDew = bubbleDew(T);
		return bisect(P -> calcSubstance(T, P, x)[3], x, bubbleDew[1], bubbleDew[0]);
	}

	/** Raoult's bubble and dew pressures at T. */
	double[] bubbleDew(double T) {
		double bubble = 0., dew = 0.;
		for (int i = 0; i < z.length; i++) {
			bubble += z[i] * psat(i, T);
			dew += z[i] / psat(i, T);
		}
		return new double[] {bubble, 1. / dew};
	}

	public double getSatTemperature(double P, double x) throws MonoPhaseException {
		double Tc = maxTc() * (1. - 1e-9);
		if (P >= satPressure(Tc, x))
			throw new MonoPhaseException("no two phases at " + P + " Pa below every critical temperature");
		return bisect(T -> satPressure(T, x), P, 0.3 * Tc, Tc);
	}

	public double[] getT_from_hP(double h, double P) {
		return temperature(0, h, P);
	}

	public double[] getT_from_sP(double s, double P) {
		return temperature(1, s, P);
	}

	public double[] getP_from_sT(double s, double T) {
		return pressure(1, s, T);
	}

	public double[] getP_from_hT(double h, double T) {
		return pressure(0, h, T);
	}

	public double[] getPTx_from_sh(double s, double h) {
		// below the highest critical pressure: above it the state of h can lie at the jump at Tc
		double Pc = Arrays.stream(c).mapToDouble(ci -> ci[2]).max().getAsDouble();
		double P = bisect(p -> calcSubstance(getT_from_hP(h, p)[0], p, 0.)[1], s, 1., Pc);
		double[] Tx = getT_from_hP(h, P);
		return new double[] {P, Tx[1], Tx[0]};
	}

	/** [T, x] of the state at P whose property i (0 h, 1 s) is target. */
	double[] temperature(int i, double target, double P) {
		double T = bisect(t -> calcSubstance(t, P, 0.)[i], target, 50., 2000.);
		return new double[] {T, calcSubstance(T, P, 0.)[3]};
	}

	/** [P, x] of the state at T whose property i (0 h, 1 s) is target. */
	double[] pressure(int i, double target, double T) {
		double P = bisect(p -> calcSubstance(T, p, 0.)[i], target, 1., 1e8);
		return new double[] {P, calcSubstance(T, P, 0.)[3]};
	}

	static double bisect(DoubleUnaryOperator f, double target, double lo, double hi) {
		boolean rising = f.applyAsDouble(hi) > f.applyAsDouble(lo);
		for (int i = 0; i < 100; i++) {
			double mid = (lo + hi) / 2.;
			if ((f.applyAsDouble(mid) < target) == rising)
				lo = mid;
			else
				hi = mid;
		}
		return (lo + hi) / 2.;
	}
}
