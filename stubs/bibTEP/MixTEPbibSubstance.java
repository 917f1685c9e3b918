package bibTEP;

/** Stand-in for the property library bibTEP: a mixture, flashed between its dew and bubble pressures. */
public class MixTEPbibSubstance extends TEPbibSubstance {
	public MixTEPbibSubstance(String system, String file) {
		super(system, file);
	}

	/** Rachford-Rice: the molar vapour fraction b of sum z_i (K_i - 1) / (1 + b (K_i - 1)) = 0. */
	double vapourFraction(double[] K, double x) {
		return bisect(b -> {
			double f = 0.;
			for (int i = 0; i < z.length; i++)
				f += z[i] * (K[i] - 1.) / (1. + b * (K[i] - 1.));
			return f;
		}, 0., 0., 1.);
	}
}
