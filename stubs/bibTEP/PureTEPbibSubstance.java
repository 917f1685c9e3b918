package bibTEP;

/** Stand-in for the property library bibTEP: a pure compound, two-phase only at its vapour pressure. */
public class PureTEPbibSubstance extends TEPbibSubstance {
	public PureTEPbibSubstance(String system, String file) {
		super(system, file);
	}

	/** At its vapour pressure the quality asked for is the state's. */
	double vapourFraction(double[] K, double x) {
		return x;
	}
}
